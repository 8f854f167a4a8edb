/*
 * Builds output of any requested length from a key and data by joining MAC blocks, each computed
 * over a four-byte big-endian block counter followed by the data. apply checks the arguments,
 * works out how many 32-byte blocks are needed, and calls hmacBlock once per block with counters
 * from 1, trimming the last block. hmacBlock resolves the MAC classes at runtime, keys a new
 * instance, feeds it the counter and the data, and returns its output.
 */
package util.cipher;

import util.provisioning.dskpp.error.DskppException;
import util.bio.store.ClassResolver;

class PrfImpl implements BlockTransform {

    /**
     * Writes the counter most significant byte first, so 1 becomes {0, 0, 0, 1} and 258 becomes
     * {0, 0, 1, 2}.
     */
    private byte[] intToBytes(int ctr) {
        byte[] key = new byte[4];
        key[0] = (byte) (ctr >> 24);
        key[1] = (byte) (ctr >> 16);
        key[2] = (byte) (ctr >> 8);
        key[3] = (byte) ctr;
        return key;
    }


    /*
     * Implementation of the PRF function.
     */
    @Override
    public byte[] apply(byte[] key, byte[] data, int outLen) throws DskppException {

        // This constant, not the length read in hmacBlock, sets the block count and the copy
        // offsets.
        int hashLen = 32;
        int blockNum;

        /* Some basic sanity tests for sensible key, data and result length */
        if ((key == null) || (key.length < 16) || (data == null) || (data.length < 1) || (outLen < 1)) {
            // Keys shorter than 16 bytes, empty data and lengths below 1 are rejected before any
            // MAC work.
            throw new DskppException(2, "One or more arguments to doPrf is invalid (null).");
        }

        /*
         * Generate the number of HMAC blocks required to generate the key of requested length
         */
        blockNum = (int) Math.ceil((double) outLen / (double) hashLen);
        short i = 0;
        int blockLen;

        /*
         * BlockLen indicates the length of the final block.
         */
        blockLen = outLen - ((blockNum - 1) * hashLen);
        // For outLen 70 there are ceil(70/32) = 3 blocks, and the last contributes 70 - 2*32 = 6
        // bytes, so blocks land at offsets 0, 32 and 64.
        byte[] hmacKey = new byte[outLen];

        while (i < blockNum) {
            int toCopy = hashLen; // Copy hashLen bytes by default
            int destOffset = i * hashLen;
            if (i == (blockNum - 1)) {
                /*
                 * We are processing the last block, we might need to copy less data
                 */
                toCopy = blockLen;
            }
            // Counters start at 1, so the first block is computed over {0, 0, 0, 1} followed by
            // the data.
            byte[] keyBytes = hmacBlock(key, data, (short) (i + 1));
            System.arraycopy(keyBytes, 0, hmacKey, destOffset, toCopy);
            i++;
        }
        return hmacKey;
    }

    /*
     * The classes of the MAC engine are resolved at runtime; failures of the reflective calls are unwrapped and rethrown.
     */
    public byte[] hmacBlock(byte[] key, byte[] data, int offset) {
        try {
            /* Create the MAC engine */
            Object engine;
            try {
                engine = ((Class<?>) ClassResolver.resolve((byte) 44, -1041177680, 186999006, (short) 4, -18))
                        .getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                // Reflective calls wrap what the target throws, so the cause is rethrown to
                // surface the original exception.
                throw e.getCause();
            }
            Object mac;
            try {
                mac = ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getDeclaredConstructor(
                                (Class<?>) ClassResolver.resolve((byte) 111, -1041177680, 186999054, (short) -15, -18))
                        .newInstance(new Object[]{engine});
            } catch (Throwable e) {
                throw e.getCause();
            }
            int macLen;
            try {
                // The value returned by "d" with no arguments sizes the buffer that the last "d"
                // call fills.
                macLen = (Integer) ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getMethod("d").invoke(mac);
            } catch (Throwable e) {
                throw e.getCause();
            }
            byte[] keyBytesBlk = new byte[macLen];
            byte[] iv = intToBytes(offset);

            /* Initialize HMAC key */
            Object myKey;
            try {
                myKey = ((Class<?>) ClassResolver.resolve((byte) 107, -1041177680, 186999090, (short) -20, -18))
                        .getDeclaredConstructor(byte[].class).newInstance(new Object[]{key});
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The key goes to "c" first, then the counter and the data are fed, and the output is
            // read last.
            try {
                ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getMethod("c", (Class<?>) ClassResolver.resolve((byte) 96, -1041177680, 186999066, (short) -29, -18))
                        .invoke(mac, myKey);
            } catch (Throwable e) {
                throw e.getCause();
            }

            /* Calculate the key */
            try {
                ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getMethod("d", byte[].class, int.class, int.class).invoke(mac, iv, 0, iv.length);
            } catch (Throwable e) {
                throw e.getCause();
            }
            int dataLen = data.length;
            try {
                ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getMethod("d", byte[].class, int.class, int.class).invoke(mac, data, 0, dataLen);
            } catch (Throwable e) {
                throw e.getCause();
            }
            try {
                ((Class<?>) ClassResolver.resolve((byte) -66, -1041177680, 186999018, (short) 60, -18))
                        .getMethod("d", byte[].class, int.class).invoke(mac, keyBytesBlk, 0);
                return keyBytesBlk;
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            // Any caught throwable, checked or not, leaves hmacBlock as is without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
