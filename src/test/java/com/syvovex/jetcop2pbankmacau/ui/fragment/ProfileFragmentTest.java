package com.syvovex.jetcop2pbankmacau.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.ChangeLanguageAckActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.ProfileActivity;
import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;

import harness.App;
import harness.Drawer;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.p2p.Account;

/**
 * J27: from the profile, the user changes the language the server and the screens use. J24 and
 * J28 start from the profile too, and stop at once: their confirmations' texts are hidden strings,
 * so each shows no row and cannot be closed.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    /** The home screen of a signed-in user, and the profile opened from its drawer. */
    private ProfileActivity openProfile() throws Exception {
        HomeActivity home = App.home(standIn, "Ann", "85366112233", new Account("0011001", App.MOP, BigDecimal.TEN));
        ProfileActivity profile = (ProfileActivity) Drawer.open(home, R.string.navBarTitleProfile).get();
        App.fragment(profile, ProfileFragment.class);
        return profile;
    }

    @Test
    public void userChangesTheLanguageOnTheServerAndTheScreens() throws Exception {
        ProfileActivity profile = openProfile();
        String p2pId = SessionCache.getInstance().p2pId;

        App.click(profile.findViewById(R.id.profile_change_language_linearlayout));
        Ui.choose(profile, "繁體中文");

        ChangeLanguageAckActivity ack = (ChangeLanguageAckActivity) App.next(profile);
        assertEquals("zh_tw", standIn.bank().language(p2pId));
        assertEquals("個人資料", ((Toolbar) ack.findViewById(R.id.activity_common_toolbar)).getTitle().toString());
        assertEquals("個人資料", ((Toolbar) profile.findViewById(R.id.activity_common_toolbar)).getTitle().toString());
    }

    @Test
    public void changePinStopsAtItsConfirmation() throws Exception {
        ProfileActivity profile = openProfile();
        App.click(profile.findViewById(R.id.profile_change_pin_linearlayout));
        Ui.awaitDialogWithoutRows(profile);
    }

    @Test
    public void terminateStopsAtItsConfirmation() throws Exception {
        ProfileActivity profile = openProfile();
        App.click(profile.findViewById(R.id.profile_terminate_account));
        Ui.awaitDialogWithoutRows(profile);
    }
}
