/*
 * Each test opens stores through EngineFactory by classification and name, keys them with a
 * password-based EngineLoader at LOW level, writes with updateWithIv and reads with transform. The
 * first test shows that a store outlives close and reopening. The second shows that a failed key
 * leaves an engine closed and that verify moves the store to a new password. The third shows that
 * an optional fingerprint source becomes part of what opens the store.
 */
package util.crypto.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import util.net.BytesProvider;

/**
 * The password manager's key store: values survive in the account's store, only the right
 * password opens it, a re-key moves it to the new password, and a store bound to a device fingerprint
 * opens only with that fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoEngineTest {

    /**
     * Used as the entry's name in every store.
     */
    private static final byte[] NAME = {1, 2, 3};

    private static final byte[] VALUE = {9, 8, 7, 6};

    @Before
    public void configure() throws CryptoException {
        // Runs before each test, so every engine is created against the Robolectric application.
        CryptoConfig.configure(RuntimeEnvironment.getApplication());
    }

    private static EngineLoader key(String password) {
        return EngineLoader.createEngine(password.getBytes()).withLevel(SecurityLevel.LOW).build();
    }

    @Test
    public void valuesSurviveInTheAccountStoreAndStayApartByClass() throws CryptoException {
        CryptoEngine engine = EngineFactory.create(DataClassification.CONFIDENTIAL, "account");
        // A fresh store reports unsupported until something is written to it; after close, a new
        // engine for the same name and class reports supported.
        assertFalse(engine.isSupported());
        engine.applyKey(key("pw"));
        engine.updateWithIv(NAME, VALUE);
        engine.close();
        // close leaves the engine not ready, so reading again needs a new applyKey.
        assertFalse(engine.isReady());

        CryptoEngine again = EngineFactory.create(DataClassification.CONFIDENTIAL, "account");
        assertTrue(again.isSupported());
        again.applyKey(key("pw"));
        assertArrayEquals(VALUE, again.transform(NAME));
        assertEquals(1, again.collect().size());
        // update with only a name removes the entry, so transform then returns null instead of
        // throwing.
        again.update(NAME);
        assertNull(again.transform(NAME));

        // The same name under another classification is a separate, still empty store.
        assertFalse(EngineFactory.create(DataClassification.SECRET, "account").isSupported());
        // reset removes the store itself, not just its entries.
        again.reset();
        assertFalse(again.isSupported());
    }

    @Test
    public void onlyTheRightPasswordOpensTheStoreAndRekeyingMovesIt() throws CryptoException {
        CryptoEngine engine = EngineFactory.create(DataClassification.STANDARD, "rekey");
        engine.applyKey(key("old"));
        engine.updateWithIv(NAME, VALUE);

        CryptoEngine other = EngineFactory.create(DataClassification.STANDARD, "rekey");
        try {
            other.applyKey(key("wrong"));
            fail("a wrong password opened the store");
        } catch (CryptoException expected) {
            // A failed applyKey leaves the engine closed, so the next transform on it throws.
            assertFalse(other.isReady());
        }
        try {
            other.transform(NAME);
            fail("a closed store was read");
        } catch (CryptoException expected) {
            // reading needs an open store
        }

        // verify re-keys through the open engine. A second engine then opens only with the new
        // password.
        engine.verify("old".getBytes(), "new".getBytes());
        try {
            other.applyKey(key("old"));
            fail("the old password still opens the store");
        } catch (CryptoException expected) {
            // moved to the new password
        }
        other.applyKey(key("new"));
        assertArrayEquals(VALUE, other.transform(NAME));
    }

    /** A key bound to a device fingerprint, as the property storage makes it. */
    private static EngineLoader deviceKey(String password, final String fingerprint) {
        return EngineLoader.createEngine(password.getBytes()).withLevel(SecurityLevel.LOW)
                .withOption("PropertyStorage.DeviceFingerPrintManager", new BytesProvider() {
                    @Override
                    public byte[] getBytes() {
                        return fingerprint.getBytes();
                    }
                }).build();
    }

    @Test
    public void aDeviceBoundStoreOpensOnlyWithItsFingerprint() throws CryptoException {
        CryptoEngine engine = EngineFactory.create(DataClassification.SECRET, "bound");
        engine.applyKey(deviceKey("pw", "device-1"));
        engine.updateWithIv(NAME, VALUE);
        engine.close();

        // Both a different fingerprint and no fingerprint at all are refused. Each failure leaves
        // the engine closed, yet the right key still opens the same instance afterwards.
        for (EngineLoader other : new EngineLoader[]{deviceKey("pw", "device-2"), key("pw")}) {
            try {
                engine.applyKey(other);
                fail("another device opened the store");
            } catch (CryptoException expected) {
                assertFalse(engine.isReady());
            }
        }
        engine.applyKey(deviceKey("pw", "device-1"));
        assertArrayEquals(VALUE, engine.transform(NAME));
    }
}
