/*
 * No declared members; its whole content comes from ResponseEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class NoDataResponse extends ResponseEnvelope {
}
