/*
 * Lets the user choose at most one account from each of two lists in the AccountGroup argument,
 * then opens the 2FA nickname screen; the extras list feeds the HKD button and the items list
 * feeds the MOP button. onActivityCreated reads the argument and wires a button only when its list
 * has entries. Each picker stores the chosen position in hkdSelectedIndex or mopSelectedIndex, and
 * onClickToolbarAction maps those positions back into the same lists. The views bound in
 * onViewCreated must exist before onActivityCreated uses them, and at least one account must be
 * chosen before Next moves on.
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
import com.syvovex.jetcop2pbankmacau.payload.AccountGroup;
import com.syvovex.jetcop2pbankmacau.payload.TransferRecord;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegNickname2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SingleChoiceDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;
import java.util.List;

public class RegSelectAcc2FaFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * Bundle key for reading this fragment's AccountGroup argument and for passing the
     * TransferRecord on to RegNickname2FaActivity.
     */
    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    private AccountGroup dataItem;
    private TextView hkdAccountButton, mopAccountButton;
    /**
     * Read once from the SDK config in onActivityCreated; it decides whether the pickers list raw
     * account numbers or the regular ones.
     */
    private boolean aliasEnabled;
    /**
     * Positions within extras and items. -1 means nothing is chosen yet, and the Next handler
     * treats that currency as having no account.
     */
    private int hkdSelectedIndex = -1, mopSelectedIndex = -1;

    @Override protected int getLayoutResId() {
        return R.layout.fragment_reg_2fa_select_account;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hkdAccountButton = (TextView) view.findViewById(R.id.fragment_reg_2fa_select_account_hkd_acc_btn);
        mopAccountButton = (TextView) view.findViewById(R.id.fragment_reg_2fa_select_account_mop_acc_btn);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // The fragment must be created with an AccountGroup under KEY_DATA_ITEM, because every
        // later step reads this object.
        dataItem = (AccountGroup) getArguments().getSerializable(KEY_DATA_ITEM);

        aliasEnabled = RequestService.getInstance().getConfig().isAliasEnabled();

        // A null or empty list leaves the button disabled and blank with no click listener, so the
        // picker below never iterates a null list.
        if (dataItem.extras == null || dataItem.extras.isEmpty()) {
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

        if (dataItem.items == null || dataItem.items.isEmpty()) {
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

        // Labels are added in the same order as extras, so the position the dialog returns indexes
        // straight back into extras.
        List<String> array = new ArrayList<>();
        for (SyvovexCustomerAccount j : dataItem.extras) {
            if (aliasEnabled) {
                array.add(j.getRawAccountNo());
            } else {
                array.add(j.getAccountNo());
            }
        }

        ResultListener listener = new ResultListener() {
            @Override public void onResult(int pos, String value) {
                hkdSelectedIndex = pos;
                hkdAccountButton.setText(value);
            }
        };

        // Passes the current selection to the dialog as its checked position; this is -1 until the
        // user has chosen.
        SingleChoiceDialog.create(wrapperActivity, title, hkdSelectedIndex, array, listener).show();
    }

    private void showMopAccountPicker() {
        String title = wrapperActivity.getString(R.string.regSelectAccMOPLabel);

        List<String> array = new ArrayList<>();
        for (SyvovexCustomerAccount j : dataItem.items) {
            if (aliasEnabled) {
                array.add(j.getRawAccountNo());
            } else {
                array.add(j.getAccountNo());
            }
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
            // Both bounds are checked, so an unset or stale index gives null instead of an
            // exception. For example, with two HKD accounts index 0 picks the first, and -1 leaves
            // hkdAccount null.
            if (dataItem.extras != null && hkdSelectedIndex < dataItem.extras.size()
                    && hkdSelectedIndex != -1)
                hkdAccount = dataItem.extras.get(hkdSelectedIndex);

            SyvovexCustomerAccount mopAccount = null;
            if (dataItem.items != null && mopSelectedIndex < dataItem.items.size()
                    && mopSelectedIndex != -1)
                mopAccount = dataItem.items.get(mopSelectedIndex);

            if (validateSelection(hkdAccount, mopAccount)) {
                Bundle bundle = new Bundle();
                // TransferRecord takes the MOP account before the HKD account. Either one may be
                // null, but validateSelection has ruled out both being null.
                bundle.putSerializable(KEY_DATA_ITEM, new TransferRecord(dataItem.title, mopAccount, hkdAccount));

                Intent intent = new Intent(wrapperActivity, RegNickname2FaActivity.class);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
            }

        }
    }

    private boolean validateSelection(SyvovexCustomerAccount hkd, SyvovexCustomerAccount mop) {
        // Only the case where neither account is chosen is rejected, with a toast; choosing a
        // single currency passes.
        boolean valid = true;

        if (hkd == null && mop == null) {
            Toast.makeText(wrapperActivity, R.string.errorUiReg2FaAccountNotSelect, Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

}
