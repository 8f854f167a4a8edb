/*
 * Feeds an alert dialog list from a plain string list whose position alone picks the row layout.
 * The first entry is the title, the second the message, and every later entry is a button label.
 * Each row is built by a holder that inflates the layout for its type and keeps its TextView, and
 * getView only sets text on it.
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

public class AlertItemAdapter extends BaseAdapter {

    private final static int TYPE_TITLE = 0;
    private final static int TYPE_MESSAGE = 1;
    private final static int TYPE_BUTTON = 2;

    private Context context;
    private List<String> items;

    public AlertItemAdapter(Context context, List<String> items) {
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

    /**
     * For example, ["Title", "Msg", "OK", "Cancel"] gives types 0, 1, 2 and 2, so a list may hold
     * many buttons but only one title and one message.
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_TITLE;
        if (position == 0) {
            type = TYPE_TITLE;
        } else if (position == 1) {
            type = TYPE_MESSAGE;
        } else {
            type = TYPE_BUTTON;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct types above, or the list's view recycler can hand back
        // a row of the wrong layout.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertItemHolder holder;
        // The list only offers a recycled view of the same type, so the holder in its tag already
        // matches the layout for this position.
        if (convertView == null) {
            holder = new AlertItemHolder(position);
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else {
            holder = (AlertItemHolder) convertView.getTag();
        }

        // Every layout exposes a single TextView, so binding is the same for all three types.
        holder.textView.setText(items.get(position));

        return convertView;
    }

    private class AlertItemHolder {
        public View rootView;
        public TextView textView;

        public AlertItemHolder(int position) {
            int type = getItemViewType(position);
            if (type == TYPE_TITLE) {
                rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_title_item, null);
                textView = (TextView) rootView.findViewById(R.id.alert_dialog_title_item_tv);
            } else if (type == TYPE_MESSAGE) {
                rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_title_message_item, null);
                textView = (TextView) rootView.findViewById(R.id.alert_dialog_message_item_tv);
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_button_item, null);
                textView = (TextView) rootView.findViewById(R.id.alert_dialog_button_item_tv);
            }
        }
    }
}
