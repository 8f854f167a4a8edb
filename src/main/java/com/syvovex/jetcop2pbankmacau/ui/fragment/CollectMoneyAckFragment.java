/*
 * Shows the result of a collect-money transaction passed in as a serialized InfoHolder under
 * KEY_DATA_ITEM. onCreate builds the avatar ImageLoader with a placeholder and cache, and
 * onViewCreated binds the views. onActivityCreated then fills them from the TxnInfo: the name or
 * formatted mobile number, the amount with its currency label, the decoded remark, the date, the
 * avatar, the status header, the type label, an optional balance area and whether a sender code is
 * required. Only the Home toolbar action is handled, and it finishes the activity as interrupted.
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
import com.syvovex.jetcop2pbankmacau.payload.InfoHolder;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;

public class CollectMoneyAckFragment extends BaseWrapperFragment
    implements ToolbarActionListener {
  /**
   * Callers must put an InfoHolder into the fragment arguments under this key, because
   * onActivityCreated reads it and its info field without any null check.
   */
  public static String KEY_DATA_ITEM = "KEY_DATA_ITEM";
  private TextView displayNameView;
  private TextView amountView;
  private TextView actionView;
  private TextView txnIdView;
  private TextView remarkView;
  private TextView dateView;
  private ImageView avatarView;
  private TextView headerView;
  protected ImageLoader avatarLoader;
  private TextView balanceView;
  private View balanceArea;
  private TextView senderCodeView;

  private InfoHolder collectItem;
  private TxnInfo transaction;

  @Override
  public void onCreate(@Nullable android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The loader is created in onCreate, before the view exists, so it is ready when
    // onActivityCreated calls loadImage.
    avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
    avatarLoader.setPlaceholderResource(R.drawable.avatar);
    avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);

  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_collect_money_ack;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    displayNameView =
        (TextView) view.findViewById(R.id.collect_money_ack_display_name_textview);
    actionView = (TextView) view.findViewById(R.id.collect_money_ack_action_textview);
    amountView = (TextView) view.findViewById(R.id.collect_money_ack_amount_textview);
    dateView = (TextView) view.findViewById(R.id.collect_money_ack_date_textview);
    avatarView = (ImageView) view.findViewById(R.id.avatar_imageview);
    txnIdView = (TextView) view.findViewById(R.id.collect_money_ack_txn_id_textview);
    remarkView = (TextView) view.findViewById(R.id.collect_money_ack_remark_textview);
    headerView = (TextView) view.findViewById(R.id.collect_money_ack_header);
    balanceView = (TextView) view.findViewById(R.id.collect_money_ack_balance_textview);
    balanceArea = view.findViewById(R.id.collect_money_account_balance_area);
    senderCodeView = (TextView) view.findViewById(R.id
        .collect_money_ack_txn_sender_code_textview);

  }

  @Override
  public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    wrapperActivity.setBottomToolbarInterface(this);
    collectItem = (InfoHolder) getArguments().getSerializable(KEY_DATA_ITEM);
    transaction = collectItem.info;

    // TextUtils.isEmpty treats both null and "" as empty, and either case falls back to the
    // formatted mobile number.
    if (TextUtils.isEmpty(transaction.getAccName())) {
      displayNameView.setText(
          TextHelper.formatPhoneNumber(transaction.getMobileNo(), true));
    } else {
      displayNameView.setText(transaction.getAccName());
    }
    txnIdView.setText(transaction.getTxnId());
    // Numeric currency codes: 344 = HKD, 446 = MOP
    if (transaction.getCurrency().equals(ProtocolConstants.currencyHkd)) {
      // Only the two currency constants set an amount; any other currency leaves amountView with
      // its layout text.
      amountView.setText(getString(R.string.generalHkdAmountLabel, transaction
          .getAmount()));
    } else if (transaction.getCurrency().equals(ProtocolConstants.currencyMop)) {
      amountView.setText(
          getString(R.string.generalMopAmountLabel, transaction.getAmount()));
    }
    // Remarks arrive Base64-encoded, and decodeBase64 is given the general empty string resource
    // as its second argument.
    TextHelper.setTextOrEmpty(remarkView,
        TextHelper.decodeBase64(transaction.getRemarks(), getString(R.string.generalEmptyString)));
    remarkView.setText(
        TextHelper.decodeBase64(transaction.getRemarks(), getString(R.string.generalEmptyString)));
    dateView.setText(TextHelper.formatDateTime(transaction.getDataTime()));

    avatarLoader.loadImage(transaction.getAccPhoto(), avatarView);

    // The raw status string is mapped to a TransactionStatus whose labelRes becomes the header
    // text.
    TransactionStatus status = TransactionStatus.fromCode(transaction.getStatus());
    headerView.setText(status.labelRes);

    TransactionType type = TransactionType.fromKey(transaction.getType());
    actionView.setText(type.labelRes);
    // The balance area appears only when the settings allow it and the status is neither
    // "REJECTED" nor "REJECTED_FORCE". For example, a "REJECTED" transaction sets the area to
    // GONE, so its space collapses. The three extra fields are passed unchanged to setBalanceText.
    if (RequestService.getInstance().getSettings().isShowBalance() && !"REJECTED".equals(transaction.getStatus()) && !"REJECTED_FORCE".equals(transaction.getStatus()) && !"REJECTED_FORCE".equals(transaction.getStatus())) {
      balanceArea.setVisibility(View.VISIBLE);
      TextHelper.setBalanceText(balanceView, transaction.getExtra1(),
          transaction.getExtra2(), transaction.getExtra3());
    } else {
      balanceArea.setVisibility(View.GONE);
    }
    // isOtpRequired returns a string: exactly "1" selects the required label, and any other value
    // selects the not-required label.
    if(transaction.isOtpRequired().equals("1"))
    {
      senderCodeView.setText(R.string.collectMoneyDetailsSenderCodeRequiredLabel);
    }else
    {
      senderCodeView.setText(R.string.collectMoneyDetailsSenderCodeNotRequiredLabel);
    }
  }

  @Override
  public void onClickToolbarAction(ToolbarAction toolbarAction) {
    // Back is not handled here; Home is the only way out that this fragment responds to.
    if (toolbarAction == ToolbarAction.Home) {
      ActivityLauncher.finishInterrupted(wrapperActivity);
    }
  }
}
