/*
 * Shows the result of a completed transfer from a SendMoneyAckData passed in the fragment
 * arguments. onActivityCreated fills every field once: recipient, transaction id, formatted
 * amount, sender code, remark, date and optional balances. The receiving bank name comes from the
 * hosting activity's intent extras instead. The header is set from the PENDING_COLLECT status
 * label. The how-to-send link opens a dialog that shares the sender code, and the Home toolbar
 * action leaves the flow.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.enums.TransactionStatus;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.SendMoneyAckData;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ShareSenderCodeDialog;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SendSelfMoneyAckFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Argument key holding the SendMoneyAckData; the arguments must contain it or
     * onActivityCreated throws.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    /**
     * Read from the activity's intent extras, not the fragment arguments; an absent key shows an
     * empty string.
     */
    public static String KEY_RECEIVING_BANK_NAME = "KEY_RECEIVING_BANK_NAME";
    private ContactAccount recipientItem;
    protected ImageLoader imageLoader;

    private View balanceArea;

    private ImageView avatarImageView;
    private TextView displayNameTextView;
    private TextView txnIdTextView;
    private TextView amountTextView;
    private TextView actionTextView;
    private TextView balanceTextView;
    private TextView senderCodeTextView;
    private TextView remarkTextView;
    private TextView dateTextView;
    private TextView receivingBankTextView;
    private TextView howToSendTextView;
    private TextView headerTextView;
    /**
     * Formats amounts with exactly two decimals, for example "5" as "5.00" and "12.3" as "12.30".
     */
    private final DecimalFormat amountFormat = new DecimalFormat("0.00");
    private SendMoneyAckData ackData;
    private String amountLabel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Placeholder until onActivityCreated takes the contact from the ack data.
        recipientItem = new ContactAccount();

        imageLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        imageLoader.setPlaceholderResource(R.drawable.avatar);
        imageLoader.initCache(getActivity().getSupportFragmentManager(), 0.1F);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_self_money_ack;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        displayNameTextView = (TextView) view.findViewById(R.id.send_self_money_ack_display_name_textview);
        amountTextView = (TextView) view.findViewById(R.id.send_self_money_ack_amount_textview);
        avatarImageView = (ImageView) view.findViewById(R.id.avatar_imageview);
        balanceTextView = (TextView) view.findViewById(R.id.send_self_money_ack_balance_textview);
        txnIdTextView = (TextView) view.findViewById(R.id.send_self_money_ack_txn_id_textview);
        senderCodeTextView = (TextView) view.findViewById(R.id.send_self_money_ack_sender_code_textview);
        remarkTextView = (TextView) view.findViewById(R.id.send_self_money_ack_remark_textview);
        actionTextView = (TextView) view.findViewById(R.id.send_self_money_ack_action_textview);
        dateTextView = (TextView) view.findViewById(R.id.send_self_money_ack_date_textview);
        howToSendTextView = (TextView) view.findViewById(R.id.send_self_money_ack_how_to_send_textview);
        headerTextView = (TextView) view.findViewById(R.id.send_self_money_ack_header);
        receivingBankTextView = (TextView) view.findViewById(R.id.send_self_money_ack_receiving_bank_textview);
        balanceArea = view.findViewById(R.id.send_self_money_ack_balance_area);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        wrapperActivity.setBottomToolbarInterface(this);

        ackData = (SendMoneyAckData) getArguments().getSerializable(KEY_DATA_ITEM);
        recipientItem = ackData.contact;

        displayNameTextView.setText(recipientItem.getAcName());

        // A null or empty name falls back to the formatted mobile number.
        if (TextUtils.isEmpty(recipientItem.getAcName())) {
            displayNameTextView.setText(TextHelper.formatPhoneNumber(recipientItem.getMobileNo(), false));
        } else {
            displayNameTextView.setText(recipientItem.getAcName());
        }

        // Picks the amount format string by comparing the currency with the protocol constants;
        // the two-decimal amount is inserted into it below.
        if (ackData.currency.equals(ProtocolConstants.currencyHkd)) {
            amountLabel = getString(R.string.generalHkdAmountLabel);
        } else if (ackData.currency.equals(ProtocolConstants.currencyMop)) {
            amountLabel = getString(R.string.generalMopAmountLabel);
        }

        txnIdTextView.setText(ackData.txnId);
        // The amount string is parsed into a BigDecimal before formatting, so "100.5" is shown as
        // "100.50".
        BigDecimal amountDec = new BigDecimal(ackData.amount);
        String amount = amountFormat.format(amountDec);
        amountTextView.setText(TextHelper.toRedHtml(String.format(amountLabel, amount)));

        // With no sender code, the help link is hidden with INVISIBLE, which keeps its space, and
        // a not-required label replaces the code.
        if (TextUtils.isEmpty(ackData.senderCode)) {
            howToSendTextView.setVisibility(View.INVISIBLE);
            senderCodeTextView.setText(R.string.sendMoneyResultSenderCodeNotRequiredLabel);
        } else {
            howToSendTextView.setVisibility(View.VISIBLE);
            senderCodeTextView.setText(ackData.senderCode);
        }

        TextHelper.setTextOrEmpty(remarkTextView, ackData.remark);

        dateTextView.setText(ackData.txnDate);

        imageLoader.loadImage(recipientItem.getAcPhoto(), avatarImageView);
        actionTextView.setText(R.string.sendMoneyResultActionNameLabel);

        // Balances appear only when the user setting allows it; GONE removes the area from the
        // layout.
        if (RequestService.getInstance().getUserSettings().isShowBalance()) {
            balanceArea.setVisibility(View.VISIBLE);
            TextHelper.setBalanceText(balanceTextView, ackData.balance, ackData.availableBalance, ackData.txnDate);
        } else {
            balanceArea.setVisibility(View.GONE);
        }

        receivingBankTextView.setText(getActivity().getIntent().getExtras().getString(KEY_RECEIVING_BANK_NAME, ""));

        // The header is set from the PENDING_COLLECT status label, whatever the server returned.
        TransactionStatus ts = TransactionStatus.fromCode("PENDING_COLLECT");
        final int headerResourceId = ts.labelRes;
        headerTextView.setText(headerResourceId);

        howToSendTextView.setOnClickListener(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Home is handled; other toolbar actions do nothing.
        if (action == ToolbarAction.Home) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog receives the recipient's mobile number, the transaction id and the sender
        // code of this transfer.
        if (view.getId() == R.id.send_self_money_ack_how_to_send_textview) {
            ShareSenderCodeDialog.create(wrapperActivity, recipientItem.getMobileNo(), ackData.txnId, ackData.senderCode).show();
        }
    }
}
