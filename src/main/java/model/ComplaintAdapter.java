/*
 * Feeds the shared GlobalApplication.complaints list into a list view, one RechargeRecord per row,
 * reusing inflated rows through a ViewHolder kept in the view tag. Rows whose status is
 * "processing" in any case and whose type is "0" show a check-status link; tapping it posts five
 * form fields to AppConfig.complaintUrl on a background ComplaintStatusTask. The server's "msg"
 * appears in an alert whose OK button, except for a pending-status reply, calls onRetry on the
 * adapter's context, which must therefore implement RetryCallback.
 */
package model;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.R;
import com.network.request.HttpHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class ComplaintAdapter extends BaseAdapter {
	/**
	 * Used to load fonts, inflate rows, build dialogs and toasts, and cast to RetryCallback when a
	 * retry is requested.
	 */
	Context context;
	GlobalApplication app;

	/**
	 * Caches a row's view lookups; stored with setTag on first inflation and read back when the
	 * row is recycled.
	 */
	final class ViewHolder {
		TextView tranDate, complainStatus, complainType, complainText,
		transactionId, mobileNo, amount, description, fullDate,
		adminMessage, checkStatus;
		ImageView dialogButton;
	}

	public ComplaintAdapter(Context context) {
		this.context = context;
		app = GlobalApplication.getInstance();
	}

	@Override
	public final int getCount() {
		// Reads the static list on every call, so the count follows whatever that list holds when
		// the view asks.
		return GlobalApplication.complaints.size();
	}

	@Override
	public final Object getItem(int location) {
		return GlobalApplication.complaints.get(location);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		Typeface typeFaceRegular = Typeface.createFromAsset(context
				.getAssets(), "fonts/gothic.ttf");
		final RechargeRecord complaint = GlobalApplication.complaints
				.get(position);
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.compliant_history_row, null);
			holder = new ViewHolder();
			holder.tranDate = (TextView) convertView
					.findViewById(R.id.tranDateTextView);
			holder.fullDate = (TextView) convertView
					.findViewById(R.id.tranDateFull);
			holder.description = (TextView) convertView
					.findViewById(R.id.tranDescriptionTextView);
			holder.complainStatus = (TextView) convertView
					.findViewById(R.id.tv_complain_status);
			holder.complainType = (TextView) convertView
					.findViewById(R.id.compalintType);
			holder.complainText = (TextView) convertView
					.findViewById(R.id.compalintText);
			holder.transactionId = (TextView) convertView
					.findViewById(R.id.compalintTID);
			holder.mobileNo = (TextView) convertView
					.findViewById(R.id.compalintMobileNo);
			holder.amount = (TextView) convertView
					.findViewById(R.id.compalintMobileNoAmount);
			holder.adminMessage=(TextView)convertView.findViewById(R.id.adminMssg);
			holder.dialogButton = (ImageView) convertView
					.findViewById(R.id.tranBtnDialog);
			holder.dialogButton.setVisibility(View.GONE);
			holder.checkStatus=(TextView)convertView.findViewById(R.id.tv_check_status);
			holder.fullDate.setTypeface(typeFaceRegular);
			holder.amount.setTypeface(typeFaceRegular);
			holder.mobileNo.setTypeface(typeFaceRegular);
			holder.transactionId.setTypeface(typeFaceRegular);
			holder.complainText.setTypeface(typeFaceRegular);
			holder.complainType.setTypeface(typeFaceRegular);
			holder.complainStatus.setTypeface(typeFaceRegular);
			holder.description.setTypeface(typeFaceRegular);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String dateCompliant = complaint.date;
		String amountCompliant = complaint.amount;
		String mobileCompliant = complaint.mobileNumber;
		final String transactionId = complaint.transactionId;
		// The description view shows the complaint number, the same value as complaintNumber
		// below.
		String description = complaint.complaintNumber;
		final String complainText = complaint.text;
		final String complainType = complaint.type;
		final String complainStatus = complaint.status;
		final String adminMessage=complaint.adminMessage;
		final String complaintNumber = complaint.complaintNumber;

		holder.tranDate.setText(dateCompliant);
		holder.amount.setText(amountCompliant);
		holder.mobileNo.setText(mobileCompliant);
		holder.transactionId.setText(transactionId);
		holder.complainText.setText(complainText);
		holder.complainType.setText(complainType);
		holder.complainStatus.setText(complainStatus);
		holder.description.setText(description);
		holder.adminMessage.setText(adminMessage);
	
		// Re-formats the stored timestamp to day-month-year without the time; if parsing fails,
		// the full-date view keeps its earlier text.
		try {
			java.util.Date date = sdf.parse(dateCompliant);
			String outDateStr = sdf2.format(date);
			holder.fullDate.setText(outDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Only processing complaints of type "0" can be re-checked; type is compared exactly but
		// status ignoring case.
		if(complainStatus.equalsIgnoreCase("processing") && complainType.equals("0"))
		{
			holder.checkStatus.setVisibility(View.VISIBLE);
			holder.checkStatus.setOnClickListener(new OnClickListener() {
				
				public final void onClick(View v) {
					String url=AppConfig.complaintUrl;
					// Sized for the five pairs added below. email_id carries app.emailId.
					List<NameValuePair> params = new ArrayList<NameValuePair>(5);
					String emailId=app.emailId;
					params.add(new BasicNameValuePair("email_id", emailId));
					params.add(new BasicNameValuePair("type", "Recharge/Bill"));
					params.add(new BasicNameValuePair("transaction_id", transactionId));
					params.add(new BasicNameValuePair("check_status", "1"));
					// The text embeds the complaint number captured from this row when the
					// listener was created.
					params.add(new BasicNameValuePair("text", "Request to check complain No."+complaintNumber+" status"));
					// Constructing the task shows the progress dialog at once on the UI thread,
					// before execute starts the background post.
					new ComplaintStatusTask(url, params).execute(new String[0]);
					
				}
			});
			
		}
		
		else
		{
			// INVISIBLE keeps the link's space in the layout; the status text is then centered in
			// the row.
			holder.checkStatus.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.complainStatus.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.complainStatus.setLayoutParams(params);
		}
		return convertView;
	}
	
   final class ComplaintStatusTask extends AsyncTask {
		ProgressDialog progressDialog;
		{
			progressDialog = ProgressDialog.show(context, "",
					"Please wait....");
		}
		String result, url;
		List<NameValuePair> params;

		public ComplaintStatusTask(String url, List<NameValuePair> params) {
			this.url = url;
			this.params = params;
		}

		/**
		 * On any exception the error is printed and result stays null, which onPostExecute turns
		 * into the unaccepted-response toast.
		 */
		private String fetchResponse() {
			try {
				result = HttpHelper.httpPost(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchResponse();
		}

		/**
		 * flag true makes OK call onRetry on the context; with flag false OK just closes the
		 * alert.
		 */
		private void showMessage(String msg, final boolean flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(msg).setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public final void onClick(DialogInterface dialog,
								int which) {
							if (flag) {
					        ((RetryCallback) context).onRetry();
							}
						}

					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

		@Override
		protected final void onPostExecute(Object result) {
			String serverResponse = (String) result;
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// Marks the session logged in before parsing, so this happens even for a missing or
			// malformed reply.
			GlobalApplication.setLoggedIn(true);
			try {
				// A null reply is routed into the JSON catch so it gets the same toast as
				// unparseable text.
				if (serverResponse == null)
					throw new JSONException("No server response");
				JSONObject jsonObject = new JSONObject(serverResponse);
				String response = jsonObject.getString("msg");
				// A "msg" containing "pending status" in any case gets no retry; any other message
				// retries when OK is pressed, and a reply without "msg" throws JSONException.
				if (response.toLowerCase().contains("pending status"))
					showMessage(response, false);
				else
					showMessage(response, true);

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.UNACCEPTED_SERVER_RESPONSE,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onProgressUpdate(Object[] values) {
			super.onProgressUpdate((Void[]) values);
		}
	}	
	
	/**
	 * Must be implemented by the context passed to the adapter, or the retry cast in showMessage
	 * throws ClassCastException.
	 */
	public interface RetryCallback {
		public void onRetry();
	}
	
	
	
}
