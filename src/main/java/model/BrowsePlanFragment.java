/*
 * Shows a list of recharge plans in a tab and passes the tapped plan's amount, type, operator and
 * circle to GlobalApplication.returnRechargeResult. The constructor stores the activity and the
 * plan list. onCreateView inflates the tab layout and loads the font. onViewCreated then shows the
 * no-offers text when the list is empty and attaches a BrowsePlanAdapter built from a copy of the
 * list. Each row's type label comes from toCategoryLabel, and the static searchQuery, set outside
 * this class, shapes the empty-list message.
 */
package model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prideno.app.R;

import java.util.ArrayList;

public final class BrowsePlanFragment extends android.support.v4.app.ListFragment {

	@SuppressLint("ValidFragment")
	Activity activity;
	/**
	 * Static, so one value is shared by every instance; onViewCreated only reads it, and when it
	 * is non-null the empty message quotes it in red.
	 */
	public static String searchQuery;
	/**
	 * Clicks index into this list by row position, which matches the adapter's rows because the
	 * adapter copies this same list in the same order.
	 */
	ArrayList<PlanItem> plans;
	ArrayList<PlanItem> displayedPlans;
	BrowsePlanAdapter adapter;
	ListView listView;
	private final String logTag = "BrowsePlanFragment";
	private boolean isEmpty = false;
	Typeface typeface;

	// The framework recreates the fragment through this one, after rotation or process death. It
	// shows no plans until the activity's new load replaces it.
	public BrowsePlanFragment() {
		this(null, new ArrayList<PlanItem>());
	}

	public BrowsePlanFragment(Activity accActivity, ArrayList<PlanItem> plans) {
		this.activity = accActivity;
		this.plans = plans;
		if (this.plans.size() == 0) {
			isEmpty = true;
		}
		this.displayedPlans = new ArrayList<PlanItem>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		// Loaded each time the view is created; onCreateView runs before onViewCreated attaches
		// the adapter, so rows built by the adapter find it set.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/hero.otf");
		view = inflater.inflate(R.layout.tab_layout, container, false);

		// ListFragment looks for its list under android.R.id.list in the returned layout, so
		// tab_layout has to keep that id.
		listView = (ListView) view.findViewById(android.R.id.list);

		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View arg0, Bundle arg1) {
		super.onViewCreated(arg0, arg1);

		// The adapter is still attached when the list is empty, so the list has no rows and only
		// the message is visible.
		if (this.plans.size() == 0) {
			TextView noOffersTextView = (TextView) getView()
					.findViewById(R.id.noOffers);
			noOffersTextView.setVisibility(View.VISIBLE);
			if (searchQuery != null) {
				noOffersTextView.setText("\"" + searchQuery
						+ "\" \nSorry, No search Found");
				noOffersTextView.setTextColor(getResources().getColor(
						R.color.red_text));
			}
		}

		this.adapter = new BrowsePlanAdapter(plans);
		adapter.notifyDataSetChanged();
		this.setListAdapter(this.adapter);
	}
	
	// Maps a plan type to the short label shown on a row.
	public static String toCategoryLabel(String productType) {
		// Checks run in order on the lower-cased type and the first match wins, so "Full Talktime
		// Top Up" yields "TopUP" because "top" is tested before "full"; a type matching nothing,
		// including an empty one, falls to "Roaming", and a null type throws NullPointerException.
		if (productType.toLowerCase().contains("top")) {
			return "TopUP";
		} else if (productType.toLowerCase().contains(
				"full")) {
			return "Full TT";
		} else if (productType.toLowerCase().contains("2g")) {
			return "Data/2G";
		} else if (productType.toLowerCase().contains("3g")) {
			return "Data/3G";
		} else if (productType.toLowerCase().contains(
				"special")) {
			return "Special";
		} else if (productType.toLowerCase().contains("sms")) {
			return "SMS";
		} else if (productType.toLowerCase().contains("isd")) {
			return "ISD";
		} else if (productType.toLowerCase().contains(
				"local")) {
			return "Local";
		} else if (productType.toLowerCase().contains(
				"other")) {
			return "Other";
		} else if (productType.toLowerCase().contains("std")) {
			return "STD";
		} else if (productType.toLowerCase().contains(
				"validity")) {
			return "Validity";
		} else {
			return "Roaming";
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// A row with blank amount text sends empty strings instead of the plan's values.
		if (!TextUtils.isEmpty(((TextView) v
				.findViewById(R.id.browseRechageAmount)).getText()
				.toString())) {
			GlobalApplication.returnRechargeResult(activity,
					this.plans.get(position).amount,
					this.plans.get(position).rechargeType,this.plans.get(position).operatorId,
					this.plans.get(position).circleId);
		} else {
			GlobalApplication.returnRechargeResult(activity, "",
					"","","");
		}
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Keeps its own copy of the plans, so later changes to the fragment's list do not reach the
	 * rows until a new adapter is set.
	 */
	final class BrowsePlanAdapter extends BaseAdapter {

		ArrayList<PlanItem> plans = new ArrayList<PlanItem>();

		public BrowsePlanAdapter(ArrayList<PlanItem> result) {
			this.plans.clear();
			this.plans.addAll(result);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {

			return this.plans.size();
		}

		@Override
		public Object getItem(int position) {

			return this.plans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, not ids of the plans.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			BrowsePlanViewHolder viewHolder = null;
			LayoutInflater inflater = LayoutInflater.from(activity);
			// Only a fresh row is inflated, has its views looked up and gets the typeface; a
			// recycled row reuses the holder in its tag and only has its texts replaced below.
			if (convertView == null) {
				view = inflater.inflate(
						R.layout.browseplan_custom_row_new, null);
				viewHolder = new BrowsePlanViewHolder();

				viewHolder.amountView = (TextView) view
						.findViewById(R.id.browseRechageAmount);
				viewHolder.descriptionView = (TextView) view
						.findViewById(R.id.browseLongDesc);
				viewHolder.validityView = (TextView) view
						.findViewById(R.id.browseValidity);
				viewHolder.talkTimeView = (TextView) view
						.findViewById(R.id.browseTalkTime);
				viewHolder.typeView = (TextView) view
						.findViewById(R.id.browseRechareType);
				viewHolder.amountView.setTypeface(typeface);
				viewHolder.descriptionView.setTypeface(typeface);
				viewHolder.amountView.setTypeface(typeface);

				view.setTag(viewHolder);

			} else {
				view = convertView;
				viewHolder = (BrowsePlanViewHolder) convertView.getTag();
			}
			PlanItem repository = this.plans.get(position);

			viewHolder.amountView.setText(repository.amount);
			viewHolder.validityView.setText(repository.validity);
			viewHolder.descriptionView.setText(repository.longDescription);
			viewHolder.talkTimeView.setText(repository.talktime);
			// The type column shows the short label, e.g. a rechargeType of "3G Data" matches none
			// of the earlier checks, hits "3g" and shows "Data/3G".
			viewHolder.typeView
					.setText(BrowsePlanFragment.toCategoryLabel(repository.rechargeType));
			return view;
		}
	}

	private static final class BrowsePlanViewHolder {
		TextView amountView;
		TextView descriptionView;
		TextView validityView;
		TextView talkTimeView;
		TextView typeView;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
	}

}
