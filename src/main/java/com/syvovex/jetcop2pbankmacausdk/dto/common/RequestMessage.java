package com.syvovex.jetcop2pbankmacausdk.dto.common;

/**
 * The request message P2pRequest sends: the keys "an", "sn" and "jim" that ResponseEnvelope
 * already declares, under the name the request code uses.
 */
public class RequestMessage<T extends SignedData> extends ResponseEnvelope<T> {
}
