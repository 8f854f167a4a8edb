package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.oob.OobResponse;

/**
 * Receives the result of an asynchronous acknowledge.
 */
public interface OobAcknowledgeCallback {

    void onAcknowledgeResult(OobResponse response);
}
