/*
 * Shows the confirmation screen after a send-money request, built entirely from a SendMoneyAckData
 * found in the fragment arguments under KEY_DATA_ITEM. onCreate prepares the avatar loader and
 * onViewCreated binds the layout's views to fields. onActivityCreated needs both of those done
 * first: it fills every view from the payload and registers the fragment as the bottom toolbar
 * listener. The Home toolbar action finishes the flow. Tapping the how-to-send link opens a dialog
 * that shares the sender code together with the recipient's mobile number and the transaction id.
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
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SendMoneyAckFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {
    /**
     * The caller must put the SendMoneyAckData under this argument key; onActivityCreated casts
     * whatever is stored there and reads its fields straight away.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    protected ImageLoader avatarLoader;
    private TextView displayNameView;
    private TextView amountView;
    private ImageView avatarView;
    private View balanceArea;
    private TextView balanceView;
    private TextView txnIdView;
    private TextView senderCodeView;
    private TextView remarkView;
    private TextView actionView;
    private TextView dateView;
    private TextView howToSendView;
    private TextView headerView;
    /**
     * Fixed two-decimal pattern; for example an amount string "12.5" becomes "12.50" and "100"
     * becomes "100.00".
     */
    private final DecimalFormat amountFormat = new DecimalFormat("0.00");

    /**
     * The empty instance created in onCreate is replaced by the payload's contact in
     * onActivityCreated before any view reads it.
     */
    private ContactAccount contactInfo;
    private SendMoneyAckData ackData;
    /**
     * Currency-specific pattern picked from the currency code; String.format then substitutes the
     * already formatted amount into it.
     */
    private String amountLabel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactInfo = new ContactAccount();
        this.avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        this.avatarLoader.setPlaceholderResource(R.drawable.avatar);
        // initCache takes the activity's fragment manager, so this setup needs the fragment
        // attached to its activity, which holds during onCreate.
        this.avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_moeny_ack;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayNameView = (TextView) view.findViewById(R.id.send_money_ack_display_name_textview);
        amountView = (TextView) view.findViewById(R.id.send_money_ack_amount_textview);
        avatarView = (ImageView) view.findViewById(R.id.avatar_imageview);
        balanceView = (TextView) view.findViewById(R.id.send_money_ack_balance_textview);
        txnIdView = (TextView) view.findViewById(R.id.send_money_ack_txn_id_textview);
        senderCodeView = (TextView) view.findViewById(R.id.send_money_ack_sender_code_textview);
        remarkView = (TextView) view.findViewById(R.id.send_money_ack_remark_textview);
        actionView = (TextView) view.findViewById(R.id.send_money_ack_action_textview);
        dateView = (TextView) view.findViewById(R.id.send_money_ack_date_textview);
        howToSendView = (TextView) view.findViewById(R.id.send_money_ack_how_to_send_textview);
        headerView = (TextView) view.findViewById(R.id.send_money_ack_header);
        balanceArea = view.findViewById(R.id.send_money_ack_balance_area);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // The arguments must hold a SendMoneyAckData under KEY_DATA_ITEM; every view filled below
        // is read from this object.
        ackData = (SendMoneyAckData) getArguments().getSerializable(KEY_DATA_ITEM);
        contactInfo = ackData.contact;

        displayNameView.setText(contactInfo.getAcName());

        // With no account name, the mobile number is shown instead, formatted with the flag false.
        if(TextUtils.isEmpty(contactInfo.getAcName())) {
            displayNameView.setText(TextHelper.formatPhoneNumber(contactInfo.getMobileNo(), false));
        } else {
            displayNameView.setText(contactInfo.getAcName());
        }

        if(ackData.currency.equals("344")) {   //HKD
            amountLabel = getString(R.string.generalHkdAmountLabel);
        } else if(ackData.currency.equals("446")) {    //MOP
            amountLabel = getString(R.string.generalMopAmountLabel);
        }

        txnIdView.setText(ackData.txnId);
        // new BigDecimal parses the amount string exactly, so no binary floating-point error
        // reaches the display; a non-numeric string throws NumberFormatException here.
        BigDecimal amountDec = new BigDecimal(ackData.amount);
        String amount = amountFormat.format(amountDec);

        // For example an amount of "12.5" is formatted to "12.50", substituted into amountLabel by
        // String.format, and the result is passed through TextHelper.toRedHtml.
        amountView.setText(TextHelper.toRedHtml(String.format(amountLabel, amount)));

        // An empty or null sender code means none is needed: the not-required label takes its
        // place, and the how-to-send link is hidden with INVISIBLE, which keeps its space in the
        // layout.
        if (TextUtils.isEmpty(ackData.senderCode)) {
            howToSendView.setVisibility(View.INVISIBLE);
            senderCodeView.setText(R.string.sendMoneyResultSenderCodeNotRequiredLabel);
        } else {
            howToSendView.setVisibility(View.VISIBLE);
            senderCodeView.setText(ackData.senderCode);
        }

        TextHelper.setTextOrEmpty(remarkView, ackData.remark);
        dateView.setText(ackData.txnDate);
        avatarLoader.loadImage(contactInfo.getAcPhoto(), avatarView);

        actionView.setText(R.string.sendMoneyResultActionNameLabel);
        // Whether the balance appears depends on the SDK's global config, not on the payload; when
        // it is shown, setBalanceText receives the balance, the available balance and the
        // transaction date.
        if (RequestService.getInstance().getConfig().isShowBalance()) {
            balanceArea.setVisibility(View.VISIBLE);
            TextHelper.setBalanceText(balanceView, ackData.balance, ackData.availableBalance, ackData.txnDate);
        } else {
            balanceArea.setVisibility(View.GONE);
        }

        // The header always shows the label for the PENDING_COLLECT status; no status is read from
        // the payload on this screen.
        TransactionStatus status = TransactionStatus.fromCode("PENDING_COLLECT");
        headerView.setText(status.labelRes);

        // The listener is attached even when the link is invisible; onClick checks the view id
        // before it opens the share dialog.
        howToSendView.setOnClickListener(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Only Home is handled; every other toolbar action is ignored on this screen.
        if (action == ToolbarAction.Home) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_money_ack_how_to_send_textview) {
            ShareSenderCodeDialog.create(wrapperActivity, contactInfo.getMobileNo(), ackData.txnId, ackData.senderCode).show();
        }
    }
}
