/*
 * Picks the handler for a provisioning protocol version: versions 3 and 4 map to
 * ProvisioningCodecV3, and versions 1 and 2 map to DefaultProtocolFactory. Any other version
 * throws IllegalArgumentException with a message built by decodeBlocks. decodeBlocks reads the
 * static keyTable, and the static initializer fills that table before any method here can run.
 */
package util.provisioning;

import util.internal.core.cipher.BlockCipher;

public final class ProtocolFactory {
    /**
     * Key handed to BlockCipher.transform; every decodeBlocks call works on its own clone, so
     * changes transform makes to the key never reach later calls.
     */
    private static int[] keyTable;
    private static int parityState;
    private static int parityBase;

    // Decodes an obfuscated string packed as pairs of ints, two chars per int.
    private static String decodeBlocks(int[] data, int length) {
        char[] block = new char[4];
        // Each pair of ints yields four chars, so the buffer is twice the int count; for example,
        // 4 ints give 8 chars, which are then cut to length.
        char[] chars = new char[data.length << 1];
        int[] key = keyTable.clone();
        parityState = (parityBase + 33) % 128;
        // The loop steps two ints at a time and reads data[index + 1], so data must hold an even
        // number of ints.
        for (int index = 0; index < data.length; index += 2) {
            block[0] = (char) (data[index] >>> 16);
            block[1] = (char) data[index];
            block[2] = (char) (data[index + 1] >>> 16);
            block[3] = (char) data[index + 1];
            // block is read back right after this call, so the transform works on it in place.
            BlockCipher.transform(block, key, false);
            chars[index << 1] = block[0];
            chars[(index << 1) + 1] = block[1];
            chars[(index << 1) + 2] = block[2];
            chars[(index << 1) + 3] = block[3];
            parityState = (parityBase + 7) % 128;
        }
        return new String(chars, 0, length);
    }

    public static byte mapByte(byte protocolVersion) {
        byte result;
        // mapByte accepts version 4 alongside 3, but createEngine below does not.
        switch (protocolVersion) {
            case 4:
            case 3: result = ProvisioningCodecV3.getKeyLength();
                break;
            case 2:
            case 1: result = DefaultProtocolFactory.defaultTokenSize();
                break;
            default: throw new IllegalArgumentException(ProtocolFactory.decodeBlocks(new int[]{}, 41).intern());
        }
        return result;
    }

    public static ProtocolFactory2 createEngine(int version) {
        ProtocolFactory2 engine;
        switch (version) {
            case 3: engine = new ProvisioningCodecV3();
                break;
            case 2:
            // Versions 1 and 2 share one class, which gets the version number to tell them apart.
            case 1:  engine = new DefaultProtocolFactory(version);
                break;
            default: throw new IllegalArgumentException(ProtocolFactory.decodeBlocks(new int[]{}, 41).intern());
        }
        return engine;
    }

    static void initTable() {
        keyTable = new int[]{};
    }

    static {
        // initTable runs first so keyTable is set before decodeBlocks can clone it.
        ProtocolFactory.initTable();
        ProtocolFactory.parityState = 0;
        ProtocolFactory.parityBase = 1;
    }
}
