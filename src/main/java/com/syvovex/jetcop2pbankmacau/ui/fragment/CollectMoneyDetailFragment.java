/*
 * Shows one collect-money transaction passed in through the fragment arguments and lets the user
 * collect it, giving a sender code when one is required, or reject it. onViewCreated binds the
 * views. onActivityCreated then fills them from the shared transaction and hides or shows the
 * sender-code rows and the reject link based on the OTP flag and the status. The CollectMoney
 * toolbar action and the reject link both go through a PIN dialog and then submitCollectRequest.
 * On success, that method updates the transaction's status and opens the acknowledgement activity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.enums.TransactionStatus;
import com.syvovex.jetcop2pbankmacau.enums.TransactionType;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.DetailHolder;
import com.syvovex.jetcop2pbankmacau.payload.InfoHolder;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.CollectMoneyAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackQ;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

/**
 * Collect Money Detail Fragment
 */
public class CollectMoneyDetailFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Argument key under which callers store the serialized DetailHolder that onActivityCreated
     * reads back.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    protected ImageLoader avatarLoader;
    private TextView headerTextView;
    private TextView displayNameTextView;
    private TextView actionTextView;
    private TextView leftDayTextView;
    private TextView amountTextView;
    private TextView dateTextView;
    private TextView txnIdTextView;
    private TextView remarkTextView;
    private ImageView avatarImageView;
    private TextView rejectPaymentTextView;
    private TextView senderCodeEditText;
    private TextView senderCodeTextView;
    private View row2, row3;
    /**
     * Set in onActivityCreated. Every later click or toolbar handler reads the transaction it
     * wraps, so they depend on that method having run.
     */
    private DetailHolder collectMoneyItem;
    private TxnInfo transaction;
    /**
     * Used both as the input length filter on the sender-code field and as the exact length
     * validateSenderCode demands, so the two always agree.
     */
    private static int maxSenderCodeLength = 4;

    /**
     * Prepares the avatar loader before any view exists, using the avatar drawable as its
     * placeholder.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        avatarLoader.setPlaceholderResource(R.drawable.avatar);
        // The cache is set up through the activity's fragment manager with a factor of 0.1.
        avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collect_money_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayNameTextView = (TextView) view.findViewById(R.id.collect_money_detail_display_name_textview);
        actionTextView = (TextView) view.findViewById(R.id.collect_money_detail_action_textview);
        leftDayTextView = (TextView) view.findViewById(R.id.collect_money_detail_left_day_textview);
        amountTextView = (TextView) view.findViewById(R.id.collect_money_detail_amount_textview);
        dateTextView = (TextView) view.findViewById(R.id.collect_money_detail_date_textview);
        avatarImageView = (ImageView) view.findViewById(R.id.avatar_imageview);
        txnIdTextView = (TextView) view.findViewById(R.id.collect_money_detail_txn_id_textview);
        remarkTextView = (TextView) view.findViewById(R.id.collect_money_detail_remark_textview);
        rejectPaymentTextView = (TextView) view.findViewById(R.id.collect_money_detail_reject_payment_textview);
        row2 = view.findViewById(R.id.collect_money_detail_row_2);
        row3 = view.findViewById(R.id.collect_money_detail_row_3);
        // Found as an EditText but kept in a TextView field; onActivityCreated sets its filters
        // and input type through that field.
        senderCodeEditText = (EditText) view.findViewById(R.id.collect_money_detail_sender_code_edittext);
        headerTextView = (TextView) view.findViewById(R.id.collect_money_detail_header);
        senderCodeTextView = (TextView) view.findViewById(R.id.collect_money_detail_sender_code_textview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // Assumes the arguments carry a DetailHolder under KEY_DATA_ITEM; the next line reads its
        // detail with no null check.
        collectMoneyItem = (DetailHolder) getArguments().getSerializable(KEY_DATA_ITEM);

        transaction = collectMoneyItem.detail;

        // This is only a starting state: the OTP and status checks below may hide the rows again.
        setRowsVisible(true);

        // Can be null for a status code the enum does not know. The null branch below handles that
        // case.
        TransactionStatus transactionStatus = TransactionStatus.fromCode(transaction.getStatus());

        // Without an account name, the formatted mobile number is shown instead.
        if (TextUtils.isEmpty(transaction.getAccName())) {
            // The flag is true when the status is anything other than PENDING_COLLECT, and it is
            // passed as TextHelper.formatPhoneNumber's second argument.
            boolean isPendingCollectStatus = !(transactionStatus == TransactionStatus.PENDING_COLLECT);
            displayNameTextView.setText(TextHelper.formatPhoneNumber(transaction.getMobileNo(), isPendingCollectStatus));
        } else {
            displayNameTextView.setText(transaction.getAccName());
        }

        txnIdTextView.setText(transaction.getTxnId());

        // Currency "344" uses the HKD label and "446" uses the MOP label; any other currency
        // leaves the amount view unset.
        if (transaction.getCurrency().equals("344")) {
            amountTextView.setText(getString(R.string.generalHkdAmountLabel, transaction.getAmount()));
        } else if (transaction.getCurrency().equals("446")) {
            amountTextView.setText(getString(R.string.generalMopAmountLabel, transaction.getAmount()));
        }

        // An OTP flag of "1" shows the sender-code rows. Any other value hides them and shows the
        // not-required label.
        if (transaction.isOtpRequired().equals("1")) {
            senderCodeTextView.setText(R.string.collectMoneyDetailsSenderCodeRequiredLabel);
            setRowsVisible(true);
        } else {
            senderCodeTextView.setText(R.string.collectMoneyDetailsSenderCodeNotRequiredLabel);
            setRowsVisible(false);
        }

        // Runs after the OTP check so it wins. For example, an OTP-required transaction whose
        // status is COLLECTED still ends with the rows and the reject link hidden.
        if (!transaction.getStatus().equals("PENDING_COLLECT")) {
            setRowsVisible(false);
            setRejectVisible(false);
        }

        // Remarks are stored Base64-encoded and are decoded here, with the empty-string resource
        // passed as the fallback.
        remarkTextView.setText(TextHelper.decodeBase64(transaction.getRemarks(), getString(R.string.generalEmptyString)));
        dateTextView.setText(TextHelper.formatDateTime(transaction.getDataTime()));
        avatarLoader.loadImage(transaction.getAccPhoto(), avatarImageView);

        // The transaction type's label resource becomes the action text.
        TransactionType type = TransactionType.fromKey(transaction.getType());
        actionTextView.setText(type.labelRes);

        // Only PENDING_COLLECT shows the remaining days; every other known status clears that
        // text.
        if (transactionStatus != null) {
            if (transactionStatus == TransactionStatus.PENDING_COLLECT) {
                leftDayTextView.setText(wrapperActivity.getString(R.string.collectMoneyDetailsDaysGoLabel, transaction.getRemainingDays()));
            } else if (transactionStatus == TransactionStatus.COLLECTED_ECG
                    || transactionStatus == TransactionStatus.COLLECTED_IBT
                    || transactionStatus == TransactionStatus.PENDING_ECG) {
                leftDayTextView.setText("");
            } else {
                leftDayTextView.setText("");
            }

            headerTextView.setText(transactionStatus.labelRes);
        } else {
            // For an unknown status the header text is left as the layout set it.
            leftDayTextView.setText(null);
        }

        rejectPaymentTextView.setOnClickListener(this);
        // Limits the field to four digits, which matches the length check in validateSenderCode.
        senderCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSenderCodeLength)});
        senderCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Tapping the third row opens the dialog that explains what a sender code is.
        row3.setOnClickListener(this);
    }

    /**
     * Toggles row2 and row3 together. INVISIBLE keeps their space in the layout, unlike GONE.
     */
    private void setRowsVisible(boolean isVisible) {
        if (isVisible) {
            row2.setVisibility(View.VISIBLE);
            row3.setVisibility(View.VISIBLE);
        } else {
            row2.setVisibility(View.INVISIBLE);
            row3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hiding the reject link with INVISIBLE also keeps its space in the layout.
     */
    private void setRejectVisible(boolean isVisible) {
        if (isVisible) {
            rejectPaymentTextView.setVisibility(View.VISIBLE);
        } else {
            rejectPaymentTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back defers to the activity's back handling. CollectMoney validates the sender code before
     * asking for the PIN; other actions are ignored.
     */
    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.CollectMoney) {
            String senderCode = senderCodeEditText.getText().toString();

            if (validateSenderCode(senderCode)) {
                confirmAction("COLLECT", senderCode);
            }
        }
    }

    /**
     * The two id checks are independent. A reject tap starts confirmation with no sender code, and
     * a tap on row 3 only shows information.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.collect_money_detail_reject_payment_textview) {
            confirmAction("COLLECT_REJECT", null);
        }

        if (view.getId() == R.id.collect_money_detail_row_3) {
            String message = wrapperActivity.getString(R.string.collectMoneyDetailsWhatSenderCodeMessageLabel);
            ListDialog senderCodeWhatDialog = ListDialog.show(wrapperActivity, message);
            senderCodeWhatDialog.show();
        }
    }

    /**
     * The request is sent only from the PIN dialog's refresh callback, so an unverified PIN never
     * reaches submitCollectRequest.
     */
    private void confirmAction(final String action, final String senderCode) {
        VerifyPinDialog passwordDialog = VerifyPinDialog.create(wrapperActivity, new RefreshListener() {
            @Override
            public void onRefresh() {
                submitCollectRequest(action, senderCode);
            }
        });
        passwordDialog.show();
    }

    /**
     * Shows the loading dialog, then sends the collect or reject request for this transaction.
     * Every exit path dismisses the loading dialog again: success, error callback or a
     * PathException thrown at once.
     */
    private void submitCollectRequest(final String action, final String senderCode) {
        final String txnId = transaction.getTxnId();

        ResultCallbackQ resultCallback = new ResultCallbackQ() {
            @Override
            public void onSuccess(String code, String message, String data) {
                wrapperActivity.tryDismissLoadDialog();

                Bundle transferExtras = new Bundle();
                // Only the in-memory transaction is updated; this copy is what the acknowledgement
                // screen receives.
                if (action.equals("COLLECT_REJECT")) {
                    transaction.setStatus("REJECTED");
                } else if (action.equals("COLLECT")) {
                    // Data holds three values separated by '|'
                    String[] params = data.split("\\|");
                    // Extras are set only when the split gives exactly three parts. For example,
                    // "a|b|c" fills all three, while "a|b" leaves them unchanged, yet the status
                    // below still becomes COLLECTED.
                    if (params != null && params.length == 3) {
                        transaction.setExtra1(params[0]);
                        transaction.setExtra2(params[1]);
                        transaction.setExtra3(params[2]);
                    }
                    transaction.setStatus("COLLECTED");
                }
                // Wraps the updated transaction in an InfoHolder under the acknowledgement
                // fragment's key and starts CollectMoneyAckActivity with it.
                transferExtras.putSerializable(CollectMoneyAckFragment.KEY_DATA_ITEM, new InfoHolder(transaction));
                ActivityLauncher.startActivityWithExtras(wrapperActivity,
                        new Intent(wrapperActivity, CollectMoneyAckActivity.class),
                        transferExtras);
            }

            @Override
            public void onError(PathException exception, String data) {
                // On failure the transaction is left unchanged and the user stays on this page
                // with an error dialog.
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, exception).show();
            }
        };

        final BaseWrapperActivity context = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestPaymentCollect(action, senderCode, txnId, resultCallback, context, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    /**
     * Returns true when no code is needed, or when the entered code is exactly maxSenderCodeLength
     * characters. Otherwise it shows one toast and returns false.
     */
    private boolean validateSenderCode(String SenderCode) {
        boolean isValid = true;
        String isOtp = transaction.isOtpRequired();

        // A code is required unless the OTP flag is exactly "0", so a null or "1" flag both
        // require it. For example, "123" fails the length check, while "1234" passes.
        if (!"0".equals(isOtp)) {
            if (TextUtils.isEmpty(SenderCode)) {
                Toast.makeText(wrapperActivity, R.string.errorUiCollectMoneyInputSenderCodeNoInput,
                        Toast.LENGTH_LONG).show();
                isValid = false;
            } else if (SenderCode.length() != maxSenderCodeLength) {
                Toast.makeText(wrapperActivity, R.string.errorUiCollectMoneySenderCodeLength,
                        Toast.LENGTH_LONG).show();
                isValid = false;
            }
        }

        return isValid;
    }
}
