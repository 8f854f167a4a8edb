package com.timehop.stickyheadersrecyclerview.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells how a list lays its items out (implemented by {@link LinearLayoutOrientationProvider} for linear layouts).
 */
public interface OrientationProvider {

    /**
     * Returns the orientation of the list's layout (OrientationHelper.HORIZONTAL or VERTICAL).
     */
    int getOrientation(RecyclerView recyclerView);

    /**
     * Returns whether the list's layout runs in reverse.
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
