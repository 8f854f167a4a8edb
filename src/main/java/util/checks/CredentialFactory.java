package util.checks;

import com.welrotec.idp.mobile.core.util.SecureContainerFactory;
import com.welrotec.idp.mobile.core.util.SecureString;

/**
 * The SDK's factory of secure strings: each one a {@link SecureText} in the default charset.
 */
public class CredentialFactory implements SecureContainerFactory {

    @Override
    public SecureString fromString(String text) {
        return new SecureText(text);
    }

    @Override
    public SecureString fromByteArray(byte[] data, boolean wipeSource) {
        return new SecureText(data, wipeSource);
    }
}
