/*
 * Shows a list of announcements as rows with topic, formatted start date and content. The list
 * given to the constructor is held as passed. getCount treats a null list as empty, and both
 * getItem and getView read entries through getItemAt. Each row's text views are found once and
 * kept in a holder set as the row's tag, so recycled rows only get new text.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private List<Announcement> items;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public NoticeAdapter(Context context, List<Announcement> items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	public Announcement getItemAt(int position) {
		// No bounds check is made; the list asks only for positions below getCount.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an entry's id changes whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeViewHolder viewHolder;
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.import_notice_list_item, null);
			viewHolder = new NoticeViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.important_notice_list_item_title_textview);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.important_notice_list_item_date_textview);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.important_notice_list_item_content_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NoticeViewHolder) convertView.getTag();
		}
		
		Announcement notice = this.getItemAt(position);
		// A null entry leaves the row's texts as they were, which on a recycled row belong to an
		// earlier item.
		if (notice != null) {
			viewHolder.titleView.setText(notice.getTopic());
			viewHolder.dateView.setText(TextHelper.formatDate(notice.getStartDate()));
			viewHolder.contentView.setText(notice.getContent());
		}
		return convertView;
	}

	private class NoticeViewHolder {
		public TextView titleView;
		public TextView dateView;
		public TextView contentView;
	}
}
