package util.idp.core.provider;

import java.security.Provider;

/**
 * The SDK's JCA provider, installed when the core class loads. The SDK looks up no service under
 * it, so it offers none: the platform's providers serve every algorithm the SDK uses.
 */
public class IdpSecurityProvider extends Provider {

    public IdpSecurityProvider() {
        super("IdpSecurityProvider", "1.0", "Security provider of the IdP core");
    }
}
