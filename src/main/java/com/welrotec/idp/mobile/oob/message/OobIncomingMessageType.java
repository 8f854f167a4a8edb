package com.welrotec.idp.mobile.oob.message;

/**
 * <p>The type of incoming OOB message.</p>
 */
public class OobIncomingMessageType
{
    /** Generic incoming message type */
    public static final String GENERIC = "OOBS_GENERIC_INCOMING_MESSAGE";

    /** Transaction verification request type */
    public static final String TRANSACTION_VERIFY = "OOBS_VERIFY_TRANSACTION_REQUEST";

    /** Provider-to-user message type */
    public static final String USER_MESSAGE = "OOBS_PROVIDER_TO_USER_MESSAGE";
}
