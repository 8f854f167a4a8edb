/*
 * Lets the user edit their nickname. onViewCreated binds the input and the help link, and
 * onActivityCreated fills the input from UserSession and registers this fragment for the bottom
 * toolbar. On Next, the trimmed text passes through isValidNickname. Only a valid value is saved
 * to UserSession, after which the acknowledgement screen starts and this activity is finished as
 * canceled. The help link opens a dialog that explains what a nickname is.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeNicknameAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialogOffset;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;

public class ChangeNicknameFragment extends BaseWrapperFragment
    implements android.view.View.OnClickListener, ToolbarActionListener {

  private EditText nicknameEditText;
  private TextView whatNicknameLink;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_change_nickname;
  }

  @Override
  public void onViewCreated(android.view.View view, @Nullable android.os.Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nicknameEditText = (EditText) view.findViewById(R.id.fragment_change_nickname_nickname_et);
    whatNicknameLink = (TextView) view.findViewById(R.id.fragment_change_nickname_what_nickname);
  }

  @Override
  public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Registers this fragment as the bottom toolbar's listener, which is how Back and Next reach
    // onClickToolbarAction.
    wrapperActivity.setBottomToolbarInterface(this);
    nicknameEditText.setText(UserSession.getInstance().getNickname());
    whatNicknameLink.setOnClickListener(this);
  }

  @Override
  public void onClickToolbarAction(ToolbarAction toolbarAction) {
    if (toolbarAction == ToolbarAction.Back) {
      wrapperActivity.overrideOnBackPressed();
    }
    if (toolbarAction == ToolbarAction.Next) {
      // Trimming means surrounding spaces are neither stored nor counted toward the length limit;
      // for example, "  Amy  " is saved as "Amy".
      String nickname = nicknameEditText.getText().toString().trim();
      if (isValidNickname(nickname)) {
        UserSession.getInstance().setNickname(nickname);

        Intent intent = new Intent(wrapperActivity, ChangeNicknameAckActivity.class);
        // The acknowledgement activity is started before this one is finished, and only after the
        // new nickname is already in UserSession.
        ActivityLauncher.startActivity(wrapperActivity, intent);
        ActivityLauncher.finishCanceled(wrapperActivity);
      }
    }
  }

  /**
   * The checks run in order and only the first failing rule's message is shown. An empty string
   * reports missing input even though it would also fail the format check; a 17-character name
   * that passes the format check reports the length error.
   */
  private boolean isValidNickname(String nickname) {
    boolean valid = false;
    if (TextUtils.isEmpty(nickname)) {
      Toast.makeText(
          wrapperActivity, R.string.errorUiChangeNicknameNicknameNoInput, Toast.LENGTH_LONG).show();
    } else if (!CommonUtils.isValidName(nickname)) {
      Toast.makeText(
          wrapperActivity, R.string.errorUiChangeNicknameNicknameFormat, Toast.LENGTH_LONG).show();
    } else if (nickname.length() > 16) {
      Toast.makeText(
          wrapperActivity, R.string.errorUiChangeNicknameNicknameLength, Toast.LENGTH_LONG).show();
    } else {
      valid = true;
    }
    return valid;
  }

  @Override
  public void onClick(View v) {
    // Only the help link is registered with this listener, and the id check keeps other views from
    // opening the dialog.
    if (v.getId() == R.id.fragment_change_nickname_what_nickname) {
      ListDialogOffset.show(
          wrapperActivity, getString(R.string.appName),
          getString(R.string.profileWhatsNicknameMessageLabel)).show();
    }
  }
}
