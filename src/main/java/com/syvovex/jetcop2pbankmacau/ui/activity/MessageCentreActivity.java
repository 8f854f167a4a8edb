/*
 * Hosts MessageCentreFragment in the generic wrapper, with the toolbar shown but given an empty
 * title string rather than null.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.ui.fragment.MessageCentreFragment;

public class MessageCentreActivity extends BaseWrapperActivity<MessageCentreFragment> {

    @Override
    protected Class<MessageCentreFragment> getFragmentClass(){
        return MessageCentreFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }
}
