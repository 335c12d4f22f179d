package model;

import android.content.DialogInterface;

final class RechargeConfirmListener implements DialogInterface.OnClickListener {
	
	final ExpressRechargeFragment fragment;
	
	RechargeConfirmListener(ExpressRechargeFragment fragment)
	{
		this.fragment=fragment;
		
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		// execute runs onPreExecute at once, while quickFlag is still the 1 set by the task
		// constructor, so a progress dialog shows. The -1 set next is what onPostExecute later
		// sees.
		new RechargeCheckTask(fragment.app.circle, fragment.app.operatorName, fragment.app.rechargeType,
				fragment.activity).execute(new String[0]);
		fragment.app.quickFlag = -1;
		fragment.app.isSubscribed = true;
		fragment.app.payableAmount = fragment.app.rechargeAmount;
	}
	
}
