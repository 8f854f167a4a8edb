/*
 * Declares nothing beyond the inherited ResponseEnvelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class SimpleAckResponse extends ResponseEnvelope {
}
