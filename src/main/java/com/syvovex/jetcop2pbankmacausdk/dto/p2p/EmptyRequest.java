/*
 * Adds no keys, so it serializes to the four inherited envelope fields only.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class EmptyRequest extends BaseEnvelope {
}
