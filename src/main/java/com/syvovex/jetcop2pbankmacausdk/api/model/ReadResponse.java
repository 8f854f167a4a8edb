/*
 * Adds no fields; only ResponseEnvelope's members are deserialized.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ReadResponse extends ResponseEnvelope {}
