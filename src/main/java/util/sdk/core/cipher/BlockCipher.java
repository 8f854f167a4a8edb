package util.sdk.core.cipher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.config3.DestroyableSecretKey;
import util.idp.core.ResultException;
import util.random.CipherBase;

/**
 * The AES cipher of {@link CipherBase#create(int)}, without padding: mode 2 is ECB, mode 3 CBC and
 * mode 5 CTR; the IV (CBC, CTR) is given with each call.
 * <p>
 * Its static {@link #process} is a string-decoder helper of the obfuscator for the private decode
 * methods of its callers; their encoded constants were stripped from the first commit and stay
 * hidden, so it decodes nothing.
 */
public class BlockCipher extends CipherBase {

    private static final int BLOCK_SIZE = 16;

    private final String transformation;

    public BlockCipher(int mode) {
        switch (mode) {
            case 2:
                transformation = "AES/ECB/NoPadding";
                break;
            case 3:
                transformation = "AES/CBC/NoPadding";
                break;
            case 5:
                transformation = "AES/CTR/NoPadding";
                break;
            default:
                throw new ResultException("No AES cipher for mode " + mode);
        }
    }

    @Override
    public byte[] encrypt(DestroyableSecretKey key, byte[] data, byte[] iv) {
        return run(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    @Override
    public byte[] decrypt(DestroyableSecretKey key, byte[] data, byte[] iv) {
        return run(Cipher.DECRYPT_MODE, key, data, iv);
    }

    @Override
    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    private byte[] run(int mode, DestroyableSecretKey key, byte[] data, byte[] iv) {
        if (key == null || data == null || !key.isValid()) {
            throw new IllegalArgumentException("No valid key or data");
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec spec = new SecretKeySpec(key.getEncoded(), "AES");
            if (iv != null) {
                cipher.init(mode, spec, new IvParameterSpec(iv));
            } else {
                cipher.init(mode, spec);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new ResultException(e.getMessage(), e);
        }
    }

    /** Leaves {@code block} as it is, decoding nothing. */
    public static void process(char[] block, int[] keySchedule, boolean encrypt) {
    }
}
