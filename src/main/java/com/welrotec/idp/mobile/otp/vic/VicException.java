package com.welrotec.idp.mobile.otp.vic;

import com.welrotec.idp.mobile.core.IdpException;

/**
 * Vic Exception thrown in the Mobile Otp module.
 */
public class VicException extends IdpException
{
    /**
     * Vic exception constructor
     *
     * @param errorMessage the error message
     */
    public VicException(final String errorMessage)
    {
        super(3000, 4300, errorMessage);
    }

    public VicException(final Throwable cause, final String errorMessage)
    {
        super(3000, 4300, cause, errorMessage);
    }
}
