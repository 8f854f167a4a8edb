/*
 * Renders transaction history rows from a list of TxnInfo. Each row shows the amount with a
 * currency label, the counterpart's name or phone number, an action label, a date-time, an avatar
 * and one of two status lines. TransactionType and TransactionStatus turn the raw type and status
 * codes into labels, and the status decides which status line is used and whether the phone number
 * is masked. The list is held as passed, and a null list counts as empty. Rows keep their views in
 * a holder tag for recycling.
 */
package com.syvovex.jetcop2pbankmacau.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovex.jetcop2pbankmacau.R;
import com.syvovex.jetcop2pbankmacau.enums.TransactionStatus;
import com.syvovex.jetcop2pbankmacau.enums.TransactionType;
import com.syvovex.jetcop2pbankmacau.utils.ImageLoader;
import com.syvovex.jetcop2pbankmacau.utils.TextHelper;
import com.syvovex.jetcop2pbankmacausdk.model.TxnInfo;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {

	private Context context;
	private List<TxnInfo> transactions;
	protected ImageLoader imageLoader;
	private LayoutInflater inflater;

	@Override
	public Object getItem(int position) {
		return getTransaction(position);
	}

	public TransactionAdapter(Context context, List<TxnInfo> bookmarks,
			ImageLoader imageLoader) {
		this.context = context;
		this.transactions = bookmarks;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return transactions == null ? 0 : transactions.size();
	}

	public TxnInfo getTransaction(int position) {
		// No bounds check is made; positions come from the list and stay below getCount.
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.transaction_list_item, null);
			viewHolder = new TransactionViewHolder();
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar_imageview);
			viewHolder.amountView = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_amount_tv);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_name_tv);
			viewHolder.actionView = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_action_tv);
			viewHolder.dateView = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_date_tv);
			viewHolder.status2View = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_status_2_tv);
			viewHolder.statusView = (TextView) convertView
					.findViewById(R.id.txn_history_list_item_status_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TransactionViewHolder) convertView.getTag();
		}

		TxnInfo txn = getTransaction(position);
		// status is null for a null entry and otherwise whatever fromCode returns. The status
		// block below handles the null case by clearing both lines.
		TransactionStatus status = txn == null ? null : TransactionStatus.fromCode(txn.getStatus());

		// A null entry leaves the whole row, including any recycled content, untouched.
		if (txn != null) {
			TransactionType type = TransactionType.fromKey(txn.getType());

			// "344" and "446" are currency codes for HKD and MOP
			if (txn.getCurrency().equals("344")) {
				// Outgoing transfers pass the formatted label through formatOutgoingAmount. Any
				// other type shows the label with the amount as is.
				if (type == TransactionType.SEND_MONEY) {
					viewHolder.amountView
							.setText(TextHelper
									.formatOutgoingAmount(context
											.getString(R.string.generalHkdAmountLabel,
													txn.getAmount())));
				} else {
					viewHolder.amountView.setText(context.getString(
							R.string.generalHkdAmountLabel, txn.getAmount()));
				}
			} else if (txn.getCurrency().equals("446")) {
				if (type == TransactionType.SEND_MONEY) {
					viewHolder.amountView
							.setText(TextHelper
									.formatOutgoingAmount(context
											.getString(R.string.generalMopAmountLabel,
													txn.getAmount())));
				} else {
					viewHolder.amountView.setText(context.getString(
							R.string.generalMopAmountLabel, txn.getAmount()));
				}
			} else {
				// Any other currency code blanks the amount, so a recycled row keeps no stale
				// amount.
				viewHolder.amountView.setText("");
			}

			if (TextUtils.isEmpty(txn.getAccName())) {
				// The phone number is shown unmasked only for a transaction pending collection,
				// and masked for every other status, including a null one.
				boolean maskMobile = status != TransactionStatus.PENDING_COLLECT;
				viewHolder.nameView.setText(TextHelper.formatPhoneNumber(txn.getMobileNo(),
						maskMobile));
			} else {
				viewHolder.nameView.setText(txn.getAccName());
			}
			// fromKey gives UNKNOWN for a code it doesn't know, so there is always a label.
			viewHolder.actionView.setText(type.labelRes);
			viewHolder.dateView.setText(TextHelper.formatDateTime(txn.getDataTime()));

			// The avatar is reloaded for every row, so a recycled view gets this transaction's
			// photo.
			imageLoader.loadImage(txn.getAccPhoto(), viewHolder.avatar);

			if (status != null) {
				// Each branch sets both status lines, so a recycled row keeps no old status.
				// Pending collection shows remaining days in statusView; COLLECTED_ECG,
				// COLLECTED_IBT and PENDING_ECG show their message with the date from getExtra3 in
				// status2View; any other status shows its message in status2View.
				if (status == TransactionStatus.PENDING_COLLECT) {
					viewHolder.statusView.setText(context.getString(
							R.string.tranInfoDaysGoLabel, txn.getRemainingDays()));
					viewHolder.status2View.setText("");
				} else if (status == TransactionStatus.COLLECTED_ECG
						|| status == TransactionStatus.COLLECTED_IBT
						|| status == TransactionStatus.PENDING_ECG) {
					viewHolder.status2View.setText(context.getString(
							status.labelRes,
							TextHelper.formatDate(txn.getExtra3())));
					viewHolder.statusView.setText("");
				} else {
					viewHolder.statusView.setText("");
					viewHolder.status2View
							.setText(context.getString(status.labelRes));
				}
			} else {
				// With no known status, both lines are cleared so a recycled row shows no status.
				viewHolder.statusView.setText(null);
				viewHolder.status2View.setText(null);
			}
		}
		return convertView;
	}

	private class TransactionViewHolder {
		public ImageView avatar;
		public TextView amountView;
		public TextView nameView;
		public TextView actionView;
		public TextView dateView;
		public TextView status2View;
		public TextView statusView;
	}
}
