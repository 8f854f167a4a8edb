/*
 * Adapts stored token data and its builder context to the SoftOathToken interface. The constructor
 * null-checks its three arguments, copies the key size and sequence number, and builds a
 * PinManager and a MultiAuthenticatable over the same data and context. Auth-mode calls are
 * null-checked and forwarded to the MultiAuthenticatable. PIN changes go to the PinManager in one
 * of two forms, chosen by whether multi-auth mode is enabled, and upgrades choose between
 * KeyProtector and MultiModeUpgrade by a key flag bit. A static decoder, set up once at class
 * load, builds the message for the constructor's scheme-version check.
 */
package util.oath.settings;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.authentication.AuthMode;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.pin.PinAuthInput;
import com.welrotec.idp.mobile.authentication.mode.pin.PinRuleException;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.otp.oath.soft.SoftOathToken;

import java.util.Set;

import util.authmode.MultiAuthenticatable;
import util.checks.ByteStrings;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.pin.PinCredential;
import util.sdk.internal.pin.PinManager;
import util.sdk.core.keys.KeyProtector;
import util.sdk.internal.upgrade.MultiModeUpgrade;

public class SoftOathTokenImpl implements SoftOathToken{
    /**
     * Decoder state shared by all instances; written only by initDecoder and read only by
     * decodeString.
     */
    private static int tableShift;
    private static char[] charTable;
    private static boolean useChars;
    private static boolean useBytes;
    private String tokenName;
    private TokenData tokenData;
    private TokenBuilder tokenContext;
    private byte tokenType;
    private int userTokenId;
    private PinManager pinManager;
    private MultiAuthenticatable authModeManager;

    static {
        // Runs once at class load, so the table, shift and branch flags are set before any
        // constructor can reach decodeString.
        initDecoder();
    }

    public SoftOathTokenImpl(String tokenName, TokenData tokenData, TokenBuilder tokenContext) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{tokenData});
        ByteStrings.requireAllNonNull(new Object[]{tokenContext});
        ByteStrings.requireAllNonNull(new Object[]{tokenName});
        this.tokenName = tokenName;
        this.tokenData = tokenData;
        this.tokenContext = tokenContext;
        // The cast keeps only the low eight bits of the key size.
        this.tokenType = (byte) tokenData.getKeySize();
        this.userTokenId = tokenData.getSequenceNumber();
        // Both managers are built over the same tokenData and tokenContext objects that this
        // instance holds.
        this.pinManager = new PinManager(tokenData, tokenContext);
        this.authModeManager = new MultiAuthenticatable(tokenData, tokenContext);
        // Rejects any scheme version other than 2, but only after both managers have been built.
        // The message comes from decodeString's byte branch with offset 127.
        if(tokenData.getSchemeVersion() != 2) throw new IllegalStateException(decodeString(null, null, 127, new byte[]{}).intern());
    }

    static void initDecoder() {
        // With useBytes set to true, decodeString takes its byte branch, so useChars is not
        // consulted.
        useBytes = true;
        tableShift = 133;
        charTable = new char[]{};
        useChars = true;
    }

    @Override
    public void activateAuthMode(AuthMode authMode, AuthInput authInputs) throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{authMode});
        ByteStrings.requireAllNonNull(new Object[]{authInputs});
        // Null arguments are rejected above, so the manager never receives null here.
        this.authModeManager.activateAuthMode(authMode, authInputs);
    }

    public TokenBuilder getTokenContext() {
        return tokenContext;
    }

    @Override
    public void changePin(PinAuthInput oldPin, PinAuthInput newPin) throws PinRuleException, IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{oldPin});
        ByteStrings.requireAllNonNull(new Object[]{newPin});

        // Single-mode tokens pass the raw credential taken from each PinCredential, whereas
        // multi-auth tokens pass the PinCredential objects whole. Both casts throw
        // ClassCastException if an input is some other PinAuthInput type.
        if(!this.isMultiAuthModeEnabled()){
            pinManager.changePin(((PinCredential) oldPin).getCredential(), ((PinCredential) newPin).getCredential());

        }else{
            pinManager.changeMultiAuthPin((PinCredential) oldPin, (PinCredential) newPin);
        }
    }

    public TokenData getTokenData() {
        return tokenData;
    }

    @Override
    public void deactivateAuthMode(AuthMode authMode) throws IdpStorageException, IdpAuthException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{authMode});
        this.authModeManager.deactivateAuthMode(authMode);
    }

    @Override
    public Set<AuthMode> getActivatedModes() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException {
        return this.authModeManager.getActivatedModes();
    }

    @Override
    public String getName() {
        return this.tokenName;
    }

    @Override
    public String getUUID() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        // The UUID comes from the auth-mode manager, not from the token data held here.
        return this.authModeManager.getUUID();
    }

    @Override
    public int getUserTokenId() {
        return this.userTokenId;
    }

    @Override
    public boolean isAuthModeActive(AuthMode authMode) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException, IdpAuthException {
        ByteStrings.requireAllNonNull(new Object[]{authMode});
        return this.authModeManager.isAuthModeActive(authMode);
    }

    @Override
    public boolean isMultiAuthModeEnabled() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return this.authModeManager.isMultiAuthModeEnabled();
    }

    @Override
    public boolean isSoft() {
        return true;
    }

    @Override
    public void upgradeToMultiAuthMode(PinAuthInput pinAuthInput) throws IdpException {
        ByteStrings.requireAllNonNull(new Object[]{pinAuthInput});
        // Bit 0x40 of the key flag picks the path. A flag of 0x41 masks to 0x40 and runs
        // MultiModeUpgrade, while a flag of 0x01 masks to 0 and stores the key through
        // KeyProtector.
        if((this.tokenData.getKeyFlag() & 0x40) != 0x40){
            new KeyProtector(this.tokenData, this.tokenContext).storeKey((PinCredential) pinAuthInput);
        }else{
            new MultiModeUpgrade(this.tokenData, this.tokenContext).upgrade((PinCredential) pinAuthInput);
        }
    }

    // Decodes an obfuscated string: the input is read in reverse and each code is mapped through the character table.
    static String decodeString(char[] chars, int[] codes, int offset, byte[] bytes){
        char[] table = charTable;
        int shift = tableShift;
        // Output char i comes from input entry length-1-i, so the result follows the input in
        // reverse order. The byte branch adds offset to each code before the table lookup, the
        // other two branches subtract it, and every looked-up table char is lowered by shift.
        if (useBytes) {
            int length = bytes.length;
            char[] decoded = new char[length];
            for (int index = 0; index < length; index++) {
                decoded[index] = (char) (table[bytes[length - 1 - index] + offset] - shift);
            }
            return new String(decoded);
        }
        if (useChars) {
            int length = chars.length;
            char[] decoded = new char[length];
            for (int index = 0; index < length; index++) {
                decoded[index] = (char) (table[chars[length - 1 - index] - offset] - shift);
            }
            return new String(decoded);
        }
        // Reached only when both flags are false; the input is then read from codes.
        int length = codes.length;
        char[] decoded = new char[length];
        for (int index = 0; index < length; index++) {
            decoded[index] = (char) (table[codes[length - 1 - index] - offset] - shift);
        }
        return new String(decoded);
    }
}
