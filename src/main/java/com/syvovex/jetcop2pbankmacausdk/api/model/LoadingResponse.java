/*
 * Contributes no fields; Gson fills only the inherited envelope members.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class LoadingResponse extends ResponseEnvelope {}
