/*
 * Hosts RegNickname2faFragment in BaseWrapperActivity with the 2FA nickname title, Back and Next.
 * It adds a click handler that opens a ListDialog carrying the 2FA nickname help message.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegNickname2faFragment;

public class RegNickname2FaActivity extends BaseWrapperActivity<RegNickname2faFragment> {
    @Override
    protected Class<RegNickname2faFragment> getFragmentClass() {
        return RegNickname2faFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistration2FaNickname);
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
     * Has the public void (View) signature a layout android:onClick handler needs, and the View is
     * unused. The 2FA-specific message string is resolved and passed with this activity to
     * ListDialog.show, then show() is called on the result.
     */
    public void onClickWhatsNickname(View v) {
        ListDialog.show(this, getString(R.string.reg2FaWhatsNicknameMessageLabel)).show();
    }
}
