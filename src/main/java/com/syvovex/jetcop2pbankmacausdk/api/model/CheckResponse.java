/*
 * Empty subclass: Gson reads only what ResponseEnvelope itself declares.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class CheckResponse extends ResponseEnvelope {}
