/*
 * Collects the amount, currency, sender code and remark for a transfer to the contact passed in
 * the arguments, then takes it through two server calls. onActivityCreated fills the recipient
 * header, installs the input filters and builds the currency choices from the account info. The
 * Send toolbar action enters sendMoney, which runs validateInput, then precheckTransfer
 * (validateTransfer), then a PIN dialog, then submitTransfer (transferMoney), and finally opens
 * the acknowledgement screen with data from buildAckData. currencyCode and selectedCurrencyIndex
 * are shared by setup, the currency picker and the ack data, and both setup and the picker keep
 * them in step.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ResultListener;
import com.syvovex.jetcop2pbankmacau.payload.SendMoneyAckData;
import com.syvovex.jetcop2pbankmacau.payload.ProfileHolder;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.SingleChoiceDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyAckActivity;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.NotificationHelper;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.g.ErrorCallbackP;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackV;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendMoneyInputFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Argument key whose value must be a ProfileHolder; its profile becomes recipientItem in
     * onActivityCreated.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";

    private ContactAccount recipientItem;
    /**
     * Position in currencyOptions of the currency shown. It stays -1 when no account exists and is
     * handed to the picker as the current choice.
     */
    private int selectedCurrencyIndex = -1;

    private TextView displayNameTextView;
    private TextView phoneTextView;
    private ImageView avatarImageView;
    private TextView currencyTextView;
    private EditText amountEditText;
    private TextView senderCodeHelpTextView;
    private EditText senderCodeEditText;
    private EditText remarkEditText;
    private View remarkClickView;
    protected ImageLoader imageLoader;

    /**
     * Used by both the field's length filter and validateInput, so a code can be typed up to this
     * length and must match it exactly when given.
     */
    private static int senderCodeLength = 4;
    /**
     * Caps what can be typed in the remark field through a LengthFilter.
     */
    private static int remarkMaxLength = 20;

    /**
     * Display labels in fixed order: MOP first if a MOP account exists, then HKD if an HKD account
     * exists, so it holds zero, one or two entries.
     */
    private List<String> currencyOptions;
    /**
     * Numeric currency code sent to the server and stored in the ack data. "446" pairs with the
     * MOP label and "344" with the HKD label, as in ISO 4217. It stays null when neither account
     * exists.
     */
    private String currencyCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Placeholder so recipientItem is not null before onActivityCreated replaces it with the
        // contact from the arguments.
        recipientItem = new ContactAccount();

        imageLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        imageLoader.setPlaceholderResource(R.drawable.avatar);
        imageLoader.initCache(getActivity().getSupportFragmentManager(), 0.1F);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_moeny_input;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currencyTextView = (TextView) view.findViewById(R.id.send_money_input_currency_textview);
        avatarImageView = (ImageView) view.findViewById(R.id.avatar_imageview);
        displayNameTextView = (TextView) view.findViewById(R.id.send_money_input_display_name_textview);
        phoneTextView = (TextView) view.findViewById(R.id.send_money_input_phone_textview);
        amountEditText = (EditText) view.findViewById(R.id.send_money_input_amount_edittext);
        senderCodeHelpTextView = (TextView) view.findViewById(R.id.send_money_what_is_sender_code_textview);
        senderCodeEditText = (EditText) view.findViewById(R.id.send_money_sender_code_edittext);
        remarkEditText = (EditText) view.findViewById(R.id.send_money_remark_edittext);
        remarkClickView = view.findViewById(R.id.send_money_remark_onclick);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment for the bottom toolbar so Back and Send reach
        // onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);

        // Precondition: the arguments carry a ProfileHolder under KEY_DATA_ITEM; without it this
        // line throws and the screen cannot start.
        recipientItem = ((ProfileHolder) getArguments().getSerializable(KEY_DATA_ITEM)).profile;

        // A null or empty account name falls back to the unknown-name string.
        if (TextUtils.isEmpty(recipientItem.getAcName())) {
            displayNameTextView.setText(R.string.contactUnknownName);
        } else {
            displayNameTextView.setText(recipientItem.getAcName());
        }
        phoneTextView.setText(TextHelper.formatPhoneNumber(recipientItem.getMobileNo(), false));

        imageLoader.loadImage(recipientItem.getAcPhoto(), avatarImageView);

        senderCodeHelpTextView.setOnClickListener(this);
        remarkClickView.setOnClickListener(this);

        // The hint states the same optional/mandatory rule that validateInput enforces later.
        if (recipientItem.isSenderCodeOptional()) {
            senderCodeEditText.setHint(R.string.sendMoneyFormSenderCodeOptionalLabel);
        } else {
            senderCodeEditText.setHint(R.string.sendMoneyFormSenderCodeMandatoryLabel);
        }

        amountEditText.requestFocus();

        // Rejects edits that would leave more than 5 integer digits or 2 decimal places
        amountEditText.setFilters(new InputFilter[]{new InputFilter() {
            // Optional minus, up to five integer digits, then optionally a dot and up to two
            // decimals. Partial states such as "", "-", "." and "12." also match so typing is not
            // blocked midway, and validateInput makes the final check.
            final String pattern = "^\\-?(\\d{0,5}|\\d{0,5}\\.\\d{0,2})$";

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = null;

                // A pure deletion (empty source) skips the check and returns null, so removing
                // characters is always allowed.
                if (end > start) {
                    String newVal = dest.toString();

                    // Rebuilds the text as it would read after the edit. For example, dest "12.3"
                    // with "4" inserted at 4 gives "12.34", which matches and is kept, while a
                    // further "5" gives "12.345", which is dropped.
                    result = newVal.substring(0, dstart) + source.subSequence(start, end) + newVal.substring(dend);

                    // Returning null keeps the inserted text as is; returning "" discards it and
                    // leaves the field unchanged.
                    if (result.matches(pattern)) {
                        result = null;
                    } else {
                        result = "";
                    }
                }

                return result;
            }
        }});

        currencyOptions = new ArrayList<>();

        // Each account number decides whether its currency is offered; an empty or null value
        // means that currency is not listed.
        String hkdAccount = RequestService.getInstance().getAccountInfo().getHkdAcc();
        String macauAccount = RequestService.getInstance().getAccountInfo().getMopAcc();

        // MOP is added before HKD, which fixes the order the currency picker relies on.
        if (!TextUtils.isEmpty(macauAccount)) {
            currencyCode = "446";
            currencyOptions.add(getString(R.string.sendMoneyFormCurrencyMopLabel));
        }

        if (!TextUtils.isEmpty(hkdAccount)) {
            currencyCode = "344";
            currencyOptions.add(getString(R.string.sendMoneyFormCurrencyHkdLabel));
        }

        if (!currencyOptions.isEmpty()) {
            selectedCurrencyIndex = 0;
            currencyTextView.setText(currencyOptions.get(0));

            // Resets currencyCode to match the first label, undoing the HKD assignment above when
            // both accounts exist. For example, options [MOP, HKD] end with "446" and index 0.
            currencyCode = currencyOptions.get(0).equals(getString(R.string.sendMoneyFormCurrencyMopLabel)) ? "446" : (currencyOptions.get(0).equals(getString(R.string.sendMoneyFormCurrencyHkdLabel)) ? "344" : null);
        }

        // The currency field is only clickable when both currencies are offered; with one option
        // it is display only.
        if (currencyOptions.size() > 1) {
            currencyTextView.setOnClickListener(this);
        }

        // setFilters replaces the field's filters, so the sender code is capped at
        // senderCodeLength characters and typed on a numeric keyboard.
        senderCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(senderCodeLength)});
        senderCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

        remarkEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(remarkMaxLength)});
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Back defers to the activity's back handling and Send starts the transfer flow; any other
        // action is ignored.
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Send) {
            sendMoney();
        }
    }

    private void sendMoney() {
        // A transfer is only attempted while notifications are enabled. Otherwise a list explains
        // the permission and offers settings or cancel, and nothing is sent.
        if (NotificationHelper.isNotificationEnabled()) {
            String currency = currencyCode;
            String amount = amountEditText.getText().toString();
            String senderCode = senderCodeEditText.getText().toString();
            String remark = remarkEditText.getText().toString();

            if (validateInput(currency, amount, senderCode, remark)) {
                precheckTransfer(currency, amount, senderCode, remark);
            }
        } else {
            List<String> options = new ArrayList<>();
            options.add(getString(R.string.errorUiPushPermission));
            options.add(getString(R.string.generalOptionGoSettings));
            options.add(getString(R.string.generalOptionCancel));
            ListDialog.show(wrapperActivity, options, new OnItemClickListener() {
                @Override
                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    if (position == 0) {
                        // Opens the system app-details screen for this package, where its
                        // notifications can be turned on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + wrapperActivity.getPackageName()));
                        ActivityLauncher.startActivity(wrapperActivity, intent);
                    }
                }
            }).show();
        }
    }

    /**
     * submitTransfer runs only when the PIN dialog invokes onRefresh, using the values captured
     * when validation passed.
     */
    private void showConfirmDialog(final String currency, final String amount, final String senderCode, final String remark) {
        VerifyPinDialog.create(
                wrapperActivity,
                new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        submitTransfer(currency, amount, senderCode, remark);
                    }
                }
        ).show();
    }

    private void showRemarkPicker() {
        String title = wrapperActivity.getString(R.string.sendMoneyFormCurrencyPleaseSelectLabel);
        // Preset remarks come from an array resource; the chosen one overwrites whatever is in the
        // remark field.
        List<String> options = Arrays.asList(wrapperActivity.getResources().getStringArray(R.array.sendMoneyInputRemarkArray));

        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int position, String value) {
                remarkEditText.setText(value);
            }
        };

        SingleChoiceDialog.create(wrapperActivity, title, -1, options, listener).show();
    }

    private void showCurrencyPicker() {
        String title = wrapperActivity.getString(R.string.sendMoneyFormCurrencyLabel);

        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(int position, String value) {
                selectedCurrencyIndex = position;
                // Position 0 maps to MOP and any other position to HKD. This holds because the
                // picker is only reachable when both currencies exist, and then currencyOptions is
                // [MOP, HKD].
                if (selectedCurrencyIndex == 0) {
                    currencyCode = "446";
                } else {
                    currencyCode = "344";
                }
                currencyTextView.setText(value);
            }
        };

        SingleChoiceDialog.create(wrapperActivity, title, selectedCurrencyIndex, currencyOptions, listener).show();
    }

    @Override
    public void onClick(View view) {
        // One click handler serves the currency field, the remark picker area and the sender-code
        // help link, told apart by view id.
        if (view.getId() == R.id.send_money_input_currency_textview) {
            showCurrencyPicker();
        } else if (view.getId() == R.id.send_money_remark_onclick) {
            showRemarkPicker();
        } else if (view.getId() == R.id.send_money_what_is_sender_code_textview) {
            ListDialog.show(wrapperActivity, wrapperActivity.getString(R.string.sendMoneyFormWhatSenderCodeMessageLabel)).show();
        }
    }

    private void precheckTransfer(final String currency, final String amount, final String senderCode, final String remark) {
        // First server step: validateTransfer checks the payee mobile, amount and currency. Sender
        // code and remark are not sent here and are only carried on to the confirm step.
        String payeeMobile = recipientItem.getMobileNo();

        ErrorCallbackP callback = new ErrorCallbackP() {
            @Override
            public void onSuccess(String messageId) {
                wrapperActivity.tryDismissLoadDialog();

                // Only a successful precheck leads to the PIN dialog.
                showConfirmDialog(currency, amount, senderCode, remark);
            }

            @Override
            public void onError(PathException pe, String messageId) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pe).show();
            }
        };

        //call API
        BaseWrapperActivity caller = wrapperActivity;
        // The loading dialog shown here is dismissed on success, in the error callback, and when
        // the call throws PathException synchronously.
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().validateTransfer("P", null, payeeMobile, amount, currency, false, callback, caller, "");
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    private void submitTransfer(final String currency, final String amount, final String senderCode, final String remark) {
        // Second server step: sends the payer mobile from the user profile along with the payee,
        // currency, amount, sender code and remark.
        String payerMobile = RequestService.getInstance().getUserProfile().getP2pMobileNo();
        String payeeMobile = recipientItem.getMobileNo();
        ResultCallbackV callback = new ResultCallbackV() {
            @Override
            public void onSuccess(String messageId, String payloadJson) {
                wrapperActivity.tryDismissLoadDialog();

                Bundle extras = new Bundle();
                // The payload is parsed into balance fields; the result goes under the ack
                // fragment's key and SendMoneyAckActivity is started, while this fragment does not
                // finish itself.
                SendMoneyAckData data = buildAckData(messageId, payloadJson);
                extras.putSerializable(SendMoneyAckFragment.KEY_DATA_ITEM, data);
                ActivityLauncher.startActivityWithExtras(getActivity(), new Intent(getActivity(), SendMoneyAckActivity.class), extras);
            }

            @Override
            public void onError(PathException pe, String messageId) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, pe).show();
            }
        };

        //call API
        BaseWrapperActivity caller = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().transferMoney(payerMobile, payeeMobile, currency, amount, senderCode, remark, callback, caller, "");
        } catch (PathException pe) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, pe).show();
        }
    }

    // The payload is a "|"-separated list of balance fields
    private SendMoneyAckData buildAckData(String messageId, String payload) {
        String balance = null, availableBalance = null, txnDate = null;
        if (payload != null) {
            // Limit -1 keeps trailing empty fields, so "100.00|80.00|" yields three entries with
            // an empty date. Positions past the end stay null, and a null payload leaves all three
            // null.
            String[] temp = payload.split("\\|", -1);

            int arraySize = temp.length;
            balance = arraySize > 0 ? temp[0] : null;
            availableBalance = arraySize > 1 ? temp[1] : null;
            txnDate = arraySize > 2 ? temp[2] : null;
        }
        // Currency comes from currencyCode, while amount, remark and sender code are read from the
        // fields again rather than taken from the values sent.
        return new SendMoneyAckData(
                recipientItem,
                messageId,
                currencyCode,
                amountEditText.getText().toString(),
                remarkEditText.getText().toString(),
                senderCodeEditText.getText().toString(),
                balance,
                availableBalance,
                txnDate
        );
    }

    private boolean validateInput(String currency, String amount, String senderCode, String remark) {
        // Checks run in order and stop at the first failure, which shows one long toast and
        // returns false; the result is true only when every check passes.
        boolean rt = false;

        if (TextUtils.isEmpty(currency)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormCurrencyNoInput, Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(amount)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormAmountNoInput, Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.isValidAmount(amount)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormAmountFormat, Toast.LENGTH_LONG).show();
        } else if (recipientItem.isSenderCodeOptional() && !TextUtils.isEmpty(senderCode) && senderCode.length() != senderCodeLength) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeLength, Toast.LENGTH_LONG).show();
        } else if (!recipientItem.isSenderCodeOptional() && TextUtils.isEmpty(senderCode)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeNoInput, Toast.LENGTH_LONG).show();
        } else if (!recipientItem.isSenderCodeOptional() && senderCode.length() != senderCodeLength) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormSenderCodeLength, Toast.LENGTH_LONG).show();
        } else if (!CommonUtils.isEmptyOrValidName(remark)) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormRemarkFormat, Toast.LENGTH_LONG).show();

        } else if (remark.length() > 20) {
            Toast.makeText(wrapperActivity, R.string.errorUiSendMoneyFormRemarkLength, Toast.LENGTH_LONG).show();
        } else {
            rt = true;
        }

        return rt;
    }

}
