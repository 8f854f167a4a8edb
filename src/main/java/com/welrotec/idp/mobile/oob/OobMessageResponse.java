package com.welrotec.idp.mobile.oob;

/**
 * Result of an OOB operation that also tells whether more messages wait on the server.
 */
public interface OobMessageResponse extends OobResponse {

    /**
     * @return whether the server holds further messages for the client.
     */
    boolean isMessagePending();
}
