/*
 * In-memory singleton that carries the current registration method and PIN action. Nothing is
 * persisted, and clear resets both to null.
 */
package com.syvovex.jetcop2pbankmacau.prefs;

import com.syvovex.jetcop2pbankmacau.enums.PinAction;
import com.syvovex.jetcop2pbankmacau.enums.RegMethod;

public class AppSession {

	public RegMethod regMethod;
	public PinAction pinAction;

	private static class InstanceHolder {
		static final AppSession INSTANCE = new AppSession();
	}

	public static AppSession getInstance() {
		return AppSession.InstanceHolder.INSTANCE;
	}

	private AppSession() {

	}

	public void clear() {
		regMethod = null;
		pinAction = null;
	}


}
