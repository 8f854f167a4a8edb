package com.syvovex.jetcop2pbankmacau.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.fragment.LaunchFragment;

import harness.App;
import harness.P2pStandIn;
import harness.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * J1 to J3: the app starts at its launcher, checks in with the bank's server and shows the launch
 * screen of a new install, whose language buttons switch its texts; a server that does not answer
 * gives the error dialog, where the start stops, or the maintenance notice while a window the app
 * was told of runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    @Test
    public void newInstallReachesTheLaunchScreen() throws Exception {
        LaunchActivity launch = (LaunchActivity) App.start();
        LaunchFragment fragment = App.fragment(launch, LaunchFragment.class);

        TextView register = fragment.getView().findViewById(R.id.fragment_launch_registration_btn);
        assertEquals("Register", register.getText().toString());
    }

    @Test
    public void languageButtonsSwitchTheLaunchScreensTexts() throws Exception {
        LaunchActivity launch = (LaunchActivity) App.start();
        LaunchFragment fragment = App.fragment(launch, LaunchFragment.class);

        App.click(fragment.getView().findViewById(R.id.fragment_launch_tc_btn));
        fragment = App.fragment(launch, LaunchFragment.class);
        assertEquals("登記", ((TextView) fragment.getView().findViewById(R.id.fragment_launch_registration_btn))
                .getText().toString());

        App.click(fragment.getView().findViewById(R.id.fragment_launch_sc_btn));
        fragment = App.fragment(launch, LaunchFragment.class);
        assertEquals("登记", ((TextView) fragment.getView().findViewById(R.id.fragment_launch_registration_btn))
                .getText().toString());
    }

    /**
     * Permissions refused for good come back refused at once, with no rationale to show: the start
     * offers the settings page instead of asking again.
     */
    @Test
    public void permissionsRefusedForGoodLeadToTheSettingsPage() throws Exception {
        Activity launch = App.afterSplash(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ShadowActivity.PermissionsRequest request = shadowOf(launch).getLastRequestedPermission();
        launch.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Ui.awaitRow(launch, launch.getString(R.string.generalOptionGoSettings));
    }

    /** The error dialog's text is a hidden string: it shows no row and cannot be closed. */
    @Test
    public void stoppedServerGivesTheErrorDialog() throws Exception {
        standIn.stop();
        Ui.awaitDialogWithoutRows(App.start());
    }

    @Test
    public void serverDownInAMaintenanceWindowGivesTheMaintenanceNotice() throws Exception {
        long now = System.currentTimeMillis();
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Maintenance", "系統維護", "系统维护"},
                new String[]{"Back at noon", "中午恢復", "中午恢复"}, "28000000",
                new Date(now - TimeUnit.HOURS.toMillis(1)), new Date(now + TimeUnit.HOURS.toMillis(1))));
        App.fragment((LaunchActivity) App.start(), LaunchFragment.class);

        // the next start: the server is down for the maintenance it announced
        standIn.stop();
        Activity launch = App.start();

        P2pStandIn.await("the maintenance notice", () -> launch.findViewById(R.id.alert_dialog_title_item_tv) != null);
        assertEquals("Maintenance", ((TextView) launch.findViewById(R.id.alert_dialog_title_item_tv)).getText().toString());
        assertEquals("Back at noon", App.dialogMessage(launch));
    }
}
