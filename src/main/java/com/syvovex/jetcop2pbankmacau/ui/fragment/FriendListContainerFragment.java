/*
 * Hosts a two-tab friend list (All sorted A-Z, Recent) in a child fragment slot and, on the
 * send-money screen, a "send to myself" row. When attached to SendMoneyFriendListActivity, it
 * first requests the user's bank list, binds the self row from the result, and only then opens the
 * All tab through ReadyCallback; elsewhere the All tab opens at once. Each tab click builds a new
 * tab fragment of the class given by getFriendListClass, with the shared action and a sort type,
 * and keeps it so activity results can be forwarded to it. gotoSendSelfMoney uses the stored bank
 * list and the self row's shown name and number, and FriendListFragment also calls it for the
 * user's own contact.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.TextHolder;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ContactsListActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyFriendListActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendSelfMoneyActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.CommonUtils;
import com.syvovex.jetcop2pbankmacau.utils.FragmentUtils;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.api.model.BankListResponse;
import com.syvovex.jetcop2pbankmacausdk.callback.BankListCallback;
import com.syvovex.jetcop2pbankmacausdk.enums.ContactColumn;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

public class FriendListContainerFragment extends BaseWrapperFragment implements View.OnClickListener, ToolbarActionListener {

    /**
     * Argument key read in onActivityCreated and passed unchanged to every tab fragment; a missing
     * value becomes the empty string.
     */
    public static String FRIEND_LIST_ACTION_KEY = "action";
    private String friendListAction;
    /**
     * Null until loadBankList's success callback stores the response; gotoSendSelfMoney passes it
     * on as a Serializable extra.
     */
    private BankListResponse bankList;
    /**
     * Set to true just before the bank list request is sent, and set back to false by both of its
     * callbacks.
     */
    private boolean loadingBankList;

    // Send Myself
    private RelativeLayout sendMyselfLayout;
    private TextView sendMyselfNameText, sendMyselfNoText;

    private Button allButton, recentButton;
    /**
     * Tab fragment created by the latest tab click; onActivityResult forwards results to it.
     */
    private BaseWrapperFragment currentTabFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_friend_list_container;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        allButton = (Button) view.findViewById(R.id.friend_list_all_button);
        recentButton = (Button) view.findViewById(R.id.friend_list_recent_button);

        // Send myself
        sendMyselfLayout = (RelativeLayout) view.findViewById(R.id.friendlist_send_myself_layout);
        // Both texts are looked up inside the self row rather than the whole view, so the row's
        // layout must contain them.
        sendMyselfNameText = (TextView) sendMyselfLayout.findViewById(R.id.friendlist_send_myself_contact_name);
        sendMyselfNoText = (TextView) sendMyselfLayout.findViewById(R.id.friendlist_send_myself_contact_no);
    }

    /**
     * Lets loadBankList tell the caller when the first tab may open: after a successful load, or
     * after the user taps an item of the error dialog.
     */
    interface ReadyCallback {
        void onReady();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Routes bottom-toolbar taps to onClickToolbarAction.
        wrapperActivity.setBottomToolbarInterface(this);

        allButton.setOnClickListener(this);
        recentButton.setOnClickListener(this);

        // getArguments() must be non-null here, so this container has to be created with an
        // arguments bundle.
        friendListAction = getArguments().getString(FRIEND_LIST_ACTION_KEY, "");

        // Only the send-money screen needs bank accounts for the self row, so only there does
        // opening the first tab wait for the request.
        if (getActivity() instanceof SendMoneyFriendListActivity) {
            loadBankList(new ReadyCallback() {
                @Override
                public void onReady() {
                    onClick(allButton);
                }
            });
        } else {
            onClick(allButton);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the visible tab can react; FriendListFragment redraws from cached friends
        // when the contact list screen returns.
        currentTabFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // A new bundle per click gives each new tab fragment only its own arguments.
        Bundle bundle = new Bundle();
        try {
            if (view.getId() == R.id.friend_list_all_button) {
                // Clearing both buttons before selecting the tapped one keeps exactly one tab
                // marked as selected.
                resetTabSelection();
                view.setSelected(true);
                // "1" and "2" tag All and Recent for the child; only the sort type changes how
                // FriendListFragment orders the list.
                bundle.putString("tab_number", "1");
                bundle.putString(FRIEND_LIST_ACTION_KEY, friendListAction);
                bundle.putString(FriendListFragment.FRIEND_LIST_TYPE_KEY, FriendListFragment.FRIEND_LIST_A_Z_SORT);
                // Replaces whatever tab was shown; the returned instance becomes the target for
                // forwarded activity results.
                currentTabFragment = FragmentUtils.replaceChildFragment(this, getFriendListClass(), bundle);
            } else if (view.getId() == R.id.friend_list_recent_button) {
                resetTabSelection();
                view.setSelected(true);
                bundle.putString("tab_number", "2");
                bundle.putString(FRIEND_LIST_ACTION_KEY, friendListAction);
                bundle.putString(FriendListFragment.FRIEND_LIST_TYPE_KEY, FriendListFragment.FRIEND_LIST_RECENT_SORT);
                currentTabFragment = FragmentUtils.replaceChildFragment(this, getFriendListClass(), bundle);
            } else if (view.getId() == R.id.friendlist_send_myself_layout) {
                // Reachable only after bindSendSelfMoneyView has made this fragment the row's
                // click listener.
                gotoSendSelfMoney();

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            AppLog.error(e);
        } catch (java.lang.InstantiationException e) {
            // Named in full: inside a Fragment the short name means Fragment.InstantiationException.
            e.printStackTrace();
            AppLog.error(e);
        }
    }

    /**
     * Public and overridable, so a subclass can supply its own FriendListFragment subclass for
     * both tabs.
     */
    public Class<? extends FriendListFragment> getFriendListClass() {
        return FriendListFragment.class;
    }

    /**
     * Shows the loading dialog and requests the bank list. On success it stores the list, shows
     * the self row and then calls readyCallback. On an error callback it dismisses the dialog and
     * calls readyCallback only when an item of the error dialog is tapped, so the tab opens after
     * the user acknowledges the error.
     */
    private void loadBankList(final ReadyCallback readyCallback) {
        BankListCallback callback = new BankListCallback() {
            @Override
            public void onBankListLoaded(BankListResponse bankList, String message) {
                wrapperActivity.tryDismissLoadDialog();
                loadingBankList = false;
                // The qualified this is needed because the callback parameter has the same name as
                // the field.
                FriendListContainerFragment.this.bankList = bankList;
                bindSendSelfMoneyView();
                readyCallback.onReady();
            }

            @Override
            public void onBankListError(PathException e, String message) {
                wrapperActivity.tryDismissLoadDialog();
                loadingBankList = false;
                ErrorDialog.show(wrapperActivity, e, new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object data, View view, int position) {
                        readyCallback.onReady();
                    }
                }).show();
            }
        };

        final BaseWrapperActivity activity = this.wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            loadingBankList = true;
            // Get List of bank accounts
            RequestService.getInstance().requestBankList(callback, activity, "");
        } catch (PathException e) {
            // If the request cannot be sent, only the error dialog appears; readyCallback is not
            // called on this path.
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    private void resetTabSelection() {
        allButton.setSelected(false);
        recentButton.setSelected(false);
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            // Back is handed to the activity's own back handling.
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.AddFriend) {
            // The contact list starts for result with REQUEST_CODE_CONTACT_LIST, and
            // onActivityResult passes that result on to the current tab.
            gotoContactList();
        }
    }

    private void bindSendSelfMoneyView() {
        // The row becomes visible and clickable only here, after the bank list has loaded.
        sendMyselfLayout.setVisibility(View.VISIBLE);
        sendMyselfLayout.setOnClickListener(this);
        // The own number comes from the signed-in profile; it is shown formatted and is also the
        // key for looking up the name in device contacts.
        String myPhoneNo = RequestService.getInstance().getUserProfile().getP2pMobileNo();

        sendMyselfNoText.setText(TextHelper.formatPhoneNumber(myPhoneNo, false));
        String myName = CommonUtils.queryContactField(getActivity(), myPhoneNo, ContactColumn.DISPLAY_NAME);
        // A number with no matching device contact gives null, which is shown as blank text.
        sendMyselfNameText.setText(myName == null ? "" : myName);

    }

    public void gotoContactList() {
        Intent gotoIntent = new Intent(wrapperActivity, ContactsListActivity.class);
        ActivityLauncher.startActivityForResult(wrapperActivity, gotoIntent, ActivityLauncher.REQUEST_CODE_CONTACT_LIST);
    }

    /**
     * Builds the self-payee from what the row shows: the title is the shown name, the subtitle is
     * the shown number passed through StringUtil.digitsOnly, and the footer is the contact photo
     * thumbnail URI for the own number.
     */
    public void gotoSendSelfMoney() {
        Intent gotoInputAc = new Intent(wrapperActivity, SendSelfMoneyActivity.class);
        TextHolder holder = new TextHolder();
        holder.setTitle(sendMyselfNameText.getText().toString());
        holder.setSubtitle(StringUtil.digitsOnly(sendMyselfNoText.getText().toString()));
        String myPhoneNo = RequestService.getInstance().getUserProfile().getP2pMobileNo();
        holder.setFooter(CommonUtils.queryContactField(getActivity(), myPhoneNo, ContactColumn.PHOTO_THUMBNAIL_URI));

        Bundle bundle = new Bundle();
        // The bank list stored by loadBankList and the payee holder both travel as Serializable
        // extras under SendSelfMoneyFragment's keys.
        bundle.putSerializable(SendSelfMoneyFragment.BANK_LIST_DATA, bankList);
        bundle.putSerializable(SendSelfMoneyFragment.SEND_SELF_MONEY_AC, holder);

        ActivityLauncher.startActivityWithExtras(wrapperActivity, gotoInputAc, bundle);
    }
}
