package com.syvovex.jetcop2pbankmacausdk.mobilepin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;

import java.util.List;

/**
 * One page per PIN step of a JPMobilePinView: each page is one of the pad's input rows. The list
 * is the pad's own, so a change to it shows after notifyDataSetChanged.
 */
public class PinPadPagerAdapter extends PagerAdapter {

    private final List<JPMobilePinInputPwView> pinViews;

    public PinPadPagerAdapter(List<JPMobilePinInputPwView> pinViews) {
        this.pinViews = pinViews;
    }

    @Override
    public int getCount() {
        return pinViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pinViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** A row that is no longer in the list is dropped from the pager when the list changes. */
    @Override
    public int getItemPosition(Object object) {
        int index = pinViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
