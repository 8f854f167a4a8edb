/*
 * Adds nothing to ResponseEnvelope, so only the inherited envelope fields get filled.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class AcknowledgeResponse extends ResponseEnvelope {
}
