/*
 * Shows the user's saved express recharges in a list, fetching them over HTTP into the shared
 * GlobalApplication.operatorList unless a loaded copy is already cached there. ExpressRequestTask
 * handles both the list fetch and per-row deletes. ExpressListAdapter draws rows straight from the
 * shared list, and a successful delete removes the matching entry and refreshes that adapter. A
 * row tap parses the row's own text back into mobile, type, operator, circle and amount and calls
 * showRechargeDialog. That dialog's button copies those values into GlobalApplication fields
 * before RechargeCheckTask runs. selectedPosition and clickLocked, reset on each touch-down, keep
 * one gesture from opening the dialog twice.
 */
package com.prideno.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.HttpHelper;
import com.network.request.NetworkChecker;

import model.AppConfig;
import model.GlobalApplication;
import model.RechargeCheckTask;
import model.Transaction;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressRechargeActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
	TextView titleLabel;
	ImageView logoImage, addExpressBtn;
	ListView expressList;
	Context context = this;
	Dialog dialog;
	Typeface typeface;
	GlobalApplication globalApp = GlobalApplication.getInstance();
	/**
	 * Position whose dialog was last opened, or -1 for none; with clickLocked it blocks repeat
	 * clicks until the next ACTION_DOWN on the list resets both.
	 */
	int selectedPosition = -1;
	boolean clickLocked = false;

	public void backLayOut(View view) {
		this.finish();
	}

	public void pridenoLogoClick(View view) {
		// The result is set before finishing so a caller waiting in onActivityResult receives
		// AppConfig.maxCacheEntries; MainActivity is then brought forward with CLEAR_TOP, dropping
		// activities stacked above it.
		setResult(AppConfig.maxCacheEntries);
		this.finish();
		Intent i = new Intent(this, MainActivity.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.express_recharge_activity);
		titleLabel = (TextView) this.findViewById(R.id.titleLabel);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		addExpressBtn = (ImageView) this.findViewById(R.id.addExpressBtn);
		addExpressBtn.setVisibility(View.VISIBLE);
		titleLabel.setText("Express Recharge");
		titleLabel.setTypeface(typeface);
		logoImage = (ImageView) this.findViewById(R.id.logoImage);
		expressList = (ListView) this.findViewById(R.id.expressList);

		// Each new touch-down closes any open recharge dialog and unlocks clicks; returning false
		// leaves the event to the list, so scrolling and item clicks still work.
		expressList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					selectedPosition = -1;
					clickLocked = false;
				}
				return false;
			}
		});
		expressList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The cached list is reused only when it is non-empty and expressLoaded is set. Otherwise the
		// list is fetched again for this device.
		if (GlobalApplication.operatorList.size() > 0 && globalApp.expressLoaded) {

			ExpressListAdapter expressAdapter = new ExpressListAdapter();
			expressList.setAdapter(expressAdapter);
			expressList.setOnItemClickListener(this);

		} else {
			// The list action ignores expressId and builds its URL from the user's emailId, so an
			// empty id is passed here.
			ExpressRequestTask task = new ExpressRequestTask(
					AppConfig.EXPRESS_LIST_ACTION, "");
			task.execute();
		}
	}

	private final class ExpressRequestTask extends AsyncTask implements
			AdapterView.OnItemClickListener {

		ProgressDialog progressDialog;
		JSONArray recharges;
		String action, expressId;
		String url;

		public ExpressRequestTask(String action, String expressId) {

			this.action = action;
			this.expressId = expressId;

			// Any action other than the list action is treated as a delete, whose URL ends with
			// the record id.
			if (action.equalsIgnoreCase(AppConfig.EXPRESS_LIST_ACTION))
				url = AppConfig.getExpressUrl
						+ globalApp.emailId;
			else
				url = AppConfig.deleteExpressUrl
						+ expressId;

			// The progress dialog is shown at construction, so the task must be created on the UI
			// thread; onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, "", "Loading....");

		}

		private String fetchResponse() {
			String httpResponse = null;
			try {
				// Network or HTTP failures are logged and yield null, which makes the JSONObject
				// constructor in onPostExecute throw into its catch.
				httpResponse = HttpHelper.httpGet(this.url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpResponse;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			return fetchResponse();
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute((String) result);

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			JSONObject respnose = null;
			try {

				// Any parse failure or missing key lands in the final catch, which only logs, so
				// the user sees nothing beyond the dismissed progress dialog.
				respnose = new JSONObject((String) result);

				if (this.action.equalsIgnoreCase(AppConfig.EXPRESS_LIST_ACTION)) {
					recharges = respnose.getJSONArray("allExpressRecharge");

					// Only a non-empty array replaces the cache; an empty one leaves the old
					// entries in place and just shows a toast.
					if (recharges != null && recharges.length() > 0) {
						// add parsed transaction to global list...
						if (GlobalApplication.operatorList.size() > 0)
							GlobalApplication.operatorList.clear();

						GlobalApplication.parseOperators(recharges);
						// populate list view
						globalApp.expressLoaded = true;
						ExpressListAdapter expressAdapter = new ExpressListAdapter();
						expressList.setAdapter(expressAdapter);
						// On this path the task itself becomes the click listener, whereas the
						// cached path in onCreate uses the activity, whose handler also applies
						// the clickLocked guard.
						expressList.setOnItemClickListener(this);
					}

					else {
						Toast.makeText(context,
								R.string.NO_EXPRESS_RECHARGE_EXIST,
								Toast.LENGTH_LONG).show();
					}
				}

				else {

					String status = respnose.getString("status");
					// The status must equal "1", ignoring case, for success; any other value shows
					// the failure toast.
					if (status.equalsIgnoreCase("1")) {

						Toast.makeText(context,
								R.string.EXPRESS_RECHARGE_DELETE_SUCCESS,
								Toast.LENGTH_LONG).show();

						// remove from static array and refresh the list
						for (Transaction transaction : GlobalApplication.operatorList) {
							// The first record whose recordId matches, ignoring case, is removed
							// and the loop stops at once, since carrying on over a list just
							// modified would break the iteration.
							if (transaction.recordId
									.equalsIgnoreCase(expressId)) {
								GlobalApplication.operatorList
										.remove(transaction);
								// The adapter reads the shared list directly, so
								// notifyDataSetChanged is enough to redraw without the deleted
								// row.
								ExpressListAdapter adapter = (ExpressListAdapter) expressList
										.getAdapter();
								adapter.notifyDataSetChanged();
								break;
							}
						}

					} else
						Toast.makeText(context,
								R.string.EXPRESS_RECHARGE_DELETE_FAIL,
								Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Row text is parsed back into fields: txtIDOPType holds "number\ntype" and
			// txtOPNameState "operatorName\ncircle", as getView writes them. The -1 limit keeps a
			// trailing empty circle, so "Op\n" splits to ["Op", ""] and opName[1] exists.
			String[] opType = ((TextView) view.findViewById(R.id.txtIDOPType))
					.getText().toString().split("\n");
			String[] opName = ((TextView) view
					.findViewById(R.id.txtOPNameState)).getText().toString()
					.split("\n", -1);
			String amount = ((TextView) view.findViewById(R.id.txtAmount))
					.getText().toString();

			Bundle bundle = new Bundle();
			bundle.putString("expressMobile", opType[0]);
			bundle.putString("expressAmount", amount);
			bundle.putString("expressOperatorName", opName[0]);
			bundle.putString("expressCircle", opName[1]);
			bundle.putString("expressOperatorType", opType[1]);

			showRechargeDialog(amount, opType[0], opName[1], opName[0],
					opType[1]);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A click does nothing while locked or when it repeats the selected position; the touch
		// listener clears both at every touch-down.
		if (!clickLocked) {
			if (position != selectedPosition) {
				String[] opType = ((TextView) view
						.findViewById(R.id.txtIDOPType)).getText().toString()
						.split("\n");
				String[] opName = ((TextView) view
						.findViewById(R.id.txtOPNameState)).getText().toString()
						.split("\n", -1);
				String amount = ((TextView) view.findViewById(R.id.txtAmount))
						.getText().toString();

				showRechargeDialog(amount, opType[0], opName[1], opName[0],
						opType[1]);

				// Locked only after the dialog opens, so a second click in the same gesture does
				// nothing.
				clickLocked = true;
				selectedPosition = position;

			}

		}

	}

	/**
	 * Both row-click paths open this dialog. Its button stores the shown values in global fields:
	 * amount in rechargeAmount, operator type in rechargeType, mobile in rechargeNumber, the circle
	 * in circle and the operator in operatorName.
	 */
	public void showRechargeDialog(String amount, String mobile,
			String circle, String operator, String operatorType) {
		// Each call replaces the dialog field; onStart and the list's touch listener dismiss
		// whatever dialog this field holds.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.express_dialog_layout_new);
		dialog.setCanceledOnTouchOutside(true);

		final TextView amountView = (TextView) dialog
				.findViewById(R.id.expressRechargeAmount);
		final TextView mobileView = (TextView) dialog
				.findViewById(R.id.expressRechargeMobileNo);
		final TextView circleView = (TextView) dialog
				.findViewById(R.id.expressRechargeCircle);
		final TextView serviceProviderView = (TextView) dialog
				.findViewById(R.id.expressRechargeServiceProvider);
		TextView moneyAddedView = (TextView) dialog
				.findViewById(R.id.expressRechargeMoneyAddedtxt);

		final Button btnAgain = (Button) dialog
				.findViewById(R.id.expressRechargeAgainBtn);

		// This default listener is replaced further down when the row is an "Add Number"
		// placeholder.
		btnAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalApplication globalApplication = GlobalApplication
						.getInstance();
				// These globals are what the confirmation's Recharge button reads back into
				// RechargeCheckTask, so they must be written before the confirmation is shown.
				globalApplication.rechargeAmount = amountView.getText().toString();
				globalApplication.rechargeType = operatorType;
				globalApplication.rechargeNumber = mobileView.getText().toString();
				globalApplication.circle = circleView.getText().toString();
				// storing operator in temperory object
				globalApplication.operatorName = operator;

				if (new NetworkChecker(context).isConnected()) {
					// The express dialog closes before the confirmation opens; inside this block
					// the local builder named dialog hides the field of the same name.
					if (dialog.isShowing())
						dialog.dismiss();
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ExpressRechargeActivity.this);
					dialog.setTitle("Recharge Confirmation");
					dialog.setMessage("Are you want to do this recharge or payment again ?");
					dialog.setPositiveButton("Recharge",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// Arguments come from globalApp, the same singleton just
									// written above, so they match the values the dialog showed.
									RechargeCheckTask rechargeCheckTask = new RechargeCheckTask(
											globalApp.circle,
											globalApp.operatorName,
											globalApp.rechargeType,
											ExpressRechargeActivity.this);
									rechargeCheckTask.execute();
									globalApp.quickFlag = -1;
									globalApp.payableAmount = globalApp.rechargeAmount;

								}
							});
					dialog.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
					dialog.show();
				} else {
					Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// A row whose mobile text is "Add Number" is a placeholder: number, circle and provider
		// are hidden, and the button opens AddNewExpressDetail instead of recharging.
		if (mobile.equalsIgnoreCase("Add Number")) {
			moneyAddedView.setVisibility(View.VISIBLE);
			moneyAddedView.setTextSize(20.0f);
			moneyAddedView.setText("Add Number for\nExpress Recharge");
			serviceProviderView.setVisibility(View.INVISIBLE);
			circleView.setVisibility(View.GONE);
			mobileView.setVisibility(View.GONE);
			amountView.setText(amount);
			btnAgain.setText("Add Number");
			btnAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							AddNewExpressDetail.class);
					startActivity(intent);
				}
			});

		}

		else {
			amountView.setText(amount);
			amountView.setTypeface(typeface);
			amountView.setTextSize(28.0f);

			mobileView.setText(mobile);
			mobileView.setTypeface(typeface);
			mobileView.setTextSize(35.0f);

			// Provider is shown as type and operator joined by a dash, e.g. "Prepaid-Op".
			serviceProviderView.setText(operatorType + "-" + operator);
			serviceProviderView.setTypeface(typeface);

			circleView.setText(circle);
			circleView.setTypeface(typeface);
			btnAgain.setText("Recharge now");

		}
		dialog.show();

	}

	@Override
	protected void onStart() {
		// Any dialog left open is closed whenever the activity returns to the foreground, so the
		// list is shown on its own.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		super.onStart();
	}

	/**
	 * Holds a row's views in its tag so a recycled row skips the findViewById lookups.
	 */
	static final class ViewHolder {
		TextView operatorTypeView;
		TextView operatorNameView;
		TextView amountView;
		TextView deleteView;
	}

	/**
	 * Rows are read from GlobalApplication.operatorList by position; getItem returns null and
	 * getItemId 0, so click handlers take their data from the row views instead.
	 */
	final class ExpressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return GlobalApplication.operatorList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View row = view;
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			ViewHolder viewholder = null;
			if (row == null) {
				// view is not created one
				row = layoutInflater.inflate(R.layout.express_row, null);
				viewholder = new ViewHolder();
				viewholder.operatorTypeView = (TextView) row
						.findViewById(R.id.txtIDOPType);
				viewholder.operatorNameView = (TextView) row
						.findViewById(R.id.txtOPNameState);
				viewholder.amountView = (TextView) row
						.findViewById(R.id.txtAmount);
				viewholder.deleteView = (TextView) row
						.findViewById(R.id.deleteExpress);
				row.setTag(viewholder);

			} else {
				// view created before recycled it
				viewholder = (ViewHolder) row.getTag();
			}

			final Transaction transaction = GlobalApplication.operatorList
					.get(position);
			// Each TextView gets two lines joined by "\n"; both onItemClick handlers split on that
			// separator, so the two formats must stay in step.
			viewholder.operatorTypeView
					.setText(transaction.number
							+ "\n"
							+ transaction.type);
			// operator name and circle
			viewholder.operatorNameView
					.setText(transaction.operatorName
							+ "\n"
							+ transaction.circle);
			// amount
			viewholder.amountView.setText(transaction.amount);

			// The listener is set again on every bind, so a recycled row deletes the transaction
			// it now shows, captured as final, not its earlier one.
			viewholder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// delete entry from server
					ExpressRequestTask task = new ExpressRequestTask(
							"delete_express_id", transaction.recordId);
					task.execute();
				}
			});

			return row;
		}
	}

	public void startAddActivity(View view) {
		// Finishes before starting AddNewExpressDetail, so this list is not left on the back stack
		// behind it.
		this.finish();
		startActivity(new Intent(this, AddNewExpressDetail.class));
	}
}
