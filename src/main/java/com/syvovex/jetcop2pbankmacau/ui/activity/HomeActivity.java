/*
 * Home screen that hosts HomeFragment with a visible toolbar whose top icon is ToolbarType.Menu,
 * and fills that toolbar's menu from R.menu.menu_home. When a launched screen reports a language
 * change through ActivityLauncher.RESULT_CODE_LANGUAGE_CHANGED, it reloads resources and inflates
 * the menu again.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.view.Menu;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarType;
import com.syvovex.jetcop2pbankmacau.ui.fragment.HomeFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class HomeActivity extends BaseWrapperActivity<HomeFragment> {
    @Override
    protected Class<HomeFragment> getFragmentClass() {
        return HomeFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleHome );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // The menu is inflated into the toolbar field rather than into the Menu argument, and
        // returning true tells Android to display the options menu.
        toolbar.inflateMenu( R.menu.menu_home );
        return true;
    }

    @Override
    protected ToolbarType getTopToolbarIcon() {
        return ToolbarType.Menu;
    }

    @Override
    public boolean overrideActivityBackStackInterrupted() {
        return true;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // The request code is not checked, so a result from any launched screen triggers the
        // reload as long as it carries this result code.
        if ( resultCode == ActivityLauncher.RESULT_CODE_LANGUAGE_CHANGED ) {
            reloadResource();

            // also reload main menu
            toolbar.inflateMenu( R.menu.menu_home );
        }
    }
}
