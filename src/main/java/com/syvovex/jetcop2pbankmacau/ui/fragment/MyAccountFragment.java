/*
 * Shows one linked bank account, chosen by the action string in its arguments, with controls to
 * delink or change it and to toggle whether it is the default account for collecting money. Each
 * onResume re-reads the cached login result from RequestService to choose the empty or linked
 * layout, rebuild the update options and set the radio icon. The update row opens a list dialog
 * whose picks map through optionIds to launchers that choose activation-code or 2FA screens from
 * AppSession.regMethod. Collect-money changes pass through a PIN dialog and then a default-account
 * request whose success opens an acknowledgement screen; turning it off first runs an
 * uncollected-payment inquiry.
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
import com.syvovex.jetcop2pbankmacau.enums.RegMethod;
import com.syvovex.jetcop2pbankmacau.listener.RefreshListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeAccInput2FaActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeAccInputActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeDefaultAccAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.DelinkAcc2FaInputActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.DelinkAccInputActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.VerifyPinDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.DefaultAccCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.UncollectInquiryCallback;
import com.syvovex.jetcop2pbankmacausdk.constant.ProtocolConstants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyAccountFragment extends BaseWrapperFragment implements View.OnClickListener {

    /**
     * Argument key set by the container fragment. Its value decides which account this page shows
     * and which currency code goes to the delink and change screens.
     */
    public static final String MY_ACCOUNT_ACTION_KEY = "my_account_fragment_action";

    public static final String MY_ACCOUNT_HKD = "";
    public static final String MY_ACCOUNT_MOP = "";

    /**
     * Action ids stored in optionIds. onClick compares the stored id, not the position, so the
     * delink entry can be left out of the empty state without renumbering the others.
     */
    private static final int OPTION_DELINK = 1;
    private static final int OPTION_CHANGE = 2;
    private static final int OPTION_CANCEL = 3;
    private TextView labelTextView;
    private TextView emptyTextView;
    private TextView maskedTextView;
    private LinearLayout updateAccountLayout;
    private LinearLayout collectMoneyLayout;
    private ImageView collectMoneyButton;
    private TextView typeTextView;
    private TextView messageTextView;
    private TextView usageTextView;

    /**
     * Rebuilt by showEmptyState or showAccountState on every resume and read by the update
     * dialog's click listener. optionTitles starts with a heading entry, so it always has one more
     * item than optionIds: 3 against 2 when empty, 4 against 3 when linked.
     */
    private List<String> optionTitles;
    private List<Integer> optionIds;

    private String accountAction;

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelTextView = (TextView) view.findViewById(R.id.my_account_account_label_textview);
        emptyTextView = (TextView) view.findViewById(R.id.my_account_account_empty_textview);
        maskedTextView = (TextView) view.findViewById(R.id.my_account_account_masked_textview);
        updateAccountLayout = (LinearLayout) view.findViewById(R.id.my_account_update_account_linearlayout);
        collectMoneyLayout = (LinearLayout) view.findViewById(R.id.my_account_collect_money_linearlayout);
        typeTextView = (TextView) view.findViewById(R.id.my_account_account_type_textview);
        collectMoneyButton = (ImageView) view.findViewById(R.id.my_account_collect_money_button);
        messageTextView = (TextView) view.findViewById(R.id.my_account_account_message_textview);
        usageTextView = (TextView) view.findViewById(R.id.my_account_what_is_account_usage);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lists are created here because onResume, which fills them, runs only after this
        // callback.
        optionTitles = new ArrayList<>();
        optionIds = new ArrayList<>();
        updateAccountLayout.setOnClickListener(this);
        collectMoneyLayout.setOnClickListener(this);
        usageTextView.setOnClickListener(this);
        Bundle extras = getArguments();
        // getArguments is used without a null check, so this fragment needs an arguments Bundle.
        // If the key is absent, MY_ACCOUNT_HKD is used.
        accountAction = extras.getString(MY_ACCOUNT_ACTION_KEY, MY_ACCOUNT_HKD);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once. After the user comes back from any screen started here,
        // the layout, options and icon follow whatever the login result holds at that moment.
        refreshAccountView();
        updateCollectMoneyIcon();
    }

    /**
     * Sets the intro title and message for the chosen action. The account string for that action
     * decides between the empty and linked layouts, and that choice also decides which options the
     * update dialog offers.
     */
    private void refreshAccountView() {
        if (TextUtils.equals(accountAction, MY_ACCOUNT_HKD)) {
            typeTextView.setText(R.string.myAccountIntroHkdTitleLabel);
            messageTextView.setText(R.string.myAccountIntroHkdMsgLabel);
            // TextUtils.isEmpty treats null and "" alike, so either value means no linked account
            // and shows the empty layout.
            if (TextUtils.isEmpty(RequestService.getInstance().getLoginResult().getHkdAcc())) {
                showEmptyState();
            }
            else {
                showAccountState();
                maskedTextView.setText(RequestService.getInstance().getLoginResult().getHkdAcc());
            }
        }
        else if (TextUtils.equals(accountAction, MY_ACCOUNT_MOP)) {
            typeTextView.setText(R.string.myAccountIntroMopTitleLabel);
            messageTextView.setText(R.string.myAccountIntroMopMsgLabel);
            if (TextUtils.isEmpty(RequestService.getInstance().getLoginResult().getMopAcc())) {
                showEmptyState();
            }
            else {
                showAccountState();
                maskedTextView.setText(RequestService.getInstance().getLoginResult().getMopAcc());
            }
        }
    }

    /**
     * Hides the masked number and its label and shows the empty text. Only change and cancel are
     * offered, since there is no account to delink.
     */
    private void showEmptyState() {
        maskedTextView.setVisibility(View.GONE);
        labelTextView.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);

        // Clearing first stops repeated resumes from appending duplicate entries to the dialog.
        optionTitles.clear();
        optionTitles.add(getString(R.string.myAccountAccActionTitleLabel));
        optionTitles.add(getString(R.string.myAccountChangeAccOptionTitleLabel));
        optionTitles.add(getString(R.string.generalOptionCancel));

        optionIds.clear();
        optionIds.add(OPTION_CHANGE);
        optionIds.add(OPTION_CANCEL);
    }

    /**
     * Mirrors showEmptyState but adds a delink entry before change, so titles grow to 4 and ids to
     * 3.
     */
    private void showAccountState() {
        maskedTextView.setVisibility(View.VISIBLE);
        labelTextView.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.GONE);

        optionTitles.clear();
        optionTitles.add(getString(R.string.myAccountAccActionTitleLabel));
        optionTitles.add(getString(R.string.myAccountDelinkAccOptionTitleLable));
        optionTitles.add(getString(R.string.myAccountChangeAccOptionTitleLabel));
        optionTitles.add(getString(R.string.generalOptionCancel));

        optionIds.clear();
        optionIds.add(OPTION_DELINK);
        optionIds.add(OPTION_CHANGE);
        optionIds.add(OPTION_CANCEL);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_account;
    }

    @Override
    public void onClick(final View view) {
        // The clicked position is used to index optionIds, and the id found there picks the
        // action. Choosing cancel launches nothing.
        if (view.getId() == R.id.my_account_update_account_linearlayout) {
            ListDialog listDialog = ListDialog.show(getActivity(), optionTitles, new OnItemClickListener() {
                @Override
                public void onItemClick(final DialogPlus dialog, final Object item, final View view,
                             final int position) {
                    if (optionIds.get(position) == OPTION_DELINK) {
                        launchDelinkAccount();
                    }
                    else if (optionIds.get(position) == OPTION_CHANGE) {
                        launchChangeAccount();
                    }
                    else if (optionIds.get(position) == OPTION_CANCEL) {
                        // Cancel: nothing to do.
                    }
                }
            });
            listDialog.show();
        }
        else if (view.getId() == R.id.my_account_collect_money_linearlayout) {
            onCollectMoneyClicked();
        }
        else if (view.getId() == R.id.my_account_what_is_account_usage) {
            // Reuses ListDialog with a single message string as an explanation popup.
            ListDialog listDialog = ListDialog.show(wrapperActivity,
                wrapperActivity.getString(R.string.myAccountWhatsAccUsageExplainLabel));
            listDialog.show();
        }
    }

    /**
     * Chooses the delink input screen by how the user registered, activation code or 2FA, and
     * passes the currency code that matches accountAction. If regMethod is neither of these,
     * nothing is launched.
     */
    private void launchDelinkAccount() {
        if (AppSession.getInstance().regMethod == RegMethod.RegMethodActivationCode) {
            Intent intent = new Intent(wrapperActivity, DelinkAccInputActivity.class);
            Bundle bundle = new Bundle();
            if (TextUtils.equals(accountAction, MY_ACCOUNT_HKD)) {
                bundle.putString(DelinkAccInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyHkd);
            }
            else if (TextUtils.equals(accountAction, MY_ACCOUNT_MOP)) {
                bundle.putString(DelinkAccInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyMop);
            }
            intent.putExtras(bundle);
            ActivityLauncher.startActivity(wrapperActivity, intent);
        }
        else if (AppSession.getInstance().regMethod == RegMethod.RegMethod2faRegistration) {
            Intent intent = new Intent(wrapperActivity, DelinkAcc2FaInputActivity.class);
            Bundle bundle = new Bundle();
            if (TextUtils.equals(accountAction, MY_ACCOUNT_HKD)) {
                bundle.putString(DelinkAcc2FaInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyHkd);
            }
            else if (TextUtils.equals(accountAction, MY_ACCOUNT_MOP)) {
                bundle.putString(DelinkAcc2FaInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyMop);
            }
            intent.putExtras(bundle);
            ActivityLauncher.startActivity(wrapperActivity, intent);
        }
    }

    /**
     * Follows the same selection rules as launchDelinkAccount for the change flow. Here the Bundle
     * is handed to ActivityLauncher.startActivityWithExtras instead of being attached to the
     * Intent.
     */
    private void launchChangeAccount() {
        if (AppSession.getInstance().regMethod == RegMethod.RegMethodActivationCode) {
            Intent intent = new Intent(wrapperActivity, ChangeAccInputActivity.class);
            Bundle bundle = new Bundle();
            if (TextUtils.equals(accountAction, MY_ACCOUNT_HKD)) {
                bundle.putString(ChangeAccInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyHkd);
            }
            else if (TextUtils.equals(accountAction, MY_ACCOUNT_MOP)) {
                bundle.putString(ChangeAccInputFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyMop);
            }
            ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
        }
        else if (AppSession.getInstance().regMethod == RegMethod.RegMethod2faRegistration) {
            Intent intent = new Intent(wrapperActivity, ChangeAccInput2FaActivity.class);
            Bundle bundle = new Bundle();
            if (TextUtils.equals(accountAction, MY_ACCOUNT_HKD)) {
                bundle.putString(ChangeAccInput2FaFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyHkd);
            }
            else if (TextUtils.equals(accountAction, MY_ACCOUNT_MOP)) {
                bundle.putString(ChangeAccInput2FaFragment.KEY_ACCOUNT_TYPE, ProtocolConstants.currencyMop);
            }
            ActivityLauncher.startActivityWithExtras(wrapperActivity, intent, bundle);
        }
    }

    /**
     * The radio icon follows the login result's isDefaultRecAcc flag. It is set only here, on
     * resume; clicking the row does not change it directly.
     */
    private void updateCollectMoneyIcon() {
        if (RequestService.getInstance().getLoginResult().isDefaultRecAcc()) {
            collectMoneyButton.setImageResource(R.drawable.radio_btn_on);
        }
        else {
            collectMoneyButton.setImageResource(R.drawable.radio_btn_off);
        }
    }

    /**
     * If this is already the default receiving account, the uncollected-payment inquiry runs
     * before anything is offered. Otherwise a dialog is shown, and its first item (position 0)
     * starts setCollectMoney(true).
     */
    private void onCollectMoneyClicked() {
        if (RequestService.getInstance().getLoginResult().isDefaultRecAcc()) {
            queryCollectMoneyStatus();
        }
        else {
            ListDialog listDialog = ListDialog.show(wrapperActivity, new String[]{},
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(final DialogPlus dialog, final Object item,
                                 final View view, final int position) {
                        if (position == 0) {
                            setCollectMoney(true);
                        }
                    }
                });
            listDialog.show();
        }
    }

    /**
     * The default-account request is held back until the PIN dialog calls onRefresh on this
     * listener. The wanted setting is captured from the collectMoney argument.
     */
    private void setCollectMoney(final boolean collectMoney) {
        final RefreshListener refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                changeDefaultAccount(collectMoney);
            }
        };

        VerifyPinDialog.create(wrapperActivity, refreshListener).show();
    }

    /**
     * Sends the new setting as "1" for true and "0" for false. The loading dialog is shown before
     * the call and dismissed on success, in the error callback and when the call throws
     * PathException. On success the acknowledgement activity is started; on error an ErrorDialog
     * is shown.
     */
    private void changeDefaultAccount(final boolean isDefaultAcc) {
        final DefaultAccCallback callback = new DefaultAccCallback() {
            @Override
            public void onSuccess(String response) {
                wrapperActivity.tryDismissLoadDialog();
                Intent intent = new Intent(wrapperActivity, ChangeDefaultAccAckActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, intent);
            }

            @Override
            public void onError(PathException e, String response) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        final BaseWrapperActivity context = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestSettingDefaultAcc(isDefaultAcc ? "1" : "0", callback, context, "");
        }
        catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    /**
     * Runs before turning default collection off. Whether the inquiry reports success or not, a
     * dialog follows whose first item calls setCollectMoney(false), so the PIN step and request
     * come next. A request error only shows an ErrorDialog.
     */
    private void queryCollectMoneyStatus() {
        final UncollectInquiryCallback callback = new UncollectInquiryCallback() {
            @Override
            public void onResult(final boolean success, final int state) {
                // The loading dialog is dismissed before branching, so it closes whatever the
                // inquiry reports.
                wrapperActivity.tryDismissLoadDialog();
                if (success) {
                    ListDialog listDialog = ListDialog.show(wrapperActivity,
                        new String[]{}, new OnItemClickListener() {
                            @Override
                            public void onItemClick(final DialogPlus dialog, final Object item,
                                         final View view,
                                         final int position) {
                                if (position == 0) {
                                    setCollectMoney(false);
                                }
                            }
                        });
                    listDialog.show();
                }
                else {
                    ListDialog listDialog = ListDialog.show(wrapperActivity,
                        new String[]{},
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(final DialogPlus dialog, final Object item,
                                         final View view,
                                         final int position) {
                                if (position == 0) {
                                    setCollectMoney(false);
                                }
                            }
                        });
                    listDialog.show();
                }
            }

            @Override
            public void onError(PathException e) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        final BaseWrapperActivity context = wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestPaymentInquiryUncollect(context, callback, "");
        }
        catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }
}
