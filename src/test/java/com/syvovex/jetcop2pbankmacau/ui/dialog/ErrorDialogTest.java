package com.syvovex.jetcop2pbankmacau.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacausdk.RequestService;

import harness.Outcome;
import harness.P2pStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import standin.p2p.Maintenance;

/**
 * The start's error path: the first call to a server that does not answer ends in the error
 * dialog, or in the maintenance notice while a maintenance window the app was told of runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {

    /** A screen of the app with nothing of its own. */
    public static class Host extends BaseActivity {
    }

    @Rule
    public final P2pStandIn standIn = new P2pStandIn();

    private final RequestService service = RequestService.getInstance();
    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        service.init(host);
    }

    @Test
    public void serverThatDoesNotAnswerGivesTheErrorDialogWhoseOkHandsOn() throws Exception {
        standIn.stop();
        Outcome session = new Outcome();
        service.requestSessionBuild(session, host, "");
        final int[] clicked = {-1};
        ErrorDialog.show(host, session.await().error,
                (dialog, item, view, position) -> clicked[0] = position).show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = host.findViewById(R.id.alert_dialog_message_item_tv);
        assertEquals(host.getString(R.string.jpErrorCode301)
                + host.getString(R.string.jpErrorCodeFormat, "SESSION_BUILD.301."), message.getText().toString());
        TextView ok = host.findViewById(R.id.alert_dialog_button_item_tv);
        assertEquals(host.getString(R.string.generalOptionOk), ok.getText().toString());
        ListView list = (ListView) ok.getParent();
        int position = list.getPositionForView(ok);
        list.performItemClick(ok, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, clicked[0]);
        assertNull(host.findViewById(R.id.alert_dialog_message_item_tv));
    }

    @Test
    public void runningMaintenanceReplacesTheErrorWhenTheServerDoesNotAnswer() throws Exception {
        long now = System.currentTimeMillis();
        standIn.bank().addMaintenance(new Maintenance(new String[]{"Maintenance", "系統維護", "系统维护"},
                new String[]{"Back at noon", "中午恢復", "中午恢复"}, "28000000",
                new Date(now - TimeUnit.HOURS.toMillis(1)), new Date(now + TimeUnit.HOURS.toMillis(1))));
        Outcome session = new Outcome();
        service.requestSessionBuild(session, host, "");
        session.assertSucceeded();
        Outcome notices = new Outcome();
        service.requestMaintenanceGet(notices, host, "");
        notices.assertSucceeded();

        // the next start: the server is down for its maintenance
        standIn.stop();
        service.clearMemoryCache();
        Outcome next = new Outcome();
        service.requestSessionBuild(next, host, "");
        ErrorDialog.show(host, next.await().error).show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = host.findViewById(R.id.alert_dialog_title_item_tv);
        assertNotNull(title);
        assertEquals("Maintenance", title.getText().toString());
        TextView text = host.findViewById(R.id.alert_dialog_message_item_tv);
        assertEquals("Back at noon", text.getText().toString());
    }
}
