/*
 * Loads a transaction history off the main thread and shows it as a pick list in an AlertDialog,
 * whose choice fills fields on the calling screen. startTransaction and showHistory each store
 * their arguments in the shared fields, build a fresh builder and start a HistoryLoadTask. The
 * task builds a ComplaintHistoryAdapter in the background, then on the main thread either sets it
 * on the builder and shows the dialog, or shows a toast when the list is empty. The task reads the
 * fields while it runs and when it finishes, not when it starts, so a second call in between
 * replaces the activity, type and builder the first task uses.
 */
package model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideno.app.ComplaintsActivity;
import com.prideno.app.R;

public final class HistoryDialog {

    ProgressDialog pDialog = null;
    AlertDialog.Builder builder;
    Activity activity;
    String transactionType;
    EditText input;
    TextView summaryView;
    LinearLayout container;

    final class HistoryLoadTask extends AsyncTask<Object,Void,Object> {
        @Override
        protected Object doInBackground(Object... arg0) {
            return new ComplaintHistoryAdapter(activity, transactionType);
        }

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(activity, "", "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final Object result) {
        	final ComplaintHistoryAdapter history = (ComplaintHistoryAdapter) result;
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The branch is chosen by the calling activity's class name, not by which entry method
            // was called. Any class name containing ComplaintsActivity gets the complaint
            // behaviour, and that behaviour reads container and summaryView, which only
            // showHistory sets.
            if (activity.getClass().getName().toString().contains("ComplaintsActivity")) {
                if (history.items.size() > 0) {
                    // The listener captures this history, so a tap at index item reads the same
                    // row the dialog shows at that position.
                    builder.setAdapter(history, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                        	TextView txtComplaintDate = (TextView) container.findViewById(R.id.txtDateDisplay);
                        	TextView txtComplaintBody = (TextView) container.findViewById(R.id.txtRechargeIDsDisplay);
                        	TextView txtComplaintAmount = (TextView) container.findViewById(R.id.txtAmountDisplay);
                        	
                        	summaryView.setText(history.items.get(item).reference.toString());
                        	txtComplaintDate.setText(history.items.get(item).date);
                        	
                        	// A null subtitle marks a money-added entry; the complaint type
                        	// is set to match.
                        	if(history.items.get(item).subtitle == null) {
                        		txtComplaintBody.setText(history.items.get(item).title);
                            	// pendingComplaintType is static on ComplaintsActivity, so the
                            	// chosen type stays set after this dialog closes.
                            	ComplaintsActivity.pendingComplaintType = "Money Added";
                        	} else {
                        		txtComplaintBody.setText(history.items.get(item).title + "\n" + history.items.get(item).subtitle);
                            	ComplaintsActivity.pendingComplaintType = "Recharge/Bill";
                        	}
                        	
                        	txtComplaintAmount.setText(history.items.get(item).amount);
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(activity, "Transaction history not found", Toast.LENGTH_LONG).show();
                }
            } else {
                if (history.items.size() > 0) {
                    // This branch writes to input, which only startTransaction sets, and to the
                    // state and operator fields looked up in the activity's own layout.
                    builder.setAdapter(history, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Only the prepaid and postpaid labels fill fields; a tap under any
                            // other transaction type changes nothing on the screen.
                            if (transactionType.equalsIgnoreCase(AppConfig.prepaidLabel)) {
                                input.setText(history.items.get(item).title);
                                ((EditText) activity.findViewById(R.id.txtState)).setText(history.items.get(item).state);
                                ((EditText) activity.findViewById(R.id.txtOprator)).setText(history.items.get(item).operatorName);
                            } else if (transactionType.equalsIgnoreCase(AppConfig.postpaidLabel)) {
                                input.setText(history.items.get(item).title);
                                ((EditText) activity.findViewById(R.id.txtState)).setText(history.items.get(item).state);
                                ((EditText) activity.findViewById(R.id.txtOprator)).setText(history.items.get(item).operatorName);
                            }
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(activity, "Transaction history not found", Toast.LENGTH_LONG).show();
                }
            }
            super.onPostExecute(result);
        }

    }

    public void startTransaction(EditText et, Context context, String transaction) {
        input = et;
        transactionType = transaction;
        activity = (Activity) context;
        // A new builder on each call keeps the adapter and title from an earlier call out of this
        // dialog.
        builder = new AlertDialog.Builder(activity);
        builder.setTitle(transaction + " Transaction");
        new HistoryLoadTask().execute();
    }

    public void showHistory(LinearLayout LinearLayout, Context context, String transaction, TextView tv) {
        container = LinearLayout;
        transactionType = transaction;
        activity = (Activity) context;
        summaryView = tv;
        builder = new AlertDialog.Builder(activity);
        // The back key does not dismiss this list, and the builder adds no buttons.
        builder.setCancelable(false);
        // The type "complaint", in any letter case, gets the title Recharge History; any other
        // type gets its own name, so "Prepaid" becomes "Prepaid History".
        if (transaction.equalsIgnoreCase("complaint")) {
            builder.setTitle("Recharge History");
        } else {
            builder.setTitle(transaction + " History");
        }
        new HistoryLoadTask().execute();
    }
}
