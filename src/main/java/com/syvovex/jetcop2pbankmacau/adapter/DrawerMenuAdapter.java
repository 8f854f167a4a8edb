/*
 * Renders DrawerMenuItem entries as drawer rows with an icon, a title and a star marker. Each
 * row's child views are looked up once in a holder, which is stored as the row's tag and reused
 * whenever the list recycles the row.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.payload.DrawerMenuItem;

public class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuItem> {

	public DrawerMenuAdapter(Context context) {
		super(context, 0);
	}

	@Override
	@NonNull
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerMenuViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DrawerMenuViewHolder();
			convertView = viewHolder.root;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DrawerMenuViewHolder) convertView.getTag();
		}
		
		// Items come from ArrayAdapter's own list, filled by callers through add or addAll.
		DrawerMenuItem menuItem = this.getItem(position);
		viewHolder.icon.setImageResource(menuItem.iconResId);
		viewHolder.title.setText(menuItem.title);
		// Both branches set the star's visibility, so a recycled row never keeps an earlier item's
		// star. INVISIBLE keeps the star's space in the layout.
		if (menuItem.starred) {
			viewHolder.starIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.starIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class DrawerMenuViewHolder {
		public View root;
		public ImageView icon;
		public ImageView starIcon;
		public TextView title;

		public DrawerMenuViewHolder() {
			// Inflated with a null parent, so the layout_* attributes of the layout's root element
			// are not applied.
			root = LayoutInflater.from(getContext()).inflate(
					R.layout.drawer_menu_item, null);
			icon = (ImageView) root.findViewById(R.id.drawer_menu_item_icon);
			starIcon = (ImageView) root
					.findViewById(R.id.drawer_menu_item_star_icon);
			title = (TextView) root.findViewById(R.id.drawer_menu_item_title);
		}
	}
}
