/*
 * Derives a pseudo device ID once per install and shares it through a static volatile field. The
 * constructor fills the field from memory, else from the pseudoId stored via PrefsHelper, else by
 * hashing build properties and the telephony ID and persisting the result. getDeviceId returns
 * null until some instance has been constructed.
 */
package com.syvovex.jetcop2pbankmacausdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdHelper {

    // behaviors

    public DeviceIdHelper(Context context) {
        super();
        // Double-checked locking: the inner test repeats the outer one because another thread may
        // have set the field while this one waited for the lock.
        if (deviceId == null || deviceId.length() == 0) {
            synchronized (DeviceIdHelper.class) {
                if (deviceId == null || deviceId.length() == 0) {
                    deviceId = PrefsHelper.getInstance().getPseudoId();
                    if (deviceId == null || deviceId.length() == 0) {
                        deviceId = buildDeviceId(context);
                        PrefsHelper.getInstance().setPseudoId(deviceId);
                    }
                }
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    ////////////////////////////
    //// private methods
    ////////////////////////////

    @SuppressLint("NewApi")
    private String buildDeviceId(Context context) {
        String board = valueOrDefault(Build.BOARD, "board");
        String brand = valueOrDefault(Build.BRAND, "brand");
        String cpuAbi = valueOrDefault(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? TextUtils
                .join("", Build.SUPPORTED_ABIS) : Build.CPU_ABI, "cpu_abi");
        String device = valueOrDefault(Build.DEVICE, "device");
        String manufacturer = valueOrDefault(Build.MANUFACTURER, "manufacturer");
        String model = valueOrDefault(Build.MODEL, "model");
        String product = valueOrDefault(Build.PRODUCT, "product");

        String telephonyId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here is swallowed and leaves telephonyId null, which the next line
            // turns into the nine-letter placeholder "device_id".
            telephonyId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        // Each value adds its length modulo 10 as one digit after "35". For example, a brand of
        // "google" adds 6 and the placeholder adds 9.
        String m_szDevIDCheckDigit = valueOrDefault(telephonyId, "device_id");

        // one digit per device property: its length modulo 10
        String m_szDevIDShort = "35"
                + board.length() % 10
                + brand.length() % 10
                + cpuAbi.length() % 10
                + device.length() % 10
                + manufacturer.length() % 10
                + model.length() % 10
                + product.length() % 10
                + m_szDevIDCheckDigit.length() % 10;

        String serial = valueOrDefault(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Build.SERIAL
                : "serial", "serial");

        // Each int hash is sign-extended to a long, so the upper 32 bits of each UUID half are all
        // zeros or all ones.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    private String valueOrDefault(String value, String defaultValue) {
        return (value == null || value.length() == 0) ? defaultValue : value;
    }

    // fields

    protected static volatile String deviceId;
}
