/*
 * Builds an AlertDialog of radio-button items with a title, an OK and a Cancel button, and reports
 * the final pick on OK. The selectedIndex field starts as the given preselection and is
 * overwritten by each item click. OK therefore hands the listener the last click, or the
 * preselection if there was no click. Cancel closes without any callback, and since cancelable is
 * off, back does not close it.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.listener.ResultListener;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;

import java.util.List;

public class SingleChoiceDialog {
    private Activity activity;
    private AlertDialog.Builder builder;
    /**
     * Shared by the item and OK handlers and read by getSelectedItem.
     */
    private int selectedIndex;
    private ArrayAdapter<String> adapter;

    private SingleChoiceDialog() {}

    public static SingleChoiceDialog create(Activity activity, String title, int selectedIndex, List<String> items, ResultListener listener) {
        return new SingleChoiceDialog().init(activity, title, selectedIndex, items, listener);
    }

    private SingleChoiceDialog init(Activity activity, String title, int selectedIndex, List<String> items, final ResultListener listener) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        adapter = new ArrayAdapter<>(activity, android.R.layout.select_dialog_singlechoice, items);
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(false);

        // A click only records the index; the dialog stays open until OK or Cancel.
        builder.setSingleChoiceItems(adapter, this.selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SingleChoiceDialog.this.selectedIndex = which;
            }
        });

        builder.setPositiveButton(activity.getString(R.string.generalOptionOk), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field, not init's parameter of the same name: the pick, not the preselection.
                listener.onResult(SingleChoiceDialog.this.selectedIndex, getSelectedItem());
            }
        });

        builder.setNegativeButton(activity.getString(R.string.generalOptionCancel), null);

        builder.create();
        return this;
    }

    /**
     * Builder.show creates and shows a new AlertDialog from the builder's settings on each call.
     */
    public void show() {
        ActivityLauncher.hideSoftInput(activity);
        builder.show();
    }

    public String getSelectedItem() {
        // Guards against a preselection outside the list: with selectedIndex -1 and no click, OK
        // reports -1 and null.
        if (selectedIndex >= 0 && selectedIndex < adapter.getCount()) {
            return adapter.getItem(selectedIndex);
        }

        return null;
    }
}
