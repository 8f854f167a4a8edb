/*
 * Builds a non-cancelable DialogPlus list on AlertItemAdapter with a two-row offset. The static
 * show overloads only construct the dialog; the instance show hides the soft keyboard and displays
 * it. A tap on a header row is ignored; a tap further down dismisses the dialog and hands the
 * caller's listener the index counted from the first row after the headers. Unlike ListDialog, it
 * dismisses without detaching the dialog's views at once.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.adapter.AlertItemAdapter;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListDialogOffset {

  /**
   * Passes a null listener, so a tap below the headers only dismisses the dialog.
   */
  public static ListDialogOffset show(Activity activity, String title, String subtitle) {
    return show(activity, title, subtitle, null);
  }

  public static ListDialogOffset show(Activity activity, String title, String subtitle, OnItemClickListener listener) {
    return show(activity, new String[] {}, listener);
  }

  public static ListDialogOffset show(Activity activity, List<String> messages, OnItemClickListener listener) {
    return new ListDialogOffset().init(activity, messages, listener);
  }

  public static ListDialogOffset show(Activity activity, String[] messages, OnItemClickListener listener) {
    List<String> list = new ArrayList<>();
    for (String val : messages) {
      list.add(val);
    }

    return show(activity, list, listener);
  }

  private Activity activity;
  private DialogPlus dialogPlus;

  private ListDialogOffset() {
  }

  private ListDialogOffset init(final Activity activity, List<String> messages,
    final OnItemClickListener listener) {

    this.activity = activity;

    // The first two rows are headers; item positions are passed on without them
    OnItemClickListener rowListener = new OnItemClickListener() {

      @Override
      public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // For example, position 4 becomes index 2, while positions 0 and 1 give negative values
        // and are ignored, leaving the dialog open.
        int index = position - 2;
        if (index >= 0) {
          if (dialog != null) {
            dialog.dismiss();
          }
          if (listener != null) {
            listener.onItemClick(dialog, item, view, index);
          }
        }
      }
    };

    // With setCancelable(false), back presses and outside taps do not close it; a row tap below
    // the headers or dismiss is needed.
    this.dialogPlus = DialogPlus.newDialog(activity).setContentBackgroundResource(0).setCancelable(false).setExpanded(false).
      setAdapter(new AlertItemAdapter(activity, messages)).
      setOnItemClickListener(rowListener).
      create();

    return this;
  }

  public ListDialogOffset show() {
    ActivityLauncher.hideSoftInput(activity);
    this.dialogPlus.show();

    return this;
  }

  public ListDialogOffset dismiss() {
    this.dialogPlus.dismiss();

    return this;
  }
}
