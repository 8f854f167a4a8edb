package harness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.adapter.AlertMessageAdapter;
import com.syvovex.jetcop2pbankmacau.adapter.DialogListAdapter;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What a user does on the screens beyond a click: answers the app's list dialogs (DialogPlus) and
 * its single-choice pickers, and goes back from a screen that finished with a result.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Waits until the screen shows no loading dialog: its requests are answered. The SDK drops a
     * request made while another one runs, so a user acts once the screen is done.
     */
    public static <A extends Activity> A settled(final A activity) throws Exception {
        P2pStandIn.await(activity.getClass().getSimpleName() + " to settle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.loading_dialog_layout) == null;
            }
        });
        return activity;
    }

    /**
     * The texts of the rows of the list dialog the activity shows (the message, then the
     * buttons), or null while it shows none.
     */
    public static List<String> dialogRows(Activity activity) {
        ListView list = dialogList(activity.getWindow().getDecorView());
        if (list == null) {
            return null;
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Waits for the list dialog, and taps its row with this text. */
    public static void choose(final Activity activity, String row) throws Exception {
        P2pStandIn.await("a dialog with " + row, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> rows = dialogRows(activity);
                return rows != null && rows.contains(row);
            }
        });
        ListView list = dialogList(activity.getWindow().getDecorView());
        int position = dialogRows(activity).indexOf(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The dialog goes when its closing animation ends; the app shows no other one until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the item with this text in the single-choice dialog shown last, and presses OK. */
    public static void pick(String item) {
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue("a single-choice dialog", shown instanceof AlertDialog && shown.isShowing());
        AlertDialog dialog = (AlertDialog) shown;
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                return;
            }
        }
        fail("no item " + item);
    }

    /**
     * The child screen finished: the parent gets its result, as the system hands it over when the
     * child goes.
     */
    public static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        ShadowActivity finished = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), finished.getResultCode(), finished.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the DialogPlus list dialog last added under the view, or null. */
    private static ListView dialogList(View view) {
        ListView found = null;
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof AlertMessageAdapter || adapter instanceof DialogListAdapter) {
                found = (ListView) view;
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView inner = dialogList(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    /** The first text under a row's view. */
    private static String text(View view) {
        assertNotNull(view);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
