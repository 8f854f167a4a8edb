/*
 * Declares nothing; every field it has is inherited from ResponseEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class EmptyRequest extends ResponseEnvelope {
}
