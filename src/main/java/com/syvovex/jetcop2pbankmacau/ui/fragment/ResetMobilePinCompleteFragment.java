/*
 * Last screen of the mobile PIN reset. Back is handed to the wrapper activity, and Done reads the
 * locked flag of the stored login result. A locked result goes to NewTnCCompletedActivity, and any
 * other result goes to HomeActivity. Either way the current activity is finished after the new one
 * starts.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.NewTnCCompletedActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class ResetMobilePinCompleteFragment extends BaseWrapperFragment implements ToolbarActionListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_mobile_pin_complete;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Done) {
            proceed();
        }
    }

    /**
     * The flag is read when Done is tapped, so a login result must already be stored by an earlier
     * step. Calling isLocked on a missing result would fail.
     */
    private void proceed() {
        boolean isLocked = RequestService.getInstance().getLoginResult().isLocked();
        if (isLocked) {
            openCompletedPage();
        } else {
            openHome();
        }
    }

    /**
     * Starts the home screen first and then finishes the wrapper activity, so this screen does not
     * stay below it.
     */
    private void openHome() {
        Intent it = new Intent(wrapperActivity, HomeActivity.class);
        ActivityLauncher.startActivity(wrapperActivity, it);
        ActivityLauncher.finishCanceled(wrapperActivity);
    }

    /**
     * Used for the locked case. It starts the completed page and finishes the wrapper the same way
     * openHome does.
     */
    private void openCompletedPage() {
        Intent it = new Intent(wrapperActivity, NewTnCCompletedActivity.class);
        ActivityLauncher.startActivity(wrapperActivity, it);
        ActivityLauncher.finishCanceled(wrapperActivity);
    }
}
