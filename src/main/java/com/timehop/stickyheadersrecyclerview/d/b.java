package com.timehop.stickyheadersrecyclerview.d;

import android.support.v7.widget.RecyclerView;

/**
 * Tells how a list lays its items out (implemented by {@link a} for linear layouts).
 */
public interface b {

    /**
     * Returns the orientation of the list's layout (OrientationHelper.HORIZONTAL or VERTICAL).
     */
    int a(RecyclerView recyclerView);

    /**
     * Returns whether the list's layout runs in reverse.
     */
    boolean b(RecyclerView recyclerView);
}
