/*
 * Shows the terms of use in the main registration flow and gates the next step on an agreement
 * checkbox. onViewCreated binds the views, and onActivityCreated registers the fragment for
 * bottom-toolbar actions, fills the terms text from a localized asset, and sets the privacy button
 * to open a localized link from the SDK config. When Next is tapped, a ticked box starts
 * RegAccActivationActivity and an unticked box shows an error dialog. Back is passed to the
 * wrapper activity.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.RegAccActivationActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class RegTnCFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private TextView contentTextView;
    private View privacyButton;
    private CheckBox agreeCheckBox;
    /**
     * Chosen in onActivityCreated and read by the privacy button listener when it is tapped.
     */
    private String privacyUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_tnc;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        privacyButton = view.findViewById(R.id.fragment_reg_tnc_privacy_btn);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.fragment_reg_agree_checkbox);
        contentTextView = (TextView) view.findViewById(R.id.fragment_reg_tnc_text_content_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this registration the wrapper activity would not send Back and Next taps to this
        // fragment.
        wrapperActivity.setBottomToolbarInterface(this);
        SyvovexAppConfig appConfig = RequestService.getInstance().getAppConfig();
        String privacyUrlEn = appConfig.getPrivacyUrlEn();
        String privacyUrlTw = appConfig.getPrivacyUrlTw();
        String privacyUrlCn = appConfig.getPrivacyUrlCn();

        // localize picks the privacy link from three SDK config values. An empty result is
        // handled by the click handler.
        privacyUrl = AppConfig.getInstance().localize(privacyUrlEn, privacyUrlTw, privacyUrlCn);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link leaves the button inert, so no viewer is launched with an
                // empty URI.
                if(!TextUtils.isEmpty(privacyUrl)) {
                    // The system resolves this ACTION_VIEW intent to whatever app handles the
                    // link's scheme.
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(privacyUrl);
                    it.setData(content_url);
                    ActivityLauncher.startActivity(wrapperActivity, it);
                }
            }

        });

        // The arguments follow the en, tw, cn order of the privacy link call above, and the
        // returned asset path is read into the text view.
        String assetPath = AppConfig.getInstance().localize("doc/terms_of_use_en.txt","doc/terms_of_use_tw.txt","doc/terms_of_use_cn.txt");
        String content = TextHelper.readAssetAsString(wrapperActivity, assetPath);
        contentTextView.setText(content);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            // Back is delegated, and actions other than Back and Next fall through with no effect.
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            // The agreement state is checked only at this point. An unticked box shows the
            // not-agreed error and keeps the user here.
            if (agreeCheckBox.isChecked()) {
                Intent it = new Intent(wrapperActivity, RegAccActivationActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, it);
            } else {
                ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.errorUiRegTnCNotAggree)).show();
            }
        }
    }
}
