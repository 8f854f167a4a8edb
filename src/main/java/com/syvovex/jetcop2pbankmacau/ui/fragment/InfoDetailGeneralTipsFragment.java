/*
 * Shows the usage tips text, read from an asset file picked for the current app language. The text
 * view is found in onViewCreated. onActivityCreated then registers the fragment as the bottom
 * toolbar listener, chooses the asset path through AppConfig.localize and loads the file into the
 * view. A Back action from the toolbar becomes a back press on the wrapper activity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;

public class InfoDetailGeneralTipsFragment extends BaseWrapperFragment implements ToolbarActionListener {
    private TextView contentTextView;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_info_detail_text_content;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentTextView = (TextView) view.findViewById(R.id.fragment_info_detail_text_content_tv);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wrapperActivity.setBottomToolbarInterface(this);

        // Paths are passed in English, Traditional Chinese, Simplified Chinese order, the same
        // order as the other localize calls. Swapping them would show the wrong language.
        String assetPath = AppConfig.getInstance().localize("doc/usage_tips_en.txt",
                "doc/usage_tips_tw.txt",
                "doc/usage_tips_cn.txt");
        // The whole asset is read into one string and set on the view in a single step.
        contentTextView.setText(TextHelper.readAssetAsString(wrapperActivity,assetPath));
    }

    @Override
    public void onClickToolbarAction(ToolbarAction type) {
        // Only Back is handled. Every other toolbar action is ignored.
        if (ToolbarAction.Back == type) {
            wrapperActivity.overrideOnBackPressed();
        }
    }
}
