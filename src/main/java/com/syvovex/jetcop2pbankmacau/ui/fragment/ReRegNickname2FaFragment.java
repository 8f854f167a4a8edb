/*
 * Collects a nickname in the two-factor re-registration flow, checks it, stores it in the shared
 * UserSession and opens the two-factor SMS step. The input field is bound in onViewCreated.
 * onActivityCreated then registers this fragment as the bottom toolbar's listener, so Back and
 * Next taps arrive in onClickToolbarAction. On Next, validateNickname runs, and only a passing
 * name is saved before the SMS activity starts.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.ReRegSms2FaActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;

public class ReRegNickname2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {
    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";

    private EditText nicknameInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_re_reg_2fa_nickname;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The field is looked up once here and read on every Next tap, so the layout must contain
        // this id.
        nicknameInput = (EditText) view.findViewById(R.id.fragment_re_reg_nickname_et);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so the input field is already bound by the time toolbar
        // taps can reach this fragment.
        wrapperActivity.setBottomToolbarInterface(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction analysedAction) {
        if (analysedAction == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (analysedAction == ToolbarAction.Next) {
            // Surrounding spaces are dropped before checking and saving. For example, "  Ann " is
            // validated and stored as "Ann", and a field of only spaces becomes empty and gets the
            // no-input message.
            String nickname = nicknameInput.getText().toString().trim();
            if (validateNickname(nickname)) {
                // The session holds the nickname before the SMS activity is started.
                UserSession.getInstance().setNickname(nickname);
                Intent intent = new Intent(wrapperActivity, ReRegSms2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }
        }
    }

    /**
     * Returns true only when every check passes. The checks run in order and only the first
     * failure shows a long toast, so a badly formatted 20-character name reports the format error,
     * not the length. A name that passes the format check gets the length message at 17
     * characters, while 16 is still accepted.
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
