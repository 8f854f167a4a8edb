/*
 * Lets the user pick accounts for the plain registration flow and then opens RegNicknameActivity
 * with a TransferItem. It reads an AccountGroupAlt argument, offers an HKD choice from extras and
 * a MOP choice from items, and accepts Next once at least one is chosen. Button setup in
 * onActivityCreated depends on the views bound in onViewCreated. The pickers store positions that
 * the Next handler maps back into the same lists.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ResultListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.AccountGroupAlt;
import com.syvovex.jetcop2pbankmacau.payload.TransferItem;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SingleChoiceDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegNicknameActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;
import java.util.List;

public class RegSelectAccFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * Key for reading the AccountGroupAlt argument; the outgoing bundle uses
     * RegNicknameFragment.KEY_DATA_ITEM instead.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    /**
     * Set from the arguments in onActivityCreated and null before that, so the pickers and the
     * Next handler depend on that call having run.
     */
    public AccountGroupAlt regSelectAccDataItem;
    private TextView hkdAccountButton, mopAccountButton;
    /**
     * -1 marks no selection; any other value is a position in extras or items respectively.
     */
    private int hkdSelectedIndex = -1, mopSelectedIndex = -1;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_reg_select_account;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hkdAccountButton = (TextView) view.findViewById(R.id.fragment_reg_select_account_hkd_acc_btn);
        mopAccountButton = (TextView) view.findViewById(R.id.fragment_reg_select_account_mop_acc_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        Bundle args = getArguments();
        regSelectAccDataItem = (AccountGroupAlt) args.getSerializable(KEY_DATA_ITEM);

        // For a null or empty list the button is disabled and cleared and gets no listener, so the
        // picker only ever runs over a non-empty list.
        if (regSelectAccDataItem.extras == null || regSelectAccDataItem.extras.isEmpty()) {
            hkdAccountButton.setEnabled(false);
            hkdAccountButton.setText(R.string.generalEmptyString);
        } else {
            hkdAccountButton.setEnabled(true);
            hkdAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    showHkdAccountPicker();
                }
            });
        }

        if (regSelectAccDataItem.items == null || regSelectAccDataItem.items.isEmpty()) {
            mopAccountButton.setEnabled(false);
            mopAccountButton.setText(R.string.generalEmptyString);
        } else {
            mopAccountButton.setEnabled(true);
            mopAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    showMopAccountPicker();
                }
            });
        }
    }

    private void showHkdAccountPicker() {
        String title = wrapperActivity.getString(R.string.regSelectAccHKDLabel);

        // Always lists getAccountNo, with no alias switch. The order matches extras, so the dialog
        // position maps back to the same account.
        List<String> array = new ArrayList<>();
        for (SyvovexCustomerAccount j : regSelectAccDataItem.extras) {
            array.add(j.getAccountNo());
        }

        ResultListener listener = new ResultListener() {
            @Override public void onResult(int pos, String value) {
                hkdSelectedIndex = pos;
                hkdAccountButton.setText(value);
            }
        };

        // The current index, -1 at first, is handed to the dialog as its checked position.
        SingleChoiceDialog.create(wrapperActivity, title, hkdSelectedIndex, array, listener).show();
    }

    private void showMopAccountPicker() {
        String title = wrapperActivity.getString(R.string.regSelectAccMOPLabel);

        List<String> array = new ArrayList<>();
        for (SyvovexCustomerAccount j : regSelectAccDataItem.items) {
            array.add(j.getAccountNo());
        }

        ResultListener listener = new ResultListener() {
            @Override public void onResult(int pos, String value) {
                mopSelectedIndex = pos;
                mopAccountButton.setText(value);
            }
        };

        SingleChoiceDialog.create(wrapperActivity, title, mopSelectedIndex, array, listener).show();
    }

    @Override public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            SyvovexCustomerAccount hkdAccount = null;
            // The range check turns an unset or out-of-range index into null. For example, with
            // one HKD account, index 0 selects it and -1 leaves hkdAccount null.
            if (regSelectAccDataItem.extras != null && hkdSelectedIndex < regSelectAccDataItem.extras.size()
                    && hkdSelectedIndex != -1)
                hkdAccount = regSelectAccDataItem.extras.get(hkdSelectedIndex);

            SyvovexCustomerAccount mopAccount = null;
            if (regSelectAccDataItem.items != null && mopSelectedIndex < regSelectAccDataItem.items.size()
                    && mopSelectedIndex != -1)
                mopAccount = regSelectAccDataItem.items.get(mopSelectedIndex);

            if (validateSelection(hkdAccount, mopAccount)) {
                Bundle bundle = new Bundle();
                // TransferItem receives the MOP account before the HKD account, and one of them
                // may be null.
                bundle.putSerializable(RegNicknameFragment.KEY_DATA_ITEM, new TransferItem(regSelectAccDataItem.title, mopAccount, hkdAccount));

                Intent intent = new Intent(wrapperActivity, RegNicknameActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
            }
        }
    }

    private boolean validateSelection(SyvovexCustomerAccount hkd, SyvovexCustomerAccount mop) {
        boolean valid = true;
        // Rejects only the case where no account is chosen in either list: it shows a toast and
        // keeps the user on this screen.
        if (hkd == null && mop == null) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaAccountNotSelect, Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

}
