/*
 * Base for the app's fragments. Every lifecycle override calls super first and then logs the
 * callback under the [TagLcF] tag, together with the simple name of the concrete subclass.
 * onCreateView inflates whatever layout the subclass names through getLayoutResId. className is
 * set in both onAttach and onCreate, so it is filled before the later callbacks log it. A subclass
 * that overrides these callbacks must call super to keep the logging, and in onCreateView, the
 * inflation.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

/**
 * This class contains base methods required for the fragment.
 * All other fragments should extend this fragment
 *
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Holds the runtime subclass name, such as ChangeAccAckFragment rather than BaseFragment. It
     * stays null until onAttach runs.
     */
    protected String className;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        className = this.getClass().getSimpleName();
        AppLog.debug("[TagLcF]" + className + ">> onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the same value as in onAttach, so the onCreate log always has a name.
        className = this.getClass().getSimpleName();
        AppLog.debug("[TagLcF]" + className + ">> onCreate " + savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLog.debug("[TagLcF]" + className + ">> onCreateView " + container);
        // Without a container there is no view to inflate
        if(container == null) {
            // Returning null means the fragment has no view. Android then skips onViewCreated, so
            // subclass view lookups placed there do not run.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent too early.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    /**
     * Each subclass returns its layout resource, such as R.layout.fragment_change_acc_ack. It is
     * read only when a container is present.
     */
    abstract protected int getLayoutResId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.debug("[TagLcF]" + className + ">> onViewCreated " + savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.debug("[TagLcF]" + className + ">> onActivityCreated " + savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug("[TagLcF]" + className + ">> onSaveInstanceState " + outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.debug("[TagLcF]" + className + ">> onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("[TagLcF]" + className + ">> onPause");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.debug("[TagLcF]" + className + ">> onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug("[TagLcF]" + className + ">> onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug("[TagLcF]" + className + ">> onDestroy");
    }

}
