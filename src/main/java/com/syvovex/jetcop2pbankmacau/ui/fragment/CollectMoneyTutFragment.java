/*
 * Shows the collect-money tutorial. Cancel goes back, and Start finishes the activity with the
 * tutorial-done result code. When the no-show box is ticked, Start first records in the user
 * session that the tutorial should not appear again; unticked, the stored preference is left as it
 * was.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

/**
 * Collect Money Tutorial page Fragment
 */
public class CollectMoneyTutFragment extends BaseWrapperFragment implements ToolbarActionListener {
    /**
     * Read only when Start is pressed. It is never restored from the session, so it starts in the
     * layout's default state.
     */
    private CheckBox noShowCheckBox;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collect_money_tut;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noShowCheckBox = (CheckBox) view.findViewById(R.id.fragment_collect_money_tut_no_show_checkbox);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Cancel) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Start) {
            if (noShowCheckBox.isChecked()) {
                UserSession.getInstance().setShowCollectMoneyTut(false);
            }

            // Finishes with no result intent; the caller only receives the tutorial-done result
            // code.
            ActivityLauncher.finishWithResultAndIntent(wrapperActivity, ActivityLauncher.RESULT_CODE_COLLECT_MONEY_TUT_DONE, null);
        }
    }
}
