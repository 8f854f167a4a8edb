/*
 * Supplies only the message centre layout to BaseWrapperFragment and adds no behavior of its own.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import com.syvovex.jetcop2pbankmacau.R;

public class MessageCentreFragment extends BaseWrapperFragment{
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_message_centre;
    }
}
