/*
 * Only the inherited ResponseEnvelope fields; this type declares nothing else.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class CancelResponse extends ResponseEnvelope {
}
