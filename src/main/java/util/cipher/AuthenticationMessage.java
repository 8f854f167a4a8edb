package util.cipher;

import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * The client's DSKPP nonce message (RFC 6063 KeyProvClientNonce): its nonce encrypted for the server, and the
 * authentication data that proves the client knows the authentication code.
 */
class AuthenticationMessage extends CredentialBase implements ResultHolder {

    private SecureString encryptedNonce;
    private SecureString nonce;
    private int iterationCount;

    @Override
    public String getMessage() {
        return "dskpp:KeyProvClientNonce";
    }

    public SecureString getEncryptedNonce() {
        return encryptedNonce;
    }

    public void setEncryptedNonce(SecureString encryptedNonce) {
        this.encryptedNonce = encryptedNonce;
    }

    /** @return the client nonce that the authentication data is computed over. */
    public SecureString getNonce() {
        return nonce;
    }

    public void setNonce(SecureString nonce) {
        this.nonce = nonce;
    }

    /** @return the PBKDF2 iteration count of the authentication MAC's key. */
    public int getIterationCount() {
        return iterationCount;
    }

    public void setIterationCount(int iterationCount) {
        this.iterationCount = iterationCount;
    }

    @Override
    public void reset() {
        super.reset();
        wipe(encryptedNonce);
        wipe(nonce);
    }
}
