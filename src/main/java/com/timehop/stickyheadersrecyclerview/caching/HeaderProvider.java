package com.timehop.stickyheadersrecyclerview.caching;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hands out the header view of a list position and keeps header views between calls (implemented by {@link HeaderViewCache}).
 */
public interface HeaderProvider {

    /**
     * Returns the header view of the item at the given position, sized for the given list.
     */
    View getHeader(RecyclerView parent, int position);

    /**
     * Forgets every header view handed out so far, so that the next call builds them anew.
     */
    void invalidate();
}
