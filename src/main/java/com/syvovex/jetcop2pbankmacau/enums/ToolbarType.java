/*
 * Toolbar styles, each holding the drawable id of its icon. None holds 0 in place of a drawable.
 */
package com.syvovex.jetcop2pbankmacau.enums;

import com.syvovex.jetcop2pbankmacau.R;

public enum ToolbarType {
	None(0),
	Menu(R.drawable.drawable_action_toolbar_menu_drawer_icon),
	StarMenu(R.drawable.drawable_action_toolbar_menu_star_drawer_icon),
	;

	public final int iconRes;

	ToolbarType(int iconRes) {
		this.iconRes = iconRes;
	}
}
