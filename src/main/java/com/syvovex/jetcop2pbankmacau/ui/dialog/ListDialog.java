/*
 * Builds a non-cancelable DialogPlus list whose rows come from AlertMessageAdapter. The static
 * show overloads only construct the dialog, converting an array to a list along the way; calling
 * the instance show hides the soft keyboard and displays it. A tap on the first row is ignored,
 * while any later row dismisses the dialog, detaches its views at once and reports the shifted
 * index to the caller's listener.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.adapter.AlertMessageAdapter;
import com.syvovex.jetcop2pbankmacau.ui.activity.BaseActivity;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListDialog {

	/**
	 * Passes a null listener, so tapping a row after the first only closes the dialog.
	 */
	public static ListDialog show(Activity activity, String message) {
		return show(activity, message, null);
	}

	public static ListDialog show(Activity activity, String message, OnItemClickListener listener) {
		return show(activity, new String[] {}, listener);
	}

	public static ListDialog show(Activity activity, List<String> messages, OnItemClickListener listener) {
		return new ListDialog().init(activity, messages, listener);
	}

	public static ListDialog show(Activity activity, String[] messages, OnItemClickListener listener) {
		// Copies the array into a new ArrayList; a null array would throw during the loop.
		List<String> list = new ArrayList<>();
		for (String val : messages) {
			list.add(val);
		}

		return show(activity, list, listener);
	}

	private Activity activity;
	private DialogPlus dialogPlus;

	private ListDialog() {
	}

	private ListDialog init(final Activity activity, List<String> messages,
			final OnItemClickListener listener) {

		this.activity = activity;

		// The first row is the message itself; item positions are passed on without it
		OnItemClickListener rowListener = new OnItemClickListener() {

		  @Override
		  public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
		    // For example, position 3 becomes index 2; position 0 gives -1, so that tap is ignored
		    // and the dialog stays open.
		    int index = position - 1;
		    if (index >= 0) {
		      if (dialog != null) {
		        dialog.dismiss();
		        // Its views go at once: DialogPlus shows no dialog while another one closes
		        BaseActivity.removeDialogViews(dialog.getHolderView());
		      }
		      if (listener != null) {
		        listener.onItemClick(dialog, item, view, index);
		      }
		    }
		  }
		};

		// With setCancelable(false), back presses and outside taps do not close it, so a row tap
		// or dismiss is the only way out.
		this.dialogPlus = DialogPlus.newDialog(activity)
		.setContentBackgroundResource(0)
		.setCancelable(false)
		.setExpanded(false)
		.setAdapter(new AlertMessageAdapter(activity, messages))
		.setOnItemClickListener(rowListener)
		.create();

		return this;
	}

	public ListDialog show() {
		ActivityLauncher.hideSoftInput(activity);
		this.dialogPlus.show();

		return this;
	}

	public ListDialog dismiss() {
		this.dialogPlus.dismiss();

		return this;
	}
}
