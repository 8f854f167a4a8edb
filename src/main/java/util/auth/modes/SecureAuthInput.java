/*
 * Authentication input that also supplies a SecureStore for protected data.
 */
package util.auth.modes;

import com.welrotec.idp.mobile.authentication.AuthInput;

public interface SecureAuthInput extends AuthInput {

    SecureStore getStore();
}
