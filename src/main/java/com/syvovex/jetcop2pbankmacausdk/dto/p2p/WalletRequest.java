/*
 * Request with no fields of its own beyond those inherited from BaseEnvelope.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class WalletRequest extends BaseEnvelope {

    public WalletRequest() {
        // Default constructor
    }
}
