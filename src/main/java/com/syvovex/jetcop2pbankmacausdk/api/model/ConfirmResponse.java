/*
 * Bare ResponseEnvelope subtype that adds no members to deserialize.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ConfirmResponse extends ResponseEnvelope {
}
