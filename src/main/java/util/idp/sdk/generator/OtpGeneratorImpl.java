/*
 * Produces one-time passwords on top of CryptoSession. generateOtp passes empty string parts and a
 * zero-filled two-byte array to the inherited computeWithParts. generateOtpWithSeed TLV-encodes
 * the seed data, digests it, and hands the digest to generateOtpFromBytes, which derives a
 * four-byte prefix and a padded counter for the inherited computeWithKey. Both public methods pass
 * their result through formatOutput. Intermediate byte arrays are zeroed in finally blocks on
 * every exit path.
 */
package util.idp.sdk.generator;

import com.welrotec.idp.mobile.core.IdpException;

import util.checks.ByteStrings;
import util.idp.sdk.cipher.ByteOps;
import util.crypto2.CryptoUtil;
import util.crypto2.HexUtils;
import util.checked.WrappedException;
import util.exception.ChecksumException;
import util.exception.PayloadException;
import util.tlv2.TlvHeaders.Descriptor;
import util.auth.modes.SecureAuthInput;
import util.cap.counter.CodeGenerator;
import util.cap.counter.CounterCodeGenerator;
import util.cap.counter.CryptoSession;
import util.tlv.TlvEncoder;

public class OtpGeneratorImpl extends CryptoSession implements OtpGenerator {
    private static long keyLong;
    private static char keyChar;
    private static int keyInt;
    private static int mixState;
    private static int mixCounter;

    // Builds a string by XOR-ing the input with a key that is scrambled for every character.
    private static String mixChars(char seedChar1, char[] seedChar1Buffer, char[] seedBytes, int offset, char[] toUpdate) {
        char[] seed = (char[]) seedBytes.clone();
        char[] temp2 = (char[]) seedChar1Buffer.clone();
        seed[0] = (char) (seed[0] ^ seedChar1);
        temp2[2] = (char) (temp2[2] + offset);
        int length = toUpdate.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            mixState = (mixCounter + 29) % 128;
            ByteOps.scramble(seed, temp2, i);
            result[i] = (char) (int) (toUpdate[i] ^ seed[(i + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
        }
        return new String(result);
    }

    static {
        initConstants();
        mixState = 0;
        mixCounter = 1;
    }

    static void initConstants() {
        keyLong = 0;
        keyInt = 0;
        keyChar = 16466;
    }

    public OtpGeneratorImpl(CodeGenerator codeGenerator) {
        super(codeGenerator);
    }

    /**
     * Reads a Descriptor from the inherited keyBlock's header. If none parses, or its status has
     * flag one unset, the OTP is returned unchanged; otherwise it is left-padded with '0' using
     * the descriptor's count.
     */
    protected String formatOutput(String otp) {
        Descriptor fmt = Descriptor.parse(this.keyBlock.getHeader());
        if (fmt == null || !fmt.getStatus().isFlagOne()) {
            return otp;
        }
        return HexUtils.padLeft(otp, fmt.getCount(), '0');
    }

    @Override
    public String generateOtp(SecureAuthInput secureAuthInput) throws PayloadException, WrappedException, ChecksumException, IdpException {
        return formatOutput(computeWithParts(secureAuthInput, "", "", new byte[2]));
    }

    @Override
    public String generateOtpWithSeed(SecureAuthInput secureAuthInput, String nonce, String transactionData, int[] tags, byte[][] payload) throws PayloadException, WrappedException, ChecksumException, IdpException {
        // Only the nonce is null-checked here; transactionData, tags and payload go to the encoder
        // unchecked.
        ByteStrings.requireAllNonNull(new Object[]{nonce});
        byte[] tlv = null;
        byte[] hash = null;
        try {
            tlv = TlvEncoder.encodeTlv(nonce, transactionData, tags, payload);
            // The digest covers the whole TLV buffer, from offset 0 to tlv.length, and must come
            // out at 20 bytes or generateOtpFromBytes rejects it.
            hash = CryptoUtil.digestSlice(mixChars('\ud75f', new char[]{}, new char[]{}, 1397358152, new char[]{}).intern(), tlv, 0, tlv.length);
            return formatOutput(generateOtpFromBytes(secureAuthInput, hash));
        } finally {
            // Runs even when encoding or OTP computation throws, so seed-derived bytes are wiped
            // either way.
            ByteStrings.clearBytes(tlv);
            ByteStrings.clearBytes(hash);
        }
    }

    protected String generateOtpFromBytes(SecureAuthInput secureAuthInput, byte[] hash) throws PayloadException, WrappedException, ChecksumException, IdpException {
        byte[] counter = null;
        // Only a 20-byte hash is accepted; any other length raises IllegalArgumentException before
        // anything is allocated.
        if (hash.length != 20) {
            throw new IllegalArgumentException(mixChars('\u5720', new char[]{}, new char[]{}, 0, new char[]{}).intern());
        }
        byte[] truncatedHash = null;
        try {
            truncatedHash = new byte[4];
            // The first four hash bytes, indexes 0 to 3, become the truncated value passed to
            // computeWithKey.
            System.arraycopy(hash, 0, truncatedHash, 0, 4);
            try {
                // The counter is the full hash padded to an 8-byte block with PAD_BLOCK; if
                // padding throws, the trace is printed and counter stays null when computeWithKey
                // is called.
                counter = CryptoUtil.padToBlockSize(8, hash, CounterCodeGenerator.PAD_BLOCK);
                mixCounter = (mixState + 77) % 128;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return computeWithKey(secureAuthInput, counter, truncatedHash);
        } finally {
            ByteStrings.clearBytes(truncatedHash);
            ByteStrings.clearBytes(counter);
        }
    }
}
