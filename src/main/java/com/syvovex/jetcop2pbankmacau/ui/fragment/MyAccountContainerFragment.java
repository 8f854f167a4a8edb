/*
 * Hosts one MyAccountFragment child at a time and swaps it when one of two buttons is pressed,
 * passing the pressed button's account action under MyAccountFragment.MY_ACCOUNT_ACTION_KEY. The
 * buttons are found in onViewCreated and wired in onActivityCreated. onActivityCreated also
 * registers this fragment as the bottom toolbar listener and runs the MOP click path itself, so a
 * child and a selected button exist before any user input. The Home toolbar action is passed on to
 * the activity's back handling.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.FragmentUtils;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

public class MyAccountContainerFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * The two buttons work as an exclusive pair through their selected state: clearSelection
     * resets both before the pressed one is marked.
     */
    private Button hkdButton;
    private Button mopButton;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hkdButton = (Button) view.findViewById(R.id.my_account_hkd_button);
        mopButton = (Button) view.findViewById(R.id.my_account_mop_button);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        hkdButton.setOnClickListener(this);
        mopButton.setOnClickListener(this);

        // Calls the click handler directly so the MOP child is attached and its button highlighted
        // on first display. This relies on the buttons already being found in onViewCreated, which
        // runs before this callback.
        onClick(mopButton);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_account_container;
    }

    @Override
    public void onClick(final View view) {
        // A new Bundle on each click, so the new child's arguments hold only the action of the
        // button just pressed.
        Bundle extras = new Bundle();
        try {
            if (view.getId() == R.id.my_account_hkd_button) {
                clearSelection();
                view.setSelected(true);
                extras.putString(MyAccountFragment.MY_ACCOUNT_ACTION_KEY,
                    MyAccountFragment.MY_ACCOUNT_HKD);
                // Replaces the current child with a new MyAccountFragment instance, which reads
                // the action from its arguments in its own onActivityCreated.
                FragmentUtils.replaceChildFragment(MyAccountContainerFragment.this,
                    MyAccountFragment.class, extras);
            }
            else if (view.getId() == R.id.my_account_mop_button) {
                clearSelection();
                view.setSelected(true);
                extras.putString(MyAccountFragment.MY_ACCOUNT_ACTION_KEY,
                    MyAccountFragment.MY_ACCOUNT_MOP);
                FragmentUtils.replaceChildFragment(MyAccountContainerFragment.this,
                    MyAccountFragment.class, extras);
            }
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            AppLog.error(e);
        }
        catch (java.lang.InstantiationException e) {
            e.printStackTrace();
            AppLog.error(e);
        }
    }

    @Override
    public void onClickToolbarAction(final ToolbarAction action) {
        if (action == ToolbarAction.Home) {
            wrapperActivity.overrideOnBackPressed();
        }
    }

    private void clearSelection() {
        hkdButton.setSelected(false);
        mopButton.setSelected(false);
    }
}
