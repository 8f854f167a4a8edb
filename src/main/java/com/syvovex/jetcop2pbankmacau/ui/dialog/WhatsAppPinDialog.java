/*
 * Shows one fixed WhatsApp PIN message in a ListDialog; create builds it, and show hides the
 * keyboard before displaying it.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

public class WhatsAppPinDialog {
    private Activity activity;
    private ListDialog dialog;

    private WhatsAppPinDialog() {}

    public static WhatsAppPinDialog create(Activity activity) {
        return new WhatsAppPinDialog().init(activity);
    }

    private WhatsAppPinDialog init(final Activity activity) {
        this.activity = activity;
        // ListDialog.show with the message string builds the dialog that this wrapper's show and
        // dismiss forward to.
        dialog = ListDialog.show(activity, activity.getString(R.string.mobilePinWhatsPinMessageLabel));
        return this;
    }

    public WhatsAppPinDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    public WhatsAppPinDialog dismiss() {
        dialog.dismiss();
        return this;
    }
}
