/*
 * Shows the registration introduction and reacts to the bottom toolbar. Cancel hands control to
 * the activity's back handling. Start opens the 2FA or the standard terms screen, depending on the
 * registration method stored in AppSession.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.RegMethod;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegTnC2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegTnCActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class RegIntroductionFragment extends BaseWrapperFragment implements ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_introduction;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);

    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Cancel uses the activity's overridden back behaviour instead of finishing this screen
        // directly.
        if (action == ToolbarAction.Cancel)
            wrapperActivity.overrideOnBackPressed();
        else if (action == ToolbarAction.Start) {
            // Only RegMethod2faRegistration leads to RegTnC2FaActivity. Every other method value,
            // including null, falls through to RegTnCActivity.
            if (AppSession.getInstance().regMethod == RegMethod.RegMethod2faRegistration) {
                final Intent intent = new Intent(wrapperActivity, RegTnC2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            } else {
                final Intent intent = new Intent(wrapperActivity, RegTnCActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
        }
    }
}
