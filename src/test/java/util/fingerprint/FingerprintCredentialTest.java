package util.fingerprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.otp.devicefingerprint.DeviceFingerprintTokenPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * J12: a token's device fingerprint policy, as the token record keeps it. The fingerprint is made from the
 * policy's sources; the 3-byte header stores the policy, from which the fingerprint is made again when the token
 * is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FingerprintCredentialTest {

    private static final byte[] CUSTOM = "com.syvovex.jetcop2pbankmacau".getBytes();

    @Before
    public void setUp() {
        ApplicationContextHolder.setContext(RuntimeEnvironment.getApplication());
        setAndroidId("a1b2c3d4e5f60718");
    }

    private static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    @Test
    public void theHeaderKeepsThePolicyAndTheFingerprintFollowsTheDevice() throws Exception {
        DeviceFingerprintTokenPolicy policy = new DeviceFingerprintTokenPolicy(false,
                new DeviceFingerprintSource(CUSTOM, DeviceFingerprintSource.Type.SOFT));
        FingerprintCredential created = new FingerprintCredential(policy);
        assertEquals("a1b2c3d4e5f60718com.syvovex.jetcop2pbankmacau", new String(created.getToken()));

        // other criteria (0x01), the soft source (0x04) and custom data (0x08); no checksum without failIfInvalid
        byte[] header = created.toBytes();
        assertArrayEquals(new byte[]{0x0D, 0, 0}, header);
        DeviceFingerprintTokenPolicy decoded = FingerprintPolicyCodec.decodePolicy(CUSTOM, header[0]);
        assertFalse(decoded.isFailIfInvalid());
        assertTrue(decoded.getDeviceFingerprintSource().isActive(DeviceFingerprintSource.Type.SOFT));
        assertFalse(decoded.getDeviceFingerprintSource().isActive(DeviceFingerprintSource.Type.SERVICE));

        assertArrayEquals(created.getToken(), new FingerprintCredential(CUSTOM, header).getToken());

        // on another device the token is read with another fingerprint; this policy does not fail on it
        setAndroidId("0f0e0d0c0b0a0908");
        assertFalse(Arrays.equals(created.getToken(), new FingerprintCredential(CUSTOM, header).getToken()));
    }
}
