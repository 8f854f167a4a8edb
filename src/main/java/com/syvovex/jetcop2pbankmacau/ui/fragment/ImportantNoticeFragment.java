/*
 * Shows a paged, pull-to-refresh list of announcements fetched through RequestService, with an
 * empty-label row for when nothing has loaded. A CompositeAdapter places that label view ahead of
 * a NoticeAdapter over noticeList, the shared list that the load callback fills. onRefresh
 * restarts at page 1, and the scroll listener requests the next page when the user drags to the
 * end. The hasMore and loading flags hold back extra requests, and pageNumber is rolled back when
 * a later page fails. Tapping an announcement opens the detail activity with the item wrapped in
 * an EntryHolder.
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
import com.syvovex.jetcop2pbankmacau.adapter.NoticeAdapter;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.EntryHolder;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseWrapperActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ImportantNoticeDetailActivity;
import com.syvovex.jetcop2pbankmacau.ui.dialog.ErrorDialog;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.PathException;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.callback.NoticeListCallback;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

import java.util.ArrayList;
import java.util.List;

public class ImportantNoticeFragment extends BaseWrapperFragment
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ToolbarActionListener {
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout emptyLabelView;

    /**
     * Created in onCreate, before onActivityCreated hands it to NoticeAdapter. After that it is
     * only cleared and appended to, so the adapter keeps seeing the same list.
     */
    private List<Announcement> noticeList;

    private CompositeAdapter noticeAdapterWrapper;
    private NoticeAdapter noticeAdapter;

    /**
     * One-based page number sent to the server as a string. onRefresh sets it to 1, a drag at the
     * end adds 1, and a failed load above page 1 takes 1 off again.
     */
    private int pageNumber;
    /**
     * loading starts true, so no scroll-triggered load can begin before the first response
     * arrives. Every load outcome sets it back to false. hasMore turns false once a page comes
     * back null or empty.
     */
    private boolean hasMore = true, loading = true;
    /**
     * Last state reported by onScrollStateChanged. onScroll checks it so that only a touch drag,
     * not a fling or a layout pass, triggers paging.
     */
    private int scrollState;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_important_notice_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noticeList = new ArrayList<>();
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent so the view can be handed to the composite adapter as a list
        // row instead of being placed in the layout.
        emptyLabelView = (RelativeLayout) inflater.inflate(R.layout.important_notice_empty_label_item, null, true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.important_notice_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.important_notice_swiperefresh);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        noticeAdapterWrapper = new CompositeAdapter();
        noticeAdapter = new NoticeAdapter(getContext(), noticeList);

        // The label is added before the notice adapter, so it sits above the notices. It stays
        // disabled until a load result finds noticeList empty.
        noticeAdapterWrapper.addView(emptyLabelView);
        noticeAdapterWrapper.addAdapter(noticeAdapter);
        noticeAdapterWrapper.setViewEnabled(emptyLabelView, false);

        listView.setAdapter(noticeAdapterWrapper);
        refreshLayout.setOnRefreshListener(this);
        noticeAdapterWrapper.notifyDataSetChanged();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ImportantNoticeFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when the user drags past the last item
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        && firstVisibleItem + visibleItemCount == totalItemCount
                        && hasMore && !loading) {
                    // The flag is set before the request, so further onScroll calls during the
                    // same drag do not start a second load. For example, with the first visible
                    // index 7, 3 rows visible and a total of 10, the condition holds once and then
                    // stays blocked.
                    loading = true;
                    pageNumber++;
                    loadNotices();
                }
            }
        });

        listView.setOnItemClickListener(this);

        // The initial load of page 1. loading is still true from its initial value, so scroll
        // paging waits for this response.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the success callback clear noticeList before it adds the fresh
        // results.
        pageNumber = 1;
        loadNotices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Announcement entry=null;
        // The composite adapter can return the label row's item, which is not an Announcement.
        // Only Announcement rows open the detail screen.
        if(noticeAdapterWrapper.getItem(position) instanceof Announcement){
            entry=(Announcement)noticeAdapterWrapper.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ImportantNoticeDetailFragment.KEY_DATA_ITEM, new EntryHolder(entry));

            ActivityLauncher.startActivityWithExtras(wrapperActivity, new Intent(wrapperActivity, ImportantNoticeDetailActivity.class), bundle);
        }
    }

    @Override
    public void onClickToolbarAction(ToolbarAction type) {
        if (ToolbarAction.Home == type) {
            ActivityLauncher.finishInterrupted(wrapperActivity);
        }
    }

    private void loadNotices() {
        NoticeListCallback callback = new NoticeListCallback() {
            @Override
            public void onSuccess(final List<Announcement> list, final String compressedRawMsg) {
                wrapperActivity.tryDismissLoadDialog();
                loading = false;

                // Page 1 replaces the list and later pages append to it. For example, a refresh
                // after three loaded pages sets pageNumber to 1, so the old items are dropped.
                if (pageNumber <= 1){
                    noticeList.clear();
                }

                // An empty or null page marks the end. hasMore stays false and stops scroll paging
                // until a later response brings items again.
                if (list != null && list.size() > 0) {
                    noticeList.addAll(list);
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // The label is enabled only when no notices are held after a response.
                noticeAdapterWrapper.setViewEnabled(emptyLabelView, noticeList.size() > 0 ? false : true);
                noticeAdapterWrapper.notifyDataSetChanged();

                refreshLayout.setRefreshing(false);

            }
            @Override
            public void onError(final PathException error, final String rawMsg) {
                wrapperActivity.tryDismissLoadDialog();
                loading = false;
                // Rolling back lets the next drag ask for the same page again. For example, if
                // page 3 fails, pageNumber returns to 2 and the next drag increments it to 3
                // again. Page 1 is never lowered.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                refreshLayout.setRefreshing(false);
                ErrorDialog.show(wrapperActivity, error).show();

            }
        };
        BaseWrapperActivity activity = wrapperActivity;

        wrapperActivity.tryShowLoadingDialog();
        try {
            RequestService.getInstance().requestImportantNoticeGet(String.valueOf(pageNumber),callback,activity,"");
        } catch (PathException ex) {
            wrapperActivity.tryDismissLoadDialog();
            loading = false;
            if (pageNumber > 1) {
                pageNumber--;
            }
            refreshLayout.setRefreshing(false);
            ErrorDialog.show(wrapperActivity, ex).show();
        }
    }
}
