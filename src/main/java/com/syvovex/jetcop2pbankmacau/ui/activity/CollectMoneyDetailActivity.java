/*
 * Shows CollectMoneyDetailFragment under the pay-friends title with Back on the bottom left. It
 * chooses the bottom-right action at runtime from the DetailHolder passed in the launching
 * intent's extras.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.payload.DetailHolder;
import com.syvovex.jetcop2pbankmacau.ui.fragment.CollectMoneyDetailFragment;

public class CollectMoneyDetailActivity extends BaseWrapperActivity<CollectMoneyDetailFragment> {
    @Override
    protected Class<CollectMoneyDetailFragment> getFragmentClass() {
        return CollectMoneyDetailFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitlePayFriends );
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
        // show collect money button only when status is PENDING_COLLECT
        DetailHolder data = (DetailHolder) this.getIntent().getExtras().getSerializable( CollectMoneyDetailFragment.KEY_DATA_ITEM );
        // Example: a status of "PENDING_COLLECT" yields CollectMoney, while "COLLECTED" or any
        // other string yields None. String.equals makes the match exact and case-sensitive.
        return data != null && data.detail.getStatus().equals( "PENDING_COLLECT" ) ? ToolbarAction.CollectMoney : ToolbarAction.None;
    }
}
