/*
 * Adds to BaseFragment a wrapperActivity field that holds the hosting activity, cast to
 * BaseWrapperActivity. The field is refreshed in onCreate, onActivityCreated and onResume, so it
 * follows the current host. Subclasses rely on it from onActivityCreated onward. The cast throws
 * ClassCastException if any other activity type hosts the fragment.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;

/**
 * This class contains basic methods required for the wrapped fragments
 *
 */

public abstract class BaseWrapperFragment extends BaseFragment {

    /**
     * Null until onCreate runs; subclasses read it only after one of the refreshes.
     */
    protected BaseWrapperActivity wrapperActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wrapperActivity = (BaseWrapperActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity = (BaseWrapperActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        wrapperActivity = (BaseWrapperActivity) getActivity();
    }

}
