/*
 * Offers ways to send a sender code and reference to another person, built on a ListDialog of five
 * labels. Each click first closes the list and then acts on its position: 0 composes an email, 1
 * an SMS to the given phone and 2 a WhatsApp message, while any other position does nothing more.
 * The code and reference are put into each message through string format templates.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShareSenderCodeDialog {
    private Activity activity;
    private ListDialog dialog;

    private ShareSenderCodeDialog() {}

    /**
     * phone is used only as the SMS recipient; senderCode and senderReference fill each template.
     */
    public static ShareSenderCodeDialog create(Activity activity, final String phone, final String senderCode, final String senderReference) {
        return new ShareSenderCodeDialog().init(activity, phone, senderCode, senderReference);
    }

    private ShareSenderCodeDialog init(final Activity activity, final String phone, final String senderCode, final String senderReference) {
        this.activity = activity;

        List<String> itemList = new ArrayList<>();
        itemList.add(activity.getString(R.string.sendMoneyResultSenderCodeMessageLabel));
        itemList.add(activity.getString(R.string.sendMoneyResultSenderCodeEmailLabel));
        itemList.add(activity.getString(R.string.sendMoneyResultSenderCodeSmsLabel));
        itemList.add(activity.getString(R.string.sendMoneyResultSenderCodeWhatsappLabel));
        itemList.add(activity.getString(R.string.generalOptionCancel));
        // ListDialog.show returns the ListDialog that this wrapper's show and dismiss later
        // forward to.
        dialog = ListDialog.show(activity, itemList, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialogPlus, Object item, View view, int position) {
                // Closing before acting means any error toast or dialog appears with the list
                // already gone.
                dismiss();
                switch(position) {
                    case 0:
                        String title = activity.getString(R.string.sendMoneyShareSenderCodeEmailTitle);
                        String message = activity.getString(R.string.sendMoneyShareSenderCodeEmailTemplate, senderCode, senderReference);
                        // The title string is passed twice, with two nulls between; a false result
                        // shows a long toast.
                        if (!CommonUtils.sendEmail(activity, title, null, null, title, message)) {
                            Toast.makeText(activity, activity.getString(R.string.errorUiSendMoneyShareSenderCodeNoEmail), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 1:
                        String smsMessage = activity.getString(R.string.sendMoneyShareSenderCodeSMSTemplate, senderCode, senderReference);
                        // The phone is the one recipient in the array.
                        CommonUtils.sendSms(activity, smsMessage, new String[]{phone});
                        break;
                    case 2:
                        String whatsAppMessage = activity.getString(R.string.sendMoneyShareSenderCodeWhatsappTemplate, senderCode, senderReference);
                        // WhatsApp is addressed by its package name; if sendToThirdPartyApp
                        // returns false, a ListDialog with the no-WhatsApp message is shown
                        // instead.
                        if (!CommonUtils.sendToThirdPartyApp(activity, "com.whatsapp", whatsAppMessage)) {
                            ListDialog.show(activity, activity.getString(R.string.errorUiSendMoneyShareSenderCodeNoWhatsapp)).show();
                        }
                        break;
                    // Positions 3 and up end here, with the list already closed.
                    default:
                        break;
                }
            }
        });

        return this;
    }

    public ShareSenderCodeDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    public ShareSenderCodeDialog dismiss() {
        dialog.dismiss();
        return this;
    }
}
