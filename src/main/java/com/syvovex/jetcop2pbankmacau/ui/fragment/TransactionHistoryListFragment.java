/*
 * Shows one tab of payment history as a list with pull-to-refresh and paging on scroll, split into
 * two sections that each have a header row and an "empty" row. onActivityCreated builds a
 * CompositeAdapter over two TransactionAdapters backed by this fragment's own lists, then calls
 * onRefresh. Both onRefresh and the scroll listener go through loadTransactions. Its callback
 * fills the lists, switches the empty rows and notifies the adapter. The fields isLoading, hasMore
 * and pageNumber are shared between the scroll listener and the callbacks, so that one further
 * page is requested at a time. Tapping a transaction row opens a send or collect detail screen,
 * chosen by the transaction's type.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.adapter.CompositeAdapter;
import com.syvovex.jetcop2pbankmacau.adapter.TransactionAdapter;
import com.syvovex.jetcop2pbankmacau.payload.DetailHolder;
import com.syvovex.jetcop2pbankmacau.payload.InfoWrapperAlt;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.CollectMoneyDetailActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.SendMoneyDetailActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.BitmapHelper;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.common.PaddedNumber;
import com.syvovex.jetcop2pbankmacausdk.g.ListResultCallbackS;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryListFragment extends BaseWrapperFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Argument key for the tab; its value goes unchanged into the history request, and
     * onViewCreated falls back to TAB_ALL when it is absent.
     */
    public static final String TAB_NUMBER = "TAB_NUMBER";
    public static final String TAB_ALL = "all";
    public static final String TAB_MONEY_IN = "i";
    public static final String TAB_MONEY_OUT = "o";

    protected ImageLoader imageFetcher;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private CompositeAdapter sectionAdapter;
    private TransactionAdapter transactionAdapter;
    private TransactionAdapter pendingAdapter;

    private List<TxnInfo> transactions;
    private List<TxnInfo> pendingTransactions;

    private RelativeLayout outstandingLabelView;
    private RelativeLayout txnHistoryLabelView;

    private RelativeLayout emptyHistoryLabelView;
    private RelativeLayout emptyPendingLabelView;

    /**
     * Last state from onScrollStateChanged. onScroll pages only while this is not idle, so scroll
     * callbacks that arrive while the list is idle never fetch a page.
     */
    private int scrollState;
    /**
     * Each success sets this from whether the pending list came back non-empty.
     */
    private boolean hasMore = true;
    /**
     * Starts true, so the scroll listener cannot page before the first load has finished.
     */
    private boolean isLoading = true;

    /**
     * Starts from 1: onRefresh resets it, and the scroll listener increments it before each
     * further load; a failed further load puts it back.
     */
    private int pageNumber;
    private String tabType;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_transaction_history_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transactions = new ArrayList<>();
        pendingTransactions = new ArrayList<>();

        // Both adapters load avatars through this one loader, with the avatar drawable as
        // placeholder.
        imageFetcher = BitmapHelper.createImageLoader(getActivity(), R.drawable.avatar);
        imageFetcher.setPlaceholderResource(R.drawable.avatar);
        imageFetcher.initCache(getActivity().getSupportFragmentManager(), 0.1f);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Header and empty rows are inflated with no parent, so the composite adapter can use them
        // as list rows; they must exist before onActivityCreated adds them.
        outstandingLabelView = (RelativeLayout) inflater.inflate(R.layout.transaction_list_outstanding_label_item, null, true);
        txnHistoryLabelView = (RelativeLayout) inflater.inflate(R.layout.transaction_list_txn_history_label_item, null, true);

        emptyHistoryLabelView = (RelativeLayout) inflater.inflate(R.layout.transaction_list_empty_history_label_item, null, true);
        emptyPendingLabelView = (RelativeLayout) inflater.inflate(R.layout.transaction_list_empty_pending_label_item, null, true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // getArguments() must be non-null here.
        tabType = getArguments().getString(TAB_NUMBER, TAB_ALL);

        listView = (ListView) rootView.findViewById(R.id.transaction_history_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.transaction_history_swiperefresh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Row order is: header, empty row, the `transactions` list, header, empty row, the
        // `pendingTransactions` list. Each adapter holds a reference to its fragment list, so
        // clearing or filling that list and then notifying sectionAdapter updates the rows.
        sectionAdapter = new CompositeAdapter();
        transactionAdapter = new TransactionAdapter(getContext(), transactions, imageFetcher);
        pendingAdapter = new TransactionAdapter(getContext(), pendingTransactions, imageFetcher);

        sectionAdapter.addView(outstandingLabelView, true);
        sectionAdapter.addView(emptyPendingLabelView);

        sectionAdapter.addAdapter(transactionAdapter);

        sectionAdapter.addView(txnHistoryLabelView, true);
        sectionAdapter.addView(emptyHistoryLabelView);

        sectionAdapter.addAdapter(pendingAdapter);

        listView.setAdapter(sectionAdapter);

        // Both empty rows start disabled, and each successful load sets them again from its
        // results.
        sectionAdapter.setViewEnabled(emptyHistoryLabelView, false);
        sectionAdapter.setViewEnabled(emptyPendingLabelView, false);
        sectionAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                TransactionHistoryListFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only while the user is scrolling and the last row is visible, e.g. first
                // visible 5 plus 10 visible equals 15 total.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        firstVisibleItem + visibleItemCount == totalItemCount) {
                    // isLoading is set before the request, so repeated onScroll calls at the
                    // bottom start only one load.
                    if (hasMore && !isLoading) {
                        isLoading = true;
                        pageNumber++;
                        loadTransactions();
                    }
                }
            }
        });
        listView.setOnItemClickListener(this);

        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Starting again from page 1; the success for page 1 clears the second section and
        // recomputes hasMore.
        pageNumber = 1;
        loadTransactions();
    }

    private void loadTransactions() {
        // The page number goes into the request as text, wrapped by PaddedNumber.
        String paddedPage = new PaddedNumber(String.valueOf(pageNumber)).getValue();

        ListResultCallbackS resultCallback = new ListResultCallbackS() {
            @Override
            public void onSuccess(List<TxnInfo> transactionsList, List<TxnInfo> pendingList, String statusMode) {
                wrapperActivity.tryDismissLoadDialog();
                isLoading = false;

                // The first section is cleared on every success, so it shows only the latest
                // response. The second is cleared only on page 1 and otherwise grows page by page.
                transactions.clear();
                if (pageNumber <= 1) {
                    pendingTransactions.clear();

                    // The second section's empty row is decided on page 1 only, from the pending
                    // list.
                    if(pendingList == null || pendingList.size() == 0) {
                        sectionAdapter.setViewEnabled(emptyHistoryLabelView, true);
                    } else {
                        sectionAdapter.setViewEnabled(emptyHistoryLabelView, false);
                    }
                }

                // The first section's empty row follows each response's transaction list, null or
                // empty enabling it.
                if(null == transactionsList || transactionsList.size() == 0) {
                    sectionAdapter.setViewEnabled(emptyPendingLabelView, true);
                } else {
                    transactions.addAll(transactionsList);
                    sectionAdapter.setViewEnabled(emptyPendingLabelView, false);
                }

                // A non-empty pending list means another page may exist. A null or empty one sets
                // hasMore to false, e.g. page 3 returning nothing stops paging until a later
                // page-1 success sets it again.
                if (pendingList != null && pendingList.size() > 0) {
                    pendingTransactions.addAll(pendingList);
                    hasMore = true;
                } else {
                    hasMore = false;
                }

                sectionAdapter.notifyDataSetChanged();

                // Stops the spinner for pulls and for page loads alike.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(PathException exception, String message) {
                wrapperActivity.tryDismissLoadDialog();
                isLoading = false;
                // A failed further page is asked for again by the next scroll, and a failed pull
                // stops its spinner, so the list takes the next pull.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                swipeRefreshLayout.setRefreshing(false);

                ErrorDialog.show(wrapperActivity, exception).show();
            }
        };
        BaseWrapperActivity activity = this.wrapperActivity;
        this.wrapperActivity.tryShowLoadingDialog();
        try {
            isLoading = true;
            // The result comes back through resultCallback; tabType and the padded page are the
            // only arguments that vary.
            RequestService.getInstance().requestPaymentHistory(tabType, "a", "", paddedPage, resultCallback, activity, "");
        } catch (PathException e) {
            // When the request cannot be sent, loading state is reset as in onFailure.
            wrapperActivity.tryDismissLoadDialog();
            isLoading = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
            swipeRefreshLayout.setRefreshing(false);
            ErrorDialog.show(wrapperActivity, e).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and empty rows are not TxnInfo, so taps on them do nothing, and neither do types
        // other than the two below.
        if(sectionAdapter.getItem(position) instanceof TxnInfo) {
            TxnInfo item = (TxnInfo) sectionAdapter.getItem(position);
            if (item.getType().equals("payPay")) {
                Bundle bundle = new Bundle();
                InfoWrapperAlt infoWrapper = new InfoWrapperAlt(item);
                bundle.putSerializable(SendMoneyDetailFragment.KEY_DATA_ITEM, infoWrapper);
                // The wrapped item is passed as a serializable extra under the detail fragment's
                // key; ActivityLauncher starts the screen for a result.
                ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, SendMoneyDetailActivity.class), bundle);

            } else if (item.getType().equals("payReceiver")) {
                Bundle bundle = new Bundle();
                DetailHolder detailHolder = new DetailHolder(item);
                bundle.putSerializable(CollectMoneyDetailFragment.KEY_DATA_ITEM, detailHolder);
                ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, CollectMoneyDetailActivity.class), bundle);
            }
        }
    }
}
