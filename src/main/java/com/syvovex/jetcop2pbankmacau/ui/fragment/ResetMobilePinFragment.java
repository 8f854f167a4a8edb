/*
 * Shows the opening screen of the mobile PIN reset and listens for bottom toolbar actions. Only
 * Next is handled, and it starts RegDownloadTokenActivity without finishing the current one. Back
 * and every other action are ignored here.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegDownloadTokenActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ResetMobilePinFragment extends BaseWrapperFragment implements ToolbarActionListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reset_mobile_pin_sms;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Next) {
            Intent it = new Intent(wrapperActivity, RegDownloadTokenActivity.class);
            ActivityLauncher.startActivity(wrapperActivity, it);
        }
    }
}
