package com.welrotec.idp.mobile.oob.message;

/**
 * Receives the result of an asynchronous fetch.
 */
public interface OobFetchMessageCallback {

    void onFetchMessageResult(OobFetchMessageResponse response);
}
