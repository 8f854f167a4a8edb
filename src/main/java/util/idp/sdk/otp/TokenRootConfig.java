/*
 * Extends OtpConfiguration with a TokenRootPolicy; the only constructor always replaces the IGNORE
 * default with its argument, even a null one.
 */
package util.idp.sdk.otp;

import com.welrotec.idp.mobile.otp.OtpConfiguration;

public class TokenRootConfig extends OtpConfiguration {
    private TokenRootPolicy rootPolicy = TokenRootPolicy.IGNORE;

    public TokenRootConfig(TokenRootPolicy rootPolicy) {
        this.rootPolicy = rootPolicy;
    }

    public TokenRootPolicy getRootPolicy() {
        return this.rootPolicy;
    }
}
