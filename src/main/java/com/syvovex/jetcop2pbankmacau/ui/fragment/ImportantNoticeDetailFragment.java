/*
 * Shows one announcement's topic, compact-formatted start date and content, taken from an
 * EntryHolder passed in the fragment arguments. The three text views are looked up in
 * onViewCreated and filled in onActivityCreated, so the lookup must come first. The fragment also
 * registers itself as the bottom toolbar listener and turns a Back action into a back press on the
 * wrapper activity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.EntryHolder;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.model.Announcement;

public class ImportantNoticeDetailFragment extends BaseWrapperFragment implements ToolbarActionListener{
    /**
     * Bundle key under which the list screen stores the EntryHolder for the tapped announcement.
     */
    public static String KEY_DATA_ITEM="KEY_DATA_ITEM";
    public Announcement mUserSelectedSyvovexImportantNotice;

    private TextView titleTextView;
    private TextView dateTextView;
    private TextView contentTextView;

    private EntryHolder selectedNotice;
    public ImportantNoticeDetailFragment() {

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_important_notice_detail;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextView = (TextView) view.findViewById(R.id.important_notice_detail_title_textview);
        dateTextView = (TextView) view.findViewById(R.id.important_notice_detail_date_textview);
        contentTextView = (TextView) view.findViewById(R.id.important_notice_detail_content_textview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);
        // The arguments must hold an EntryHolder under KEY_DATA_ITEM, because the next line reads
        // its entry field without a check.
        selectedNotice = (EntryHolder) getArguments().getSerializable(KEY_DATA_ITEM);
        mUserSelectedSyvovexImportantNotice=selectedNotice.entry;

        titleTextView.setText(mUserSelectedSyvovexImportantNotice.getTopic());
        dateTextView.setText(TextHelper.formatDateTimeCompact(mUserSelectedSyvovexImportantNotice.getStartDate()));
        contentTextView.setText(mUserSelectedSyvovexImportantNotice.getContent());
    }
    @Override
    public void onClickToolbarAction(ToolbarAction type) {
        // Only Back is handled here. Every other toolbar action is ignored.
        if (ToolbarAction.Back== type) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
