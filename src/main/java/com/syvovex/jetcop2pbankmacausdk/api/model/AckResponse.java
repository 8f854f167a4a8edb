package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

/**
 * ACK response without extra fields.
 */
public class AckResponse extends ResponseEnvelope {
}
