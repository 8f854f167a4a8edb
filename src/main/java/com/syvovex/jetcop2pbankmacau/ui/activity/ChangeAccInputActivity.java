/*
 * Screen of the change-account flow that shows ChangeAccInputFragment: it gives
 * BaseWrapperActivity the fragment class, the change-account title, a visible toolbar, and Back
 * and Next as its bottom buttons.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeAccInputFragment;

public class ChangeAccInputActivity extends BaseWrapperActivity<ChangeAccInputFragment> {
    @Override
    protected Class<ChangeAccInputFragment> getFragmentClass() {
        return ChangeAccInputFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        // getString reads the title from the current configuration's resources, so it follows the
        // app's language.
        return getString( R.string.navBarTitleChangeAccount );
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
