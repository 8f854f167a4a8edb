/*
 * Builds each sticky header view through the adapter once per header id, measures and lays it out
 * against the list, and keeps it in a map keyed by that id until invalidate empties the map. The
 * orientation provider decides which axis is held to the list's size.
 */
package com.timehop.stickyheadersrecyclerview.caching;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Calls the adapter's methods and caches the resulting header views. All returned header views are sized before they
 * are returned.
 */
public class HeaderViewCache implements HeaderProvider {
    private final StickyRecyclerHeadersAdapter adapter;
    /**
     * Keyed by header id, so every position sharing an id gets back the one view bound for
     * whichever of those positions was asked for first.
     */
    private final LongSparseArray<View> headerViews = new LongSparseArray<View>();
    private final OrientationProvider orientationProvider;

    public HeaderViewCache(StickyRecyclerHeadersAdapter adapter, OrientationProvider orientationProvider) {
        this.adapter = adapter;
        this.orientationProvider = orientationProvider;
    }

    @Override
    public View getHeader(RecyclerView parent, int position) {
        long headerId = adapter.getHeaderId(position);
        View header = headerViews.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);

            header = holder.itemView;

            // Setup layout params if they are not set
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final int widthSpec;
            final int heightSpec;

            // A vertical list holds the header to the list's width and lets its height follow its
            // content; a horizontal list does the reverse.
            if (orientationProvider.getOrientation(parent) == OrientationHelper.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            // getChildMeasureSpec subtracts the list's padding and applies the header's own size:
            // a WRAP_CONTENT width in an EXACTLY 1080 spec with 32 padding gives AT_MOST 1048.
            final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            // Laid out at the origin with its measured size, so its width and height are set even
            // though it is not attached to the list here.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headerViews.put(headerId, header);
        }

        return header;
    }

    @Override
    public void invalidate() {
        // Drops every cached view; the next getHeader for each id creates and binds a fresh one
        // from the adapter.
        headerViews.clear();
    }
}
