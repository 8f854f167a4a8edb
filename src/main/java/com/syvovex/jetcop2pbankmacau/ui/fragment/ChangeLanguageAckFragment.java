/*
 * Acknowledgement screen with two toolbar actions: Back leaves through the wrapper activity, and
 * Done starts HomeActivity and then calls finishCanceled on the wrapper.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ChangeLanguageAckFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_language_ack;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering here routes toolbar Back and Done taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Done) {
            // HomeActivity is launched first, using the wrapper activity as its context, and only
            // then is finishCanceled called on that same wrapper.
            Intent intent = new Intent(wrapperActivity, HomeActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, intent);
            ActivityLauncher.finishCanceled(wrapperActivity);
        }
    }
}
