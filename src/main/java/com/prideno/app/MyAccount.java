/*
 * Shows the transaction history for app.emailId as a paged list, with a detail dialog for each row
 * and a mode for deleting transactions. Every row lives in the shared static list
 * GlobalApplication.transactions. fetchHistory requests a URL, parses the JSON "history" array
 * into that list, and TransactionAdapter draws it. loadCurrentPage asks for the page held in
 * pageNumber, while reload clears the list and fetches again from the base URL. In delete mode a
 * row tap marks that row and every later row; a confirmed request sends the tapped row's recordId
 * to the server and then reloads.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.request.GetRequestTask;
import com.network.request.NetworkChecker;
import com.network.request.ResultCallback;

import model.AppConfig;
import model.GlobalApplication;
import model.RechargeCheckTask;
import model.Transaction;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAccount extends Activity {

	private CheckBox selectAllCheckBox;
	/**
	 * The detail dialog opened by the most recent row tap. Any touch on the list dismisses it, and
	 * so does onStart.
	 */
	Dialog DetailDialog;
	ImageView logoImage;
	ListView accountList;
	TextView moreView;
	TextView allView;
	/**
	 * Decides whether a row tap, the bottom button and Back act in browse mode or in delete mode.
	 */
	boolean deleteMode = false;
	private RelativeLayout bottomButtonLayout;
	RelativeLayout cancelMenuLayout;
	private RelativeLayout deleteMenuLayout;
	RelativeLayout deleteImageLayout;
	TransactionAdapter adapter;
	/**
	 * dialogShowing and dialogPos stop the click handler from opening another dialog. The list's
	 * ACTION_DOWN handler clears both, and that event comes before the item click that follows it.
	 */
	boolean dialogShowing = false;
	int dialogPos = -1;
	GlobalApplication app;
	/**
	 * This field initializer refers to the activity itself, so ctx is usable in every listener
	 * created in onCreate.
	 */
	Context ctx = this;
	LinearLayout backLayout;
	private LinearLayout topContentLayout;
	/**
	 * Set while a detail dialog is built: "Recharge/Bill" by default, "Wallets" for a Money Added
	 * entry. The dispute listener reads the field when it is tapped, so it sends whatever value
	 * the most recently built dialog left.
	 */
	String complaintType;
	/**
	 * recordId of the row tapped in delete mode, sent as the &id parameter of the delete request.
	 * It is cleared after a delete succeeds.
	 */
	String selectedId;
	/**
	 * reload and a successful delete set this to true, and nothing in this class sets it back.
	 * From then on fetchHistory keeps More and All hidden, however many rows there are.
	 */
	boolean refresh = false;
	/**
	 * Page index added to the history URL as &page=. Page 0 replaces the list instead of appending
	 * to it, and an empty page 0 closes the screen.
	 */
	int pageNumber = 0;
	LinearLayout progressLayout;
	private RelativeLayout.LayoutParams topLayoutParams;
	private RelativeLayout.LayoutParams bottomLayoutParams;
	private String logTag = "MyAccount";
	/**
	 * -1 means no cut point is chosen. Any other value is the index of the first row to delete, so
	 * the count offered is size - deletePosition.
	 */
	int deletePosition = -1;

	/**
	 * Matches case-insensitively and checks "bonus" first. "Cashback Bonus" gives "Bonus", "Amount
	 * refunded" gives "Refunded", and any other text gives "Reversed", including text that names
	 * none of the three words. A detail holding both "bonus" and "refunded" gives "Bonus".
	 */
	public static String classifyDetail(String detail) {
		return detail.toString().toLowerCase().contains("bonus") ? "Bonus" : detail.toString().toLowerCase()
				.contains("refunded") ? "Refunded" : "Reversed";
	}

	/**
	 * Builds the base URL plus emailId plus &page=pageNumber. It passes false for page 0 and true
	 * for any later page as fetchHistory's second argument. More and All are hidden while the
	 * request runs, and fetchHistory shows them again. When offline it only hides the progress
	 * view and shows a toast.
	 */
	private void loadCurrentPage() {

		String accountUrl;
		boolean append = true;
		if (new NetworkChecker(ctx).isConnected()) {
			accountUrl = AppConfig.transactionHistoryUrl + app.emailId + "&page=" + pageNumber;
			fetchHistory(accountUrl, pageNumber == 0 ? false : append);
			moreView.setVisibility(View.GONE);
			allView.setVisibility(View.GONE);
		} else {
			Toast.makeText(ctx, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
			progressLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Sets the ListView tall enough to show every row at once. It measures each row produced by
	 * the adapter at the list's current width, adds up the heights and then adds one divider
	 * between each pair of rows. Example: 3 rows of 60 px with 1 px dividers give 180 + 2 * 1 =
	 * 182.
	 */
	private static void setListHeightToContent(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
		int totalHeight = 0;
		View view = null;

		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, view, listView);
			// Layout params are set only on the first row. The same view object is passed back
			// into getView, and the adapter returns it when given one, so later rows are measured
			// with the same params.
			if (i == 0)
				view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Reads straight from the static transactions list: the count is the list size, and row i is
	 * element i. Any change to that list must be followed by notifyDataSetChanged.
	 */
	final class TransactionAdapter extends BaseAdapter {
		/**
		 * Holds the row's child views, stored in the row's tag so a recycled row skips
		 * findViewById.
		 */
		private final class RowHolder {
			TextView dateText;
			TextView detailText;
			TextView balanceText;
			TextView creditText;
			TextView debitText;
			TextView serialNoText;
			TextView operatorText;
			RadioButton selectIndicator;
			View deleteLine;
			RelativeLayout itemLayout;
		}

		@Override
		public final int getCount() {
			return GlobalApplication.transactions.size();
		}

		@Override
		public final Object getItem(final int arg0) {
			return null;
		}

		@Override
		public final long getItemId(final int arg0) {
			return 0;
		}

		@Override
		public final View getView(final int arg0, View convertView, final ViewGroup arg2) {
			final RowHolder holder;
			if (convertView == null) {
				// The font asset is loaded only when a new row is inflated, not when a row is
				// recycled.
				final Typeface naTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/narrow.ttf");
				convertView = LayoutInflater.from(MyAccount.this).inflate(R.layout.myaccount_custom_list_old, null);
				holder = new RowHolder();
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_list_item_my_account);
				holder.deleteLine = convertView.findViewById(R.id.delete_line);
				holder.dateText = (TextView) convertView.findViewById(R.id.accountListDate);
				holder.dateText.setTypeface(naTypeface);
				holder.detailText = (TextView) convertView.findViewById(R.id.accountListDetails);
				holder.detailText.setTypeface(naTypeface);
				holder.balanceText = (TextView) convertView.findViewById(R.id.accountListBalance);
				holder.balanceText.setTypeface(naTypeface);
				holder.creditText = (TextView) convertView.findViewById(R.id.accountListCredit);
				holder.creditText.setTypeface(naTypeface);
				holder.debitText = (TextView) convertView.findViewById(R.id.accountListDebit);
				holder.debitText.setTypeface(naTypeface);
				holder.serialNoText = (TextView) convertView.findViewById(R.id.accountListSerialNo);
				holder.serialNoText.setTypeface(naTypeface);
				holder.operatorText = (TextView) convertView.findViewById(R.id.accountListDetailsOpe);
				holder.operatorText.setTypeface(naTypeface);
				holder.selectIndicator = (RadioButton) convertView.findViewById(R.id.account_list_indicator);
				convertView.setTag(holder);
			} else {
				holder = (RowHolder) convertView.getTag();
			}
			Transaction trns = GlobalApplication.transactions.get(arg0);
			holder.dateText.setText(trns.date);

			// A row without an operator shows a short label when its detail mentions bonus,
			// refunded or reversed, for example "Bonus" for "Cashback Bonus". Otherwise it shows
			// the detail as it is. A row with an operator shows the detail plus "Name (amount)"
			// below it.
			if (trns.operatorName.equalsIgnoreCase("")) {
				holder.operatorText.setVisibility(View.GONE);
				holder.detailText.setText(trns.detail.toLowerCase().contains("bonus") || trns.detail.toLowerCase().contains("refunded") ||
						trns.detail.toLowerCase().contains("reversed") ? classifyDetail(trns.detail.toString().toLowerCase()) : trns.detail);
			} else {
				holder.operatorText.setVisibility(View.VISIBLE);
				holder.detailText.setText(trns.detail);
				final String tempDetail = trns.operatorName + " (" + trns.amount + ")";
				holder.operatorText.setText(tempDetail);
			}

			// An empty credit shows "-". A value with a dot goes through
			// GlobalApplication.roundToTwoDecimals twice and is printed with %.2f, so a result of
			// 12.5 shows as 12.50. A value without a dot is shown as it is.
			if (GlobalApplication.transactions.get(arg0).credit.equalsIgnoreCase(""))
				holder.creditText.setText("-");
			else if (GlobalApplication.transactions.get(arg0).credit.contains("."))
				holder.creditText.setText(String.format(
						"%.2f",
						Float.valueOf(GlobalApplication.roundToTwoDecimals(Float.toString(GlobalApplication
								.roundToTwoDecimals(GlobalApplication.transactions.get(arg0).credit.toString())))))
						);
			else
				holder.creditText.setText(GlobalApplication.transactions.get(arg0).credit);
			
			
			// The debit follows the same three cases as the credit above.
			if (GlobalApplication.transactions.get(arg0).debit.equalsIgnoreCase(""))
				holder.debitText.setText("-");
			else if (GlobalApplication.transactions.get(arg0).debit.contains("."))
				holder.debitText.setText(String.format(
						"%.2f",
						Float.valueOf(GlobalApplication.roundToTwoDecimals(Float.toString(GlobalApplication
								.roundToTwoDecimals(GlobalApplication.transactions.get(arg0).debit.toString()))))));
			else
				holder.debitText.setText(GlobalApplication.transactions.get(arg0).debit.toString());

			holder.serialNoText.setText(GlobalApplication.transactions.get(arg0).recordId);

			// The balance has no empty-value case: only the dot test decides between the formatted
			// value and the raw string.
			if (GlobalApplication.transactions.get(arg0).balance.contains("."))
				holder.balanceText.setText(String.format(
						"%.2f",
						Float.valueOf(GlobalApplication.roundToTwoDecimals(Float.toString(GlobalApplication
								.roundToTwoDecimals(GlobalApplication.transactions.get(arg0).balance.toString()))))));
			else
				holder.balanceText.setText(GlobalApplication.transactions.get(arg0).balance);

			// Runs after the operator-name branch above. Delete mode hides operatorText; otherwise
			// it shows only for a row with an operator name.
			if (deleteMode) {
				holder.selectIndicator.setVisibility(View.VISIBLE);
				holder.operatorText.setVisibility(View.GONE);
			} else {
				holder.selectIndicator.setVisibility(View.GONE);
				holder.operatorText.setVisibility(trns.operatorName.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
			}
			// The checked state and highlight come from Transaction.selected, which the
			// delete-mode tap handler sets. Each branch sets every view it touches, because a
			// recycled row still carries the previous row's state.
			holder.selectIndicator.setChecked(trns.selected);

			if (trns.selected) {
				holder.deleteLine.setVisibility(View.VISIBLE);
				holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.color_delete_layout));
			} else {
				holder.deleteLine.setVisibility(View.GONE);
				holder.itemLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
			}
			return convertView;

		}

	}

	/**
	 * Leaves delete mode without fetching: the bottom button gets its add-money look again, the
	 * cut point and all marks are cleared, and the delete menu replaces the cancel menu.
	 */
	private void resetDeleteMode() {
		deleteMode = false;
		showAddMoneyMode();
		deletePosition = -1;
		clearSelection();
		cancelMenuLayout.setVisibility(View.GONE);
		deleteMenuLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the add-money look of the bottom bar and sets a 115 px bottom margin on the top
	 * content so the bar does not cover it. Delete mode uses a 90 px bar with a 90 px margin.
	 */
	final void showAddMoneyMode() {
		addMoneyButton.setText(R.string.add_money);
		addMoneyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.addmoney_account));
		addMoneyButton.setTextSize(AppConfig.legacySdkLevel);
		addMoneyButton.setTextColor(getResources().getColor(R.color.White));
		bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomButtonLayout.setLayoutParams(bottomLayoutParams);
		bottomButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_layout_add_money));
		topLayoutParams.setMargins(0, 0, 0, 115);
		topContentLayout.setLayoutParams(topLayoutParams);
		selectAllCheckBox.setVisibility(View.GONE);

	}

	Button addMoneyButton;

	/**
	 * Reloads from the first page: it clears the shared list, notifies the adapter so the rows
	 * vanish at once, and fetches the base URL with no page parameter. It sets refresh so the
	 * paging links stay hidden afterwards. When offline the existing rows are kept and only the
	 * progress view is hidden. pageNumber is not changed here.
	 */
	final void reload() {

		progressLayout.setVisibility(View.VISIBLE);

		if (new NetworkChecker(ctx).isConnected()) {
			final String accountUrl = AppConfig.transactionHistoryUrl + app.emailId;
			GlobalApplication.transactions.clear();
			moreView.setVisibility(View.GONE);
			allView.setVisibility(View.GONE);
			refresh = true;
			adapter.notifyDataSetChanged();
			fetchHistory(accountUrl, false);
		} else {
			Toast.makeText(ctx, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
			addMoneyButton.setText(R.string.add_money);
			selectAllCheckBox.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Runs a GetRequestTask for url and handles the reply in onResult. A non-empty "history" array
	 * is parsed into the shared list and drawn. An empty array on page 0, or any exception (for
	 * example a reply that is not JSON or has no "history" key), shows a toast and closes the
	 * screen. An empty later page only reports that every transaction is listed.
	 */
	private void fetchHistory(final String url, final boolean reload) {

		new GetRequestTask(this, reload, new ResultCallback() {

			@Override
			public void onResult(int status, String response) {

				try {
					final JSONObject responseJsonObj = new JSONObject(response);
					final JSONArray historyArray = responseJsonObj.getJSONArray("history");
					if (historyArray.length() > 0) {
						showDialog(R.id.pleaseWait);
						GlobalApplication.parseTransactions(historyArray);
						app.isPremium = true;
						adapter.notifyDataSetChanged();
						setListHeightToContent(accountList);

						// size counts every row loaded so far, not just this page. If page 0 gave
						// 10 rows and page 1 gives 3, size is 13, so the links show unless refresh
						// is set. The progress view is hidden only in the fewer-than-7 case.
						final int size = GlobalApplication.transactions.size();
						if (size < 7) {
							progressLayout.setVisibility(View.GONE);
							moreView.setVisibility(View.GONE);
							allView.setVisibility(View.GONE);
						} else if (refresh) {
							moreView.setVisibility(View.GONE);
							allView.setVisibility(View.GONE);

						} else {
							moreView.setVisibility(View.VISIBLE);
							allView.setVisibility(View.VISIBLE);

						}
						// The cancel menu becomes clickable again only once the reload started on
						// entering delete mode returns data. Outside delete mode the delete menu
						// is shown again.
						if (deleteMode) {
							cancelMenuLayout.setClickable(true);
						} else {
							deleteMenuLayout.setVisibility(View.VISIBLE);
						}

					} else {
						moreView.setVisibility(View.GONE);
						allView.setVisibility(View.GONE);
						if (pageNumber == 0) {
							Toast.makeText(ctx, "Unable to fetch My Account details", Toast.LENGTH_LONG).show();
							MyAccount.this.finish();
						} else {

							Toast.makeText(ctx, "All your transactions are Listed", Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					System.out.println(logTag + " EXCEPTION : parseTransaction : " + e.getMessage());
					Toast.makeText(ctx, "Unable to fetch My Account details", Toast.LENGTH_LONG).show();
					MyAccount.this.finish();
				}
			}
		}).execute(url);

	}

	/**
	 * Clears the selected mark on every row and redraws. The progress view shown first is hidden
	 * again only when fewer than 7 rows are loaded.
	 */
	private void clearSelection() {
		progressLayout.setVisibility(View.VISIBLE);
		int size = GlobalApplication.transactions.size();
		for (int i = 0; i < size; i++) {
			GlobalApplication.transactions.get(i).selected = false;
		}
		adapter.notifyDataSetChanged();
		size = GlobalApplication.transactions.size();
		if (size < 7) {
			progressLayout.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
			allView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns true, meaning the screen may close, only outside delete mode. With no cut point,
	 * Back leaves delete mode. With a cut point, Back drops only the cut point, stays in delete
	 * mode, and shows the cancel menu instead of the delete icon.
	 */
	private boolean handleBackPress() {
		boolean shouldKill = false;
		if (deleteMode) {
			if (deletePosition == -1) {
				resetDeleteMode();
			} else {
				deletePosition = -1;
				clearSelection();
				deleteImageLayout.setVisibility(View.GONE);
				cancelMenuLayout.setVisibility(View.VISIBLE);
			}

		} else {
			shouldKill = true;
		}
		return shouldKill;
	}

	 /**
	  * A view click handler that applies the same rule as the hardware Back key.
	  */
	 public void backLayOut(final View v) {
	  if (handleBackPress()) {
	   this.finish();
	  }
	 }

	/**
	 * Sets AppConfig.maxCacheEntries as this screen's result, closes it, and opens MainActivity
	 * with FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void pridenoLogoClick(final View v) {
		setResult(AppConfig.maxCacheEntries);
		this.finish();
		startActivity(new Intent(ctx, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * Switches on resultCode, not requestCode. A child that returns 100 or 200 closes this screen
	 * and passes the same code back to its caller. Any other code leaves the screen open.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (resultCode) {
		case 100:
			this.setResult(resultCode);
			this.finish();
			break;

		case 200:
			this.setResult(resultCode);
			this.finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (handleBackPress()) {
			super.onBackPressed();
		}
	}

	/**
	 * The adapter is created and the static list cleared before the list is bound, so rows left
	 * from an earlier visit never show. Every view used by loadCurrentPage and fetchHistory is
	 * looked up before the first loadCurrentPage call at the end.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_activity_new_old);
		app = GlobalApplication.getInstance();
		adapter = new TransactionAdapter();
		GlobalApplication.transactions.clear();
		final Typeface typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/gothic.ttf");
		/*
		 * - --------------------------- Action Bar Initialize
		 * ---------------------------
		 */
		logoImage = (ImageView) findViewById(R.id.logoImage);
		final TextView titleText = (TextView) findViewById(R.id.titleLabel);
		final TextView tvMenuDelete = (TextView) findViewById(R.id.tv_menu_delete);
		final TextView tvMenuCancel = (TextView) findViewById(R.id.tv_menu_cancel);

		titleText.setText("My Account");
		titleText.setTypeface(typeface);
		tvMenuDelete.setTypeface(typeface);
		tvMenuCancel.setTypeface(typeface);
		progressLayout = (LinearLayout) findViewById(R.id.layout_progress);

		topContentLayout = (LinearLayout) findViewById(R.id.layout_top_content);
		topLayoutParams = (RelativeLayout.LayoutParams) topContentLayout.getLayoutParams();
		bottomButtonLayout = (RelativeLayout) findViewById(R.id.layout_bottom_btn);
		selectAllCheckBox = (CheckBox) findViewById(R.id.list_head_checkbox);

		final TextView listHead1 = (TextView) findViewById(R.id.listHead1);
		final TextView listHead2 = (TextView) findViewById(R.id.listHead2);
		final TextView listHead3 = (TextView) findViewById(R.id.listHead3);
		final TextView listHead4 = (TextView) findViewById(R.id.listHead4);
		final TextView listHead5 = (TextView) findViewById(R.id.listHead5);
		final Typeface herTypeface = Typeface.createFromAsset(getAssets(), "fonts/hero.otf");
		listHead1.setTypeface(herTypeface);
		listHead2.setTypeface(herTypeface);
		listHead3.setTypeface(herTypeface);
		listHead4.setTypeface(herTypeface);
		listHead5.setTypeface(herTypeface);
		accountList = (ListView) findViewById(R.id.accountListView);

		accountList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// On every ACTION_DOWN this dismisses any open detail dialog and clears the dialog guards.
		// It returns false, so the list still handles the touch and can fire the item click.
		accountList.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, android.view.MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out.println("TOuch outside the dialog ******************** ");
					if (DetailDialog != null && DetailDialog.isShowing())
						DetailDialog.dismiss();
					dialogPos = -1;
					dialogShowing = false;
				}
				return false;
			}
		});

		accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> arg0, final View v, final int position, final long arg3) {
				

				// Example: with 10 rows, tapping index 6 marks rows 6 to 9, sets deletePosition to
				// 6, and takes row 6's recordId as the id to send. The confirmation then offers 4
				// transactions. The delete icon replaces the cancel menu.
				if (deleteMode) {

					progressLayout.setVisibility(View.GONE);
					int transSize = GlobalApplication.transactions.size();
					deletePosition = position;

					Toast.makeText(MyAccount.this, "Click the Delete Button now", Toast.LENGTH_SHORT).show();
					// the tapped transaction and every one after it are marked for deletion
					for (int i = 0; i < transSize; i++) {
						Transaction txn = GlobalApplication.transactions.get(i);
						if (i >= position) {
							txn.selected = true;
						} else {
							txn.selected = false;
						}
					}
					adapter.notifyDataSetChanged();
					selectedId = GlobalApplication.transactions.get(position).recordId;
					cancelMenuLayout.setVisibility(View.GONE);
					deleteImageLayout.setVisibility(View.VISIBLE);

				}
				// Delete-mode taps never open the detail dialog. In browse mode the guards skip
				// the tap while a dialog is marked open or the same row is tapped again.
				if (deleteMode || dialogShowing || position == dialogPos) {
					return;
				}

				DetailDialog = new Dialog(ctx);
				DetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				DetailDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				DetailDialog.setCanceledOnTouchOutside(true);
				DetailDialog.setContentView(R.layout.myacccount_dialog);

				final Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/hero.otf");

				final TextView txtContactName;

				complaintType = "Recharge/Bill";
				final LinearLayout layoutOperatorRefID = (LinearLayout) DetailDialog
						.findViewById(R.id.operatorRefIDLayout);

				final TextView textViewTopMyAccTop = (TextView) DetailDialog.findViewById(R.id.myAccTxtTop);
				textViewTopMyAccTop.setTypeface(typeFace);

				final TextView textViewTopRechargeno = (TextView) DetailDialog.findViewById(R.id.myAccRechargeNO);
				textViewTopRechargeno.setTypeface(typeFace);
				textViewTopRechargeno.setTextSize(32);

				final TextView textViewTopOperatorCircle = (TextView) DetailDialog.findViewById(R.id.myAccOperCircle);
				textViewTopOperatorCircle.setTypeface(typeFace);

				final TextView textViewTopDateTime = (TextView) DetailDialog.findViewById(R.id.myAccDateTime);
				textViewTopDateTime.setTypeface(typeFace);

				final TextView textViewTopStatus = (TextView) DetailDialog.findViewById(R.id.myAccStatus);
				textViewTopStatus.setTypeface(typeFace);
				textViewTopStatus.setTextSize(17);

				final TextView textViewAmountStatus = (TextView) DetailDialog.findViewById(R.id.myAccTxtStatus);
				textViewAmountStatus.setTypeface(typeFace);

				final TextView textViewAmountAmountLabel = (TextView) DetailDialog.findViewById(R.id.myAccTxtAmount);
				textViewAmountAmountLabel.setTypeface(typeFace);

				final TextView textViewTopAmount = (TextView) DetailDialog.findViewById(R.id.myAccAmount);
				textViewTopAmount.setTypeface(typeFace);

				final TextView textViewYouPaid = (TextView) DetailDialog.findViewById(R.id.myAccYouPaid);
				textViewYouPaid.setTypeface(typeFace);

				final TextView textViewTopPaidAmount = (TextView) DetailDialog.findViewById(R.id.myAccPaidAmount);
				textViewTopPaidAmount.setTypeface(typeFace);

				final Button btnRechargeAgain = (Button) DetailDialog.findViewById(R.id.myAccRechargeAgainBtn);
				btnRechargeAgain.setTypeface(typeFace);

				final Transaction trans = GlobalApplication.transactions.get(position);

				txtContactName = (TextView) DetailDialog.findViewById(R.id.txtContactName);
				txtContactName.setTypeface(typeFace);
				// The contact name is looked up only for prepaid or postpaid entries, using
				// trans.number. The view is hidden when the lookup returns null.
				if (trans.type.equalsIgnoreCase(AppConfig.prepaidLabel)
						|| trans.type.equalsIgnoreCase(AppConfig.postpaidLabel)) {

					final String tempContactName = AppConfig.getContactName(ctx, trans.number);
					if (tempContactName != null) {
						txtContactName.setText(tempContactName);
					} else {
						txtContactName.setVisibility(View.GONE);
					}

				} else {
					txtContactName.setVisibility(View.GONE);
				}

				final TextView textViewReportDisputre = (TextView) DetailDialog
						.findViewById(R.id.myAccReportDisputre);
				textViewReportDisputre.setTypeface(typeFace);

				final TextView textViewFeedback = (TextView) DetailDialog.findViewById(R.id.myAccFeedback);
				textViewFeedback.setTypeface(typeFace);

				textViewReportDisputre.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						final Intent i = new Intent(ctx, ComplaintsActivity.class);
						final Bundle bundle = new Bundle();
						bundle.putString("date", trans.date);
						bundle.putString("detail", trans.detail.toString());
						bundle.putString("operatorName", trans.operatorName.toString());
						bundle.putString("amount", trans.amount);
						bundle.putString("serialNo", trans.recordId);
						bundle.putString("complaintType", complaintType);
						i.putExtras(bundle);
						MyAccount.this.ctx.startActivity(i);
					}
				});
				textViewFeedback.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						final Intent i = new Intent(ctx, Feedback.class);
						MyAccount.this.ctx.startActivity(i);

					}
				});

				textViewTopDateTime.setText(trans.date + " " + trans.time);
				textViewTopRechargeno.setText(trans.detail);

				textViewTopAmount.setText(trans.amount);

				// An empty debit is shown as "0" in the paid-amount field.
				textViewTopPaidAmount.setText((trans.debit.equalsIgnoreCase("") ? "0" : trans.debit));

				final TextView textViewOperatorRefID = (TextView) DetailDialog.findViewById(R.id.operatorRefID);
				textViewOperatorRefID.setTypeface(typeFace);

				final TextView textViewTopOperatorRefID = (TextView) DetailDialog.findViewById(R.id.txtOperatorRefID);
				textViewTopOperatorRefID.setTypeface(typeFace);

				// The operator reference row is hidden when the id is empty or "0".
				if (!trans.operatorRefId.equalsIgnoreCase("") && !trans.operatorRefId.equalsIgnoreCase("0")) {
					textViewTopOperatorRefID.setText(trans.operatorRefId);
				} else {
					layoutOperatorRefID.setVisibility(View.GONE);
				}
				// Hides "You paid" when the two fields parse to the same float. For example,
				// amount "99" and debit "99.0" both give 99.0. If either text fails to parse, both
				// fields stay visible.
				if (!trans.operatorName.equalsIgnoreCase("") && !trans.number.equalsIgnoreCase("0")) {
					try {
						float amount=Float.parseFloat(textViewTopAmount.getText().toString());
						float paidAmount= Float.parseFloat(textViewTopPaidAmount.getText().toString().equalsIgnoreCase("")?"0.0":textViewTopPaidAmount.getText().toString());
						// hide the paid amount when it equals the transaction amount
						if (amount==paidAmount)
						{
						

							textViewTopPaidAmount.setVisibility(View.GONE);
							textViewYouPaid.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
						textViewTopAmount.getText().toString();
						textViewTopPaidAmount.getText().toString();
					}
				}
				textViewTopStatus.setText(trans.status);

				// PENDING hides both status views, SUCCESS is shown in green, and any other status
				// is shown in red.
				if (trans.status.equalsIgnoreCase("PENDING")) {
					textViewTopStatus.setTextColor(ctx.getResources().getColor(R.color.Yellow));
					textViewTopStatus.setVisibility(View.GONE);
					textViewAmountStatus.setVisibility(View.GONE);
				} else if (trans.status.equalsIgnoreCase("SUCCESS")) {
					textViewTopStatus.setTextColor(ctx.getResources().getColor(R.color.Green));
				} else {
					textViewTopStatus.setTextColor(ctx.getResources().getColor(R.color.Red));
				}
				textViewTopOperatorCircle.setText(trans.operatorName + " " + trans.circle);

				// An entry with no operator is either a "Money Added" wallet entry, whose button
				// opens AddMoney with request code 100, or another entry titled by classifyDetail,
				// which hides every recharge and dispute control.
				if (trans.operatorName.equals("")) {
					if (trans.detail.contains("Money Added")) {
						textViewTopMyAccTop.setText("Money Added");
						textViewTopRechargeno.setVisibility(View.GONE);
						textViewTopOperatorCircle.setVisibility(View.GONE);
						txtContactName.setVisibility(View.GONE);
						complaintType = "Wallets";
						textViewYouPaid.setVisibility(View.GONE);
						textViewTopPaidAmount.setVisibility(View.GONE);
						btnRechargeAgain.setText("Add Money");
						
						btnRechargeAgain.setBackgroundResource(R.drawable.yellowbutton_selector);
						btnRechargeAgain.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								MyAccount.this.app.rechargeType = AppConfig.addBalanceLabel;
								final Intent i = new Intent(ctx, AddMoney.class);
								startActivityForResult(i, 100);
							}
						});
						textViewReportDisputre.setTypeface(typeFace);

						textViewFeedback.setTypeface(typeFace);
						layoutOperatorRefID.setVisibility(View.GONE);
					} else {
						textViewTopMyAccTop.setText(classifyDetail(trans.detail.toLowerCase()));
						textViewTopRechargeno.setVisibility(View.GONE);
						textViewTopOperatorCircle.setVisibility(View.GONE);
						textViewTopOperatorCircle.setVisibility(View.GONE);
						txtContactName.setVisibility(View.GONE);
						textViewYouPaid.setVisibility(View.GONE);
						textViewTopPaidAmount.setVisibility(View.GONE);
						textViewTopStatus.setVisibility(View.GONE);
						btnRechargeAgain.setVisibility(View.GONE);
						textViewTopAmount.setVisibility(View.VISIBLE);
						textViewReportDisputre.setVisibility(View.GONE);
						textViewAmountStatus.setVisibility(View.VISIBLE);
						textViewAmountAmountLabel.setVisibility(View.VISIBLE);
						textViewAmountStatus.setText(trans.detail);
						textViewAmountStatus.setGravity(Gravity.CENTER);
						textViewFeedback.setTypeface(typeFace);
						layoutOperatorRefID.setVisibility(View.GONE);
					}
				} else {
					// The transaction's type, amount, number, circle and operator are copied into
					// app before the connectivity check, so a tap while offline still overwrites
					// them. On "Yes", RechargeCheckTask runs with those values and payableAmount
					// is set to the amount.
					btnRechargeAgain.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View arg0) {
							
							final MyAccount activity = MyAccount.this;

							MyAccount.this.app.rechargeType = trans.type;
							MyAccount.this.app.rechargeAmount = trans.amount;
							MyAccount.this.app.rechargeNumber = trans.number;
							MyAccount.this.app.circle = trans.circle;
							MyAccount.this.app.operatorName = trans.operatorName;

							if (new NetworkChecker(ctx).isConnected()) {

								if (DetailDialog.isShowing()) {
									DetailDialog.dismiss();
								}
								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setTitle("Recharge Confirmation");
								builder.setMessage("Are you want to do this recharge or payment again ?");
								DialogInterface.OnClickListener dialogInterface;
								dialogInterface = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int which) {

										new RechargeCheckTask
												(MyAccount.this.app.circle, MyAccount.this.app.operatorName, MyAccount.this.app.rechargeType, activity).execute();
										MyAccount.this.app.quickFlag = -1;
										MyAccount.this.app.payableAmount = MyAccount.this.app.rechargeAmount;

									}
								};
								builder.setPositiveButton("Yes", dialogInterface);

								builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										dialog.dismiss();
									}
								});
								builder.show();

								DetailDialog.dismiss();
							} else {
								Toast.makeText(ctx, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_LONG).show();
							}
						}

					});
				}
				
				// Records that a dialog is open for this position, for the guard at the top of the
				// click handler.
				DetailDialog.show();
				dialogShowing = true;
				dialogPos = position;
			}
		});
		accountList.setAdapter(adapter);
		// add money button

		addMoneyButton = (Button) findViewById(R.id.btnPromoRechargeNow);
		addMoneyButton.setTypeface(typeface);
		addMoneyButton.setTextSize(AppConfig.legacySdkLevel);
		// The same button deletes in delete mode and opens AddMoney otherwise. In delete mode, a
		// cut point must be set before a confirmation is offered.
		addMoneyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				if (deleteMode) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAccount.this);
					if (deletePosition != -1) {

						// The count is every row from the cut point to the end, for example 10 - 6
						// = 4.
						String msg = "you are about to delete "
								+ (GlobalApplication.transactions.size() - deletePosition)
								+ " Transactions. Are you sure to delete ?";
						alertDialog
								.setTitle(R.string.are_u_sure)
								.setMessage(msg)
								.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										if (!TextUtils.isEmpty(selectedId)) {

											// The history URL with &id= and &type=1 is used as the
											// delete request. It is sent only when an id was
											// chosen and the device is online.
											final String accountUrl = AppConfig.transactionHistoryUrl
													+ MyAccount.this.app.emailId + "&id=" + selectedId + "&type=1";
											if (new NetworkChecker(ctx).isConnected()) {
												deleteImageLayout.setVisibility(View.GONE);
												new GetRequestTask(new ResultCallback() {

													@Override
													public void onResult(int arg0, String result) {

														try {
															final JSONObject responseJsonObj = new JSONObject(
																	result);
															String status = responseJsonObj.getString("status");
															String msg = responseJsonObj.getString("msg");
															// A status of "1" resets paging and every
															// delete-mode field, empties the list, restores the
															// add-money look and reloads. The server's "msg" is
															// shown for any status. A reply without JSON,
															// "status" or "msg" shows UNACCEPTED_SERVER_RESPONSE
															// instead.
															if (status.equals("1")) {
																pageNumber = 0;
																deleteMode = false;
																refresh = true;
																deletePosition = -1;
																selectedId = null;
																progressLayout.setVisibility(View.VISIBLE);
																GlobalApplication.transactions.clear();
																adapter.notifyDataSetChanged();
																showAddMoneyMode();
																reload();
															}
															Toast.makeText(MyAccount.this, msg, Toast.LENGTH_LONG)
																	.show();
														} catch (Exception e) {
															e.printStackTrace();
															Toast.makeText(MyAccount.this,
																	R.string.UNACCEPTED_SERVER_RESPONSE,
																	Toast.LENGTH_LONG).show();
														}
													}
												}).execute(accountUrl);
											} else {
												Toast.makeText(MyAccount.this, R.string.NOINTERNET_CONNECTIVITY,
														Toast.LENGTH_LONG).show();
											}

										} else {
											Toast.makeText(MyAccount.this,
													"System couldn't found any id to delete", Toast.LENGTH_SHORT)
													.show();
										}
										dialog.dismiss();
									}
								}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(final DialogInterface dialog, final int which) {
										dialog.dismiss();
									}
								}).create().show();
					} else {
						Toast.makeText(MyAccount.this, "Select any item to delete", Toast.LENGTH_LONG).show();
					}
				} else {
					MyAccount.this.app.rechargeType = AppConfig.addBalanceLabel;
					final Intent i = new Intent(ctx, AddMoney.class);
					// Outside delete mode, opens AddMoney for the add-balance recharge type with
					// AppConfig.maxCacheEntries as the request code.
					startActivityForResult(i, AppConfig.maxCacheEntries);
				}
			}
		});
		deleteMenuLayout = (RelativeLayout) findViewById(R.id.menu_delete);
		cancelMenuLayout = (RelativeLayout) findViewById(R.id.menu_cancel);
		deleteImageLayout = (RelativeLayout) findViewById(R.id.image_delete);

		// Enters delete mode. The cancel menu stays unclickable until the reload started here
		// returns rows, because fetchHistory then makes it clickable. The bottom bar becomes 90 px
		// tall with a matching 90 px top margin.
		deleteMenuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				deleteMode = true;
				deleteMenuLayout.setVisibility(View.GONE);
				cancelMenuLayout.setVisibility(View.VISIBLE);
				cancelMenuLayout.setClickable(false);
				reload();
				addMoneyButton.setText(R.string.delete);
				addMoneyButton.setTextColor(getResources().getColor(R.color.Black));
				addMoneyButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.drawable_delete_btn));
				bottomLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 90);
				bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomButtonLayout.setLayoutParams(bottomLayoutParams);
				bottomButtonLayout.setBackgroundColor(getResources().getColor(R.color.color_delete_bg));
				RelativeLayout.LayoutParams topLayoutParam = (RelativeLayout.LayoutParams) topContentLayout.getLayoutParams();
				topLayoutParam.setMargins(0, 0, 0, 90);
				topContentLayout.setLayoutParams(topLayoutParam);
				addMoneyButton.setTextSize(20);
				addMoneyButton.setGravity(Gravity.CENTER);

				selectAllCheckBox.setVisibility(View.INVISIBLE);
			}
		});
		cancelMenuLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetDeleteMode();
			}
		});

		// The delete icon shown after a cut point is chosen runs the same confirm-and-delete flow
		// as the bottom button in delete mode.
		deleteImageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(MyAccount.this);
				if (deletePosition != -1) {

					String msg = "you are about to delete " + (GlobalApplication.transactions.size() - deletePosition)
							+ " Transactions. Are you sure to delete ?";
					alertDialog.setTitle(R.string.are_u_sure).setMessage(msg)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									if (!TextUtils.isEmpty(selectedId)) {

										final String accountUrl = AppConfig.transactionHistoryUrl
												+ MyAccount.this.app.emailId + "&id=" + selectedId + "&type=1";
										if (new NetworkChecker(ctx).isConnected()) {
											deleteImageLayout.setVisibility(View.GONE);
											new GetRequestTask(new ResultCallback() {

												@Override
												public void onResult(int arg0, String result) {

													try {
														final JSONObject responseJsonObj = new JSONObject(result);
														String status = responseJsonObj.getString("status");
														String msg = responseJsonObj.getString("msg");
														// After a successful delete, reload fetches the
														// whole list from the base URL, so the first page is
														// shown again.
														if (status.equals("1")) {
															pageNumber = 0;
															deleteMode = false;
															refresh = true;
															deletePosition = -1;
															selectedId = null;
															progressLayout.setVisibility(View.VISIBLE);
															GlobalApplication.transactions.clear();
															adapter.notifyDataSetChanged();
															showAddMoneyMode();
															reload();
														}
														Toast.makeText(MyAccount.this, msg, Toast.LENGTH_LONG).show();
													} catch (Exception e) {
														e.printStackTrace();
														Toast.makeText(MyAccount.this,
																R.string.UNACCEPTED_SERVER_RESPONSE,
																Toast.LENGTH_LONG).show();
													}
												}
											}).execute(accountUrl);
										} else {
											Toast.makeText(MyAccount.this, R.string.NOINTERNET_CONNECTIVITY,
													Toast.LENGTH_LONG).show();
										}

									} else {
										Toast.makeText(MyAccount.this, "System couldn't found any id to delete",
												Toast.LENGTH_SHORT).show();
									}
									dialog.dismiss();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, final int which) {
									dialog.dismiss();
								}
							}).create().show();
				} else {
					Toast.makeText(MyAccount.this, "Select any item to delete", Toast.LENGTH_LONG).show();
				}
			}
		});

		moreView = (TextView) findViewById(R.id.more);
		allView = (TextView) findViewById(R.id.all);

		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Offline, the page stays, so that the next tap loads it
				if (new NetworkChecker(ctx).isConnected())
					pageNumber++;
				// With pageNumber at 1 or more, loadCurrentPage appends the next page to the rows
				// already loaded.
				loadCurrentPage();

			}
		});

		allView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Loads from the base URL and sets refresh, which keeps More and All hidden from
				// then on.
				MyAccount.this.reload();
			}
		});
		this.backLayout = (LinearLayout) this.findViewById(R.id.backLayout);

		// The first request uses pageNumber 0, so it fills the list instead of appending, and an
		// empty reply closes the screen.
		loadCurrentPage();

	}

	/**
	 * Dismisses a detail dialog still open when the screen becomes visible again, for example
	 * after coming back from ComplaintsActivity or Feedback. dialogShowing and dialogPos are not
	 * cleared here.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (DetailDialog != null && DetailDialog.isShowing()) {
			DetailDialog.dismiss();
		}
	}

}
