/*
 * Shows a bottom-anchored, full-width message panel stamped with the current time, and on its
 * close icon sends the user on to a screen chosen by flag. Touches outside and the back key are
 * ignored, so the icon is the only way to close the panel.
 */
package model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideno.app.ComplaintsActivity;
import com.prideno.app.Feedback;
import com.prideno.app.R;
import com.prideno.app.ReportEarnActivity;

import java.util.Calendar;

public final class RechargeDetailsDialog {

	public static void show(final Context context, String message, String walletBalance, final String flag) {
		final Dialog dialog = new Dialog(context);
		// requestFeature must run before setContentView, because Android throws once content has
		// been set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rechareged_details_dialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.width=WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(wmlp);

		Calendar cal = Calendar.getInstance();
		// The 24-hour clock, so 14:05 shows as "[14:05] ".
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		String h = String.valueOf(hour);
		String m = String.valueOf(min);
		String time = "[";

		// Hours and minutes below 10 get a leading zero, so 9:07 becomes "[09:07] ".
		if(hour<10)
			time += "0"+h;
		else
			time += h;
		time+=":";
		if(min<10)
			time += "0"+m;
		else
			time += m;
		time += "] ";

		message = time + message;
		TextView txtView = (TextView) dialog.findViewById(R.id.rechareged_body);
		txtView.setText(message);
		TextView txtViewBlnc = (TextView) dialog.findViewById(R.id.rechareged_body_wallet);
		
		// Only the "complaints" flag hides the balance line; every other flag shows walletBalance
		// right-aligned.
		if(flag.equalsIgnoreCase("complaints")) {
			txtViewBlnc.setVisibility(View.GONE);
		} else {
			flag.equalsIgnoreCase("report");
			txtViewBlnc.setVisibility(View.VISIBLE);
			txtViewBlnc.setGravity(Gravity.RIGHT);
			txtViewBlnc.setText(walletBalance);
		}
		
		ImageView img = (ImageView) dialog.findViewById(R.id.recharged_close);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				// After dismissing, the complaints, feedback and report flags open their screens
				// with FLAG_ACTIVITY_CLEAR_TOP. "feedback : after_recharge" finishes the context,
				// which must then be a Feedback activity or the cast throws. Any other flag only
				// dismisses.
				if(flag.equalsIgnoreCase("complaints")) {
					context.startActivity(new Intent(context, ComplaintsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else if(flag.equalsIgnoreCase("feedback")) {
					context.startActivity(new Intent(context, Feedback.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else if(flag.equalsIgnoreCase("report")) {
					context.startActivity(new Intent(context, ReportEarnActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else if(flag.equalsIgnoreCase("feedback : after_recharge")) {
					((Feedback) context).finish();
				}
			}
		});
		dialog.show();
	}
}
