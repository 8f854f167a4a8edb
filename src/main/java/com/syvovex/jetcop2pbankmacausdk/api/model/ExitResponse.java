/*
 * Empty ResponseEnvelope subtype with no fields of its own.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ExitResponse extends ResponseEnvelope {}
