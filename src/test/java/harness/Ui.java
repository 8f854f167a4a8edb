package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.ListHolder;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does what a user does on the screen the app shows: picks a dialog's row, types a PIN on the
 * SDK's PIN pad, taps the bottom bar's buttons.
 */
public final class Ui {

    private Ui() {
    }

    /** Picks the row of a DialogPlus list (a message dialog's button, a list's item) that shows the text. */
    public static void choose(Activity activity, String text) throws Exception {
        awaitRow(activity, text);
        ListView list = row(activity, text);
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (text.equals(list.getAdapter().getItem(position))) {
                list.performItemClick(null, position, position);
                settle();
                return;
            }
        }
    }

    /** Waits until a DialogPlus list (a dialog's title, message or button) shows the text. */
    public static void awaitRow(Activity activity, String text) throws Exception {
        P2pStandIn.await("a dialog row \"" + text + "\"", () -> row(activity, text) != null);
    }

    /**
     * Waits until the newest message dialog shows a text that starts as expected, and returns
     * its whole text.
     */
    public static String message(Activity activity, String start) throws Exception {
        String[] text = new String[1];
        try {
            P2pStandIn.await("a message \"" + start + "\"", () -> {
                List<TextView> messages = new ArrayList<TextView>();
                for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
                    if (view.getId() == R.id.alert_dialog_message_item_tv) {
                        messages.add(view);
                    }
                }
                text[0] = messages.isEmpty() ? null : messages.get(messages.size() - 1).getText().toString();
                return text[0] != null && text[0].startsWith(start);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows " + text[0]);
        }
        return text[0];
    }

    /** Lets a dismissed dialog's closing animation end, so that its views are gone. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Types the PIN on the PIN pad the activity shows (its keys are shuffled, so each digit is
     * found by its label) and lets the pad hand the full PIN on.
     */
    public static void typePin(Activity activity, String pin) throws Exception {
        P2pStandIn.await("a PIN pad", () -> pad(activity) != null);
        JPMobilePinView pad = pad(activity);
        for (char digit : pin.toCharArray()) {
            App.click(key(pad, String.valueOf(digit)));
        }
        // The pad hands a full PIN on 50 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The digits the PIN pad's current page holds. */
    public static String typedPin(Activity activity) {
        for (JPMobilePinInputPwView page : views(pad(activity), JPMobilePinInputPwView.class)) {
            if (page.getInputMobilePinPw().length() > 0) {
                return page.getInputMobilePinPw().toString();
            }
        }
        return "";
    }

    /** Taps a link of the PIN pad, such as the forgot-PIN link, by its text. */
    public static void tapPadLink(Activity activity, String text) throws Exception {
        P2pStandIn.await("a PIN pad", () -> pad(activity) != null);
        App.click(key(pad(activity), text));
    }

    /** Taps the bottom bar's right button (Next, Done, ...). */
    public static void next(Activity activity) {
        App.click(activity.findViewById(R.id.activity_common_bottom_right_btn));
    }

    /** Lets the screen's clock run, for countdowns. */
    public static void elapse(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The newest dialog list with the text: a dismissed dialog stays in the views until its animation ends. */
    private static ListView row(Activity activity, String text) {
        ListView found = null;
        for (ListView list : views(activity.getWindow().getDecorView(), ListView.class)) {
            for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
                if (text.equals(list.getAdapter().getItem(position))) {
                    found = list;
                }
            }
        }
        return found;
    }

    /**
     * Waits until a DialogPlus list shows no row at all, as the dialogs whose texts are hidden
     * strings of the first commit (new String[]{}) do.
     */
    public static void awaitDialogWithoutRows(Activity activity) throws Exception {
        P2pStandIn.await("a dialog without rows", () -> emptyList(activity) != null);
    }

    private static ListView emptyList(Activity activity) {
        for (ListView list : views(activity.getWindow().getDecorView(), ListView.class)) {
            if (list.getAdapter() != null && list.getAdapter().getCount() == 0
                    && list.getOnItemClickListener() instanceof ListHolder) {
                return list;
            }
        }
        return null;
    }

    private static JPMobilePinView pad(Activity activity) {
        List<JPMobilePinView> pads = views(activity.getWindow().getDecorView(), JPMobilePinView.class);
        return pads.isEmpty() ? null : pads.get(pads.size() - 1);
    }

    private static View key(View pad, String label) {
        for (TextView view : views(pad, TextView.class)) {
            if (view.hasOnClickListeners() && view.getVisibility() == View.VISIBLE
                    && label.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("the PIN pad shows no key " + label);
    }

    private static <V> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<V>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
