/*
 * Lists choices in a non-cancelable DialogPlus and, when a phone number is given, handles the dial
 * choice itself. Both create overloads lead into init, the array one copying the array into a list
 * first. Each click position is shifted down by two. With no phone, the shifted index always goes
 * to the caller's listener after the dialog closes. With a phone, index 0 opens the dialer, index
 * 1 closes and forwards, and any other index is ignored.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.adapter.AlertDialogAdapter;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class PhoneChooserDialog {
    private Activity activity;
    private DialogPlus dialog;

    private PhoneChooserDialog() {}

    public static PhoneChooserDialog create(BaseActivity activity, String phone, final List<String> items, OnItemClickListener listener) {
        return new PhoneChooserDialog().init(activity, phone, items, listener);
    }

    public static PhoneChooserDialog create(BaseActivity activity, String phone, final String[] items, OnItemClickListener listener) {
        final List<String> itemList = new ArrayList<>();
        for(String item : items) {
            itemList.add(item);
        }
        return create(activity, phone, itemList, listener);
    }

    private PhoneChooserDialog init(final BaseActivity activity, final String phone, final List<String> items, final OnItemClickListener listener) {
        this.activity = activity;
        OnItemClickListener oListener = new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialogPlus, Object o, View view, int pos) {
                // Example: a click at pos 2 gives index 0, pos 3 gives index 1, and pos 0 or 1
                // give -2 or -1.
                final int index = pos - 2;
                // With no phone (null or empty), every click closes the dialog and forwards the
                // index, including negative ones.
                // A dismissed dialog's views go at once: DialogPlus shows no dialog while another
                // one closes, and the listener may show one.
                if (TextUtils.isEmpty(phone)) {
                    if (dialogPlus != null) {
                        dialogPlus.dismiss();
                        BaseActivity.removeDialogViews(dialogPlus.getHolderView());
                    }
                    if (listener != null) {
                        listener.onItemClick(dialogPlus, o, view, index);
                    }
                } else {
                    // Dialing leaves the dialog open and never reaches the caller's listener.
                    if (index == 0) {
                        // Add "+853" to 8-digit numbers and "+" to 11-digit ones
                        String newPhone = phone;
                        // Lengths count characters: 66123456 becomes +85366123456, 85366123456
                        // also becomes +85366123456, and a number that already starts with +853 or
                        // has any other length is dialed unchanged.
                        if (!newPhone.startsWith("+853")) {
                            if (newPhone.length() == 8) {
                                newPhone = "+853" + newPhone;
                            } else if (newPhone.length() == 11) {
                                newPhone = "+" + newPhone;
                            }
                        }
                        // ACTION_DIAL only fills in the dialer and does not place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + newPhone));
                        activity.startActivity(intent);
                    } else if (index == 1) {
                        if (dialogPlus != null) {
                            dialogPlus.dismiss();
                            BaseActivity.removeDialogViews(dialogPlus.getHolderView());
                        }
                        if (listener != null) {
                            listener.onItemClick(dialogPlus, o, view, index);
                        }
                    }
                }
            }
        };

        // Cancel is off, so the list closes only through a click that dismisses it or through
        // dismiss(), which here does not remove the holder views.
        dialog = DialogPlus.newDialog(activity)
                .setContentBackgroundResource(Gravity.NO_GRAVITY)
                .setCancelable(false)
                .setExpanded(false)
                .setAdapter(new AlertDialogAdapter(activity, items))
                .setOnItemClickListener(oListener)
                .create();

        return this;
    }

    public PhoneChooserDialog show() {
        ActivityLauncher.hideSoftInput(activity);
        dialog.show();
        return this;
    }

    public PhoneChooserDialog dismiss() {
        dialog.dismiss();
        return this;
    }
}
