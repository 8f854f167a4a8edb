/*
 * Produces one-time codes from a 16-bit counter kept in TokenData. incrementCounter advances it
 * and writes it back through counterStore. generateCode reads the current value without advancing
 * it. It then loads the secret through PinScrambler, derives two 8-byte keys with prf, and runs a
 * TLV digest built from chain through an encrypt-decrypt-encrypt step. The TLV list chain is
 * parsed from the seed once in the constructor, and sessionKey serves only as padding input for
 * that digest. Sensitive intermediate arrays are wiped in finally blocks.
 */
package util.cap.counter;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.cap.WrappedCounterException;

import java.util.Hashtable;
import java.util.Vector;

import util.sdk.internal.cipher.CharCipher2;
import util.checked.WrappedException;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.tlv2.MacUtil;
import util.tlv2.Tags;
import util.tlv2.TlvCodec;
import util.scramble.PinScrambler;
import util.crypto2.BlockCipher;
import util.crypto2.CryptoUtil;
import util.auth.modes.SecureAuthInput;

public class CounterCodeGenerator implements ChannelProtocol {
    public final static byte[] PAD_BLOCK = { (byte)0x80, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    public final static byte[] ZERO_BLOCK = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    /**
     * deriveCode calls this with the secret, the salt, and the counter bytes. The result must be
     * at least 16 bytes, because bytes 0-7 and 8-15 become the two block keys.
     */
    public interface KeyDerivation { byte[] derive(byte[] key, byte[] data, byte[] pad) throws WrappedException; }
    /**
     * The pad is passed to MacUtil before the data, the reverse of the interface's argument order.
     */
    public final static KeyDerivation KDF = new KeyDerivation() { @Override public byte[] derive(final byte[] key, final byte[] data, final byte[] pad) throws WrappedException { return MacUtil.encryptTwoBlocks(key, pad, data); } };
    public final static byte[] EMPTY_KEY = {};
    public final static byte[] EMPTY_DATA = {};
    
    public final static byte[] COUNTER_MASK = new byte[] { 0x00, 0x00, 0x00, 0x7f, (byte)0xff, (byte)0xff, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    public final static Byte CODE_FLAG = Byte.valueOf((byte)0xc0);
    private static char keyCharP;
    private static char keyCharR;
    private static char keyCharS;
    private static char keyCharX;
    static {
        initDecodeKeys();
    }
    private static int flowState = 0;
    private static int flowBase = 1;
    
    // Deciphers the scrambled text two chars at a time; the first deciphered char holds the length.
    private static String decodeString(char[] scrambled) {
        char[] output = new char[scrambled.length];
        char[] blockIn = new char[2];
        int flowCount = flowBase + 37;
        flowState = flowCount % 128;
        int blockIndex = 0;
        while (blockIndex < scrambled.length) {
            blockIn[0] = scrambled[blockIndex];
            blockIn[1] = scrambled[blockIndex + 1];
            CharCipher2.decipher(blockIn, keyCharR, keyCharP, keyCharS, keyCharX);
            output[blockIndex] = blockIn[0];
            output[blockIndex + 1] = blockIn[1];
            blockIndex += 2;
            flowCount = flowBase + 111;
            flowState = flowCount % 128;
        }
        // The text starts at index 1, and its length is the numeric value of the first deciphered
        // char. A first char of 5 yields chars 1 to 5. Input is read in pairs, so its length must
        // be even.
        return new String(output, 1, output[0]);
    }
    
    static void initDecodeKeys() {
        keyCharP = '\ue2c3';
        keyCharS = '\u942e';
        keyCharX = '\u18eb';
        keyCharR = '\u72d4';
    }
    
    /**
     * A private copy made by setSeed, so later changes to the caller's array do not reach it.
     */
    protected byte[] cachedSeed;
    protected TokenData device;
    protected TokenBuilder counterStore;
    protected KeyDerivation prf;
    protected byte[] sessionKey;
    protected byte[] keyId;
    protected Byte flags;
    protected byte[] trailer;
    protected byte type;
    /**
     * TLV list parsed from the constructor's seed. computeDigest passes it to TlvCodec.encodeTlvs
     * together with the per-call tag values.
     */
    protected Vector chain;

    public CounterCodeGenerator(final TokenData device, final TokenBuilder counterStore, final KeyDerivation prf, final byte[] sessionKey,
                                final byte[] seed, final byte[] keyId, final Byte flags, final byte[] trailer, final byte type) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Only scheme version 1 is accepted. Any other version throws before a single field is
        // assigned.
        if (device.getSchemeVersion() != 0x1) {
            throw new IdpRuntimeException(decodeString(new char[] { }).intern());
        }
        this.device = device;
        this.counterStore = counterStore;
        this.prf = prf;
        this.sessionKey = sessionKey;
        this.keyId = keyId;
        this.flags = flags;
        this.trailer = trailer;
        this.type = type;
        // The seed is parsed only here. A later setSeed call copies bytes but does not rebuild
        // chain.
        this.chain = TlvCodec.parseTlvs(seed, true);
    }

    /**
     * Encodes up to four tag values against chain, then pads the result to a multiple of 8 bytes,
     * with sessionKey given as the padding input.
     */
    private byte[] computeDigest(final byte[] tagMinus1, final byte[] tag254InMac, final byte[] otc) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] tlvEncoded = null;
        try {
            // Null values are left out of the table.
            final Hashtable tlvs = new Hashtable() {
                @Override
                public Object put(final Object key, final Object value) {
                    if (value == null) {
                        return null;
                    } else {
                        return super.put(key, value);
                    }
                }               
            };
            tlvs.put(Tags.tag5F2A, tagMinus1);
            tlvs.put(Tags.tag9F02, tag254InMac);
            tlvs.put(Tags.tag9F37, otc);
            // The counter goes into the digest as two bytes, read from the device rather than from
            // any argument.
            tlvs.put(Tags.tag9F36, ByteStrings.shortToBytes(device.getShort2()));
            tlvEncoded = TlvCodec.encodeTlvs(chain, tlvs);
            return CryptoUtil.padToBlockSize(8, tlvEncoded, sessionKey);
        } finally {
            // Runs after the return value has been computed, and also when encoding throws.
            ByteStrings.clearBytes(tlvEncoded);
        }
    }

    private byte[] deriveCode(final SecureAuthInput authInput, final byte[] salt, final byte[] tagMinus1,
                              final byte[] tag254InMac, final byte[] counter) throws WrappedException, IdpException {
        byte[] code = null;
        final byte[] key1 = new byte[8];
        final byte[] key2 = new byte[8];
        // A null salt becomes four zero bytes. The same array is used as derivation data and as
        // the 9F37 value in the digest, so both always agree.
        final byte[] c = salt != null ? salt : new byte[4];
        byte[] encryptedBlock = null;
        byte[] macInput = null;
        byte[] keyKeys = null;
        byte[] secret = null;
        try {
            secret = PinScrambler.loadSecret(authInput, device);
            keyKeys = prf.derive(secret, c, counter);
            macInput = computeDigest(tagMinus1, tag254InMac, c);
            System.arraycopy(keyKeys, 0, key1, 0, 8);
            System.arraycopy(keyKeys, 8, key2, 0, 8);
            // The digest is encrypted under key1 and only its last 8 bytes are kept. A 24-byte
            // digest, for example, gives bytes 16-23.
            encryptedBlock = BlockCipher.create(key1).encrypt(macInput);

             code = new byte[8];
            System.arraycopy(encryptedBlock, encryptedBlock.length - 8, code, 0, 8);

            // Decrypting under key2 and encrypting again under key1 turns that last block into the
            // code.
            code = BlockCipher.create(key2).decrypt(code);
            return BlockCipher.create(key1).encrypt(code);
        } finally {
            ByteStrings.clearBytes(secret);
            ByteStrings.clearBytes(keyKeys);
            ByteStrings.clearBytes(macInput);
            ByteStrings.clearBytes(key1);
            ByteStrings.clearBytes(key2);
            ByteStrings.clearBytes(encryptedBlock);
            // This wipes the key2-decrypted block, not the final key1 result that is returned.
            ByteStrings.clearBytes(code);
        }
    }

    @Override
    public CodeGenerator.CounterState incrementCounter() throws WrappedCounterException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // The increment is done in a short. Stored 0x7fff becomes -32768 and passes, while stored
        // -1 (0xffff) becomes 0 and throws before anything is stored.
        final short counterValue = (short)(device.getShort2() + 0x1);
        if (counterValue == 0) {
            throw new WrappedCounterException(decodeString(new char[] { }).intern());
        }
        counterStore.setShort(counterValue);
        // The returned state is always a counter of 0 with empty data. The real value lives only
        // in the device store.
        return new CodeGenerator.CounterState((byte)0, new byte[0]);
    }

    @Override
    public CodeGenerator.GeneratedCode generateCode(final SecureAuthInput authInput, final byte[] counter, final byte[] salt,
                                      final byte[] tagMinus1, final byte[] tag254InMac) throws WrappedException, IdpException {
        // Only authInput is required. Salt and both tag values may be null.
        ByteStrings.requireAllNonNull(new Object[] { authInput });
        byte[] code = null;
        byte[] counterValue = null;
        // The counter bytes come from the device and serve both as the derivation pad and as the
        // counter reported with the code.
        try{counterValue = ByteStrings.shortToBytes(device.getShort2());
            code = deriveCode(authInput, salt, tagMinus1, tag254InMac, counterValue);
            return new CodeGenerator.GeneratedCode(type, counterValue, code, trailer);
        } catch (RuntimeException e) {
            ByteStrings.clearBytes(counterValue);
            ByteStrings.clearBytes(code);
            throw e;
        }
    }

    @Override
    public CodeGenerator.Response createResponse(final byte versionNum, final byte[] args) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // Session key, challenge and header are null, and the device state is re-read from the
        // device on every call.
        return new CodeGenerator.Response(null, null, keyId, flags, getDeviceState(), null);
    }

    @Override
    public void reset() {
    }

    @Override
    public void setSeed(final byte[] seed) {
        // A null seed throws NullPointerException at the length access.
        this.cachedSeed = new byte[seed.length];
        System.arraycopy(seed, 0, cachedSeed, 0, seed.length);
    }

    /**
     * The key size is cast to a byte, so 16 stays 16 but 300 becomes 44. Subclasses such as
     * ChallengeCodeGenerator reach it through createResponse.
     */
    protected Byte getDeviceState() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return Byte.valueOf((byte)device.getKeySize());
    }
}
