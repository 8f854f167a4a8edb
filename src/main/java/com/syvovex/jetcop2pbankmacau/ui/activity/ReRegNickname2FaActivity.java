/*
 * Hosts ReRegNickname2FaFragment in the wrapper, with the re-registration title, Back at bottom
 * left and Next at bottom right. It also provides a public handler that explains the nickname
 * field.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ReRegNickname2FaFragment;

public class ReRegNickname2FaActivity extends BaseWrapperActivity<ReRegNickname2FaFragment> {

    @Override
    protected Class<ReRegNickname2FaFragment> getFragmentClass() {
        return ReRegNickname2FaFragment.class;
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
     * Public, taking a View, which matches the signature Android uses for onClick handlers named
     * in layouts. Shows the nickname explanation as a message-only ListDialog.
     */
    public void onClickWhatsNickname(View view) {
        ListDialog.show(this, getString(R.string.reReg2FaWhatsNicknameMessageLabel)).show();
    }
}
