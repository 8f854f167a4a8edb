package com.syvovex.jetcop2pbankmacau.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.LaunchActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.NewTnCActivity;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J9: a registered user whom the bank's new terms await (the operation check's P2255) accepts them
 * and the start runs again. The device never counts as registered (it holds no soft token), so
 * the start ends at the launch screen where the login screen would open.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTnCFragmentTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void userAcceptsTheNewTermsAndTheStartGoesOn() throws Exception {
        App.registeredDevice(standIn, "85366112233");
        standIn.bank().publishTerms("2");

        Activity terms = App.next(App.start());
        assertTrue(terms instanceof NewTnCActivity);
        App.fragment((NewTnCActivity) terms, NewTnCFragment.class);
        App.click(terms.findViewById(R.id.fragment_reg_agree_checkbox));
        assertTrue(((CheckBox) terms.findViewById(R.id.fragment_reg_agree_checkbox)).isChecked());
        Ui.next(terms);

        LaunchActivity launch = (LaunchActivity) App.next(terms);
        assertTrue(launch.getIntent().getBooleanExtra(LaunchActivity.KEY_ACCEPT_NEW_TNC, false));
        App.fragment(launch, LaunchFragment.class);
    }
}
