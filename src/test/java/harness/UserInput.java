package harness;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacausdk.mobilepin.view.JPFontTextView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Predicate;

/**
 * What a user does on a screen: types into a field, taps the bottom bar, picks from a list, keys
 * a PIN into the SDK's PIN pad, confirms a message.
 */
public final class UserInput {

    private UserInput() {
    }

    public static void type(Activity activity, int fieldId, String text) {
        EditText field = activity.findViewById(fieldId);
        assertNotNull(field);
        field.setText(text);
    }

    /** Taps the right button of the screen's bottom bar (Next, Start, Done). */
    public static void next(Activity activity) {
        App.click(activity.findViewById(R.id.activity_common_bottom_right_btn));
    }

    /** Taps a button that opens a single-choice list, picks the item at the position and confirms. */
    public static void pick(Activity activity, int buttonId, int position) {
        App.click(activity.findViewById(buttonId));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Keys a PIN into the PIN pad the activity shows; the pad's keys are shuffled, so each is found by its digit. */
    public static void typePin(Activity activity, String pin) throws Exception {
        View pad = activity.getWindow().getDecorView();
        P2pStandIn.await("the PIN pad", () -> key(pad, "0") != null);
        for (char digit : pin.toCharArray()) {
            App.click(key(pad, String.valueOf(digit)));
        }
        // the pad reports a complete PIN 50 ms after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps OK on the message dialog the activity shows, once it shows one, and returns its message. */
    public static String confirm(Activity activity) throws Exception {
        String message = App.dialogMessage(activity);
        // the user reads it while the dialogs closed before end their closing animations
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ok = activity.findViewById(R.id.alert_dialog_button_item_tv);
        ListView list = (ListView) ok.getParent();
        list.performItemClick(ok, list.getPositionForView(ok), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The PIN pad's key of a digit, if it shows. */
    private static View key(View pad, String digit) {
        return find(pad, view -> view instanceof JPFontTextView && digit.contentEquals(((TextView) view).getText()));
    }

    /** The first view that shows and passes the test, in the tree under a view. */
    private static View find(View view, Predicate<View> test) {
        if (view.isShown() && test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
