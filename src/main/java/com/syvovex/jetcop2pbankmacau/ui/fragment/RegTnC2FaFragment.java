/*
 * Shows the terms of use for one registration flow and asks the user to accept them before going
 * on. onViewCreated binds the text view, privacy button and agreement checkbox. onActivityCreated
 * then makes the fragment the bottom-toolbar listener, loads the terms text for the current locale
 * from app assets, and sets the privacy button to open a locale-chosen link from the SDK config.
 * onClickToolbarAction needs both steps done: Next starts RegAccActivation2FaActivity only when
 * the box is ticked, and otherwise shows an error dialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegAccActivation2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class RegTnC2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private TextView contentTextView;
    private View privacyButton;
    private CheckBox agreeCheckBox;
    /**
     * Set once in onActivityCreated and read by the privacy click listener each time it is tapped.
     */
    private String privacyUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_tnc;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        privacyButton = view.findViewById(R.id.fragment_reg_tnc_privacy_btn);
        contentTextView = (TextView) view.findViewById(R.id.fragment_reg_tnc_text_content_tv);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.fragment_reg_agree_checkbox);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment with the wrapper activity so that its bottom toolbar actions
        // reach onClickToolbarAction below.
        wrapperActivity.setBottomToolbarInterface(this);
        SyvovexAppConfig appConfig = RequestService.getInstance().getAppConfig();
        String privacyUrlEn = appConfig.getPrivacyUrlEn();
        String privacyUrlTw = appConfig.getPrivacyUrlTw();
        String privacyUrlCn = appConfig.getPrivacyUrlCn();

        // privacyUrl is chosen by localize from three values in the SDK config. It may come
        // back empty, which the click handler checks.
        privacyUrl = AppConfig.getInstance().localize(privacyUrlEn, privacyUrlTw, privacyUrlCn);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a missing link makes the tap
                // do nothing instead of building an ACTION_VIEW intent with no usable data.
                if(!TextUtils.isEmpty(privacyUrl)) {
                    // An implicit ACTION_VIEW intent with the parsed URI lets the system pick an
                    // app that can open the link.
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(privacyUrl);
                    it.setData(content_url);
                    ActivityLauncher.startActivity(wrapperActivity, it);
                }
            }

        });
        // The three asset paths are passed in en, tw, cn order, as their file names show.
        // localize returns one of them.
        String assetPath = AppConfig.getInstance().localize("doc/terms_of_use_en.txt","doc/terms_of_use_tw.txt","doc/terms_of_use_cn.txt");
        // The returned text is shown as is, and the same asset is read again each time the
        // activity is created.
        String content = TextHelper.readAssetAsString(wrapperActivity, assetPath);
        contentTextView.setText(content);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back goes to the wrapper activity's own back handling. Any action other than Back and
        // Next is ignored.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            // The checkbox is only read when Next is tapped, so ticking it does nothing until
            // then.
            if (agreeCheckBox.isChecked()) {
                Intent it = new Intent(wrapperActivity, RegAccActivation2FaActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, it);
            } else {
                // Blocks the move to the activation screen and shows the not-agreed message until
                // the user ticks the box.
                ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.errorUiRegTnCNotAggree)).show();
            }
        }
    }
}
