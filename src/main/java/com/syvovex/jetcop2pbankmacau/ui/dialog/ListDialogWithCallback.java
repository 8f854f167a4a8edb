/*
 * Wraps a non-cancelable DialogPlus whose rows come from DialogListAdapter, given the messages and
 * an ImageLoader. The static show only builds it; the instance show hides the soft keyboard and
 * displays it. A tap below the header row dismisses the dialog and passes the listener an index
 * reduced by one.
 */
package com.syvovex.jetcop2pbankmacau.ui.dialog;

import android.app.Activity;
import android.view.View;

import com.syvovex.jetcop2pbankmacau.adapter.DialogListAdapter;
import com.syvovex.jetcop2pbankmacau.utils.ActivityLauncher;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

public class ListDialogWithCallback {

	public static ListDialogWithCallback show(
			Activity activity,
			List<String> messages,
			OnItemClickListener listener,
			ImageLoader imageLoader) {

		return new ListDialogWithCallback().init(activity, messages, listener, imageLoader);
	}

	private Activity activity;
	private DialogPlus dialogPlus;

	private ListDialogWithCallback() {
	}

	private ListDialogWithCallback init(final Activity activity, List<String> messages, final OnItemClickListener listener, ImageLoader imageLoader) {

		this.activity = activity;

		// The first row is a header; item positions are passed on without it
		OnItemClickListener rowListener = new OnItemClickListener() {

			@Override
			public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
				// For example, position 1 becomes index 0; the header at position 0 gives -1 and
				// is ignored without closing the dialog.
				int index = position - 1;
				if (index >= 0) {
					if (dialog != null) {
						dialog.dismiss();
					}
					// A null listener is allowed; the tap then just closes the dialog.
					if (listener != null) {
						listener.onItemClick(dialog, item, view, index);
					}
				}
			}
		};

		this.dialogPlus = DialogPlus.newDialog(activity)
			.setContentBackgroundResource(0)
			.setCancelable(false)
			.setExpanded(false)
			.setAdapter(new DialogListAdapter(
					activity,
					messages,
					imageLoader)
			)
			.setOnItemClickListener(rowListener)
			.create();

		return this;
	}

	public ListDialogWithCallback show() {
		ActivityLauncher.hideSoftInput(activity);
		this.dialogPlus.show();

		return this;
	}

	public ListDialogWithCallback dismiss() {
		this.dialogPlus.dismiss();

		return this;
	}
}
