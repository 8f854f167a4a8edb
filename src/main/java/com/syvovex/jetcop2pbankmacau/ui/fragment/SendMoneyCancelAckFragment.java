/*
 * Shows the result screen after a send-money transfer is cancelled, reading a TxnInfo wrapped in
 * an InfoWrapper from the arguments under KEY_DATA_ITEM. onCreate sets up the avatar loader and
 * onViewCreated binds the views. onActivityCreated then fills those views, so the binding must
 * come first. The only interaction is the Home toolbar action, which finishes the flow.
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
import com.syvovex.jetcop2pbankmacau.enums.TransactionType;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.InfoWrapper;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

public class SendMoneyCancelAckFragment extends BaseWrapperFragment implements ToolbarActionListener {
    /**
     * SendMoneyDetailFragment puts its InfoWrapper under this key when it opens this screen after
     * a successful cancel.
     */
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    protected ImageLoader avatarLoader;
    private TextView displayNameView;
    private TextView amountView;
    private ImageView avatarView;
    private TextView txnIdView;
    private TextView senderCodeView;
    private TextView remarkView;
    private TextView actionView;
    private TextView dateView;
    private TextView headerView;
    private TxnInfo transactionInfo;
    private InfoWrapper ackData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        this.avatarLoader.setPlaceholderResource(R.drawable.avatar);
        this.avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_moeny_cancel_ack;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayNameView = (TextView) view.findViewById(R.id.send_money_cancel_ack_display_name_textview);
        amountView = (TextView) view.findViewById(R.id.send_money_cancel_ack_amount_textview);
        avatarView = (ImageView) view.findViewById(R.id.avatar_imageview);
        txnIdView = (TextView) view.findViewById(R.id.send_money_cancel_ack_txn_id_textview);
        senderCodeView = (TextView) view.findViewById(R.id.send_money_cancel_ack_sender_code_textview);
        remarkView = (TextView) view.findViewById(R.id.send_money_cancel_ack_remark_textview);
        actionView = (TextView) view.findViewById(R.id.send_money_cancel_ack_action_textview);
        dateView = (TextView) view.findViewById(R.id.send_money_cancel_ack_date_textview);
        headerView = (TextView) view.findViewById(R.id.send_money_cancel_ack_header);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // The cast requires an InfoWrapper under KEY_DATA_ITEM; SendMoneyDetailFragment supplies
        // one whose status is already set to CANCELLED.
        ackData = (InfoWrapper) getArguments().getSerializable(KEY_DATA_ITEM);
        transactionInfo = ackData.info;

        // Without an account name the mobile number is shown, formatted with the flag true, which
        // is the opposite of the flag the send acknowledgement passes.
        if(TextUtils.isEmpty(transactionInfo.getAccName())) {
            displayNameView.setText(TextHelper.formatPhoneNumber(transactionInfo.getMobileNo(), true));
        } else {
            displayNameView.setText(transactionInfo.getAccName());
        }
        txnIdView.setText(transactionInfo.getTxnId());

        // Unlike the send acknowledgement, the amount string goes straight into the resource's
        // format arguments without DecimalFormat, so it appears exactly as TxnInfo holds it; any
        // other currency code leaves the amount view as laid out.
        if(transactionInfo.getCurrency().equals("344")) {   //HKD
            amountView.setText(TextHelper.toRedHtml(getString(R.string.generalHkdAmountLabel, transactionInfo.getAmount())));
        } else if(transactionInfo.getCurrency().equals("446")) {    //MOP
            amountView.setText(TextHelper.toRedHtml(getString(R.string.generalMopAmountLabel, transactionInfo.getAmount())));
        }

        // isOtpRequired returns a string; only "1" selects the sender-code-required label, and
        // every other value selects the not-required one.
        if (transactionInfo.isOtpRequired().equals("1")) {
            senderCodeView.setText(R.string.sendMoneyCancelAckSenderCodeRequiredLabel);
        } else {
            senderCodeView.setText(R.string.sendMoneyCancelAckSenderCodeNotRequiredLabel);
        }
        // The remarks are passed through decodeBase64 with the empty-string resource as its
        // fallback, and setTextOrEmpty then writes the result to the view.
        TextHelper.setTextOrEmpty(remarkView, TextHelper.decodeBase64(transactionInfo.getRemarks(), getString(R.string.generalEmptyString)));
        dateView.setText(TextHelper.formatDateTime(transactionInfo.getDataTime()));
        avatarLoader.loadImage(transactionInfo.getAccPhoto(), avatarView);

        // fromCode can return null for an unrecognised code, and the branch below handles that
        // case; the action label comes from the transaction type independently of the status.
        TransactionStatus status = TransactionStatus.fromCode(transactionInfo.getStatus());
        TransactionType type = TransactionType.fromKey(transactionInfo.getType());
        actionView.setText(type.labelRes);

        // Every non-null status puts its own label in the header; a null status leaves the header
        // as laid out and clears the action text set just above.
        if (status != null) {
            if (status == TransactionStatus.PENDING_COLLECT) {
                headerView.setText(wrapperActivity.getString(status.labelRes));
            } else if (status == TransactionStatus.COLLECTED_ECG || status == TransactionStatus.PENDING_ECG || status == TransactionStatus.COLLECTED_IBT) {
                headerView.setText(wrapperActivity.getString(status.labelRes));
            } else {
                headerView.setText(wrapperActivity.getString(status.labelRes));
            }
        } else {
            actionView.setText(null);
        }
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        // Home finishes the flow via ActivityLauncher.finishInterrupted; no other action is
        // handled here.
        if (action == ToolbarAction.Home) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }
}
