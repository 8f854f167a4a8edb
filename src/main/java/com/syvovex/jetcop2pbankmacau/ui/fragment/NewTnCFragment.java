/*
 * Terms-acceptance page that shows the terms text from a language-specific asset file and opens a
 * language-specific privacy URL through an ACTION_VIEW intent. On the Next toolbar action it
 * submits acceptance only if the agree box is ticked; otherwise a message dialog asks the user to
 * agree and nothing is sent. Acceptance goes through RequestService.requestCheckAcceptTnc behind a
 * loading dialog. Success starts LaunchActivity with KEY_ACCEPT_NEW_TNC set to true and then calls
 * finishToHome; failure shows an ErrorDialog.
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
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.LaunchActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.SyvovexAppConfig;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.AcceptTncCallback;

public class NewTnCFragment extends BaseWrapperFragment implements ToolbarActionListener {

    private View privacyButton;
    private CheckBox agreeCheckBox;
    private TextView contentTextView;
    /**
     * Set from the privacy URL variants in onActivityCreated. While it is null or empty, tapping
     * the privacy button does nothing.
     */
    private String termsUrl;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_reg_tnc;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        privacyButton = view.findViewById(R.id.fragment_reg_tnc_privacy_btn);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.fragment_reg_agree_checkbox);
        contentTextView = (TextView) view.findViewById(R.id.fragment_reg_tnc_text_content_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        SyvovexAppConfig syvovexAppConfig = RequestService.getInstance().getAppConfig();
        String privacyUrlEn = syvovexAppConfig.getPrivacyUrlEn();
        String privacyUrlTw = syvovexAppConfig.getPrivacyUrlTw();
        String privacyUrlCn = syvovexAppConfig.getPrivacyUrlCn();
        // Pick the variant matching the current language (en / tw / cn)
        termsUrl = AppConfig.getInstance().localize(privacyUrlEn,
            privacyUrlTw,
            privacyUrlCn);

        // The URL is read when the button is tapped, not when the listener is created, so it uses
        // the value set just above.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!TextUtils.isEmpty(termsUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(termsUrl));
                    ActivityLauncher.startActivity(wrapperActivity, intent);
                }
            }
        });

        // The asset paths are given in the same en, tw, cn order as the URL variants, so localize
        // picks the file for the same language as the URL.
        String fileName = AppConfig.getInstance().localize("doc/terms_of_use_en.txt",
            "doc/terms_of_use_tw.txt", "doc/terms_of_use_cn.txt");
        // The whole asset file is read into one string and shown as the page's terms text.
        String content = TextHelper.readAssetAsString(wrapperActivity, fileName);
        contentTextView.setText(content);
    }

    @Override
    public void onClickToolbarAction(final ToolbarAction action) {
        // Only Next is handled here; other toolbar actions do nothing on this page.
        if (action == ToolbarAction.Next) {
            if (agreeCheckBox.isChecked()) {
                wrapperActivity.tryShowLoadingDialog();
                submitTerms();
            }
            else {
                ListDialog listDialog = ListDialog.show(wrapperActivity,
                    wrapperActivity.getString(R.string.errorUiRegTnCNotAggree));
                listDialog.show();
            }
        }
    }

    /**
     * Sends the acceptance and routes the result. The success callback, the error callback and a
     * PathException thrown by the call each dismiss the loading dialog first, then either move to
     * the launch page or show an ErrorDialog.
     */
    private void submitTerms() {
        final AcceptTncCallback callback = new AcceptTncCallback() {
            @Override
            public void onSuccess(String response) {
                wrapperActivity.tryDismissLoadDialog();
                goToLaunchPage();
            }

            @Override
            public void onError(PathException e, String response) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        final BaseWrapperActivity context = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestCheckAcceptTnc(callback,
                context, true, true, "");
        }
        catch (PathException e) {
            // A PathException thrown by the request call is handled the same way as the error
            // callback.
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    /**
     * Starts LaunchActivity with KEY_ACCEPT_NEW_TNC set to true, then calls finishToHome on the
     * current activity, in that order.
     */
    public void goToLaunchPage() {
        Intent intent = new Intent(wrapperActivity, LaunchActivity.class);
        intent.putExtra(LaunchActivity.KEY_ACCEPT_NEW_TNC, true);
        ActivityLauncher.startActivity(wrapperActivity, intent);
        ActivityLauncher.finishToHome(wrapperActivity);
    }
}
