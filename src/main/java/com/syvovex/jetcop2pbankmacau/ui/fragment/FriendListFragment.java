/*
 * Shows one tab of the user's payee list: it fetches the pay list through RequestService, sorts it
 * by name when the tab asks for it, and fills a FriendAdapter whose filter follows the search box.
 * Arguments from FriendListContainerFragment set the action and the sort type. After the contact
 * list screen returns, or after a delete, the list is redrawn from the service's cached friends
 * instead of being fetched again. Tapping a row opens a dialog whose first two callback positions
 * pay or remove that contact. A payment to oneself goes back to the parent container; other
 * contacts go to SendMoneyInputActivity wrapped in a ProfileHolder.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.adapter.FriendAdapter;
import com.syvovex.jetcop2pbankmacau.payload.ProfileHolder;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyInputActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialogWithCallback;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.PayListCallback;
import com.syvovex.jetcop2pbankmacausdk.callback.PayListUpdateCallback;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendListFragment extends BaseWrapperFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the sort type; only FRIEND_LIST_A_Z_SORT triggers sorting, and any other
     * value keeps the order in which the list arrived.
     */
    public static String FRIEND_LIST_TYPE_KEY = "type";
    public static String FRIEND_LIST_A_Z_SORT = "az_sort";
    public static String FRIEND_LIST_RECENT_SORT = "recent_sort";

    private String friendListAction, friendListType;

    private ListView listView;
    private EditText searchEditText;

    /**
     * Created in onActivityCreated, so it is null before then.
     */
    public FriendAdapter mFriendListAdapter;
    /**
     * The adapter and the row dialog both receive this loader, so they share one avatar cache.
     */
    protected ImageLoader avatarLoader;
    private View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before the view exists, because onActivityCreated passes it into
        // the adapter; the avatar drawable is also set as its placeholder.
        avatarLoader = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        avatarLoader.setPlaceholderResource(R.drawable.avatar);
        avatarLoader.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_friend_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The standard list and empty ids pair the list with its empty-state view, which
        // showFriends shows or hides.
        listView = (ListView) view.findViewById(android.R.id.list);
        emptyView = view.findViewById(android.R.id.empty);
        searchEditText = (EditText) view.findViewById(R.id.fragment_friend_list_search_keyword_et);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get Arguments
        friendListAction = getArguments().getString(FriendListContainerFragment.FRIEND_LIST_ACTION_KEY, "");
        // A missing sort type falls back to A-Z sorting.
        friendListType = getArguments().getString(FRIEND_LIST_TYPE_KEY, FRIEND_LIST_A_Z_SORT);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the adapter's filter again with the full current text of the
                // search box.
                if (searchEditText != null) {
                    mFriendListAdapter.getFilter().filter(searchEditText.getText().toString());
                }
            }
        });


        // Adjusting list layout
        mFriendListAdapter = new FriendAdapter(getActivity(), avatarLoader);
        // The adapter must be in place before requestPaymentGetPayList, because that request's
        // callback fills it.
        listView.setAdapter(mFriendListAdapter);
        listView.setOnItemClickListener(this);
        requestPaymentGetPayList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the contact list screen, whatever its result code, redraws from the
        // friends cached by RequestService without a new request.
        if (requestCode == ActivityLauncher.REQUEST_CODE_CONTACT_LIST) {
            showFriends(RequestService.getInstance().getCachedFriends());
        }
    }

    /**
     * Shows the loading dialog. Both callbacks dismiss it; success passes the friends to
     * showFriends, and the error callback shows an ErrorDialog. If the request throws before it is
     * sent, the same dismissal and error dialog happen here.
     */
    public void requestPaymentGetPayList() {
        PayListCallback callback = new PayListCallback() {
            @Override
            public void onFriendsLoaded(List<ContactAccount> friends, String message) {
                wrapperActivity.tryDismissLoadDialog();
                showFriends(friends);
            }

            @Override
            public void onFriendsError(PathException e, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        final BaseWrapperActivity activity = this.wrapperActivity;
        wrapperActivity.tryShowLoadingDialog();
        try {
            // Get the pay list
            RequestService.getInstance().requestContactGetPaylist(callback, activity, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }

    }

    private void showFriends(List<ContactAccount> friends) {
        // Clearing first lets showFriends run again after a load, a contact list return or a
        // delete without duplicating rows.
        mFriendListAdapter.clear();

        // Null and empty lists are handled the same way: the adapter stays empty and the empty
        // view appears.
        if (friends == null || friends.isEmpty()) { // list is empty
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Check the list type
            if (friendListType.equals(FRIEND_LIST_A_Z_SORT)) {  // sort A - Z
                // Collections.sort reorders the given list object in place, so the caller's list
                // comes back sorted.
                Collections.sort(friends, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareContacts((ContactAccount) lhs, (ContactAccount) rhs);
                    }

                    // Orders contacts by account name, or by the formatted mobile number when the
                    // name is null. String.compareTo is case-sensitive, so "Zoe" sorts before
                    // "adam", and an empty name sorts first. A null contact compares as equal to
                    // anything.
                    public int compareContacts(ContactAccount p1, ContactAccount p2) {
                        if ((p1 == null) || (p2 == null))
                            return 0;

                        String name1 = p1.getAcName() == null ?
                                TextHelper.formatPhoneNumber(p1.getMobileNo(), false) :
                                p1.getAcName();
                        String name2 = p2.getAcName() == null ?
                                TextHelper.formatPhoneNumber(p2.getMobileNo(), false) :
                                p2.getAcName();

                        return name1.compareTo(name2);
                    }
                });
            }
            // Hidden because rows follow.
            emptyView.setVisibility(View.GONE);
            mFriendListAdapter.addAll(friends);
            // The same sorted list is added as rows and also passed to setContacts.
            mFriendListAdapter.setContacts(friends);
        }
        mFriendListAdapter.notifyDataSetChanged();
        // Applying the current search text again keeps an active search in effect after every
        // reload.
        mFriendListAdapter.getFilter().filter(searchEditText.getText().toString());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        // final so the dialog callback below can use the tapped contact.
        final ContactAccount contact = mFriendListAdapter.getItem(position);

        // Dialog content in order: photo, display name (the unknown-name label when the name is
        // null or empty), then the pay, remove and cancel labels.
        List<String> options = new ArrayList<>();
        options.add(contact.getAcPhoto());
        if (TextUtils.isEmpty(contact.getAcName())) {
            options.add(wrapperActivity.getString(R.string.contactUnknownName));
        } else {
            options.add(contact.getAcName());
        }
        options.add(getString(R.string.friendListPayFriendActionLabel));
        options.add(getString(R.string.friendListRemoveFriendActionLabel));
        options.add(getString(R.string.generalOptionCancel));

        ListDialogWithCallback.show(getActivity(), options, new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object data, View view, int position) {
                // Callback position 0 pays and position 1 removes; any other position does nothing
                // here.
                if (position == 0) {
                    openPaymentFor(contact);
                } else if (position == 1) {
                    deleteFriend(contact);
                }
            }
        }, avatarLoader).show();

    }

    /**
     * Removes one contact by wrapping it in a single-item list for requestPaymentMgtPaylist, with
     * the same loading-dialog and error handling as requestPaymentGetPayList. On success it
     * redraws from the service's cached friends, not from the list the callback receives.
     */
    private void deleteFriend(ContactAccount contact) {
        List<ContactAccount> deleteList = new ArrayList<>();
        deleteList.add(contact);

        PayListUpdateCallback callback = new PayListUpdateCallback() {
            @Override
            public void onFriendsDeleted(List<ContactAccount> friends, String message) {
                wrapperActivity.tryDismissLoadDialog();
                showFriends(RequestService.getInstance().getCachedFriends());
            }

            @Override
            public void onDeleteError(PathException e, String message) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog.show(wrapperActivity, e).show();
            }
        };

        final BaseWrapperActivity activity = this.wrapperActivity;

        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestPaymentMgtPaylist("", deleteList, callback, activity, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    protected void openPaymentFor(final ContactAccount contact) {
        // The user's own number never goes to SendMoneyInputActivity: when the parent is a
        // FriendListContainerFragment, its self-send screen opens, and otherwise nothing opens.
        if (contact.getMobileNo().equals(RequestService.getInstance().getUserProfile().getP2pMobileNo())) {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof FriendListContainerFragment) {
                    FriendListContainerFragment friendListContainerFragment = (FriendListContainerFragment) getParentFragment();
                    friendListContainerFragment.gotoSendSelfMoney();
                }
            }
            // The early return keeps a self-payment off the normal path even when no parent
            // handled it.
            return;
        }

        Bundle bundle = new Bundle();
        // The whole contact is wrapped in a ProfileHolder and passed to the input screen as a
        // Serializable extra.
        bundle.putSerializable(SendMoneyInputFragment.KEY_DATA_ITEM, new ProfileHolder(contact));
        Intent gotoSendMoneyInput = new Intent(getActivity(), SendMoneyInputActivity.class);

        ActivityLauncher.startActivityWithExtras(getActivity(), gotoSendMoneyInput, bundle);

    }

}
