package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.adapter.ContactsCursorAdapter;
import com.syvovex.jetcop2pbankmacau.constants.ContactQuery;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ListDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackU;
import com.syvovex.jetcop2pbankmacausdk.model.ContactAccount;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This fragment shows a list of contacts based on the users current local contact list
 */
public class ContactsListFragment extends BaseWrapperFragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, ToolbarActionListener {

    // The State Bundle key for the previously selected list view item
    private static final String PREVIOUSLY_SELECTED_STATE_KEY = "STATE_PREVIOUSLY_SELECTED_KEY";
    // The list view that shows all local contacts
    private ListView listView;
    // The loading view, shown when there are contacts being retrieved
    private View loadingView;
    // The empty view, shown when there are no contacts found
    private View emptyView;
    // The Adapter used for the ListView - the ContactsCursorAdapter handles binding the
    // Contacts data to the items in the list
    private ContactsCursorAdapter adapter;
    // The seach field to enter a search query string to filter the list
    private EditText searchEditText;
    // The current search query (or filter string) for the contact list
    private String searchQuery;
    // The maximum number of contacts allowed
    private int maxContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the filter saved in onSaveInstanceState. It is saved only when non-empty, so
        // null here means all contacts are listed.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getString(SearchManager.QUERY);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(android.R.id.list);
        loadingView = view.findViewById(R.id.fragment_contact_list_loading);
        emptyView = view.findViewById(android.R.id.empty);
        searchEditText = (EditText) view.findViewById(R.id.fragment_contact_list_search_keyword_et);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onItemClick checks saved numbers plus new picks against this limit.
        maxContacts = RequestService.getInstance().getSession().getMaxContacts();

