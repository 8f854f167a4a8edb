/*
 * Shows a fixed acknowledgement layout after a PIN change. Once the activity exists it registers
 * itself as the bottom toolbar listener. It reacts only to Back, which it passes to the activity's
 * back handling; every other toolbar action is ignored.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.support.annotation.Nullable;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;

public class ChangePinAckFragment extends BaseWrapperFragment
    implements ToolbarActionListener {

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_change_pin_ack;
  }

  @Override
  public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    wrapperActivity.setBottomToolbarInterface(this);
  }

  @Override
  public void onClickToolbarAction(ToolbarAction toolbarAction) {
    if (toolbarAction == ToolbarAction.Back) {
      wrapperActivity.overrideOnBackPressed();
    }
  }
}
