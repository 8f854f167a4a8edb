package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.payload.DrawerMenuItem;
import com.syvovex.jetcop2pbankmacau.prefs.UserSession;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ChangeNicknameFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.HomeFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ImportantNoticeDetailFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ImportantNoticeFragment;
import com.syvovex.jetcop2pbankmacau.ui.fragment.ProfileFragment;
import com.syvovex.jetcop2pbankmacausdk.RequestService;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import harness.App;
import harness.Drawer;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import standin.p2p.Account;
import standin.p2p.Notice;

/**
 * J10, J22, J23, J29, J31 to J33: the home screen of a signed-in user and the screens its drawer
 * opens (profile and nickname, important notices, information, contact us, log out), against the
 * P2P stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    /**
     * The only account given to the signed-in user in home(): MOP with a balance of 100.00, held
     * as a BigDecimal with scale 2.
     */
    private static final Account MOP_ACCOUNT = new Account("0012345678", App.MOP, new BigDecimal("100.00"));

    @Test
    public void homeShowsTheUserTheNoticeStarAndTheAddFriendsPrompt() throws Exception {
        // Added before home() so that the home screen's load sees it. As an unread notice it makes
        // the toolbar show the star icon and stars the drawer row.
        standIn.bank().addNotice(new Notice("New fees", "From May on.", hoursAgo(1)));
        HomeActivity home = home();
        HomeFragment fragment = App.fragment(home, HomeFragment.class);

        // The banner shows the country code and the last four digits of the mobile number
        // "66123456" given in home(), with the rest masked.
        assertEquals("Anna", text(fragment.getView(), R.id.home_profile_banner_profile_name_iv));
        assertEquals("+853 **** 3456", text(fragment.getView(), R.id.home_profile_banner_profile_mobile_iv));
        Toolbar toolbar = home.findViewById(R.id.activity_common_toolbar);
        assertEquals(R.drawable.drawable_action_toolbar_menu_star_drawer_icon,
                shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        ListView drawer = home.findViewById(R.id.activity_common_drawer_list);
        assertTrue(((DrawerMenuItem) drawer.getItemAtPosition(1)).starred);
        // getChildAt(1) counts visible children, so it is the same row as adapter position 1 only
        // while the list shows its first row at the top.
        assertEquals(View.VISIBLE, drawer.getChildAt(1).findViewById(R.id.drawer_menu_item_star_icon).getVisibility());
        // With no dialogplus container in the view tree, no add-friends dialog is shown, because
        // no friend is on the pay list yet.
        assertNull("no friends, no prompt", home.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container));

        // a friend on the pay list that the phone book does not hold: the next home screen asks to add friends
        standIn.bank().addFriend(SessionCache.getInstance().p2pId, "66000001");
        // A new home screen is opened and loaded because the test expects the friends check to run
        // while a home screen loads. The first one does not show the prompt again.
        HomeActivity again = (HomeActivity) App.open(new Intent(home, HomeActivity.class));
        App.loaded(again);
        assertNotNull(again.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container));

        // The click goes to the first home screen, so the started intent is read from that
        // screen's shadow.
        App.click(fragment.getView().findViewById(R.id.fragment_home_pay_friend_btn));
        assertEquals(CollectMoneyTutActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheUserAndChangesTheNickname() throws Exception {
        HomeActivity home = home();
        // Stores a registration time in the session before the profile opens, so the profile's
        // date view has a value to compare with getRegDateTime().
        UserSession.getInstance().saveRegDateTime();
        // The controller is kept so the profile can be paused and resumed once the nickname has
        // changed.
        ActivityController<?> controller = Drawer.open(home, R.string.navBarTitleProfile);
        ProfileActivity profile = (ProfileActivity) controller.get();
        ProfileFragment fragment = App.fragment(profile, ProfileFragment.class);
        assertEquals("Anna", text(fragment.getView(), R.id.profile_nickname_textview));
        assertEquals("+853 **** 3456", text(fragment.getView(), R.id.profile_mobile_number_textview));
        assertEquals(UserSession.getInstance().getRegDateTime(), text(fragment.getView(), R.id.profile_reg_date_textview));

        App.click(fragment.getView().findViewById(R.id.profile_nickname_linearlayout));
        ChangeNicknameActivity change = (ChangeNicknameActivity) App.next(profile);
        EditText nickname = App.fragment(change, ChangeNicknameFragment.class).getView()
                .findViewById(R.id.fragment_change_nickname_nickname_et);
        // A nickname of spaces only counts as no input: a toast shows the no-input error and the
        // change screen stays open.
        nickname.setText("   ");
        App.click(change.findViewById(R.id.activity_common_bottom_right_btn));
        assertEquals(change.getString(R.string.errorUiChangeNicknameNicknameNoInput), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        nickname.setText("Bella");
        App.click(change.findViewById(R.id.activity_common_bottom_right_btn));
        assertTrue(App.next(change) instanceof ChangeNicknameAckActivity);
        assertTrue(change.isFinishing());
        // The test expects the profile to show the new nickname only after a pause and resume,
        // which make it read the name again.
        controller.pause().resume();
        assertEquals("Bella", text(fragment.getView(), R.id.profile_nickname_textview));
    }

    @Test
    public void importantNoticesListInPagesRefreshAndOpenTheDetail() throws Exception {
        // Notice i is 24 - i hours old, so "Notice 12" (12 hours old) is the newest and "Notice 1"
        // (23 hours old) the oldest. The first page holds 10 of the 12 notices.
        for (int i = 1; i <= 12; i++) {
            standIn.bank().addNotice(new Notice("Notice " + i, "Text " + i, hoursAgo(24 - i)));
        }
        HomeActivity home = home();
        ImportantNoticeActivity notices = (ImportantNoticeActivity) Drawer.open(home, R.string.navBarTitleImportantNotice).get();
        View view = App.fragment(notices, ImportantNoticeFragment.class).getView();
        ListView list = view.findViewById(R.id.important_notice_listview);
        awaitRows(notices, list, 10);
        assertEquals("Notice 12", title(list, 0));

        // a new notice; pulling the list down loads the first page again
        Date start = hoursAgo(1);
        standIn.bank().addNotice(new Notice("Notice 13", "Text 13", start));
        SwipeRefreshLayout refresh = view.findViewById(R.id.important_notice_swiperefresh);
        // A drag from the top edge down by the full height is the pull that starts a refresh.
        drag(refresh, 0, refresh.getHeight());
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the refresh circle's move itself and never tells the circle that it
        // ended, which is when the layout asks the screen to refresh: the circle is told here.
        ReflectionHelpers.callInstanceMethod(refresh.getChildAt(1), "onAnimationEnd");
        P2pStandIn.await("the list refreshed", () -> "Notice 13".equals(title(list, 0)));
        // The refreshed first page still holds 10 rows, now headed by the new notice.
        assertEquals(10, list.getCount());

        // dragging the list to its end loads the next page
        for (int drags = 0; drags < 20 && list.getLastVisiblePosition() < 9; drags++) {
            // Dragging from 90% of the height up to the top scrolls the rows upward by that
            // distance.
            drag(list, list.getHeight() * 0.9f, 0);
        }
        // 13 rows are the 10 of the first page plus the 3 of the next page, with the oldest notice
        // last at position 12.
        awaitRows(notices, list, 13);
        assertEquals("Notice 1", title(list, 12));

        // A click with no view at position 0 opens the newest notice, "Notice 13".
        list.performItemClick(null, 0, 0);
        ImportantNoticeDetailActivity detail = (ImportantNoticeDetailActivity) App.next(notices);
        View shown = App.fragment(detail, ImportantNoticeDetailFragment.class).getView();
        assertEquals("Notice 13", text(shown, R.id.important_notice_detail_title_textview));
        // The pattern keeps minutes only, so the seconds of start drop out; Locale.ENGLISH fixes
        // the digits and the format whatever the default locale is.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH).format(start),
                text(shown, R.id.important_notice_detail_date_textview));
        assertEquals("Text 13", text(shown, R.id.important_notice_detail_content_textview));

        // the notices are read: the next home screen shows no star
        HomeActivity again = (HomeActivity) App.open(new Intent(home, HomeActivity.class));
        App.loaded(again);
        Toolbar toolbar = again.findViewById(R.id.activity_common_toolbar);
        // The plain drawer icon has replaced the star icon.
        assertEquals(R.drawable.drawable_action_toolbar_menu_drawer_icon,
                shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void informationShowsTheTermsAndTips() throws Exception {
        InformationActivity information = (InformationActivity) Drawer.open(home(), R.string.navBarTitleInformation).get();
        // Each pair holds the row text to tap and the heading that the page's text must start
        // with, followed by a newline.
        String[][] pages = {{"Terms and conditions", "Terms and conditions of P2P Pay"},
                {"Usage tips", "Usage tips"}, {"Security tips", "Security tips"}};
        for (String[] page : pages) {
            App.click(Ui.withText(information, page[0]));
            Activity shown = App.next(information);
            String content = text(shown.getWindow().getDecorView(), R.id.fragment_info_detail_text_content_tv);
            // The content is passed as the failure message, so a mismatch prints the whole text.
            assertTrue(content, content.startsWith(page[1] + "\n"));
        }
    }

    @Test
    public void contactUsDialsTheHotlineAndWritesAnEmail() throws Exception {
        ContactUsActivity contact = (ContactUsActivity) Drawer.open(home(), R.string.navBarTitleContactUs).get();

        // The link is found by its text; the app starts a dial intent, so nothing is called.
        App.click(Ui.withText(contact, contact.getString(R.string.contactUsHotlineLink)));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+85328000000"), dial.getData());

        App.click(Ui.withText(contact, contact.getString(R.string.contactUsEmailLink)));
        // The email is sent through a chooser; the email intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(contact.getString(R.string.contactUsEmailTitle), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logOutEndsTheSessionAndGoesBackToTheStart() throws Exception {
        HomeActivity home = home();
        LogoutAckActivity logout = (LogoutAckActivity) Drawer.open(home, R.string.navBarTitleLogout).get();
        // the app holds no session, and no logged-in screen is left behind the logout screen
        assertNull(SessionCache.getInstance().sessionId);
        assertNull(RequestService.getInstance().getLoginResult());
        assertTrue(home.isFinishing());

        App.click(logout.findViewById(R.id.activity_common_bottom_right_btn));
        assertTrue(logout.isFinishing());
        // the app starts again at its launcher, on a new task without the screens behind the login
        Intent restart = shadowOf(logout).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Only the CLEAR_TASK bit is tested; other flags on the intent may be set or not.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private HomeActivity home() throws Exception {
        // Signs "Anna" in with mobile "66123456" and the one MOP account, then waits until the
        // home screen has loaded. Tests that need notices add them before calling this.
        HomeActivity home = App.home(standIn, "Anna", "66123456", MOP_ACCOUNT);
        App.loaded(home);
        return home;
    }

    /** Drags a finger over the view from one height to another, as a user scrolls or pulls. */
    private static void drag(View view, float fromY, float toY) {
        // Every event carries the same down time as the gesture's start, and the moves are 10 ms
        // apart.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps: from 0 to 500, for example, y runs 50, 100, … 500.
            float y = fromY + (toY - fromY) * step / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // the finger rests before it lifts, so the list does not fling on
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, x, toY, 0));
        // Runs one second of the main looper's queued work, such as scrolling, flinging and posted
        // callbacks, before the test reads the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void awaitRows(Activity activity, ListView list, int rows) throws Exception {
        App.loaded(activity);
        // Polls until the count equals rows exactly; an earlier page with fewer rows keeps it
        // waiting.
        P2pStandIn.await(rows + " rows", () -> list.getCount() == rows);
    }

    private static String title(ListView list, int position) {
        // Rows are the SDK's Announcement models, and getTopic() is the title the list shows.
        return ((com.syvovex.jetcop2pbankmacausdk.model.Announcement) list.getItemAtPosition(position)).getTopic();
    }

    private static String text(View root, int id) {
        // The id must name a TextView under root; any other view fails the cast, and a missing id
        // gives a null.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Date hoursAgo(int hours) {
        // Counts back from the wall clock, so the dates move with the time the test runs.
        return new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours));
    }
}
