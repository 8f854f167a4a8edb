/*
 * Runs under Robolectric with a plain Application, so CipherEngine can be built on the JVM.
 */
package util.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import util.crypto.api.SecurityLevel;

/**
 * SecureSession's value cache: a value stored from an offset comes back whole under its name, and a removed or
 * reset name holds nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CipherEngineTest {

    private static final byte[] NAME = {1, 2, 3};

    @Test
    public void storesReadsAndForgetsValues() throws Exception {
        CipherEngine cache = new CipherEngine("session".getBytes(), "app".getBytes(), SecurityLevel.LOW, null, null);
        // Only the three bytes from offset 1 are stored, so the zeros on either side fall away and
        // {9, 8, 7} is read back.
        cache.update(NAME, new byte[]{0, 9, 8, 7, 0}, 1, 3);
        assertTrue(cache.has(NAME));
        assertArrayEquals(new byte[]{9, 8, 7}, cache.decrypt(NAME));

        cache.remove(NAME);
        assertFalse(cache.has(NAME));
        // Reading a removed name yields null rather than throwing.
        assertNull(cache.decrypt(NAME));

        cache.update(NAME, new byte[]{5}, 0, 1);
        // reset drops the name just stored, so has turns false without a remove.
        cache.reset();
        assertFalse(cache.has(NAME));
    }
}
