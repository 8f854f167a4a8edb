/*
 * Configures ReRegNicknameFragment inside BaseWrapperActivity with a visible toolbar, the shared
 * re-registration title, Back on the bottom left and Next on the bottom right. It also adds a
 * handler that shows a nickname help message in a ListDialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegNicknameFragment;

public class ReRegNicknameActivity extends BaseWrapperActivity<ReRegNicknameFragment> {
    @Override
    protected Class<ReRegNicknameFragment> getFragmentClass() {
        return ReRegNicknameFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleReRegistration);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Back;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.Next;
    }

    /**
     * Public, void and taking one View, which is the shape a layout android:onClick handler needs;
     * the View is never read. ListDialog.show gets this activity and the message, and show() is
     * then called on what it returns.
     */
    public void onClickWhatsNickname(View v) {
        ListDialog.show(this, getString(R.string.reRegWhatsNicknameMessageLabel)).show();
    }
}
