/*
 * Shows the send-money tutorial with a do-not-show-again checkbox. Cancel returns through the
 * activity's back handling. Start can turn the tutorial off in the user session, then finishes the
 * activity with the tutorial-done result code and no result intent.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class SendMoneyTutFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private CheckBox noShowCheckBox;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_money_tut;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noShowCheckBox = (CheckBox) view.findViewById(R.id.fragment_send_money_tut_no_show_checkbox);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for the bottom toolbar so Cancel and Start reach onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Cancel) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Start) {
            // Only a checked box writes the setting; leaving it unchecked keeps whatever value is
            // already stored.
            if (noShowCheckBox.isChecked()) {
                UserSession.getInstance().setShowSendMoneyTut(false);
            }

            ActivityLauncher.finishWithResultAndIntent(wrapperActivity, ActivityLauncher.RESULT_CODE_SEND_MONEY_TUT_DONE, null);
        }
    }

}
