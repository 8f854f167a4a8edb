package com.timehop.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The list adapter's side of sticky headers: which header an item belongs to, and the header's view holder.
 */
public interface StickyRecyclerHeadersAdapter {

    /**
     * Returns the id of the header of the item at the given position; items with the same id share one header.
     */
    long getHeaderId(int position);

    /**
     * Creates a view holder for a header of the given list.
     */
    RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    /**
     * Binds the header of the item at the given position to the view holder.
     */
    void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
}
