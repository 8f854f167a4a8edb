/*
 * Contact page that hosts ContactUsFragment with a Home button on the bottom left. Its two public
 * handlers take a View, the signature android:onClick layout attributes require. One opens the
 * phone dialer on the hotline number from the RequestService config, and the other composes an
 * email through CommonUtils using localized label, title and template strings.
 */
package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ContactUsFragment;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class ContactUsActivity extends BaseWrapperActivity<ContactUsFragment> {
    @Override
    protected Class<ContactUsFragment> getFragmentClass() {
        return ContactUsFragment.class;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getString( R.string.navBarTitleContactUs );
    }

    @Override
    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.Home;
    }

    public void onClickHotline( View view ) {
        String telNum = RequestService.getInstance().getConfig().getHotlineNumber();

        // normalise to a Macau number with country code
        if ( !telNum.startsWith( "+853" ) ) {
            // Example: "28123456" (8 characters) becomes "+85328123456", and "85328123456" (11
            // characters) gets only a plus, giving the same result. A value of any other length,
            // or one already starting with "+853", is dialled unchanged.
            if ( telNum.length() == 8 )
                telNum = "+853" + telNum;
            else if ( telNum.length() == 11 )
                telNum = "+" + telNum;
        }

        // ACTION_DIAL only fills in the dialer, so the user still confirms the call themselves.
        Intent intent = new Intent( Intent.ACTION_DIAL );
        intent.setData( Uri.parse( "tel:" + telNum ) );
        startActivity( intent );
    }

    public void onClickEmail( View view ) {
        CommonUtils.sendEmail( this, getString( R.string.contactUsMenuEmailLabel ), new String[]{}, null, getString( R.string.contactUsEmailTitle ), getString( R.string.contactUsEmailTemplate ) );
    }
}
