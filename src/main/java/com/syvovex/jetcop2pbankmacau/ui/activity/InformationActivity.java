/*
 * Information menu that hosts InformationFragment with a Home button and public click handlers
 * that take a View. Three handlers open in-app detail screens through
 * ActivityLauncher.startActivity. The privacy handler instead picks a language-specific privacy
 * URL from the RequestService config and hands it to an external viewer with a plain startActivity
 * call.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.fragment.InformationFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class InformationActivity extends BaseWrapperActivity<InformationFragment> {
    @Override
    protected Class<InformationFragment> getFragmentClass() {
        return InformationFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleInformation );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    public void onClickTnC( View view ) {
        ActivityLauncher.startActivity( this, new Intent( this, InfoDetailTncActivity.class ) );
    }

    public void onClickPrivacy( View view ) {
        // The three variants are fetched separately from the same config object so that all of
        // them can be handed to localize together.
        String privacyUrlEn = RequestService.getInstance().getConfig().getPrivacyUrlEn();
        String privacyUrlTw = RequestService.getInstance().getConfig().getPrivacyUrlTw();
        String privacyUrlCn = RequestService.getInstance().getConfig().getPrivacyUrlCn();
        // localize receives the En, Tw and Cn variants in that order and returns the one AppConfig
        // chooses for the current setting.
        String url = AppConfig.getInstance().localize( privacyUrlEn, privacyUrlTw, privacyUrlCn );

        // TextUtils.isEmpty is true for both null and "", so an unset URL makes the tap do nothing
        // instead of launching a view intent with an empty URI.
        if ( !TextUtils.isEmpty( url ) ) {
            Intent intent = new Intent( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( url ) );
            startActivity( intent );
        }
    }

    public void onClickGeneralTips( View view ) {
        ActivityLauncher.startActivity( this, new Intent( this, InfoDetailGeneralTipsActivity.class ) );
    }

    public void onClickSecurityTips( View view ) {
        ActivityLauncher.startActivity( this, new Intent( this, InfoDetailSecurityTipsActivity.class ) );
    }

}
