package standin.p2p;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * Stand-in for the bank's P2P server: reads a mobile PIN from the PIN block the app's PIN pad
 * sends (mobilepin/pinblock). The block is the ISO format 1 block of the PIN, the length as two
 * hex digits then the digits, padded with F to 16, XOR the PAN, which is the 12 characters of
 * the user's p2pId before its last one, left-padded with 0 to 16; it travels RSA-encrypted under
 * the P2P key that alias names, in upper-case hex.
 */
final class PinBlock {

    private PinBlock() {
    }

    /** The PIN in a block sent for the given user, or null when the block cannot be read. */
    static String pin(String alias, String block, String p2pId) {
        PrivateKey key = ServerKeys.p2pKey(alias);
        if (key == null || block == null || p2pId == null || p2pId.length() < 13) {
            return null;
        }
        try {
            byte[] clear = Wire.rsaDecrypt(key, block);
            byte[] pan = Wire.hexToBytes(String.format("%16s", p2pId.substring(p2pId.length() - 13,
                    p2pId.length() - 1)).replace(' ', '0'));
            if (clear.length != pan.length) {
                return null;
            }
            for (int i = 0; i < clear.length; i++) {
                clear[i] ^= pan[i];
            }
            String digits = Wire.bytesToHex(clear);
            int length = Integer.parseInt(digits.substring(0, 2), 16);
            return length > 0 && length <= 14 ? digits.substring(2, 2 + length) : null;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }
}
