/*
 * Hosts NewTnCCompletedFragment in the generic wrapper, with the toolbar shown and no left action.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.NewTnCCompletedFragment;

public class NewTnCCompletedActivity extends BaseWrapperActivity<NewTnCCompletedFragment> {

    @Override
    protected Class<NewTnCCompletedFragment> getFragmentClass(){
        return NewTnCCompletedFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // The title comes from newTncCompleteTitleLabel rather than one of the navBarTitle strings
        // the other wrappers use.
        return getString(R.string.newTncCompleteTitleLabel);
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        // Done is the only toolbar action, since the left slot is set to None.
        return ToolbarAction.Done;
    }

}
