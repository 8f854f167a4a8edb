/*
 * Toolbar buttons, each holding the string resource id of its label. None holds 0 in place of a
 * label resource.
 */
package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

public enum ToolbarAction {
	None(0),
	Cancel(R.string.bottomBarOptionCancel),
	Back(R.string.bottomBarOptionBack),
	Next(R.string.bottomBarOptionNext),
	Start(R.string.bottomBarOptionStart),
	Done(R.string.bottomBarOptionDone),
	Home(R.string.bottomBarOptionHomeLeft),
	Add(R.string.bottomBarOptionAdd),
	AddFriend(R.string.bottomBarOptionAddFriends),
	Send(R.string.bottomBarOptionSend),
	CollectMoney(R.string.bottomBarOptionCollect),
	Close(R.string.bottomBarOptionClose),
	;

	/**
	 * This is an Android string resource id. It is 0 only for None, so check for that before
	 * resolving it.
	 */
	public final int labelRes;

	ToolbarAction(int labelRes) {
		this.labelRes = labelRes;
	}
}
