/*
 * Backs a two-part alert list from a string list: position 0 is the message and every later entry
 * is a button label. A holder inflates the message or button layout once per row view, and getView
 * sets the text on its TextView.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;

import java.util.List;

public class AlertMessageAdapter extends BaseAdapter {

    private final static int TYPE_MESSAGE = 0;
    private final static int TYPE_BUTTON = 1;

    private Context context;
    private List<String> items;

    public AlertMessageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For ["Msg", "OK", "Cancel"] this gives types 0, 1 and 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Kept in step with the two types returned above so that recycled rows keep a matching
        // layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageButtonHolder holder;
        // The holder picks its layout from the position it was first built for; reused views keep
        // that layout, which is correct because recycling is per type.
        if (convertView == null) {
            holder = new MessageButtonHolder(position);
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else {
            holder = (MessageButtonHolder) convertView.getTag();
        }

        holder.textView.setText(items.get(position));

        return convertView;
    }

    private class MessageButtonHolder {
        public View rootView;
        public TextView textView;

        public MessageButtonHolder(int position) {
            if (getItemViewType(position) == 0) {
                rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_message_item, null);
                textView = (TextView) rootView.findViewById(R.id.alert_dialog_message_item_tv);
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_button_item, null);
                textView = (TextView) rootView.findViewById(R.id.alert_dialog_button_item_tv);
            }
        }
    }
}
