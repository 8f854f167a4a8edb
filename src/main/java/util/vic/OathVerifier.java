/*
 * Checks issuer codes against a token's stored state. The constructor accepts only token data with
 * counter 0x10, key flag in the range -128 to -1 and scheme version 1, and keeps its reader and
 * builder. verifyIssuerCode first rejects blocked tokens and checks the PIN input. It then splits
 * an 8-char string into a one-byte value and a three-byte code. A code is accepted only when that
 * byte exceeds the stored auth flag and a masked DESede encryption of a template ending in that
 * byte equals the zero-padded code. On a normal failure it passes the token type minus one to the
 * builder's setFlag.
 */
package util.vic;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.vic.VicDevice;
import com.welrotec.idp.mobile.otp.vic.VicException;

import util.checks.ByteStrings;
import util.config3.DestroyableSecretKey;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.cipher.impl.DesedeCipher;
import util.crypto2.HexUtils;
import util.hex.Hex;
import util.sdk.core.derivation.KeyDerivation;

public class OathVerifier implements VicDevice {

    /**
     * tokenPrivate is only read for checks, and every write goes through the tokenData builder.
     */
    private final TokenData tokenPrivate;
    private final TokenBuilder tokenData;

    private static long xorKey = 9088504093804645173L;
    private static char[] encodedChars = { };
    private static final byte[] CHALLENGE_TEMPLATE = new byte[]{};
    private static final byte[] RESPONSE_MASK = new byte[]{};

    // Bookkeeping counters; not read elsewhere in this class.
    private static int roundCounter = 0;
    private static int stepCounter = 1;


