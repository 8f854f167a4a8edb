/*
 * Adds no members, so only ResponseEnvelope's own fields are read.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class DeleteResponse extends ResponseEnvelope {}
