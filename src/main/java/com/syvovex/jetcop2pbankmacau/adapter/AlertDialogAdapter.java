/*
 * Shows a list of strings as a dialog laid out as list rows: position 0 uses a title layout,
 * position 1 a message layout, and every later position a button layout. getItemViewType maps each
 * position to one of three types, and getViewTypeCount reports three, so the list only hands back
 * a recycled row of the same type. The private holder inflates the layout for its type the first
 * time a row is built and is stored as the row's tag. getView then only swaps the text.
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

public class AlertDialogAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_MESSAGE = 1;
    private static final int TYPE_BUTTON = 2;

    public AlertDialogAdapter(Context context,List<String> items) {
        super();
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
        // The type depends only on the position, never on the string. A list of one item shows
        // only a title, and a list of two shows a title and a message with no buttons.
        if (position == 0) {
            return TYPE_TITLE;
        } else if (position == 1) {
            return TYPE_MESSAGE;
        } else {
            return TYPE_BUTTON;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlertDialogViewHolder viewHolder;

        // The holder found in the tag always matches this position's layout, because a recycled
        // row only comes back for the same view type.
        if (convertView == null) {
            viewHolder = new AlertDialogViewHolder(position);
            convertView = viewHolder.view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlertDialogViewHolder) convertView.getTag();
        }

        viewHolder.textView.setText(items.get(position));

        return convertView;
    }

    private class AlertDialogViewHolder {
        public View view;
        public TextView textView;

        public AlertDialogViewHolder(int position) {

            // getItemViewType is called on the outer adapter, so the holder picks the layout by
            // the same position rule used for recycling.
            int type = getItemViewType(position);

            if (type == TYPE_TITLE) {
                // The layout is inflated with a null parent, so the layout_* attributes on the
                // layout's root element are not applied.
                view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_maintenance_title_item, null);
                textView = (TextView) view.findViewById(R.id.alert_dialog_title_item_tv);
            } else if (type == TYPE_MESSAGE){
                view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_title_message_item, null);
                textView = (TextView) view.findViewById(R.id.alert_dialog_message_item_tv);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_button_item, null);
                textView = (TextView) view.findViewById(R.id.alert_dialog_button_item_tv);
            }
        }
    }
}
