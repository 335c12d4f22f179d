/*
 * Shows GlobalApplication.recentTransactions, read live on each call, as recycled rows whose views
 * are cached in a ViewHolder. Each row shows serial, date, detail and amount, a contact name
 * looked up from the detail text, and the operator name when present. With showCheckbox a radio
 * indicator appears, and selected items are drawn faded with the delete line and no name lines.
 */
package model;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideno.app.R;

//Adapter for the transaction history rows
public final class TransactionHistoryAdapter extends BaseAdapter{
	GlobalApplication app;
	Activity activity;
	/**
	 * Controls only the indicator's visibility; its checked state always follows item.selected.
	 */
	boolean showCheckbox;

	/**
	 * Stored as the row's tag so that a recycled row skips findViewById.
	 */
	static final class ViewHolder {
		TextView serialView;
		TextView dateView;
		TextView descriptionView,operatorNameView;
		TextView amountView;
		RadioButton indicator;
		View deleteLine;
		RelativeLayout parent;
		TextView userNameView;
	}

	public TransactionHistoryAdapter(Activity activity, boolean showCheckbox) {
		this.app = GlobalApplication.getInstance();
		this.activity = activity;
		this.showCheckbox = showCheckbox;
	}

	@Override
	public int getCount() {
		// The static list is read at call time, and changes to it need notifyDataSetChanged before
		// the list redraws.
		return GlobalApplication.recentTransactions.size();
	}

	@Override
	public Object getItem(int position) {return null;};

	@Override
	public long getItemId(int position) {return 0L;};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.transaction_history_row, null);
			holder = new ViewHolder();
			// Loaded from assets once per newly inflated row, not on each bind.
			Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/gothic.ttf");
			holder.parent = (RelativeLayout) convertView.findViewById(R.id.recharge_list_parent);
			holder.indicator = (RadioButton) convertView.findViewById(R.id.recharge_item_indicator);
			holder.deleteLine = convertView.findViewById(R.id.recharge_delete_line);
			holder.serialView = (TextView) convertView.findViewById(R.id.tranSerialTextView);
			holder.serialView.setTypeface(typeface);
			holder.dateView = (TextView) convertView.findViewById(R.id.tranDateTextView);
			holder.dateView.setTypeface(typeface);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.tranDescriptionTextView);
			holder.descriptionView.setTypeface(typeface);
			holder.amountView = (TextView) convertView.findViewById(R.id.tranAmountTextView);
			holder.amountView.setTypeface(typeface);
			holder.userNameView = (TextView) convertView.findViewById(R.id.trandescriptionUserName);
			holder.userNameView.setTypeface(typeface);
			holder.operatorNameView = (TextView) convertView.findViewById(R.id.trandescriptionOperatorName);
			holder.operatorNameView.setTypeface(typeface);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Transaction item = GlobalApplication.recentTransactions.get(position);
		holder.serialView.setText(item.recordId);
		holder.dateView.setText(item.date);
		holder.descriptionView.setText(item.detail);

		// A null contact name hides the name line for this bind.
		String TranHistoryContactName = AppConfig.getContactName(activity, item.detail);
		if(TranHistoryContactName != null){
			holder.userNameView.setVisibility(View.VISIBLE);
			holder.userNameView.setText(TranHistoryContactName);			
		}else{
			holder.userNameView.setVisibility(View.GONE);
		}
		// An empty operator name hides both name lines, even when a contact was found;
		// operatorName must not be null.
		if(item.operatorName.equalsIgnoreCase("")){
			holder.userNameView.setVisibility(View.GONE);
			holder.operatorNameView.setVisibility(View.GONE);
		}else{
			holder.operatorNameView.setVisibility(View.VISIBLE);
			holder.operatorNameView.setText(item.operatorName);
		}

		holder.amountView.setText(item.amount);
		// Every visibility is set on every bind because a recycled row keeps the last item's
		// settings.
		if (showCheckbox) {
			holder.indicator.setVisibility(View.VISIBLE);
		} else {
			holder.indicator.setVisibility(View.GONE);
		}
		holder.indicator.setChecked(item.selected);
		// A selected row shows the delete line at half opacity with both name lines hidden. An
		// unselected row gets its operator line back from operatorName, while the contact line
		// keeps what the earlier check set.
		if (item.selected) {
			holder.deleteLine.setVisibility(View.VISIBLE);
			holder.userNameView.setVisibility(View.GONE);
			holder.operatorNameView.setVisibility(View.GONE);
			holder.parent.setAlpha(0.5f);
		} else {
			holder.deleteLine.setVisibility(View.GONE);
			holder.operatorNameView.setVisibility(item.operatorName.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
			holder.parent.setAlpha(1);
		}
		return convertView;
	}


}
