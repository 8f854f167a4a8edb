/*
 * Exposes a list of views as adapter rows, with each view as its own row and its own view type, so
 * the list never reuses one view in another's slot. Every row reports as disabled. The size
 * constructor fills the slots with null, and getView fills each slot once through createView,
 * which must be overridden. containsView lets CompositeAdapter find the entry holding a given
 * view.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A CompositeAdapter accepts a list of views in addition to a list of adapters.
 * A list of views is trivially converted to a list of adapters with this
 * adapter.
 */
public class ViewListAdapter extends BaseAdapter {

    private List<View> views = null;

    /**
     * Creates size null slots, so every row is built lazily by createView on first display.
     */
    public ViewListAdapter(int size) {
        views = new ArrayList<View>(size);
        for (int i = 0; i < size; i++) {
            views.add(null);
        }
    }

    public ViewListAdapter(List<View> views) {
        // The list is kept as passed, and getView writes created views back into it.
        this.views = views;
    }

    protected View createView(int position, ViewGroup parent) {
        // subclasses must override this method
        throw new RuntimeException("You must override newView()!");
    }

    @Override
    public Object getItem(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type per view, with a minimum of 1 when empty. Example: 3 views give types 0, 1 and
        // 2.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = views.get(position);
        // convertView is ignored. A null slot is created once and stored, so later calls return
        // the same view.
        if (view == null) {
            view = this.createView(position, parent);
            views.set(position, view);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public boolean containsView(View v) {
    	// Uses List.contains, which compares with equals; for View this is reference equality
    	// unless a subclass overrides it.
    	return views.contains(v);
    }
}
