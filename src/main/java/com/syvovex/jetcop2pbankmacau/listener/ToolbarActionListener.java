/*
 * Callback that receives the ToolbarAction value of a clicked toolbar item.
 */
package com.syvovex.jetcop2pbankmacau.listener;

import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;

public interface ToolbarActionListener {

	void onClickToolbarAction(ToolbarAction toolbarAction);
}
