/*
 * Drives the home screen: the profile banner (number, name, last login, photo), the app version
 * line, the star-notice toolbar state, and the main button that opens a tutorial or the
 * transaction history. On activity creation it starts a background session refresh, whose success
 * loads the profile photo. It also starts a chain of calls: the important-notice inquiry sets the
 * toolbar icon, then the pay list is checked, and an add-friend prompt appears if some contact is
 * not yet in the pay list. The loading dialog opened by loadStarNotice is closed by
 * checkFriendsForPrompt. Name and last login are read again on every resume.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarType;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.CollectMoneyTutActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.FriendListActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.MyAccountActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.TransactionHistoryActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.ImportantNoticeCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PayListCallback;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

public class HomeFragment extends BaseWrapperFragment implements View.OnClickListener {

    private View payFriendButton;
    private TextView profileNameText, profileMobileText, lastLoginText;
    private ImageView profilePicImage;
    private TextView appVersionText;

    /**
     * Set up in onCreate with the avatar placeholder, so it exists before the photo task can use
     * it.
     */
    protected ImageLoader avatarLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        avatarLoader.setPlaceholderResource(R.drawable.avatar);
        avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_big;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        payFriendButton = view.findViewById(R.id.fragment_home_pay_friend_btn);

        profileNameText = (TextView) view.findViewById(R.id.home_profile_banner_profile_name_iv);
        profileMobileText = (TextView) view.findViewById(R.id.home_profile_banner_profile_mobile_iv);
        lastLoginText = (TextView) view.findViewById(R.id.home_profile_banner_profile_last_login_iv);
        profilePicImage = (ImageView) view.findViewById(R.id.home_profile_banner_profile_pic_iv);

        appVersionText = (TextView) view.findViewById(R.id.debug_app_version_textview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled; only the default branch asks the superclass.
        boolean usedEvent = true;
        switch (item.getItemId()) {
            case R.id.menu_home_my_account:
                final Intent myAccountIntent = new Intent(wrapperActivity, MyAccountActivity.class);
                ActivityLauncher.startActivity(wrapperActivity, myAccountIntent);
                break;

            default:
                usedEvent = super.onOptionsItemSelected(item);
        }

        return usedEvent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set Listeners
        payFriendButton.setOnClickListener(this);

        profileMobileText.setText(TextHelper.formatPhoneNumber(RequestService.getInstance().getUserProfile().getP2pMobileNo(), true));
        // The session refresh runs off the main thread, and the profile photo loads only if the
        // refresh succeeds.
        new ProfilePicLoadTask().execute();

        // Starts the notice inquiry, which then triggers the pay-list check.
        loadStarNotice();

        // Set Version name
        String versionName = RequestService.getInstance().getVersionName();
        String versionCode = RequestService.getInstance().getVersionCode();
        // The config is refreshed each time this fragment's activity is created; the version name
        // and code come from RequestService.
        RequestService.getInstance().getConfig().refresh();

        // appVersionCode is a format string that takes the name first, then the code.
        appVersionText.setText(getString(R.string.appVersionCode, versionName, versionCode));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any child screen that finishes with
        // RESULT_CODE_COLLECT_MONEY_TUT_DONE leads on to the transaction history.
        if (resultCode == ActivityLauncher.RESULT_CODE_COLLECT_MONEY_TUT_DONE) {
            gotoTransactionHistory();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fragment_home_pay_friend_btn) {
            // The tutorial opens while the session flag is set; otherwise the button goes straight
            // to the history.
            if (UserSession.getInstance().getShowCollectMoneyTut()) {
                gotoCollectMoneyTut();
            } else {
                gotoTransactionHistory();
            }
        }
    }

    public void gotoTransactionHistory() {
        Bundle extras = new Bundle();
        // The action key opens the history in send-money mode.
        extras.putString(TransactionHistoryFragment.TXN_HISTORY_ACTION_KEY, TransactionHistoryFragment.TXN_HISTORY_SEND_MONEY_ACTION);
        Intent gotoTxnHistoryIntent = new Intent(wrapperActivity, TransactionHistoryActivity.class);
        ActivityLauncher.startActivityWithExtras(wrapperActivity, gotoTxnHistoryIntent, extras);
    }

    public void gotoCollectMoneyTut() {
        Intent activity = new Intent(wrapperActivity, CollectMoneyTutActivity.class);
        ActivityLauncher.startActivity(wrapperActivity, activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on each resume so the banner follows the latest profile; a null or empty time puts
        // the empty-login text inside the same label.
        final String lastLoginTime = RequestService.getInstance().getUserProfile().getLastLoginTime();
        if (!TextUtils.isEmpty(lastLoginTime)) {
            lastLoginText.setText(wrapperActivity.getString(R.string.homeProfileLastLoginLabel, TextHelper.formatDateTime(lastLoginTime)));
        } else {
            lastLoginText.setText(wrapperActivity.getString(R.string.homeProfileLastLoginLabel, wrapperActivity.getString(R.string.homeLastLoginEmpty)));
        }

        // The nickname comes from UserSession and is also refreshed on each resume.
        profileNameText.setText(UserSession.getInstance().getNickname());
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the session
     * refresh stays off the UI thread and the image view is touched only afterwards.
     */
    private class ProfilePicLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return refreshSession(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onSessionRefreshed(result);
        }

        /**
         * Any exception, SecurityException included, becomes false, so no photo loads; the result
         * is true only when refreshSession returns normally.
         */
        protected Boolean refreshSession(Void... voids) {
            try {
                RequestService.getInstance().refreshSession(wrapperActivity);
            } catch (SecurityException e) {
                return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        protected void onSessionRefreshed(Boolean refreshed) {
            if (refreshed) {
                updateUserProfilePic();
            }
        }
    }

    public void updateUserProfilePic() {
        // Reads the photo from the profile after the refresh; the loader shows the avatar
        // placeholder set in onCreate.
        avatarLoader.loadImage(RequestService.getInstance().getUserProfile().getAcPhoto(), profilePicImage);
    }

    /**
     * Shows the loading dialog and asks whether an important notice exists. A loaded result, an
     * error callback and a PathException while sending each end in checkFriendsForPrompt, which
     * dismisses that dialog.
     */
    private void loadStarNotice() {
        ImportantNoticeCallback callback = new ImportantNoticeCallback() {
            @Override
            public void onStarNoticeLoaded(boolean hasNotice, String message) {
                // A notice switches the top toolbar to the star-menu icon and shows the notice;
                // otherwise the plain menu icon is used and the notice is hidden.
                if (hasNotice) {
                    wrapperActivity.setTopToolbarIcon(ToolbarType.StarMenu);
                    wrapperActivity.showStarImportantNotice(true);
                } else {
                    wrapperActivity.setTopToolbarIcon(ToolbarType.Menu);
                    wrapperActivity.showStarImportantNotice(false);
                }
                checkFriendsForPrompt();
            }

            @Override
            public void onStarNoticeError(PathException e, String message) {
                checkFriendsForPrompt();
            }
        };

        BaseWrapperActivity activity = this.wrapperActivity;

        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestImportantNoticeInquiry(callback, activity, "");
        } catch (PathException e) {
            checkFriendsForPrompt();
        }
    }

    /**
     * Opens no dialog of its own; it dismisses the one loadStarNotice opened, in both callbacks
     * and when the request throws.
     */
    private void checkFriendsForPrompt() {
        PayListCallback callback = new PayListCallback() {
            @Override
            public void onFriendsLoaded(List<ContactAccount> friends, String message) {
                wrapperActivity.tryDismissLoadDialog();
                // Stops at the first contact not in the pay list, so the prompt appears at most
                // once; an empty list shows no prompt.
                for (ContactAccount account : friends) {
                    if (!account.isInPayList()) {
                        showAddFriendPrompt();
                        break;
                    }
                }
            }

            @Override
            public void onFriendsError(PathException e, String message) {
                wrapperActivity.tryDismissLoadDialog();
            }
        };

        BaseWrapperActivity activity = this.wrapperActivity;

        try {
            RequestService.getInstance().requestContactGetPaylist(callback, activity, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
        }
    }

    private void showAddFriendPrompt() {
        ListDialog.show(wrapperActivity, new String[]{}, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object data, View view, int position) {
                // Only position 0 opens the friend list; the extra goes under
                // FRIEND_LIST_ACTION_KEY, which FriendListContainerFragment reads as its action.
                if (position == 0) {

                    Bundle extras = new Bundle();
                    extras.putString(FriendListContainerFragment.FRIEND_LIST_ACTION_KEY, FriendListFragment.FRIEND_LIST_A_Z_SORT);
                    Intent friendListIntent = new Intent(wrapperActivity, FriendListActivity.class);
                    ActivityLauncher.startActivityWithExtras(wrapperActivity, friendListIntent, extras);
                }
            }
        }).show();
    }
}
