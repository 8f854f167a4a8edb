package com.welrotec.idp.mobile.oob.message;

/**
 * A response object by the client to a transaction verification request.
 */
public interface OobTransactionVerifyResponse extends OobMessageMeta, OobOutgoingMessage
{
    enum OobTransactionVerifyResponseValue
    {
        /** OOB transaction has been accepted. */
        ACCEPTED,

        /** OOB transaction has been rejected. */
        REJECTED
    }

    /**
     * Accessor to the response given by the end user (ACCEPTED or REJECTED)
     * @return the response from the user
     */
    OobTransactionVerifyResponseValue getResponse();
}
