/*
 * Replaces the parent's toolbar handling so that Done restarts the application through the
 * activity. Other actions are ignored.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;

public class ForceChangePinAckFragment extends ChangePinAckFragment {

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Done) {
            wrapperActivity.tryRestartApplication();
        }
    }
}
