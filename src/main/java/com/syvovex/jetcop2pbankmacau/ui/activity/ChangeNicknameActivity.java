/*
 * Hosts ChangeNicknameFragment in the BaseWrapperActivity frame with a visible toolbar titled from
 * the change-nickname string. The title is the same one its acknowledgement screen uses, but the
 * bottom bar pairs Back on the left with Next on the right to give a forward step.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeNicknameFragment;

public class ChangeNicknameActivity extends BaseWrapperActivity<ChangeNicknameFragment> {
    @Override
    protected Class<ChangeNicknameFragment> getFragmentClass() {
        return ChangeNicknameFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleChangeNickname );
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
}
