package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.oob.OobMessageResponse;

/**
 * Result of a fetch: the message, if the fetch succeeded and one was there.
 */
public interface OobFetchMessageResponse extends OobMessageResponse {

    OobIncomingMessage getOobIncomingMessage();
}
