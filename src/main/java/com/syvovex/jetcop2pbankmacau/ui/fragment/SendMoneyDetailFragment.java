/*
 * Shows the details of one sent transfer and lets the user act on it, reading a TxnInfo from an
 * InfoWrapperAlt in the arguments under KEY_DATA_ITEM. The status is decoded once in
 * onActivityCreated and drives most views: the phone formatting, the sender code, the days left,
 * the header and the cancel link. Cancelling goes through VerifyPinDialog, whose refresh callback
 * calls cancelSendMoney. That method calls RequestService.cancelTransfer and, on success, opens
 * SendMoneyCancelAckActivity with the same TxnInfo marked CANCELLED. The how-to-send link opens
 * ShareSenderCodeDialog with getExtra4 as the sender code, and the toolbar's Back goes to the
 * activity's back handling.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.enums.TransactionStatus;
import com.syvovex.jetcop2pbankmacau.enums.TransactionType;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.InfoWrapper;
import com.syvovex.jetcop2pbankmacau.payload.InfoWrapperAlt;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyCancelAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ShareSenderCodeDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.g.ResultCallbackX;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

public class SendMoneyDetailFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {
    public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
    protected ImageLoader avatarLoader;
    private TextView displayNameView;
    private TextView amountView;
    private ImageView avatarView;
    private TextView txnIdView;
    private TextView senderCodeView;
    private TextView remarkView;
    private TextView actionView;
    private TextView leftDaysView;
    private TextView dateView;
    private TextView howToSendView;
    private TextView cancelView;
    private TextView headerView;
    /**
     * This row stays visible only for PENDING_COLLECT; every other status, and an unknown one,
     * hides it.
     */
    private LinearLayout infoRow;

    private TxnInfo transactionInfo;
    /**
     * Holds the TxnInfo that is also kept in transactionInfo; after onActivityCreated both refer
     * to the same object.
     */
    private InfoWrapperAlt ackData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        this.avatarLoader.setPlaceholderResource(R.drawable.avatar);
        this.avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_send_moeny_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        displayNameView = (TextView) view.findViewById(R.id.send_money_detail_display_name_textview);
        amountView = (TextView) view.findViewById(R.id.send_money_detail_amount_textview);
        avatarView = (ImageView) view.findViewById(R.id.avatar_imageview);
        txnIdView = (TextView) view.findViewById(R.id.send_money_detail_txn_id_textview);
        senderCodeView = (TextView) view.findViewById(R.id.send_money_detail_sender_code_textview);
        remarkView = (TextView) view.findViewById(R.id.send_money_detail_remark_textview);
        actionView = (TextView) view.findViewById(R.id.send_money_detail_action_textview);
        leftDaysView = (TextView) view.findViewById(R.id.send_money_detail_left_day_textview);
        dateView = (TextView) view.findViewById(R.id.send_money_detail_date_textview);
        howToSendView = (TextView) view.findViewById(R.id.send_money_detail_how_to_send_textview);
        cancelView = (TextView) view.findViewById(R.id.send_money_detail_cancel_textview);
        headerView = (TextView) view.findViewById(R.id.send_money_detail_header);
        infoRow = (LinearLayout) view.findViewById(R.id.send_money_detail_info_row_3);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        ackData = (InfoWrapperAlt) getArguments().getSerializable(KEY_DATA_ITEM);
        transactionInfo = ackData.info;

        // Decoded once and reused below; for an unknown code the result is null, which fails every
        // equality check and falls into the non-pending branches.
        TransactionStatus status = TransactionStatus.fromCode(transactionInfo.getStatus());

        if(TextUtils.isEmpty(transactionInfo.getAccName())) {
            // The flag passed to formatPhoneNumber is false only while the transfer is
            // PENDING_COLLECT; for example a CANCELLED or a null status passes true.
            boolean last4Digits = status != TransactionStatus.PENDING_COLLECT;
            displayNameView.setText(TextHelper.formatPhoneNumber(transactionInfo.getMobileNo(), last4Digits));
        } else {
            displayNameView.setText(transactionInfo.getAccName());
        }
        txnIdView.setText(transactionInfo.getTxnId());

        if(transactionInfo.getCurrency().equals("344")) {   //HKD
            amountView.setText(TextHelper.toRedHtml(getString(R.string.generalHkdAmountLabel, transactionInfo.getAmount())));
        } else if(transactionInfo.getCurrency().equals("446")) {    //MOP
            amountView.setText(TextHelper.toRedHtml(getString(R.string.generalMopAmountLabel, transactionInfo.getAmount())));
        }

        // When a sender code is required, a cancelled or rejected transfer shows only the required
        // label, while any other status shows the code itself from getExtra4.
        if (transactionInfo.isOtpRequired().equals("1")) {
            if(status == TransactionStatus.CANCELLED || status == TransactionStatus.REJECTED) {
                senderCodeView.setText(R.string.collectMoneyDetailsSenderCodeRequiredLabel);
            } else {
                senderCodeView.setText(transactionInfo.getExtra4());
            }
        } else {
            senderCodeView.setText(R.string.sendMoneyDetailsSenderCodeNotRequiredLabel);
        }

        // INVISIBLE keeps the link's space in the layout; the listener attached at the end is set
        // in either case.
        if(status == TransactionStatus.PENDING_COLLECT) {
            howToSendView.setVisibility(View.VISIBLE);
        } else {
            howToSendView.setVisibility(View.INVISIBLE);
        }
        TextHelper.setTextOrEmpty(remarkView, TextHelper.decodeBase64(transactionInfo.getRemarks(), getString(R.string.generalEmptyString)));
        dateView.setText(TextHelper.formatDateTime(transactionInfo.getDataTime()));
        avatarLoader.loadImage(transactionInfo.getAccPhoto(), avatarView);

        TransactionType type = TransactionType.fromKey(transactionInfo.getType());

        // The action label comes from the transaction type, independently of the status.
        actionView.setText(type.labelRes);
        if (status != null) {
            // Only a pending transfer shows the days remaining, with getRemainingDays substituted
            // into the days-to-go string; every other status hides the info row and clears that
            // text.
            if (status == TransactionStatus.PENDING_COLLECT) {
                leftDaysView.setText(wrapperActivity.getString(R.string.sendMoneyDetailsDaysToGoLabel, transactionInfo.getRemainingDays()));
            } else if (status == TransactionStatus.COLLECTED_ECG || status == TransactionStatus.COLLECTED_IBT || status == TransactionStatus.PENDING_ECG) {
                infoRow.setVisibility(View.GONE);
                leftDaysView.setText("");
            } else {
                infoRow.setVisibility(View.GONE);
                leftDaysView.setText("");
            }

            headerView.setText(status.labelRes);
        } else {
            infoRow.setVisibility(View.GONE);
            headerView.setText("");
            leftDaysView.setText(null);
        }

        // This check compares the raw status string rather than the decoded enum; isEmpty guards
        // against null before equals is called. Only PENDING_COLLECT wires the cancel link, so it
        // is the one status from which a cancel can start.
        if((!TextUtils.isEmpty(transactionInfo.getStatus())) && (transactionInfo.getStatus().equals("PENDING_COLLECT"))) {
            cancelView.setOnClickListener(this);
        } else {
            cancelView.setVisibility(View.INVISIBLE);
        }

        howToSendView.setOnClickListener(this);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            // Back is delegated to the wrapper activity's overrideOnBackPressed; Home and other
            // actions are ignored here.
            wrapperActivity.overrideOnBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // cancelSendMoney is reached only through the dialog's onRefresh callback, so nothing is
        // sent to the server until that callback fires.
        if(v.getId() == R.id.send_money_detail_cancel_textview) {
            VerifyPinDialog.create(
                    wrapperActivity,
                    new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            cancelSendMoney();
                        }
                    }).show();
        }

        // These are separate if blocks rather than else-if; the two view ids differ, so a single
        // click triggers at most one of them.
        if (v.getId() == R.id.send_money_detail_how_to_send_textview) {
            ShareSenderCodeDialog.create(wrapperActivity, transactionInfo.getMobileNo(), transactionInfo.getTxnId(), transactionInfo.getExtra4()).show();
        }
    }

    private void cancelSendMoney() {
        // ackData.info is the same TxnInfo as transactionInfo, so this is the id shown on screen.
        String txnId = ackData.info.getTxnId();

        ResultCallbackX callback = new ResultCallbackX() {
            @Override
            public void onSuccess(String key1, String key2, String message) {
                // Every outcome dismisses the loading dialog opened before the request: this
                // success callback, onError, and the catch for a synchronous PathException.
                wrapperActivity.tryDismissLoadDialog();

                Bundle bundle = new Bundle();
                // The local TxnInfo is marked CANCELLED before it is wrapped, so the
                // acknowledgement screen decodes that status instead of PENDING_COLLECT, the only
                // status from which a cancel is offered; this screen's own views are not redrawn.
                transactionInfo.setStatus("CANCELLED");
                // The key constant comes from SendMoneyCancelAckFragment, which reads an
                // InfoWrapper under it.
                bundle.putSerializable(SendMoneyCancelAckFragment.KEY_DATA_ITEM, new InfoWrapper(transactionInfo));
                ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, SendMoneyCancelAckActivity.class), bundle);
            }

            @Override
            public void onError(PathException error, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, error).show();
            }
        };

        BaseWrapperActivity context = wrapperActivity;

        wrapperActivity.tryShowLoadingDialog();
        try {
            // cancelTransfer can throw PathException synchronously as well as report failure
            // through onError; both routes end in the same ErrorDialog.
            RequestService.getInstance().cancelTransfer(txnId, callback, context, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }
}