        initContactList();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = searchEditText.getText().toString();
                adapter.setSearchTerm(value);
                setSearchQuery(value);
            }
        });

        wrapperActivity.setBottomToolbarInterface(this);
        // The Add button starts at zero and is updated on each pick in onItemClick.
        wrapperActivity.setBottomBarRightButtonText(getString(R.string.bottomBarOptionAdd, "0"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty query saves nothing, so after recreation searchQuery stays null and the list is
        // unfiltered.
        if (!TextUtils.isEmpty(searchQuery)) {
            // Saves the current search query string
            outState.putString(SearchManager.QUERY, searchQuery);

            // Saves the currently checked list position
            outState.putInt(PREVIOUSLY_SELECTED_STATE_KEY,
                    listView.getCheckedItemPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any pause left by a fling, so the image loader is not left paused when the
        // fragment pauses mid-fling.
        adapter.getImageLoader().setPaused(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_contact_list_add_friend:
                submitSelectedContacts();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Numbers already on the server list fill the old set. They cannot be picked again, and they
     * count toward maxContacts.
     */
    private void initContactList() {
        adapter = new ContactsCursorAdapter(getActivity());

        List<ContactAccount> contactAccountList = RequestService.getInstance().getContactList();

        if (contactAccountList != null) {
            for (ContactAccount account : contactAccountList) {
                adapter.getOldAddNumber().add(account.getMobileNo());
            }
        }

        // Set up the ListView, assign adapter and set some listeners
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pause image loader to ensure smoother scrolling when flinging
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    adapter.getImageLoader().setPaused(true);
                } else {
                    adapter.getImageLoader().setPaused(false);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Loader id 1 is the only id handled in onCreateLoader, onLoadFinished and onLoaderReset.
        getLoaderManager().initLoader(1, null, this);
    }

    public void setSearchQuery(String query) {
        // An empty string is stored as null because onCreateLoader picks the unfiltered URI only
        // when searchQuery is null.
        if (TextUtils.isEmpty(query)) {
            // Clears the search filter string
            this.searchQuery = null;
        } else {
            // Stores the search filter string
            this.searchQuery = query;
        }

        // restartLoader, not initLoader, so the new filter takes effect. This runs after every
        // text change.
        getLoaderManager().restartLoader(1, null, this);
    }

    private void clearSelection() {
        listView.clearChoices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        // Column 3 holds the phone number. Only digits are kept, and an 8-digit result gets "853"
        // in front, so "1234-5678" and "+853 1234 5678" both become "85312345678".
        String numberHK = StringUtil.digitsOnly(cursor.getString(3));
        if (numberHK.length() == 8) {
            numberHK = "853"+numberHK;
        }

        // Taps on numbers already on the server list change nothing, not even the counter.
        if(!adapter.getOldAddNumber().contains(numberHK)) {
            int removalCount = adapter.getNewAddNumber().size();
            // Example: with maxContacts 10, 7 saved and 3 picked gives 10, so the next new pick is
            // refused with a dialog; unpicking is always allowed.
            int contactCount = adapter.getOldAddNumber().size() + removalCount;

            if (contactCount >= maxContacts && !adapter.getNewAddNumber().contains(numberHK)) {
                String errorMessage = getString(R.string.errorUiContactListErrorExceedLimit);
                ListDialog listDialog = ListDialog.show(wrapperActivity, errorMessage);
                listDialog.show();
            } else {
                // A second tap on a picked number unpicks it.
                if (adapter.getNewAddNumber().contains(numberHK)) {
                    adapter.getNewAddNumber().remove(numberHK);
                } else {
                    adapter.getNewAddNumber().add(numberHK);
                }
                adapter.notifyDataSetChanged();
            }

            // The label counts only the new picks, not the saved numbers.
            String addContactNumStr = String.valueOf(adapter.getNewAddNumber().size());
            wrapperActivity.setBottomBarRightButtonText(getString(R.string.bottomBarOptionAdd, addContactNumStr));
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // If this is the loader for finding contacts in the Contacts Provider
        if (i == 1) {
            Uri contentUri;

            // Shows loading and hides the empty view while the query runs. onLoadFinished reverses
            // both.
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // There are 2 possible Uris that can be used, depending on whether there's a search string
            if (searchQuery == null) {
                // Since there's no search string, use the content URI that searches the entire
                // Contacts table
                contentUri = ContactQuery.CONTENT_URI;
            } else {
                // Since there's a search string, use the special content Uri that searches the Contacts
                // table. The URI consists of a base Uri and the search string.
                contentUri = Uri.withAppendedPath(ContactQuery.CONTENT_FILTER_URI,
                        Uri.encode(searchQuery));
            }


            // Returns a new CursorLoader for querying the Contacts table. No arguments are used
            // for the selection clause. The selection keeps only contacts with a phone number of
            // 8 digits, optionally prefixed by +853.
            return new CursorLoader(getActivity(),
                    contentUri,
                    ContactQuery.PROJECTION2,
                    "display_name<>'' AND in_visible_group=1 AND data1<>'' AND LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'+',''),'0',''),'1',''),'2',''),'3',''),'4',''),'5',''),'6',''),'7',''),'8',''),'9',''),'\u00a0',''),'-',''))=0 AND (((data1 LIKE '+853%') AND (LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,'+853',''),' ',''),'\u00a0',''),'-','')) = 8 )) OR ((LENGTH(REPLACE(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'+',''),'-','')) = 8)  AND (LENGTH(REPLACE(REPLACE(REPLACE(data1,' ',''),'\u00a0',''),'-','')) = 8)))",
                    null,
                    "display_name");
        }

        // Any other id gets no loader.
        AppLog.debug("onCreateLoader - incorrect ID provided (" + i + ")");
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 1) {
            adapter.swapCursor(cursor);
        }
        // The empty view is decided after every load, including a search that matches nothing.
        loadingView.setVisibility(View.GONE);
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == 1) {
            // When the loader is being reset, clear the cursor from the adapter. This allows the
            // cursor resources to be freed.
            adapter.swapCursor(null);
        }
    }

    /**
     * Sends only the new picks, each as a ContactAccount holding just the mobile number, under
     * action code "A".
     */
    private void submitSelectedContacts() {
        // convert selected numbers into list of ContactAccount
        List<ContactAccount> contactAccountList = new ArrayList<>();
        Iterator<String> iterator = adapter.getNewAddNumber().iterator();
        while (iterator.hasNext()) {
            String mobileNo = iterator.next();
            ContactAccount contactAccount = new ContactAccount();
            contactAccount.setMobileNo(mobileNo);
            contactAccountList.add(contactAccount);
        }

        ListResultCallbackU resultCallbackU = new ListResultCallbackU() {
            @Override
            public void onSuccess(List<ContactAccount> additionList, String data) {
                wrapperActivity.tryDismissLoadDialog();
                // On success the screen closes with a cancelled result rather than returning data.
                ActivityLauncher.finishCanceled(wrapperActivity);
            }

            @Override
            public void onError(PathException exception, String data) {
                wrapperActivity.tryDismissLoadDialog();
                ErrorDialog errorDialog = ErrorDialog.show(wrapperActivity, exception);
                errorDialog.show();
            }
        };

        final BaseWrapperActivity context = wrapperActivity;
        // The loading dialog is dismissed on success, on error, and when the call throws
        // PathException at once.
        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestPaymentMgtPaylist("A",
                    contactAccountList,
                    resultCallbackU,
                    context, "");
        } catch (PathException e) {
            wrapperActivity.tryDismissLoadDialog();
            ErrorDialog errorDialog = ErrorDialog.show(wrapperActivity, e);
            errorDialog.show();
        }
    }

    private boolean validateSelection() {
        boolean isValid = true;

        // Add with nothing picked shows a dialog, and no request is sent.
        if (adapter.getNewAddNumber().size() == 0) {
            String noSelectMsg = getString(R.string.errorUiContactNoSelect);
            ListDialog dialog = ListDialog.show(wrapperActivity, noSelectMsg);
            dialog.show();
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void onClickToolbarAction(ToolbarAction action) {
        if (action == ToolbarAction.Back) {
            wrapperActivity.overrideOnBackPressed();
        } else if (action == ToolbarAction.Add) {
            if (validateSelection()) {
                submitSelectedContacts();
            }
        }
    }

}
