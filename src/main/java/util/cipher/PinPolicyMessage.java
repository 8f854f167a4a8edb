package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.provisioning.DskppPinPolicy;

import util.provisioning.dskpp.error.DskppException;

/**
 * The server's DSKPP hello (RFC 6063 KeyProvServerHello): the key type, algorithms and key package format it
 * chose, its key and nonce, and in its extension the rules of the PIN that is to protect the new key.
 */
class PinPolicyMessage extends CredentialBase implements ResultHolder {

    private SecureString keyType;
    private SecureString encryptionAlgorithm;
    private SecureString encryptionKey;
    private SecureString keyPackageFormat;
    private SecureString nonce;
    private SecureString extensionData;
    private DskppPinPolicy.PinComplexity pinComplexity;
    private int minLength;
    private int maxLength;

    @Override
    public String getMessage() {
        return "dskpp:KeyProvServerHello";
    }

    public SecureString getKeyType() {
        return keyType;
    }

    public void setKeyType(SecureString keyType) {
        this.keyType = keyType;
    }

    public SecureString getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(SecureString encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public SecureString getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(SecureString encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public SecureString getKeyPackageFormat() {
        return keyPackageFormat;
    }

    public void setKeyPackageFormat(SecureString keyPackageFormat) {
        this.keyPackageFormat = keyPackageFormat;
    }

    public SecureString getNonce() {
        return nonce;
    }

    public void setNonce(SecureString nonce) {
        this.nonce = nonce;
    }

    /** Sets the extensions of the message that the client asked for by name, as XML. */
    public void setExtensionData(SecureString extensionData) {
        this.extensionData = extensionData;
    }

    public DskppPinPolicy.PinComplexity getPinComplexity() {
        return pinComplexity;
    }

    public void setPinComplexity(DskppPinPolicy.PinComplexity pinComplexity) {
        this.pinComplexity = pinComplexity;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Checks that the lengths of the message make a PIN policy, one the user can pick a PIN under.
     *
     * @throws DskppException if the lengths do not make a policy.
     */
    public void updatePinPolicy() throws DskppException {
        if (minLength < 0 || maxLength < minLength) {
            throw new DskppException(2, "PIN lengths " + minLength + ".." + maxLength + " make no PIN policy");
        }
    }

    @Override
    public void reset() {
        super.reset();
        wipe(encryptionKey);
        wipe(nonce);
        wipe(extensionData);
    }
}
