package com.syvovex.jetcop2pbankmacau.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.adapter.DrawerMenuAdapter;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarAction;
import com.syvovex.jetcop2pbankmacau.enums.ToolbarType;
import com.syvovex.jetcop2pbankmacau.listener.ToolbarActionListener;
import com.syvovex.jetcop2pbankmacau.payload.DrawerMenuItem;
import com.syvovex.jetcop2pbankmacau.prefs.AppConfig;
import com.syvovex.jetcop2pbankmacau.ui.fragment.BaseWrapperFragment;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.FragmentUtils;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

/**
 * One screen: a toolbar, the screen's fragment, a bottom bar with up to two actions, and the
 * navigation drawer that the toolbar's menu icon opens. A subclass only names its fragment, title
 * and actions; the fragment does the work and receives the bottom bar's clicks (through
 * setBottomToolbarInterface), the toolbar menu's clicks and the results of the activities it
 * started.
 */
public abstract class BaseWrapperActivity<F extends BaseWrapperFragment> extends BaseActivity {

    /**
     * The drawer's rows, in order: the screens that only the drawer starts, with their icons and
     * titles. The important notices' row carries the star of an unread notice.
     */
    private static final Class<?>[] DRAWER_SCREENS = {ProfileActivity.class, ImportantNoticeActivity.class,
            InformationActivity.class, ContactUsActivity.class, MessageCentreActivity.class, LogoutAckActivity.class};
    private static final int[] DRAWER_ICONS = {R.drawable.drawable_drawer_menu_profile_icon,
            R.drawable.drawable_drawer_menu_important_notice_icon, R.drawable.drawable_drawer_menu_information_icon,
            R.drawable.drawable_drawer_menu_contact_us_icon, R.drawable.drawable_drawer_menu_message_centre_icon,
            R.drawable.drawable_drawer_menu_logout_icon};
    private static final int[] DRAWER_TITLES = {R.string.navBarTitleProfile, R.string.navBarTitleImportantNotice,
            R.string.navBarTitleInformation, R.string.navBarTitleContactUs, R.string.drawerMenuMessageCentre,
            R.string.navBarTitleLogout};
    private static final int DRAWER_IMPORTANT_NOTICE = 1;

    protected F fragment;
    protected Toolbar toolbar;

    private DrawerLayout drawerLayout;
    private DrawerMenuAdapter drawerMenuAdapter;
    private boolean importantNoticeStarred;
    private View bottomBar;
    private TextView bottomLeftButton;
    private TextView bottomRightButton;
    private ToolbarActionListener toolbarActionListener;

    protected abstract Class<F> getFragmentClass();

    /** The toolbar's title; null or "" for none. */
    protected abstract String getToolbarTitle();

    protected abstract boolean isToolbarVisible();

    protected ToolbarAction getBottomLeftButton() {
        return ToolbarAction.None;
    }

    protected ToolbarAction getBottomRightButton() {
        return ToolbarAction.None;
    }

