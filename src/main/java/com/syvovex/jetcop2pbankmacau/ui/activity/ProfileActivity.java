/*
 * Hosts ProfileFragment in the wrapper, with the profile title, Home at bottom left and no right
 * action. Back handling changes when the fragment reports a language change.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ProfileFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class ProfileActivity extends BaseWrapperActivity<ProfileFragment> {

    @Override
    protected Class<ProfileFragment> getFragmentClass() {
        return ProfileFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.navBarTitleProfile);
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    @Override
    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }

    @Override
    public void overrideOnBackPressed() {
        // When the fragment reports a language change, back finishes with
        // RESULT_CODE_LANGUAGE_CHANGED so the calling screen is told about it; otherwise the base
        // back handling runs unchanged.
        if(fragment.isLanguageUpdated()){
            ActivityLauncher.finishWithResultCode(this, ActivityLauncher.RESULT_CODE_LANGUAGE_CHANGED);
        }
        else{
            super.overrideOnBackPressed();
        }
    }
}
