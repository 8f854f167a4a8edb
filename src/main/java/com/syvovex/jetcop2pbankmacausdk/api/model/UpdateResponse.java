/*
 * Bare ResponseEnvelope subtype that adds nothing to deserialize.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class UpdateResponse extends ResponseEnvelope {}
