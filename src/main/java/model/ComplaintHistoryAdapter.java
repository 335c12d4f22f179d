/*
 * Builds list rows from the shared GlobalApplication.transactions list, filtered by a history
 * type, and binds them to the complaint history row layout. The constructor walks every
 * transaction once. Transactions whose type equals the requested type are kept once per number,
 * while a "Complaint" or wallet request also adds other transactions by separate rules. getView
 * then hides or shows the operator and subtitle texts depending on which rule filled the item.
 * Items are fixed at construction, so a change to the shared list needs a new adapter.
 */
package model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prideno.app.R;

import java.util.ArrayList;

final class ComplaintHistoryAdapter extends BaseAdapter {

	ArrayList<ComplaintItem> items = new ArrayList<ComplaintItem>();
	Context context;

	public ComplaintHistoryAdapter(Context context, String historyType) {
		this.context = context;

		this.items.clear();
		for (int counter = 0; counter < GlobalApplication.transactions.size(); counter++) {
			Transaction transaction = GlobalApplication.transactions
					.get(counter);
			// The type compare is case-insensitive. For these transactions the first one per
			// number wins, and the operator text is the contact name looked up for that number.
			if (transaction.type.equalsIgnoreCase(historyType)) {
				if (isNotDuplicate(transaction.number)) {
					ComplaintItem complaintItem = new ComplaintItem();
					complaintItem.operator = AppConfig.getContactName(
							this.context,
							transaction.number);
					complaintItem.title = transaction.number;
					complaintItem.subtitle = transaction.operatorName;
					complaintItem.amount = transaction.amount;
					complaintItem.date = transaction.date;
					complaintItem.reference = transaction.transactionId;
					complaintItem.status = transaction.status;
					complaintItem.note = transaction.operatorName;
					complaintItem.state = transaction.circle;
					complaintItem.operatorName = transaction.operatorName;
					this.items.add(complaintItem);
				}
			} else {
				// Reached only for transactions whose type differs from historyType; for history
				// types other than "Complaint" and the wallet label, such transactions are
				// dropped.
				if (historyType.equalsIgnoreCase("Complaint")) {
					ComplaintItem complaintItem = new ComplaintItem();
					// Numbers "0", empty and a single space are skipped, and the rest are added
					// without dedup, so one number can appear several times. The contact lookup
					// runs only for prepaid or postpaid types, so other types keep a null operator
					// and show the subtitle instead.
					if (!transaction.number.equalsIgnoreCase("0")
							&& !transaction.number.equalsIgnoreCase("")
							&& !transaction.number.equalsIgnoreCase(" ")) {
						if (transaction.type
								.equalsIgnoreCase(AppConfig.prepaidLabel)
								|| transaction.type
										.equalsIgnoreCase(AppConfig.postpaidLabel)) {
							complaintItem.operator = AppConfig
									.getContactName(
											this.context,
											transaction.number);
						}
						complaintItem.title = transaction.number;
						complaintItem.subtitle = transaction.operatorName;
						complaintItem.amount = transaction.amount;
						complaintItem.date = transaction.date;
						complaintItem.reference = transaction.transactionId;
						this.items.add(complaintItem);
					}
				} else if (historyType
						.equalsIgnoreCase(AppConfig.walletLabel)) {
					ComplaintItem complaintItem = new ComplaintItem();
					// For a wallet request, a transaction of another type with an empty or
					// one-space operatorName becomes a "Money Added" row; transactions with any
					// other operatorName are dropped.
					if (transaction.operatorName.equalsIgnoreCase("")
							|| transaction.operatorName.equalsIgnoreCase(" ")) {
						complaintItem.title = "Money Added";
						complaintItem.amount = transaction.amount;
						complaintItem.date = transaction.date;
						complaintItem.reference = transaction.transactionId;
						this.items.add(complaintItem);
					}
				}
			}
		}
	}

	// Returns true when no item with this title has been added yet.
	private boolean isNotDuplicate(String title) {
		// Scans every kept item with a case-insensitive title compare, so building the list costs
		// quadratic time. E.g. with items titled "A1" and "b2", the title "B2" returns false and
		// "c3" returns true.
		boolean isDuplicate = false;
		for (int counter = 0; counter < this.items.size(); counter++) {
			if (this.items.get(counter).title.equalsIgnoreCase(title)) {
				return isDuplicate;
			}
		}
		isDuplicate = true;
		return isDuplicate;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ComplaintViewHolder complaintViewHolder = null;
		if (convertView == null) {
			complaintViewHolder = new ComplaintViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);

			view = inflater
					.inflate(R.layout.complaint_dialog_history_new, null);

			complaintViewHolder.descriptionView = (TextView) view
					.findViewById(R.id.complaintDialog_description);
			complaintViewHolder.operatorView = (TextView) view
					.findViewById(R.id.complaintDialog_descriptionName);
			complaintViewHolder.subtitleView = (TextView) view
					.findViewById(R.id.complaintDialog_descriptionOpe);

			complaintViewHolder.dateView = (TextView) view
					.findViewById(R.id.complaintDialog_date);
			complaintViewHolder.amountView = (TextView) view
					.findViewById(R.id.compalintDialog_amount);
			view.setTag(complaintViewHolder);
		} else {
			view = convertView;
			complaintViewHolder = (ComplaintViewHolder) view.getTag();
		}

		ComplaintItem complaintItem = this.items.get(position);
		complaintViewHolder.dateView.setText(complaintItem.date);
		complaintViewHolder.amountView.setText(complaintItem.amount);
		String title = null;
		// A null operator marks items from the complaint rule without a contact lookup and items
		// from the wallet rule; wallet rows are told apart by their "Money Added" title and show
		// no subtitle.
		if (complaintItem.operator == null) {
			// A reused row may show an earlier row's operator or subtitle
			complaintViewHolder.operatorView.setVisibility(View.GONE);
			if (complaintItem.title.equalsIgnoreCase("Money Added")) {
				title = complaintItem.title;
				complaintViewHolder.subtitleView.setVisibility(View.GONE);
			} else {
				title = complaintItem.title;
				complaintViewHolder.subtitleView.setVisibility(View.VISIBLE);
				complaintViewHolder.subtitleView.setText(complaintItem.subtitle);
			}
		} else {
			complaintViewHolder.operatorView.setVisibility(View.VISIBLE);
			complaintViewHolder.operatorView.setText(complaintItem.operator);
			complaintViewHolder.subtitleView.setVisibility(View.VISIBLE);
			complaintViewHolder.subtitleView.setText(complaintItem.subtitle);
			title = complaintItem.title;
		}
		complaintViewHolder.descriptionView.setText(title);

		return view;
	}

	/**
	 * Only the type-matching branch fills state, operatorName, status and note; items from the
	 * other branches leave them null or at the empty defaults.
	 */
	final class ComplaintItem {
		String operator;
		String title;
		String subtitle;
		String amount;
		String date;
		String reference;
		String state;
		String operatorName;
		String status = "";
		String note = "";
	}

	private static final class ComplaintViewHolder {
		TextView operatorView;
		TextView descriptionView;
		TextView subtitleView;
		TextView dateView;
		TextView amountView;
	}

}
