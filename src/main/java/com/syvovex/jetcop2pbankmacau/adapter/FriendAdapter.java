/*
 * Renders contact search rows. Each row shows an avatar loaded through the image loader, a marker
 * and coloured border for P2P users, the name or a fallback string, and the formatted mobile
 * number. The part of the name and number that matches the current query is shown in bold.
 * Filtering and the query come from ContactSearchAdapter, so the highlights follow the last
 * published filter result. Row views are found once and kept in a holder tag.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.AndroidApplication;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacau.view.JPCircularImageView;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

public class FriendAdapter extends ContactSearchAdapter {

	public FriendAdapter(Context context, ImageLoader imageLoader) {
		super(context, imageLoader);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the view to it.
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.friend_list_item_view, parent, false);

			viewHolder = new FriendViewHolder();
			viewHolder.avatar = (JPCircularImageView) convertView
					.findViewById(R.id.avatar_imageview);
			viewHolder.flashIcon = (ImageView) convertView
					.findViewById(R.id.avatar_flash_imageview);
			viewHolder.accountNumber = (TextView) convertView
					.findViewById(R.id.friend_list_item_acc_number_textview);
			viewHolder.mobile = (TextView) convertView
					.findViewById(R.id.friend_list_item_acc_mobile_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}

		ContactAccount contact = getItem(position);
		// Both branches set the marker visibility and the border colour, so a recycled row does
		// not keep the previous contact's styling. A border colour of 0 is the transparent colour
		// int.
		if (contact.isP2pUser()) {
			viewHolder.flashIcon.setVisibility(View.VISIBLE);
			viewHolder.avatar.setBorderColor(getContext()
					.getResources().getColor(R.color.colorLevelPrimary));
		} else {
			viewHolder.flashIcon.setVisibility(View.INVISIBLE);
			viewHolder.avatar.setBorderColor(0);
		}
		imageLoader.loadImage(contact.getAcPhoto(), viewHolder.avatar);

		String wording = contact.getAcName();
		// An empty or null name shows the fallback string, with no highlight.
		if (TextUtils.isEmpty(wording)) {
			viewHolder.accountNumber.setText(AndroidApplication.application
					.getString(R.string.contactUnknownName));
		} else {
			// Example: query "an" and name "Dan" give start 1, so characters 1 to 3 are bolded.
			int start = indexOfQuery(wording);
			if (start == -1) {
				viewHolder.accountNumber.setText(wording);
			} else {
				SpannableString spannable = new SpannableString(wording);
				spannable.setSpan(highlightSpan, start, start + query.length(),
						0);
				viewHolder.accountNumber.setText(spannable);
			}
		}

		// The highlight is searched in the formatted number. When the query does not appear
		// literally in that text, start is -1 and the number is shown plain.
		wording = TextHelper.formatPhoneNumber(contact.getMobileNo(), false);
		int start = indexOfQuery(wording);
		if (start == -1) {
			viewHolder.mobile.setText(wording);
		} else {
			SpannableString spannable = new SpannableString(wording);
			spannable.setSpan(highlightSpan, start, start + query.length(), 0);
			viewHolder.mobile.setText(spannable);
		}

		return convertView;
	}

	private class FriendViewHolder {
		public JPCircularImageView avatar;
		public ImageView flashIcon;
		public TextView accountNumber;
		public TextView mobile;
	}
}
