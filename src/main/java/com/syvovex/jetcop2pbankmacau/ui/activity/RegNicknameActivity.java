/*
 * Hosts RegNicknameFragment in BaseWrapperActivity with the nickname registration title, Back and
 * Next. It adds two click handlers, and each one opens a ListDialog with a resolved help string.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.fragment.RegNicknameFragment;

public class RegNicknameActivity extends BaseWrapperActivity<RegNicknameFragment> {
    @Override
    protected Class<RegNicknameFragment> getFragmentClass() {
        return RegNicknameFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleRegistrationNickname);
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
     * Follows the same pattern as RegNickname2FaActivity but passes the non-2FA message string.
     * The View argument is not read.
     */
    public void onClickWhatsNickname(View v) {
        ListDialog.show(this, getString(R.string.regWhatsNicknameMessageLabel)).show();
    }

    /**
     * Shows the mobile-number help message the same way: it resolves a string resource, hands it
     * to ListDialog.show and shows the result.
     */
    public void onClickWhatsMobileNumber(View v) {
        ListDialog.show(this, getString(R.string.regWhatsMobileNumberMessageLabel)).show();
    }
}
