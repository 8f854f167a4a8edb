package com.timehop.stickyheadersrecyclerview.a;

import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.timehop.stickyheadersrecyclerview.d_2;

/**
 * Calls the adapter's methods and caches the resulting header views. All returned header views are sized before they
 * are returned.
 */
public class b implements a {
    private final d_2 a;
    private final LongSparseArray<View> b = new LongSparseArray<View>();
    private final com.timehop.stickyheadersrecyclerview.d.b c;

    public b(d_2 adapter, com.timehop.stickyheadersrecyclerview.d.b orientationProvider) {
        this.a = adapter;
        this.c = orientationProvider;
    }

    @Override
    public View a(RecyclerView parent, int position) {
        long headerId = a.a(position);
        View header = b.get(headerId);
        if (header == null) {
            RecyclerView.ViewHolder holder = a.a(parent);
            a.a(holder, position);

            header = holder.itemView;

            // Setup layout params if they are not set
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            final int widthSpec;
            final int heightSpec;

            if (c.a(parent) == OrientationHelper.VERTICAL) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            } else {
                widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.UNSPECIFIED);
                heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY);
            }

            final int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            final int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

            header.measure(childWidth, childHeight);

            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            b.put(headerId, header);
        }

        return header;
    }

    @Override
    public void a() {
        b.clear();
    }
}
