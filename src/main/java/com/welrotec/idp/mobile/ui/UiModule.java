/*
 * Has no state; create() is the only way to get an instance.
 */
package com.welrotec.idp.mobile.ui;

public class UiModule {

	private UiModule() {
	}

	public static UiModule create() {
		return new UiModule();
	}

}
