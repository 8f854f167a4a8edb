/*
 * Builds a dialog list from a string list that must hold at least two entries. Entry 0 is an
 * avatar image URI and entry 1 a title, shown together in row 0. Each later entry is a button
 * label. Row n for n of 1 or more shows entry n+1, so the row count is one less than the list
 * size. Avatar loading goes through the ImageLoader passed in by the caller.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

    private final static int TYPE_TITLE = 0;
    private final static int TYPE_BUTTON = 1;

    private Context context;
    private List<String> items;

    private ImageLoader imageLoader;

    public DialogListAdapter(Context context, List<String> items, ImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
    }

    // The first two items (avatar uri and title) share one row
    @Override
    public int getCount() {
        // For ["uri", "Title", "Yes", "No"] this returns 3: row 0 is the title row, row 1 shows
        // "Yes" and row 2 shows "No".
        return items.size() - 1;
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
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder holder;
        // Computed once, before the recycle branch, so the same type decides both which holder is
        // built and how it is bound.
        int type = getItemViewType(position);
        if (convertView == null) {
            if (type == 0) {
                holder = new TitleHolder();
            } else {
                holder = new ButtonHolder();
            }
            convertView = holder.rootView;
            convertView.setTag(holder);
        } else {
            holder = (BaseHolder) convertView.getTag();
        }

        if (type == 0) {
            // The title row always reads entries 0 and 1, whatever its position.
            imageLoader.loadImage(items.get(0), ((TitleHolder) holder).avatarView);
            ((TitleHolder) holder).titleView.setText(items.get(1));
        } else {
            ((ButtonHolder) holder).buttonView.setText(items.get(position + 1));
        }

        return convertView;
    }

    /**
     * A common base lets getView read any tag with one cast and then narrow it by the row type.
     */
    private class BaseHolder {
        public View rootView;
    }

    private class ButtonHolder extends BaseHolder {
        public TextView buttonView;

        public ButtonHolder() {
            rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_button_item, null);
            buttonView = (TextView) rootView.findViewById(R.id.alert_dialog_button_item_tv);
        }
    }

    private class TitleHolder extends BaseHolder {
        public ImageView avatarView;
        public TextView titleView;

        public TitleHolder() {
            rootView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_avatar_title_item, null);
            avatarView = (ImageView) rootView.findViewById(R.id.avatar_imageview);
            titleView = (TextView) rootView.findViewById(R.id.alert_dialog_title_item_tv);
        }
    }
}
