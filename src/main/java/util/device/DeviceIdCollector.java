/*
 * Collects device-identifying values into one in-memory byte buffer. The constructor takes the
 * application context and the telephony service. Each write method appends one value's bytes when
 * it is present: the Android ID setting, a value read by reflection from the telephony manager,
 * the subscriber ID, or a copy of caller bytes. Values are appended in call order with no
 * separators, using the platform default charset. toByteArray returns everything gathered so far.
 * decodeString builds the class and method names for the reflective call, using a static offset
 * set when the class loads.
 */
package util.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import util.checks.ByteStrings;

public class DeviceIdCollector {
private Context context;

private ByteArrayOutputStream buffer;

private TelephonyManager telephonyManager;

    // Decodes an obfuscated string: shifts each char, optionally rotates, then optionally reverses it.
    private static String decodeString(char[] data, int rotation, int shift, boolean reverse, int length) {
        // Each output char is data[i] plus shift minus decodeOffset, wrapping at 16 bits; for
        // example 97 + 137 - 36 gives 198.
        char[] string = new char[length];
        for (int i = 0; i < length; i++) {
            string[i] = (char) (data[i] + shift);
            string[i] -= decodeOffset;
        }
        // Moves the first rotation chars to the end, so "abcde" with rotation 2 becomes "cdeab";
        // rotation larger than length makes arraycopy throw IndexOutOfBoundsException.
        if (rotation > 0) {
            int nP3 = tempFlag + 109;
            tempCycle = nP3 % 128;
            if (nP3 % 2 != 0) {
            }
            char[] tmp = new char[length];
            System.arraycopy(string, 0, tmp, 0, length);
            System.arraycopy(tmp, 0, string, length - rotation, rotation);
            System.arraycopy(tmp, rotation, string, 0, length - rotation);
        }
        // Reversal runs after rotation, so "cdeab" comes out as "baedc".
        if (reverse) {
            int nP2 = tempFlag + 81;
            tempCycle = nP2 % 128;
            if (nP2 % 2 != 0) {
            }
            char[] string1 = new char[length];
            int nP6 = tempFlag + 123;
            tempCycle = nP6 % 128;
            for (int i = 0; i < length; i++) {
                int nP1 = tempFlag + 41;
                tempCycle = nP1 % 128;
                if (nP1 % 2 != 0) {
                }
                string1[i] = string[length - i - 1];
                int nP = tempCycle + 77;
                tempFlag = nP % 128;
            }
            int nP5 = tempFlag + 125;
            tempCycle = nP5 % 128;
            if (nP5 % 2 != 0) {
            }
            return new String(string1);
        }
        return new String(string);
    }

    private static int decodeOffset;

    private static int tempFlag;
    private static int tempCycle;

    static {
        // Must run before any decodeString call, since every decoded char depends on decodeOffset.
        initDecodeOffset();
        tempCycle = 0;
        tempFlag = 1;
    }

    // Constructors
    public DeviceIdCollector() {
        this.context = ApplicationContextHolder.getContext();
        this.buffer = new ByteArrayOutputStream();
        // The telephony service may come back null, which is why both telephony write methods
        // check the field before use.
        this.telephonyManager = ((TelephonyManager) this.context.getSystemService("phone"));
    }


    public void writeAndroidId()
            throws IOException {
        // A missing Android ID writes nothing rather than failing.
        String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        if (androidId != null) {
            buffer.write(androidId.getBytes());
        }
    }


    public void writeTelephonyValue()
            throws IOException {
        try {
            if (this.telephonyManager != null) {
                Object value;
                TelephonyManager manager = this.telephonyManager;
                int nP = tempFlag + 63;
                tempCycle = nP % 128;
                if (nP % 2 != 0) {
                }
                try {
                    // The method is invoked once to test for null and again to obtain the text
                    // that is written. Failures are unwrapped with getCause, so the invoked
                    // method's own exception surfaces, not the reflective wrapper.
                    value = Class.forName(decodeString(new char[]{}, 23, 137, false, 34).intern()).getMethod(decodeString(new char[]{}, 3, 134, false, 11).intern(), (Class<?>[]) null).invoke(manager);
                } catch (Throwable ex) {
                    throw ex.getCause();
                }
                if (value != null) {
                    int nP5 = tempFlag + 71;
                    tempCycle = nP5 % 128;
                    ByteArrayOutputStream byteArrayOutputStream = buffer;
                    TelephonyManager telephonyManager2 = telephonyManager;
                    if (nP5 % 2 == 0) {
                        int nP1 = tempFlag + 115;
                        tempCycle = nP1 % 128;
                    }
                    String text;
                    try {
                        text = (String) Class.forName(decodeString(new char[]{}, 23, 137, false, 34).intern()).getMethod(decodeString(new char[]{}, 3, 134, false, 11).intern(), (Class<?>[]) null).invoke(telephonyManager2);
                    } catch (Throwable ex) {
                        throw ex.getCause();
                    }
                    byteArrayOutputStream.write(text.getBytes());
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever came out unchanged, checked or not, even though only IOException
            // is declared.
            throw sneakyThrow(thrown);
        }
    }


    public void writeSubscriberId()
            throws IOException {
        if (this.telephonyManager != null) {
            // This platform call is permission-guarded; a SecurityException from it is not caught
            // here.
            String subscriberId = this.telephonyManager.getSubscriberId();
            if (subscriberId != null) {
                this.buffer.write(subscriberId.getBytes());
            }
        }
    }


    public void writeBytes(byte[] data)
            throws IOException {
        if (data != null) {
            // Only a private copy is written and then handed to ByteStrings.clearBytes in finally,
            // so this happens even when the write throws; the caller's array is not touched.
            byte[] holder = data.clone();
            try {
                buffer.write(holder);
            } finally {
                ByteStrings.clearBytes(holder);
            }
        }
    }


    public byte[] toByteArray() {
        // An empty buffer yields a new zero-length array. The buffer is never reset, so later
        // calls still include earlier writes.
        byte[] result = {};
        if (buffer.size() != 0) {
            result = buffer.toByteArray();
        }
        return result;
    }

    static void initDecodeOffset() {
        decodeOffset = 36;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }

}
