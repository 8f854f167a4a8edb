package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

/**
 * Request DTO for ping API.
 */
public class PingRequest extends BaseEnvelope {

    /**
     * This class declares no fields. Its JSON holds only BaseEnvelope's content.
     */
    public PingRequest() {
        super();
    }
}
