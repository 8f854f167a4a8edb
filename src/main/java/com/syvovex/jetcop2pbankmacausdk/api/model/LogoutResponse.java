/*
 * Holds nothing beyond what ResponseEnvelope declares for it.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class LogoutResponse extends ResponseEnvelope {}
