/*
 * No fields of its own; the whole shape comes from ResponseEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class ClearResponse extends ResponseEnvelope {}
