/*
 * Names four authentication methods; implementers report which one protects them.
 */
package util.auth.credential;

public interface Authenticator {
    enum AuthMethod {
        OOB,
        TOKEN,
        SECURE_STORAGE,
        FACIAL_AUTH
    }

    AuthMethod getMethod();
}
