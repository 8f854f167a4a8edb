package com.welrotec.idp.mobile.authentication.mode.biofingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;

import com.welrotec.idp.mobile.authentication.AuthenticationModule;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.List;

import util.auth.modes.ModeDescriptor;
import util.auth.modes.ModeRegistry;

/**
 * J8: the fingerprint service answers from the device's sensor, which the framework's FingerprintManager shadow
 * plays. Activating the mode on a token and authenticating through the sensor stop at hidden strings (README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BioFingerprintAuthServiceTest {

    @Test
    public void theServiceFollowsTheSensorAndOffersTheRegisteredMode() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContextHolder.setContext(app);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        BioFingerprintAuthService service = BioFingerprintAuthService.create(AuthenticationModule.create());

        sensor.setIsHardwareDetected(false);
        assertFalse(service.isSupported());
        sensor.setIsHardwareDetected(true);
        assertTrue(service.isSupported());
        // a sensor with no fingerprint enrolled is not set up for the mode
        assertFalse(service.isConfigured());
        sensor.setDefaultFingerprints(1);
        assertTrue(service.isConfigured());

        // a token finds its activated modes in the registry, so the service's mode must be the registered one
        int id = ((ModeDescriptor) service.getAuthMode()).getId();
        List<ModeDescriptor> registered = ModeRegistry.getModes();
        assertEquals(1, registered.size());
        assertEquals(id, registered.get(0).getId());
    }
}
