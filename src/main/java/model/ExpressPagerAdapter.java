/*
 * Supplies one ExpressRechargeFragment per entry of GlobalApplication.operatorList plus one extra
 * last page. Each entry's number, amount, operator name, circle and type travel to its fragment in
 * an argument Bundle, while the extra page gets no arguments, so the fragment shows its add-number
 * layout.
 */
package model;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class ExpressPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	Activity activity;

	public ExpressPagerAdapter(FragmentManager fm, Activity activity) {

		super(fm);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			// Position equal to the list size is the extra page counted by getCount; with 2
			// entries, positions 0 and 1 get data and 2 is blank.
			if (position != GlobalApplication.operatorList.size()) {
				final Transaction operatorInfo = GlobalApplication.operatorList
						.get(position);
				Bundle expressRechargeDetail = new Bundle();
				expressRechargeDetail.putString("expressMobile",
						operatorInfo.number);
				expressRechargeDetail.putString("expressAmount",
						operatorInfo.amount);
				expressRechargeDetail.putString("expressOperatorName",
						operatorInfo.operatorName);
				expressRechargeDetail.putString("expressCircle",
						operatorInfo.circle);
				expressRechargeDetail.putString("expressOperatorType",
						operatorInfo.type);
				fragment = new ExpressRechargeFragment(activity);
				// arguments may only be set before the fragment is active
				fragment.setArguments(expressRechargeDetail);
				// The fragment reads it back with getArguments() as its argument Bundle, under these same keys.
			} else {
				fragment = new ExpressRechargeFragment(activity);
			}

		} catch (Exception e) {
			// Any exception yields a null page instead of a fragment.
			e.printStackTrace();
			fragment = null;
		}
		return fragment;
	}

	@Override
	public final int getCount() {

		return GlobalApplication.operatorList.size() + 1;
	}
}
