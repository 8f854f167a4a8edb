package com.welrotec.idp.mobile.otp.gpfds;

import com.welrotec.idp.mobile.authentication.AuthInput;
import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.util.SecureString;
import com.welrotec.idp.mobile.otp.cap.CapDevice;
import com.welrotec.idp.mobile.otp.dsformatting.DsTransactionData;
import com.welrotec.idp.mobile.otp.dsformatting.Template;

/**
 * A CAP device that also computes GPF codes and dynamic signatures over formatted transaction data.
 */
public interface GpfDsDevice extends CapDevice {

    /** @return a one-time code. */
    SecureString getCode(AuthInput authInput) throws IdpException;

    /**
     * Signs transaction data.
     *
     * @param authInput the PIN that unlocks the token's key
     * @param form optional free text signed with the data, or null
     * @param domain the domain the signature is for
     * @param transactionData the data, filled in from a template; null signs no data
     * @return the dynamic signature
     */
    SecureString getDynamicSignature(AuthInput authInput, SecureString form, Template.DomainType domain,
            DsTransactionData transactionData) throws IdpException;
}