    /**
     * Each output char is encodedChars[offset + i] XOR (i * xorKey) XOR key, narrowed to a char.
     * At i = 0 the multiplier term is zero, so the first char is encodedChars[offset] ^ key.
     */
    private static String decodeString (char key, int length, int offset){
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            chars[i] = (char)(encodedChars[i+offset] ^ i * xorKey ^ key);
            i++;
        }
        return new String(chars);
    }

    static {
        // Runs initState at class load, so xorKey and encodedChars are set before the constructor
        // or verifyIssuerCode call decodeString.
        initState();
    }

    public OathVerifier(VicTokenImpl vicTokenImpl) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{vicTokenImpl});
        if (vicTokenImpl.getTokenData().getCounter() != 0x10) {
            throw new IllegalStateException(decodeString((char)0x00, 0x1b, 0x00).intern());
        }
        // The masked value equals -128 only when every bit from bit 7 upward is set, which means
        // values -128 to -1. For example -123 passes, and 127 masks to 0 and fails.
        if ((vicTokenImpl.getTokenData().getKeyFlag() & 0xFFFFFF80) != -128) {
            throw new IllegalStateException(decodeString((char)0x00, 0x3b, 0x1b).intern());
        }
        if (vicTokenImpl.getTokenData().getSchemeVersion() != 1) {
            throw new IllegalStateException(decodeString((char)0x00, 0x17, 0x56).intern());
        }
        // The fields are assigned only after all three checks pass.
        this.tokenPrivate = vicTokenImpl.getTokenData();
        this.tokenData = vicTokenImpl.getTokenBuilder();
    }

    private static boolean verifyCode(byte vaf, byte[] code, byte vsm[]) {
        // Copies the first 8 template bytes and overwrites the last with vaf, so vaf 0x05 makes
        // verifyData[7] 0x05. The block is then encrypted under a DESede key built from vsm.
        byte[] verifyData = new byte[8];
        System.arraycopy(CHALLENGE_TEMPLATE, 0, verifyData, 0, 8);
        verifyData[7] = vaf;
        DestroyableSecretKey k = new DestroyableSecretKey(vsm, "DESede");
        DesedeCipher cipher = new DesedeCipher(4);
        byte[] response = cipher.encrypt(k, verifyData, null);
        // mask the encrypted response before comparing
        for (int i = 0; i != response.length; i++){
            response[i] = (byte)(response[i] & RESPONSE_MASK[i]);
        }
        return HexUtils.bytesEqual(response, code);
    }

    private static void initState (){
        xorKey = 9088504093804645173L;
        encodedChars = new char[]{

        };
    }



    @Override
    public boolean isVerifyBlocked() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException{
        // A token is blocked when its token type is 0 or its auth flag is 99.
        return  tokenPrivate.getTokenType() == 0 || tokenPrivate.getAuthFlag() == 99;
    }

    @Override
    public boolean isVerifyLastAttempt() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException{
        return tokenPrivate.getTokenType() == 1;
    }

    @Override
    public boolean verifyIssuerCode(SecureString deobfuscatedIssuerCodeAndCode, AuthInput authInput) throws IdpException {
        boolean boolToReturn = false;
        ByteStrings.requireAllNonNull(new Object[]{deobfuscatedIssuerCodeAndCode});
        ByteStrings.requireAllNonNull(new Object[]{authInput});

        // The blocked check comes before the PIN check, so a blocked token throws VicException
        // without its PIN input being examined.
        if(isVerifyBlocked()){
            throw new VicException(decodeString((char)0xDC45, 0x24, 0x6D).intern());
        }

        util.scramble.PinScrambler.checkPinInput(authInput, tokenPrivate);

        // The finally block wipes this clone, not the caller's argument.
        SecureString deobfuscatedIssuerCodeAndCodeClone = deobfuscatedIssuerCodeAndCode.clone();

        byte vaf[] = null;
        byte fullCode[] = new byte[8];

        try { // start try/finally to ensure clearing of sensitive material
            // For "0A123456", vaf becomes {0x0A} and codeBytes becomes {0x12, 0x34, 0x56}.
            // fullCode is then 00 00 00 00 00 12 34 56.
            if (deobfuscatedIssuerCodeAndCodeClone.toByteArray().length != 8) { // 2 hex digits for the counter, 6 for the code
                throw new IllegalArgumentException(decodeString((char)0x00, 0x1f, 0x91).intern());
            }

            String deobfuscatedIssuerCodeAndCodeStr = deobfuscatedIssuerCodeAndCodeClone.toString();

            vaf = Hex.fromHex(deobfuscatedIssuerCodeAndCodeStr.substring(0, 2));
            byte[] codeBytes = Hex.fromHex(deobfuscatedIssuerCodeAndCodeStr.substring(2, 8));
            System.arraycopy(codeBytes,0, fullCode, fullCode.length - codeBytes.length, codeBytes.length);

            // vaf[0] is a signed byte, so hex 80 to FF parse to negative values. For example "FF"
            // gives -1, which never exceeds a non-negative auth flag.
            if (vaf[0] > tokenPrivate.getAuthFlag()) {
                // The secret is loaded only after the counter test passes. authInput must be a
                // SecureAuthInput, or the cast throws.
                byte[] vsm = util.scramble.PinScrambler.loadSecret((util.auth.modes.SecureAuthInput)authInput, tokenPrivate);

                if (verifyCode(vaf[0], fullCode, vsm)) {
                    roundCounter = (stepCounter + 35) % 128;
                    // On a match the builder records the new counter byte and sets flag 10.
                    tokenData.setByte((byte) vaf[0]);
                    tokenData.setFlag((byte) 10);
                    if (roundCounter % 2 == 0) {
                        stepCounter = (roundCounter + 125) % 128;
                    }
                    boolToReturn = true;
                }
            }
        } finally {
            // These steps run on success, failure or exception, clearing the clone, both byte
            // arrays and the derivation state.
            deobfuscatedIssuerCodeAndCodeClone.wipe();
            ByteStrings.clearBytes(vaf);
            ByteStrings.clearBytes(fullCode);
            KeyDerivation.release();
        }
        // Reached only without an exception, after a code mismatch or a counter byte not above the
        // auth flag. A token type of 3, for example, passes 2 to setFlag, while type 0 writes
        // nothing.
        if (boolToReturn == false) {
            stepCounter = (roundCounter + 69) % 128;
            if (tokenPrivate.getTokenType() > 0) {
                tokenData.setFlag((byte) (tokenPrivate.getTokenType() - 1));
                stepCounter = (roundCounter + 119) % 128;
            }
        }
        return boolToReturn;
    }
}
