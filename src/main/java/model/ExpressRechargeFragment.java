/*
 * Renders one express-recharge card in a pager page from its argument Bundle. A saved recharge
 * shows its amount, number, operator and circle with a "Recharge now" button that copies those
 * values into the shared GlobalApplication fields, checks connectivity and asks for confirmation
 * through RechargeConfirmListener or RechargeCancelListener. Without arguments, or when the mobile
 * value is "Add Number", the card instead invites the user to add a number and its button opens
 * AddNewExpressDetail.
 */
package model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.AddNewExpressDetail;
import com.prideno.app.R;
import com.network.request.NetworkChecker;

@SuppressLint("ValidFragment")
public final class ExpressRechargeFragment extends Fragment {	
	@SuppressLint("ValidFragment")
	String  rechargeType = "Prepaid";
	Activity activity;
	Typeface typeface;
	GlobalApplication app;

	/**
	 * activity may be null here when the no-argument constructor is used; onCreateView fills it
	 * in.
	 */
	public ExpressRechargeFragment(Activity activity) {
	
		this.activity = activity;
		app = GlobalApplication.getInstance();
	}

	// The framework recreates the fragment through this one, after rotation or process death; the
	// activity is then taken from the host in onCreateView.
	public ExpressRechargeFragment() {
		this(null);
	}

	/**
	 * Fills the card views and wires the single action button; the typeface must already be
	 * loaded, which onCreateView does before calling this.
	 */
	private void populateViews(View dialogView, String amount, String mobile,
			String circle, final String operatorName, final String recType) {
		final TextView tvOperatorName = (TextView) dialogView
				.findViewById(R.id.expressRechargeServiceProvider);
		final TextView tvAmount = (TextView) dialogView
				.findViewById(R.id.expressRechargeAmount);
		final TextView tvCircle = (TextView) dialogView
				.findViewById(R.id.expressRechargeCircle);
		final TextView tvMobileNo = (TextView) dialogView
				.findViewById(R.id.expressRechargeMobileNo);
		TextView enc = (TextView) dialogView
				.findViewById(R.id.accDialogTop);
		TextView moneyAdded=(TextView)dialogView.findViewById(R.id.expressRechargeMoneyAddedtxt);
		enc.setTypeface(typeface);
		Button rechargeAgainBtn=(Button)dialogView.findViewById(R.id.expressRechargeAgainBtn);
		rechargeAgainBtn.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View v) {
					// These app fields are what RechargeConfirmListener reads to start the repeat
					// recharge, so they are set before the dialog appears; amount, number and
					// circle come from the views' current text.
					app.rechargeAmount=tvAmount.getText().toString();
					app.rechargeType = recType;
					app.rechargeNumber=tvMobileNo.getText().toString();
					app.circle=tvCircle.getText().toString();
					app.operatorName=operatorName;
					// Offline, no dialog is shown, only a toast, but the app fields above are
					// already overwritten.
					NetworkChecker checker = new NetworkChecker(activity);
					boolean status = checker.isConnected();
					if (status) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
								activity);
						alertDialogBuilder.setTitle("Recharge Confirmation");
						alertDialogBuilder
								.setMessage(
										"Are you want to do this recharge or payment again ?")
								.setPositiveButton("Yes",
										new RechargeConfirmListener(ExpressRechargeFragment.this))
								.setNegativeButton("No",
										new RechargeCancelListener(ExpressRechargeFragment.this));

						alertDialogBuilder.show();
					} else
						Toast.makeText(activity,
								R.string.NOINTERNET_CONNECTIVITY,
								Toast.LENGTH_LONG).show();
					
				}
			});
		// The same button as rechargeAgainBtn: in the add-number case its listener is replaced
		// below, so tapping it then opens the add screen instead of a recharge.
		Button addExpressNumber=rechargeAgainBtn;
		// A null mobile throws here; onCreateView's catch turns it into a toast.
		if (mobile.equalsIgnoreCase("Add Number")) {
			moneyAdded.setVisibility(View.VISIBLE);
			moneyAdded.setTextSize(20);
			moneyAdded.setText("Add Number for\nExpress Recharge");
			moneyAdded.setTypeface(typeface);
			tvOperatorName.setVisibility(View.INVISIBLE);
			tvCircle.setVisibility(View.GONE);
			tvMobileNo.setVisibility(View.GONE);
			tvAmount.setText(amount);
			addExpressNumber.setText("Add Number");
			addExpressNumber.setTypeface(typeface);
			addExpressNumber.setOnClickListener(new OnClickListener() {
				@Override
				public final void onClick(View view) {
					Intent newNumCreateIntent = new Intent(activity,
							AddNewExpressDetail.class);
					Fragment fragment = ExpressRechargeFragment.this;
					// the activity is started through the fragment's host
					fragment.startActivity(newNumCreateIntent);
				}
			});
		} else {
			tvAmount.setText(amount);
			tvAmount.setTypeface(typeface);
			tvAmount.setTextSize(28);
			tvMobileNo.setText(mobile);
			tvMobileNo.setTypeface(typeface);
			tvMobileNo.setTextSize(35);
			tvOperatorName.setText(recType + "-" + operatorName);
			tvOperatorName.setTypeface(typeface);
			tvCircle.setText(circle);
			tvCircle.setTypeface(typeface);
			addExpressNumber.setText("Recharge now");
			addExpressNumber.setTypeface(typeface);

		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dialogView = null;
		// Covers the framework-recreated case, when the constructor stored null.
		if (activity == null)
			activity = getActivity();
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/hero.otf");
		dialogView = inflater.inflate(R.layout.fragment_layout_new, container, false);
		// The pager's extra last page has no arguments and so gets the add-number layout.
		Bundle arguments = getArguments();
		try {
			if (arguments != null) {
				String mobile = arguments.getString("expressMobile");
				String Amount = arguments.getString("expressAmount");
				String circle = arguments.getString("expressCircle");
				String operator = arguments.getString("expressOperatorName");
				String recType = arguments.getString("expressOperatorType");
				populateViews(dialogView, Amount, mobile, circle, operator,
						recType);

			} else {
				Log.e("Bundle", "null");
				populateViews(dialogView, "", "Add Number", "", "", "");
			}
		} catch (Exception e) {
			Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT)
					.show();
		}
		return dialogView;
	}
}
