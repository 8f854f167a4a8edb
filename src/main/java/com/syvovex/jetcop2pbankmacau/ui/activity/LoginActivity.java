/*
 * Hosts LoginFragment in the generic fragment wrapper, with the toolbar turned off and no title
 * supplied.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import com.syvovex.jetcop2pbankmacau.ui.fragment.LoginFragment;

public class LoginActivity extends BaseWrapperActivity<LoginFragment> {

    @Override
    protected Class<LoginFragment> getFragmentClass(){
        return LoginFragment.class;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return false;
    }
}
