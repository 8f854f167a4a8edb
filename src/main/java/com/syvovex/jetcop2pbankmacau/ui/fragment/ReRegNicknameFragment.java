/*
 * Asks for a nickname in the plain re-registration flow, stores it in the shared UserSession and
 * moves on to the SMS verification activity. The EditText is bound when the view is created. Once
 * the activity exists, this fragment becomes the bottom toolbar's listener, so Back hands control
 * to the wrapper activity and Next validates the trimmed name. Only a name that passes every check
 * is saved and followed by the launch.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegSmsActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;

public class ReRegNicknameFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private EditText nicknameInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_nickname;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This id must exist in the layout, because the field is read on each Next tap.
        nicknameInput = (EditText) view.findViewById(R.id.fragment_re_reg_nickname_et);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This comes after onViewCreated in the lifecycle, so nicknameInput is set before any
        // toolbar click is delivered here.
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction analysedAction) {
        if (analysedAction == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (analysedAction == ToolbarAction.Next) {
            // The text is trimmed first, so a field of only spaces counts as empty and " Leo " is
            // checked and saved as "Leo".
            String nickname = nicknameInput.getText().toString().trim();
            if (validateNickname(nickname)) {
                // The nickname is stored before the next screen is launched.
                UserSession.getInstance().setNickname(nickname);
                Intent intent = new Intent(wrapperActivity, ReRegSmsActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
        }
    }

    /**
     * The three checks stop at the first failure, and each failure shows its own long toast.
     * Emptiness is checked first, then format, then a maximum of 16 characters. A 17-character
     * name that passes the format check is therefore rejected only for its length.
     */
    private boolean validateNickname(String nickname) {
        boolean isValid = false;
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameNoInput, Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.isValidName(nickname)) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameFormat, Toast.LENGTH_LONG).show();
        } else if (nickname.length() > 16) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaNicknameLength, Toast.LENGTH_LONG).show();
        } else {
            isValid = true;
        }

        return isValid;
    }
}
