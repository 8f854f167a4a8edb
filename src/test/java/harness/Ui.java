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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.orhanobut.dialogplus.ListHolder;
import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinInputPwView;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPMobilePinView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does what a user does on the screen the app shows: types into a field, picks a dialog's row or
 * a single-choice item, types a PIN on the SDK's PIN pad, taps the bottom bar's buttons; and reads
 * what it shows.
 */
public final class Ui {

    private Ui() {
    }

    /** Picks the row of a DialogPlus list (a list's item, a notice's button) that shows the text. */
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

    public static void type(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        assertNotNull(field);
        field.setText(text);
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

    /** Taps a button that opens a single-choice list, picks the item at the position and confirms. */
    public static void pick(Activity activity, int buttonId, int position) {
        App.click(activity.findViewById(buttonId));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The view of the activity's screen that shows this text (a view its layout gives no id), or null. */
    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