    /** The toolbar's navigation icon, which opens the drawer; None shows no icon. */
    protected ToolbarType getTopToolbarIcon() {
        return ToolbarType.None;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_wrapper);
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_common_drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.activity_common_toolbar);
        bottomBar = findViewById(R.id.activity_common_bottom_bar);
        bottomLeftButton = (TextView) findViewById(R.id.activity_common_bottom_left_btn);
        bottomRightButton = (TextView) findViewById(R.id.activity_common_bottom_right_btn);
        ListView drawerList = (ListView) findViewById(R.id.activity_common_drawer_list);
        drawerMenuAdapter = new DrawerMenuAdapter(this);
        fillDrawerMenu();
        drawerList.setAdapter(drawerMenuAdapter);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                ActivityLauncher.startActivity(BaseWrapperActivity.this,
                        new Intent(BaseWrapperActivity.this, DRAWER_SCREENS[position]));
                if (DRAWER_SCREENS[position] == LogoutAckActivity.class) {
                    // Logging out drops the session (no request carries it) and finishes every
                    // screen behind the logout screen, so that only its Done leads on.
                    clearMemoryCache();
                    ActivityLauncher.finishToHome(BaseWrapperActivity.this);
                }
            }
        });

        toolbar.setVisibility(isToolbarVisible() ? View.VISIBLE : View.GONE);
        toolbar.setTitle(getToolbarTitle());
        // No fragment asks for an options menu, so the toolbar hands its menu clicks on itself.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return fragment != null && fragment.onOptionsItemSelected(item);
            }
        });
        // Without an action bar the framework never asks for the options menu: the screen puts
        // its menu into the toolbar here.
        onCreateOptionsMenu(toolbar.getMenu());
        setTopToolbarIcon(getTopToolbarIcon());

        ToolbarAction left = getBottomLeftButton();
        ToolbarAction right = getBottomRightButton();
        bindBottomButton(bottomLeftButton, left);
        bindBottomButton(bottomRightButton, right);
        bottomBar.setVisibility(left == ToolbarAction.None && right == ToolbarAction.None ? View.GONE : View.VISIBLE);

        if (savedInstanceState == null) {
            try {
                fragment = FragmentUtils.addFragment(this, getFragmentClass());
            } catch (IllegalAccessException e) {
                AppLog.error(e);
            } catch (InstantiationException e) {
                AppLog.error(e);
            }
        } else {
            fragment = getFragmentClass().cast(
                    getSupportFragmentManager().findFragmentByTag(getFragmentClass().getCanonicalName()));
        }
    }

    /** (Re)fills the drawer's rows, in the current language. */
    private void fillDrawerMenu() {
        drawerMenuAdapter.clear();
        for (int i = 0; i < DRAWER_SCREENS.length; i++) {
            DrawerMenuItem item = new DrawerMenuItem();
            item.iconResId = DRAWER_ICONS[i];
            item.title = getString(DRAWER_TITLES[i]);
            item.starred = i == DRAWER_IMPORTANT_NOTICE && importantNoticeStarred;
            drawerMenuAdapter.add(item);
        }
    }

    private void bindBottomButton(TextView button, final ToolbarAction action) {
        if (action == ToolbarAction.None) {
            button.setVisibility(View.INVISIBLE);
            return;
        }
        // The Add label counts the picked items; it starts at none.
        button.setText(action == ToolbarAction.Add ? getString(action.labelRes, "0") : getString(action.labelRes));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarActionListener != null) {
                    toolbarActionListener.onClickToolbarAction(action);
                }
            }
        });
    }

    /** The fragment that handles the bottom bar's actions. */
    public void setBottomToolbarInterface(ToolbarActionListener listener) {
        toolbarActionListener = listener;
    }

    public void setBottomBarVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setBottomBarRightButtonText(String text) {
        bottomRightButton.setText(text);
    }

    /**
     * An unread important notice: a screen with the drawer icon shows it starred (the plain icon
     * again when there is none), and so does the drawer's important notices row.
     */
    public void showStarImportantNotice(boolean starred) {
        importantNoticeStarred = starred;
        fillDrawerMenu();
        if (getTopToolbarIcon() != ToolbarType.None) {
            setTopToolbarIcon(starred ? ToolbarType.StarMenu : ToolbarType.Menu);
        }
    }

    /**
     * After the language changed: applies it to this screen's resources and shows the toolbar
     * title, the drawer, the bottom buttons and the fragment, whose views are inflated again, in
     * it. The toolbar's menu is emptied; a screen with a menu inflates it again.
     */
    public void reloadResource() {
        if (AppConfig.getInstance().getLanguage() != null) {
            applyLanguage(AppConfig.getInstance().getLanguage());
        }
        toolbar.setTitle(getToolbarTitle());
        fillDrawerMenu();
        toolbar.getMenu().clear();
        bindBottomButton(bottomLeftButton, getBottomLeftButton());
        bindBottomButton(bottomRightButton, getBottomRightButton());
        FragmentUtils.reattachFragment(this, fragment);
    }

    /** Shows the icon in the toolbar; with an icon the drawer can be opened, without one it cannot. */
    public void setTopToolbarIcon(ToolbarType type) {
        if (type.iconRes == 0) {
            toolbar.setNavigationIcon(null);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return;
        }
        toolbar.setNavigationIcon(type.iconRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Results arrive at the activity, because ActivityLauncher starts every screen from it; the
     * fragment gets them too. Results of requests the fragment started itself (the request code's
     * upper bits are set) the support library has already handed to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        overrideOnBackPressed();
    }

    /** What Back does on this screen: by default it leaves the screen. */
    public void overrideOnBackPressed() {
        ActivityLauncher.finishCanceled(this);
    }
}
