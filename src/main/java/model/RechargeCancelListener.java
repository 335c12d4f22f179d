/*
 * Handles the No button of the repeat-recharge confirmation by only dismissing the dialog.
 */
package model;

import android.content.DialogInterface;

final class RechargeCancelListener implements DialogInterface.OnClickListener {
	final ExpressRechargeFragment fragment;
	
	RechargeCancelListener(ExpressRechargeFragment fragment)
	{
		this.fragment=fragment;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
	
}
