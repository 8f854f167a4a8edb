/*
 * Overrides two hooks of the parent SMS step so the forced PIN change shows a mandatory intro
 * message and moves on to its own acknowledgement screen.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.ForceChangePinAckActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ForceChangePinSmsFragment extends ChangePinSmsFragment {


    @Override
    public void goToNextActivity() {
        // The acknowledgement activity is started before this one is finished through
        // finishCanceled.
        ActivityLauncher.startActivity(wrapperActivity, new Intent(wrapperActivity, ForceChangePinAckActivity.class));
        ActivityLauncher.finishCanceled(wrapperActivity);
    }

    @Override
    public void setIntroTextview() {
        introTextview.setText(wrapperActivity.getString(R.string.profileChangePinSmsIntroMandatoryMessageLabel));
    }
}
