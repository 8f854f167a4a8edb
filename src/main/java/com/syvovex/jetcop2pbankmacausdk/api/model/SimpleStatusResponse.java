/*
 * No members of its own, so Gson fills only the envelope fields.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

public class SimpleStatusResponse extends ResponseEnvelope {
}
