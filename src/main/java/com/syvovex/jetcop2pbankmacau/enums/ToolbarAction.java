package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

public enum ToolbarAction {
	/**
	 * 0 is not a string resource, so None has no label.
	 */
	None(0),
	Cancel(R.m.bottomBarOptionCancel),
	Back(R.m.bottomBarOptionBack),
	Next(R.m.bottomBarOptionNext),
	Start(R.m.bottomBarOptionStart),
	Done(R.m.bottomBarOptionDone),
	Home(R.m.bottomBarOptionHomeLeft),
	Add(R.m.bottomBarOptionAdd),
	AddFriend(R.m.bottomBarOptionAddFriends),
	Send(R.m.bottomBarOptionSend),
	CollectMoney(R.m.bottomBarOptionCollect),
	Close(R.m.bottomBarOptionClose),
	;

	public final int labelRes;

	ToolbarAction(int labelRes) {
		this.labelRes = labelRes;
	}
}
