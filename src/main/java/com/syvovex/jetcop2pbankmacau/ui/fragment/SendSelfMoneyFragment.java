/*
 * Collects a transfer to the user's own account at another bank: receiving bank, currency, amount,
 * sender code and remark, for the recipient passed in the host activity's intent. Pressing Send on
 * the bottom toolbar runs submitTransfer, which checks the notification setting, validates the
 * form, then asks the SDK for an OTP challenge. When that succeeds a PIN dialog opens, and
 * confirming it sends the payment request. A successful payment builds SendMoneyAckData and opens
 * the acknowledgement activity, while every SDK failure dismisses the loading dialog and shows an
 * ErrorDialog. The picker dialogs write the chosen index and code into fields that submitTransfer
 * later reads.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ResultListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.SendMoneyAckData;
import com.syvovex.jetcop2pbankmacau.payload.TextHolder;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SingleChoiceDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendSelfMoneyAckActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.NotificationHelper;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankInfo;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;
import com.syvovex.jetcop2pbankmacausdk.callback.OtpCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PaymentCallback;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendSelfMoneyFragment extends BaseWrapperFragment implements View.OnClickListener,
        ToolbarActionListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_self_money;
    }

    /**
     * Intent extra keys read in onActivityCreated. SEND_SELF_MONEY_AC holds a TextHolder whose
     * title, subtitle and footer become the account name, phone number and avatar URL.
     * BANK_LIST_DATA holds the BankListResponse that fills the bank picker.
     */
    public static String SEND_SELF_MONEY_AC = "SEND_SELF_MONEY_AC";
    public static String BANK_LIST_DATA = "BANK_LIST_DATA";
    private boolean active;
    private TextHolder transferInfo;
    private String accountName, phoneNumber, avatarUrl;

    private ImageView avatarView;
    protected ImageLoader avatarLoader;
    private TextView displayNameView, phoneView,currencyView,receivingBankView,senderCodeHelpView;
    private TextView amountView,senderCodeEditText;
    private View remarkClickView;
    private TextView remarkView;

    private BankListResponse bankListData;
    private List<String> currencyOptions,bankNames;
    /**
     * Selected positions in currencyOptions and bankNames, passed to SingleChoiceDialog as the
     * preselected item; -1 until a choice is made.
     */
    private int currencyIndex = -1,bankIndex = -1;
    /**
     * These codes are what the request actually sends; receivingBankCode stays null until a bank
     * is picked, and validateInput rejects that.
     */
    private String currencyCode,receivingBankCode;

    /**
     * When a sender code is given it must be exactly this many characters; the field's length
     * filter and validateInput both use this value.
     */
    private static int senderCodeLength = 4;
    /**
     * Caps typed remark length in the field filter; validateInput separately rejects remarks
     * longer than 20.
     */
    private static int remarkMaxLength = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        avatarLoader.setPlaceholderResource(R.drawable.avatar);
        avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        displayNameView = view.findViewById(R.id.send_self_money_input_display_name_textview);
        amountView = view.findViewById(R.id.send_self_money_input_amount_edittext);
        avatarView = view.findViewById(R.id.avatar_imageview);
        senderCodeEditText = view.findViewById(R.id.send_self_money_sender_code_edittext);
        remarkView = view.findViewById(R.id.send_self_money_remark_edittext);
        currencyView = view.findViewById(R.id.send_self_money_currency_textview);
        phoneView = view.findViewById(R.id.send_self_money_input_phone_textview);
        receivingBankView = view.findViewById(R.id.send_self_money_receiving_bank_textview);
        senderCodeHelpView = view.findViewById(R.id.send_self_money_what_is_sender_code_textview);
        remarkClickView = view.findViewById(R.id.send_self_money_remark_onclick);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);

        // Both extras come from the host activity's intent. transferInfo is dereferenced at once,
        // so the intent must carry a TextHolder under SEND_SELF_MONEY_AC. A missing bank list only
        // leaves the bank picker disabled.
        transferInfo = (TextHolder) getActivity().getIntent().getExtras().getSerializable(SEND_SELF_MONEY_AC);
        bankListData = (BankListResponse) getActivity().getIntent().getExtras().getSerializable(BANK_LIST_DATA);
        accountName = transferInfo.getTitle();
        phoneNumber = transferInfo.getSubtitle();

        if (TextUtils.isEmpty(accountName)) {
            displayNameView.setText(R.string.generalEmptyString);
        }else {
            displayNameView.setText(accountName);
        }
        phoneView.setText(TextHelper.formatPhoneNumber(phoneNumber, false));
        avatarUrl = transferInfo.getFooter();
        avatarLoader.loadImage(avatarUrl, avatarView);

        // setup sender code help and remark picker
        senderCodeHelpView.setOnClickListener(this);
        remarkClickView.setOnClickListener(this);

        // check if sender code is optional and set hint
        if (RequestService.getInstance().isSenderCodeOptional()) {
            // The same SDK flag later decides in validateInput whether an empty sender code
            // passes, so the hint matches the check applied at submit.
            senderCodeEditText.setHint(R.string.sendMoneyFormSenderCodeOptionalLabel);
        } else {
            senderCodeEditText.setHint(R.string.sendMoneyFormSenderCodeMandatoryLabel);
        }

        amountView.requestFocus();
        // The filter rebuilds the text as it would be after the edit. It keeps the edit by
        // returning null only if the result matches an optional minus, up to five digits and an
        // optional dot with at most two decimals; otherwise it returns an empty replacement. With
        // "123.4", typing "5" gives "123.45" and is kept, but another digit gives "123.456" and is
        // dropped, as is a sixth integer digit after "12345".
        amountView.setFilters(new InputFilter[] {
                new InputFilter() {
                    final String amountPattern = "^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,2})$";
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        String resultString = null;
                        // Deletions have end equal to start and skip the check, so shortening the
                        // value is never blocked.
                        if (end > start) {
                            String destinationString = dest.toString();
                            String resultingTxt = destinationString.substring(0, dstart) +
                                    source.subSequence(start, end) +
                                    destinationString.substring(dend);
                            if (!resultingTxt.matches(amountPattern)) {
                                resultString = "";
                            }
                        }
                        return resultString;
                    }}});

        // Runs before the currency setup; bankNames keeps the order of bankListData.banks.
        setupReceivingBanks();

        // MOP is added before HKD, and each is added only when the SDK's currency info has a
        // non-empty account for it. With neither, currencyCode stays null and validateInput
        // reports the missing currency.
        currencyOptions  = new ArrayList<>();
        String hkdAccount = RequestService.getInstance().getCurrencyInfo().getHkdAcc();
        if (!TextUtils.isEmpty(RequestService.getInstance().getCurrencyInfo().getMopAcc())){
            currencyOptions.add(getString(R.string.sendMoneyFormCurrencyMopLabel));
        }
        if (!TextUtils.isEmpty(hkdAccount)) {
            currencyOptions.add(getString(R.string.sendMoneyFormCurrencyHkdLabel));
        }
        // default select first
        if (!currencyOptions.isEmpty()) {
            currencyIndex = 0;
            currencyView.setText(currencyOptions.get(0));
            // Maps the default label back to a code by comparing it with the MOP and HKD label
            // strings: "446" for MOP, "344" for HKD.
            currencyCode = currencyOptions.get(0).equals(getString(R.string.sendMoneyFormCurrencyMopLabel))?"446":currencyOptions.get(0).equals(getString(R.string.sendMoneyFormCurrencyHkdLabel))?"344":null;
        }
        // set onClick listener
        if (currencyOptions.size() > 1) {
            // The picker only opens when both currencies are offered, so its index 0 is MOP and
            // index 1 is HKD, which is the mapping showCurrencyPicker relies on.
            currencyView.setOnClickListener(this);
        }

        // Numeric input, at most senderCodeLength characters; the exact length is enforced only at
        // submit time.
        senderCodeEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(senderCodeLength)});
        senderCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        this.remarkView.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(remarkMaxLength)
        });
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Send) {
            submitTransfer();
        }
    }

    private void submitTransfer() {

        // Reads the current field text and the codes stored by the pickers; nothing is sent unless
        // notifications are enabled and validateInput passes.
        if(NotificationHelper.isNotificationEnabled()) {
            String bankCode = receivingBankCode;
            String currency = currencyCode;
            String amount = this.amountView.getText().toString();
            String senderCode = this.senderCodeEditText.getText().toString();
            String remark = this.remarkView.getText().toString();
            if (validateInput(bankCode, currency, amount, senderCode, remark)) {
                sendTransferRequest(bankCode, currency, amount, senderCode, remark);
        }
        } else {
            // 通知權限未提示
            List<String> dlgOptions = new ArrayList<String>();
            // With notifications disabled, no validation or request happens; instead a list dialog
            // shows the permission message, a settings option and cancel.
            dlgOptions.add(getString(R.string.errorUiPushPermission));
            dlgOptions.add(getString(R.string.generalOptionGoSettings));
            dlgOptions.add(getString(R.string.generalOptionCancel));
            ListDialog.show(wrapperActivity, dlgOptions, new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    if (position == 0) {
                        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + wrapperActivity.getPackageName()));
                        ActivityLauncher.startActivity(wrapperActivity, myAppSettings);
                    }
                }
            }).show();
        }
    }

    /**
     * Rebuilds bankNames from bankListData in the app language: Traditional Chinese, Simplified
     * Chinese, or English for any other language. The list keeps the order of bankListData.banks,
     * so a picker index also selects that bank's code.
     */
    private void setupReceivingBanks() {
        if (bankNames == null) {
            bankNames = new ArrayList<>();
        }
        bankNames.clear();

        Language lang = AppConfig.getInstance().getLanguage();
        if (bankListData != null) {
            List<BankInfo> list = bankListData.banks;
            for (BankInfo info : list) {
                String bankName;
                if (lang == Language.TransitionalChinese) {
                    bankName = info.bankNameZhTw;
                } else if (lang == Language.SimplifiedChinese) {
                    bankName = info.bankNameZhCn;
                } else {
                    bankName = info.bankNameEn;
                }
                bankNames.add(bankName);
            }
        }
        // With no banks the view is disabled and gets no click listener, so receivingBankCode
        // stays null and submit stops with the missing-bank toast.
        if (bankNames.isEmpty()) {
            receivingBankView.setEnabled(false);
            receivingBankView.setText(R.string.generalEmptyString);
        } else {
            receivingBankView.setEnabled(true);
            receivingBankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBankPicker();
                }
            });
        }
    }

    /**
     * Called only after the OTP request succeeds; the payment is sent only when the PIN dialog
     * calls onRefresh.
     */
    private void confirmTransfer(String bankCode, String currency, String amount, String senderCode, String remark) {
        VerifyPinDialog.create(wrapperActivity, new RefreshListener() {
            @Override
            public void onRefresh() {
                doRequestTransaction(bankCode, currency, amount, senderCode, remark);
            }
        }).show();
    }

    /**
     * Any chosen item replaces the remark text. -1 is passed as the initial selection, so nothing
     * is preselected from the current remark.
     */
    private void showRemarkPicker() {
        String title = wrapperActivity.getString(R.string.sendMoneyFormCurrencyPleaseSelectLabel);
        List<String> dataList = Arrays.asList(wrapperActivity.getResources().getStringArray(R.array.sendMoneyInputRemarkArray));
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int index, String text) {
                remarkView.setText(text);
            }
        };

        SingleChoiceDialog.create(wrapperActivity, title, -1, dataList, listener).show();
    }

    private void showCurrencyPicker() {
        String title = wrapperActivity.getString(R.string.sendMoneyFormCurrencyLabel);
        List<String> dataList = currencyOptions;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int index, String text) {
                // Stored so the next opening of the picker preselects the current currency.
                currencyIndex = index;
                // index 0 is MOP (446), otherwise HKD (344)
                if (index==0)
                    currencyCode="446";
                else
                    currencyCode="344";
                currencyView.setText(text);
            }
        };

        SingleChoiceDialog.create(wrapperActivity, title, currencyIndex, dataList, listener).show();
    }

    private void showBankPicker() {
        String title = wrapperActivity.getString(R.string.sendMoneyFormReceivingBankLabel);
        List<String> dataList = bankNames;
        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int index, String text) {
                // Negative indexes are ignored, leaving the earlier choice. Otherwise bankIndex,
                // the bank code at the same position in bankListData.banks and the shown label are
                // updated together.
                if (index >= 0) {
                    bankIndex = index;
                    receivingBankCode = bankListData.banks.get(index).bankCode;
                    receivingBankView.setText(bankNames.get(bankIndex));
                }
            }
        };
        SingleChoiceDialog.create(wrapperActivity, title, bankIndex, dataList, listener).show();
    }


    /**
     * Handles the currency, remark and sender-code help views; the receiving bank view uses the
     * listener set in setupReceivingBanks.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.send_self_money_currency_textview) {
            // show currency list
            showCurrencyPicker();
        } else if (view.getId() == R.id.send_self_money_remark_onclick) {
            // show remark list
            showRemarkPicker();
        } else if (view.getId() == R.id.send_self_money_what_is_sender_code_textview) {
            // show help message
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.sendMoneyFormWhatSenderCodeMessageLabel))
                    .show();
        }
    }

    /**
     * Sends the payment to phoneNumber with the session token, showing the loading dialog first.
     * The success callback, the failure callback and a PathException thrown synchronously each
     * dismiss it again.
     */
    private void doRequestTransaction(String bankCode, String currency, String amount, String senderCode, String remark) {
        String token = UserSession.getInstance().getToken();
        String toAccount = phoneNumber;
        PaymentCallback callback = new PaymentCallback() {
            @Override
            public void onSuccess(String txnNumber, String paymentInfo) {
                wrapperActivity.tryDismissLoadDialog();

                // go to ack page
                Bundle extras = new Bundle();
                extras.putSerializable(SendSelfMoneyAckFragment.KEY_DATA_ITEM, buildTransactionData(txnNumber, paymentInfo));
                // bankIndex is valid here because validation required a non-empty
                // receivingBankCode, and only showBankPicker sets it, together with bankIndex.
                extras.putSerializable(SendSelfMoneyAckFragment.KEY_RECEIVING_BANK_NAME, bankNames.get(bankIndex));
                ActivityLauncher.startActivityWithExtras(getActivity(), new Intent(getActivity(),
                        SendSelfMoneyAckActivity.class), extras);
            }

            @Override
            public void onFailure(PathException e, String txnNumber) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        BaseWrapperActivity ctx = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestPaymentPayWithBankCode(token, toAccount,
                    currency, amount, bankCode, senderCode, remark, callback, ctx, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    private SendMoneyAckData buildTransactionData(String txnNumber, String paymentInfo) {
        String exrate = null;
        String acbal = null;
        String teracno = null;
        if (paymentInfo != null) {
            // Limit -1 keeps empty trailing fields: "7.8|1000.00|" gives exrate "7.8", acbal
            // "1000.00" and teracno "". Fields that are absent, or a null paymentInfo, leave the
            // values null.
            String[] items = paymentInfo.split("\\|", -1);
            int count = items.length;
            exrate = count > 0 ? items[0] : null;
            acbal = count > 1 ? items[1] : null;
            teracno = count > 2 ? items[2] : null;
        }

        ContactAccount contact = new ContactAccount(phoneNumber, "",
                accountName, avatarUrl, false, true);
        // Amount, remark and sender code are read again from the views rather than taken from the
        // values that were submitted.
        return new SendMoneyAckData(contact, txnNumber, currencyCode,
                amountView.getText().toString(),
                remarkView.getText().toString(),
                senderCodeEditText.getText().toString(),
                exrate, acbal, teracno);
    }

    /**
     * Checks run in order: bank, currency, amount present, amount format, sender code, remark. The
     * first failure shows a long toast and returns false; only a fully valid form returns true.
     * When the SDK marks the sender code optional, "" or "1234" passes but "12" does not;
     * otherwise the code must be present and exactly senderCodeLength long. The remark must be
     * empty or a valid name and at most 20 characters.
     */
    private boolean validateInput(String bankCode, String currency, String amount, String senderCode, String remark) {
        // show error message
        if (TextUtils.isEmpty(bankCode)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormReceivingBankNoInput,
                    Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(currency)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormCurrencyNoInput,
                    Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(amount)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormAmountNoInput,
                    Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.isValidAmount(amount)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormAmountFormat,
                    Toast.LENGTH_LONG).show();
        } else {
            // check sender code length if enter something
            if (RequestService.getInstance().isSenderCodeOptional()) {
                if (!TextUtils.isEmpty(senderCode) && senderCode.length() != senderCodeLength) {
                    Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeLength,
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            } else {
                if (TextUtils.isEmpty(senderCode)) {
                    Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeNoInput,
                            Toast.LENGTH_LONG).show();
                    return false;
                } else if (senderCode.length() != senderCodeLength) {
                    Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeLength,
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            if (!CommonUtils.isEmptyOrValidName(remark)) {
                Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormRemarkFormat,
                        Toast.LENGTH_LONG).show();
            } else if (remark.length() > 20) {
                Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormRemarkLength,
                        Toast.LENGTH_LONG).show();
            }else {
                return true;
            }
        }

        return false;
    }


    /**
     * Requests an OTP challenge for the recipient, amount and currency before any payment is made.
     * On success confirmTransfer continues the flow; on failure the loading dialog is dismissed
     * and an ErrorDialog shown.
     */
    private void sendTransferRequest(String bankCode, String currency, String amount, String senderCode, String remark) {

        // 發送 OTP，並顯示 OTP 輸入視窗
        BaseWrapperActivity ctx = wrapperActivity;
        OtpCallback callback = new OtpCallback() {
            @Override
            public void onSuccess(String response) {
                wrapperActivity.tryDismissLoadDialog();
                confirmTransfer(bankCode, currency, amount, senderCode, remark);
            }

            @Override
            public void onFailure(PathException e, String responseText) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        String toAccount = phoneNumber;
        wrapperActivity.tryShowLoadingDialog();

        try {
            RequestService.getInstance().requestOtpChallenge("P", null, toAccount, amount, currency, false, callback, ctx, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

}
