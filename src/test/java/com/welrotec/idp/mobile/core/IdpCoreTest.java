package com.welrotec.idp.mobile.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintSource;
import com.welrotec.idp.mobile.core.net.TlsConfiguration;
import com.welrotec.idp.mobile.core.root.RootDetector;
import com.welrotec.idp.mobile.oob.OobConfiguration;
import com.welrotec.idp.mobile.otp.OtpConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import util.idp.core.MobileIdpCore;
import util.idp.sdk.otp.TokenRootConfig;
import util.oob.OobSettings;
import util.pin.level.Level;

/**
 * J1 and J13: the SDK is configured the way TokenManager2's constructor does it, then asked for its licence and its
 * root status. The core is a process-wide singleton, so every test here goes through the same
 * configure-once step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdpCoreTest {

    /** The app carries no activation data for the SDK's licence, and none is made here. */
    private static final byte[] NO_ACTIVATION = new byte[0];

    private static final byte[] PACKAGE_BYTES = "com.syvovex.jetcop2pbankmacau".getBytes();

    private IdpCore core;

    /** TokenManager2's constructor, up to the password manager. */
    @Before
    public void configureAsTokenManager2Does() {
        ApplicationContextHolder.setContext(RuntimeEnvironment.getApplication());
        if (!IdpCore.isConfigured()) {
            OtpConfiguration otpConfig = new OtpConfiguration.Builder()
                    .setRootPolicy(OtpConfiguration.TokenRootPolicy.REMOVE_ALL_TOKENS).build();
            DeviceFingerprintSource source = new DeviceFingerprintSource(PACKAGE_BYTES,
                    DeviceFingerprintSource.Type.SERVICE, DeviceFingerprintSource.Type.SOFT);
            OobConfiguration oobConfig = new OobConfiguration.Builder().setTlsConfiguration(new TlsConfiguration())
                    .setRootPolicy(OobConfiguration.OobRootPolicy.IGNORE).setDeviceFingerprintSource(source).build();
            core = IdpCore.configure(NO_ACTIVATION, otpConfig, oobConfig);
        } else {
            core = IdpCore.getInstance();
        }
    }

    @Test
    public void configureRegistersTheModuleConfigurations() {
        assertTrue(IdpCore.isConfigured());
        assertSame(core, IdpCore.getInstance());

        MobileIdpCore mobileCore = (MobileIdpCore) core;
        TokenRootConfig otp = (TokenRootConfig) mobileCore.getConfiguration(
                new OtpConfiguration.Builder().build().getConfigurationName());
        assertEquals(OtpConfiguration.TokenRootPolicy.REMOVE_ALL_TOKENS, otp.getRootPolicy());
        OobSettings oob = (OobSettings) mobileCore.getConfiguration(
                new OobConfiguration.Builder().build().getConfigurationName());
        assertEquals(OobConfiguration.OobRootPolicy.IGNORE, oob.getRootPolicy());
        // equal, not the same array: the app's own TokenManager2 may have configured the core first
        assertArrayEquals(PACKAGE_BYTES, oob.getFingerprintSource().getCustomData());
    }

    @Test
    public void noActivationDataEnablesAFeature() {
        // no format for the data is known, so not even every bit set enables OOB, VIC or the secure PIN pad
        MobileIdpCore.getDataStore().store(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        assertFalse(MobileIdpCore.getDataStore().isInitialized(Level.OOB));
        assertFalse(MobileIdpCore.getDataStore().supports(Level.VIC));
        assertFalse(MobileIdpCore.getDataStore().isActivated(Level.SPP));
    }

    @Test
    public void aBuildSignedWithTestKeysIsRooted() {
        RootDetector detector = core.getRootDetector();
        ShadowBuild.setTags("release-keys");
        assertEquals(RootDetector.RootStatus.NOT_ROOTED, detector.getRootStatus());
        ShadowBuild.setTags("test-keys");
        assertEquals(RootDetector.RootStatus.ROOTED, detector.getRootStatus());
    }
}
