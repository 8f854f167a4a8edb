/*
 * Adds nothing to AbstractP2pConfig and behaves exactly like its parent.
 */
package com.syvovex.jetcop2pbankmacau.sdk;

import com.syvovex.jetcop2pbankmacau.config.AbstractP2pConfig;

public class SyvovexSdkHelper extends AbstractP2pConfig {
}
