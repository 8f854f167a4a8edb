package com.syvovex.jetcop2pbankmacau.payload;

import java.io.Serializable;

/**
 * One row of the navigation drawer: its icon, its title and whether it carries the star of an
 * unread important notice.
 */
public class DrawerMenuItem implements Serializable {
	public int iconResId;
	public String title;
	public boolean starred;
}
