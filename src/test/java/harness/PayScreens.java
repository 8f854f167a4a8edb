package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.ui.activity.HomeActivity;
import com.syvovex.jetcop2pbankmacau.ui.activity.TransactionHistoryActivity;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Steps of the pay-friends screens that the tests of sending, collecting and the history share:
 * the way from home to the history, the tutorials, the history's rows, the PIN pad and the
 * message dialog's button.
 */
public final class PayScreens {

    private PayScreens() {
    }

    /**
     * From home, once its loading dialog went, "Pay friends" as on a first visit: the
     * collect-money tutorial shows and the user starts; returns the transaction history that home
     * opens then, once its list arrived. (The SDK drops a request made while another one runs.)
     */
    public static TransactionHistoryActivity history(final HomeActivity home) throws Exception {
        P2pStandIn.await("home to load", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.loading_dialog_layout) == null;
            }
        });
        App.click(home.findViewById(R.id.fragment_home_pay_friend_btn));
        Activity history = start(home, App.next(home));
        historyList(history);
        return (TransactionHistoryActivity) history;
    }

    /**
     * Presses Start on a tutorial, hands the result it finishes with to the screen that opened it
     * (Robolectric does not deliver results) and returns the screen that one opens next.
     */
    public static Activity start(Activity parent, Activity tutorial) throws Exception {
        App.click(tutorial.findViewById(R.id.activity_common_bottom_right_btn));
        shadowOf(parent).receiveResult(tutorial.getIntent(), shadowOf(tutorial).getResultCode(), null);
        return App.next(parent);
    }


    /**
     * The history's list once its answer arrived: the section headers stand alone until then.
     */
    public static ListView historyList(final Activity history) throws Exception {
        P2pStandIn.await("the history", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = history.findViewById(R.id.transaction_history_listview);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2;
            }
        });
        return history.findViewById(R.id.transaction_history_listview);
    }

    /**
     * The history's payment rows as they show, in order: the amount and the status line, e.g.
     * "-MOP 20.00 7 days left" (money out, waiting) or "MOP 40.00 Rejected".
     */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TxnInfo) {
                View row = adapter.getView(i, null, list);
                rows.add(text(row, R.id.txn_history_list_item_amount_tv) + " "
                        + text(row, R.id.txn_history_list_item_status_tv)
                        + text(row, R.id.txn_history_list_item_status_2_tv));
            }
        }
        return rows;
    }

    /** Taps the history's row at this place among the payment rows. */
    public static void tapRow(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TxnInfo && index-- == 0) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
