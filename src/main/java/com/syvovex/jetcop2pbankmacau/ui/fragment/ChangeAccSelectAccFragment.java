/*
 * Shows a single-choice picker over MOP or HKD accounts, chosen by the account-type code in the
 * TransferPreview argument, and submits the picked account as an "edit" through updateAccount. The
 * argument uses the same key and type that ChangeAccInputFragment puts in the extras it sends to
 * ChangeAccSelectAccActivity. onActivityCreated reads it and wires one picker button, and each
 * picker records the chosen position in an index field that starts at -1. Next maps the index back
 * to an account and rejects a missing one with a toast. Otherwise it sends the request behind a
 * loading dialog, then opens ChangeAccAckActivity or an ErrorDialog.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ResultListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.TransferPreview;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeAccAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SingleChoiceDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ErrorCallback;
import com.syvovex.jetcop2pbankmacausdk.model.SyvovexCustomerAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one account from the list that matches the code in TransferPreview.accountType, then
 * submits it with updateAccount.
 */
public class ChangeAccSelectAccFragment extends BaseWrapperFragment implements ToolbarActionListener {

    /**
     * Argument key for the TransferPreview; the value is cast on read, so a different type stored
     * under it throws ClassCastException.
     */
    public static final String KEY_DATA_ITEM = "KEY_DATA_ITEM";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_change_acc_select_account;
    }

    /**
     * After a pick, each button shows the chosen account number in place of its earlier text.
     */
    private TextView hkdAccountButton;
    private TextView mopAccountButton;

    private LinearLayout mopAccountLayout;
    private LinearLayout hkdAccountLayout;


    /**
     * Set in onActivityCreated and shared by both pickers and Next. It and its accountType must be
     * non-null, as accountType.equals is called directly.
     */
    private TransferPreview accountData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hkdAccountButton = (TextView) view.findViewById(R.id.fragment_change_acc_select_account_hkd_acc_btn);
        mopAccountButton = (TextView) view.findViewById(R.id.fragment_change_acc_select_account_mop_acc_btn);
        mopAccountLayout = (LinearLayout) view.findViewById(R.id.change_acc_select_mop_acc_ll);
        hkdAccountLayout = (LinearLayout) view.findViewById(R.id.change_acc_select_hkd_acc_ll);
    }

    /**
     * List positions chosen in the pickers, with -1 meaning no choice yet. Each is handed to its
     * dialog as the current choice and resolved to an account on Next.
     */
    private int hkdSelectedIndex = -1;
    private int mopSelectedIndex = -1;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering here sends toolbar Back and Next taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);

        accountData = (TransferPreview) getArguments().getSerializable(KEY_DATA_ITEM);
        // "446" shows only the MOP picker over mopAccounts, and "344" shows only the HKD picker
        // over hkdAccounts. Any other account type leaves both layouts as the layout file sets them, and
        // Next always ends in the not-selected toast.
        if (accountData.accountType.equals("446")) {
            mopAccountLayout.setVisibility(View.VISIBLE);
            hkdAccountLayout.setVisibility(View.GONE);
            // A disabled button ignores clicks, which keeps the picker, which iterates
            // mopAccounts, from opening over a null or empty list.
            mopAccountButton.setEnabled(accountData.mopAccounts != null && !accountData.mopAccounts.isEmpty());
            mopAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMopAccountPicker();
                }
            });

        } else if (accountData.accountType.equals("344")) {
            hkdAccountLayout.setVisibility(View.VISIBLE);
            mopAccountLayout.setVisibility(View.GONE);
            hkdAccountButton.setEnabled(accountData.hkdAccounts != null && !accountData.hkdAccounts.isEmpty());
            hkdAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHkdAccountPicker();
                }
            });

        }

    }

    /**
     * Collects account numbers in hkdAccounts order and opens the dialog with the current index as
     * its choice.
     */
    private void showHkdAccountPicker() {
        String title = wrapperActivity.getString(R.string.myAccountChangeAccOptionTitleLabel);
        List<String> accountNumberList = new ArrayList<String>();
        for (SyvovexCustomerAccount syvovexCustomerAccount : accountData.hkdAccounts) {
            accountNumberList.add(syvovexCustomerAccount.getAccountNo());
        }
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int position, String data) {
                // The position indexes accountNumberList, which is built in the same order as
                // hkdAccounts, so it maps straight back to the account.
                hkdSelectedIndex = position;
                hkdAccountButton.setText(data);
            }
        };

        // hkdSelectedIndex is -1 before the first pick and keeps the last pick on later opens.
        SingleChoiceDialog dialog = SingleChoiceDialog.create(wrapperActivity, title, hkdSelectedIndex, accountNumberList, listener);
        dialog.show();
    }

    private void showMopAccountPicker() {
        String title = wrapperActivity.getString(R.string.myAccountChangeAccOptionTitleLabel);
        List<String> accountNumberList = new ArrayList<String>();
        for (SyvovexCustomerAccount syvovexCustomerAccount : accountData.mopAccounts) {
            accountNumberList.add(syvovexCustomerAccount.getAccountNo());
        }
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int position, String data) {
                // As with HKD, the position maps straight to mopAccounts because the list above is
                // built in the same order.
                mopSelectedIndex = position;
                mopAccountButton.setText(data);
            }
        };

        SingleChoiceDialog dialog = SingleChoiceDialog.create(wrapperActivity, title, mopSelectedIndex, accountNumberList, listener);
        dialog.show();
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back leaves through the wrapper activity; any other action besides Next does nothing.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Next) {
            SyvovexCustomerAccount selectedAccount = null;
            if (accountData.accountType.equals("446")) {
                // The index is used only when it is below the list size and not -1. With two
                // accounts, index 1 gives the second; with -1, selectedAccount stays null.
                if (accountData.mopAccounts != null && mopSelectedIndex < accountData.mopAccounts.size()) {
                    if (mopSelectedIndex != -1) {
                        selectedAccount = accountData.mopAccounts.get(mopSelectedIndex);
                    }
                }
            } else if (accountData.accountType.equals("344")) {
                if (accountData.hkdAccounts != null && hkdSelectedIndex < accountData.hkdAccounts.size()) {
                    if (hkdSelectedIndex != -1) {
                        selectedAccount = accountData.hkdAccounts.get(hkdSelectedIndex);
                    }
                }
            }

            // A null account ends here with a toast, so the request is never sent without a
            // choice.
            if (validateSelection(selectedAccount)) {
                submitSelectedAccount(selectedAccount);
            }
        }
    }

    private void submitSelectedAccount(SyvovexCustomerAccount selectedAccount) {
        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onSuccess(String message) {
                // The loading dialog closes before the acknowledgement screen opens; both error
                // paths close it as well.
                wrapperActivity.tryDismissLoadDialog();
                Intent intent = new Intent(wrapperActivity, ChangeAccAckActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }

            @Override
            public void onError(PathException x, String message) {
                // Failures reported by the callback are shown through ErrorDialog from the
                // PathException it carries.
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog dialog = ErrorDialog.show(wrapperActivity, x);
                dialog.show();
            }
        };
        BaseWrapperActivity activity = wrapperActivity;
        // Shown before the call; the success callback, the error callback and the catch each
        // dismiss it.
        wrapperActivity.tryShowLoadingDialog();
        try {
            // The same account type that chose the list is sent along with the "edit" request.
            RequestService.getInstance().updateAccount(selectedAccount, "edit", accountData.accountType, errorCallback, activity, "");
        } catch (PathException e) {
            // A PathException thrown while starting the request is handled like a callback error
            // once the loading dialog closes.
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog dialog = ErrorDialog.show(wrapperActivity, e);
            dialog.show();
        }
    }

    /**
     * Checks only that an account was resolved; the account's own fields are not inspected.
     */
    private boolean validateSelection(SyvovexCustomerAccount selectedAccount) {
        if (selectedAccount == null) {
            Toast.makeText(wrapperActivity, R.string.errorUiChangeAccountNotSelect, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
