/*
 * Start screen offering registration, a choice of English, Traditional Chinese or Simplified
 * Chinese, and a line showing the app's version name and code. Views are looked up in
 * onViewCreated and given click listeners in onActivityCreated. Registration opens
 * RegIntroductionActivity. Each language button asks the hosting BaseActivity to switch language,
 * but only when the choice differs from AppConfig's current language. Unlike the wrapper
 * fragments, this one extends BaseFragment and keeps its own reference to the host activity.
 */
package com.syvovex.jetcop2pbankmacau.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.Language;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.RegIntroductionActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

public class LaunchFragment extends BaseFragment {

    private TextView versionTextView;
    private View registrationButton, englishButton, traditionalChineseButton, simplifiedChineseButton;

    /**
     * The host activity cast to BaseActivity. The click listeners use it to start activities and
     * to change the language, so the host must be a BaseActivity or the cast fails.
     */
    private BaseActivity activity;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_launch;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registrationButton = view.findViewById(R.id.fragment_launch_registration_btn);
        englishButton = view.findViewById(R.id.fragment_launch_en_btn);
        traditionalChineseButton = view.findViewById(R.id.fragment_launch_tc_btn);
        simplifiedChineseButton = view.findViewById(R.id.fragment_launch_sc_btn);

        versionTextView = (TextView) view.findViewById(R.id.debug_app_version_textview);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned again here, so the listeners below use the activity attached at this point in
        // the lifecycle.
        activity = (BaseActivity) getActivity();

        registrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The registration button opens RegIntroductionActivity through ActivityLauncher.
                Intent intent = new Intent(activity, RegIntroductionActivity.class);
                ActivityLauncher.startActivity(activity, intent);
            }
        });

        englishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Language newLang = Language.English;
                // Tapping the language that is already active does nothing, so tryUpdateLanguage
                // runs only for a real change. The other two buttons follow the same rule.
                if (newLang != AppConfig.getInstance().getLanguage()) {
                    activity.tryUpdateLanguage(newLang);
                }
            }
        });

        traditionalChineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Language newLang = Language.TransitionalChinese;
                if (newLang != AppConfig.getInstance().getLanguage()) {
                    activity.tryUpdateLanguage(newLang);
                }
            }
        });

        simplifiedChineseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Language newLang = Language.SimplifiedChinese;
                if (newLang != AppConfig.getInstance().getLanguage()) {
                    activity.tryUpdateLanguage(newLang);
                }
            }
        });

        // The appVersionCode string is formatted with the version name and the version code, in that
        // order.
        String versionName = RequestService.getInstance().getVersionName();
        String versionCode = RequestService.getInstance().getVersionCode();
        versionTextView.setText(getString(R.string.appVersionCode,versionName,versionCode));

    }
}
