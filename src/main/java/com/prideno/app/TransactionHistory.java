/*
 * Loads the user's recharge history page by page from AppConfig.transactionHistoryUrl, parses it
 * into GlobalApplication's shared recent-transactions list, and shows it in a list sized to fit
 * all rows. onCreate clears the shared lists and requests page 0; the More link advances the page
 * and fetches the next one, while All clears the list and requests the whole history with no page
 * number. Tapping a row opens a detail dialog offering to repeat the recharge, which writes the
 * transaction into shared GlobalApplication fields and starts RechargeCheckTask, or to open
 * ComplaintsActivity. selectedPosition and dialogShown block a second dialog until a touch on the
 * list resets them.
 */
package com.prideno.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import model.TransactionHistoryAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistory
    extends Activity implements AdapterView.OnItemClickListener
{
    Context context = this;
    /**
     * -1 means no row is open; it holds the open row's position so tapping that row again does
     * nothing until a list touch resets it.
     */
    int selectedPosition = -1;
    /**
     * True while a detail dialog is open; reset only by a touch on the list.
     */
    boolean dialogShown = false;
    LinearLayout containerLayout;
    RelativeLayout progressLayout;
    RelativeLayout.LayoutParams containerParams;
    /**
     * Zero-based page index, used in the request URL and to tell the first load from loading more.
     */
    int page = 0;
    
    /**
     * Passed to the adapter at construction and checked in onItemClick, where true makes row taps
     * do nothing.
     */
    private boolean loading = false;
    
    private TransactionHistoryAdapter historyAdapter;
    
    GlobalApplication app;

    ListView historyList;
    LinearLayout backLayout;
    TextView titleView, moreView, allView;
    Dialog detailDialog;
    
    private ProgressDialog progressDialog;
    
    /**
     * Sets the list's height to show every row at once by measuring each row and adding the
     * dividers between them.
     */
    private static void adjustListViewHeight(ListView listView)
    {
        if (listView == null) {
             return;
        }
        
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
    
        // UNSPECIFIED mode lets each row report its natural size rather than being held to the
        // list's current size.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
            View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        int totalHeight = 0;
        
        int noOfItems = listAdapter.getCount();
        for (int i = 0; i < noOfItems; i++) {
            // Passing the previous row back as convertView lets the adapter reuse one view for all
            // the measuring.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            }
    
            listItem.measure(desiredWidth,
                View.MeasureSpec.UNSPECIFIED);
            
            totalHeight += listItem.getMeasuredHeight();
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        
        // include the dividers between the items
        params.height = totalHeight + (listView.getDividerHeight() *
            (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    
    private GetRequestTask fetchTask;
    
    private void fetchHistory(String url, final boolean loadingMore)
    {
        // The offline check comes before any request, so the task, the progress dialog and the
        // links stay untouched.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, R.string.NOINTERNET_CONNECTIVITY,
                Toast.LENGTH_SHORT).show();
            return;
        }
        
        fetchTask = new GetRequestTask(new ResultCallback() {
            @Override
            public void onResult(int statusCode, String response) {
                try {
                    // Any parse failure, including a missing "history" array, falls to the catch
                    // below, which closes the screen.
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray historyArray = responseObj.getJSONArray(
                        "history");
                    // A non-empty page is parsed through GlobalApplication.parseBillTransactions,
                    // then the adapter is refreshed and the list resized to its new rows.
                    if (historyArray.length() > 0) {
                        app.isPremium = true;
                        GlobalApplication.parseBillTransactions(historyArray);
                        historyAdapter.notifyDataSetChanged();
                        adjustListViewHeight(historyList);
                        // More and All show only while at least 7 recent transactions are held and
                        // All has not been used; for example 7 entries show both links and 6 hide
                        // them.
                        if (GlobalApplication.recentTransactions.size() >= 7 &&
                            !showingAll) { 
                            moreView.setVisibility(View.VISIBLE);
                            allView.setVisibility(View.VISIBLE);
                        } else {
                            moreView.setVisibility(View.GONE);
                            allView.setVisibility(View.GONE);
                        }
                        progressLayout.setVisibility(View.GONE);
                        if (progressDialog != null &&
                            progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (progressDialog != null &&
                            progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        moreView.setVisibility(View.GONE);
                        allView.setVisibility(View.GONE);
                        // An empty first page leaves nothing to show, so the screen closes; an
                        // empty later page means earlier pages already held the whole history.
                        if (page == 0) {
                            Toast.makeText(context,
                                "Unable to fetch transaction history", 
                                Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(context, 
                                "Your complete recharge history is listed", 
                                Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,
                        "Unable to fetch transaction history", 
                        Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
        
        // Only later pages get the dialog; the first page and the All request show none.
        if (loadingMore) {
            progressDialog = ProgressDialog.show(this, "", "Loading...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the request and closes the screen.
                    fetchTask.cancel(true);
                    finish();
                }
            });
        }
        
        // Starts the request with the URL as its only argument; the callback above handles the
        // reply.
        fetchTask.execute(new String[] {url});
    }
    
    private void fetchPage()
    {
        // Any page after 0 counts as loading more and gets the progress dialog.
        boolean loadingMore = page != 0;
        
        // The links stay hidden while a page loads; the callback decides whether they return.
        moreView.setVisibility(View.GONE);
        allView.setVisibility(View.GONE);
        
        // Example: emailId "abc" on page 2 appends "abc&page=2&type=1". transactionHistoryUrl
        // must end where the device id value begins.
        fetchHistory(AppConfig.transactionHistoryUrl +
            app.emailId + "&page=" + page + "&type=1", loadingMore);
    }
    
    /**
     * Set once All is used, which keeps More and All hidden for every later reply.
     */
    private boolean showingAll = false;
    
    public void backLayOut(View v)
    {
        this.finish();
    }
    
    public void pridenoLogoClick(View v)
    {
        // Same home action as in the other screens: result code, finish, then MainActivity with
        // CLEAR_TOP.
        setResult(AppConfig.maxCacheEntries);
        this.finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    int lastPosition = -1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paymenthistory_activity);
        
        app = GlobalApplication.getInstance();
        // The shared transactions list is cleared here; recentTransactions is cleared just before
        // the first fetch below.
        GlobalApplication.transactions.clear();
        
        Typeface typeface = Typeface.createFromAsset(getAssets(),
            "fonts/gothic.ttf");
        
        containerLayout = (LinearLayout) findViewById(R.id.layout_container);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);
        containerParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        
        titleView = (TextView)findViewById(R.id.titleLabel);
        titleView.setText("Recharge History");
        titleView.setTypeface(typeface);
        
        TextView dateLabel = (TextView)findViewById(R.id.dateTextView);
        dateLabel.setTypeface(typeface);
        
        TextView serialNoLabel = (TextView)findViewById(
            R.id.DescriptionTextView);
        serialNoLabel.setTypeface(typeface);
        
        TextView amountLabel = (TextView)findViewById(R.id.AmountTextView);
        amountLabel.setTypeface(typeface);
        
        historyList = (ListView)findViewById(R.id.historyListView);
        // A touch on the list closes any open dialog and resets the selection so the next tap can
        // open one; returning false lets the list still handle the touch and the click.
        historyList.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    System.out.println("TOuch outside the dialog ******************** ");
                    if (detailDialog != null && detailDialog.isShowing()) {
                        detailDialog.dismiss();
                    }
                    selectedPosition = -1;
                    dialogShown = false;
                }
                return false;
            }
        });
        
        // loading is passed by value, so the adapter receives the false it holds at this point.
        historyAdapter = new TransactionHistoryAdapter(this, loading);
        historyList.setAdapter(historyAdapter);
        // Sized here while still empty; it is resized again after each successful fetch.
        adjustListViewHeight(historyList);
        historyList.setOnItemClickListener(this);
        
        backLayout = (LinearLayout)findViewById(R.id.backLayout);
        moreView = (TextView)findViewById(R.id.more);
        allView = (TextView)findViewById(R.id.all);
        
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the page and the More and All links stay as they are
                if (!new NetworkChecker(TransactionHistory.this).isConnected()) {
                    Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: after the first load page is 0, so the first More tap requests page 1
                // and the next requests page 2.
                page++;
                fetchPage();
            }
        });
        
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreView.setVisibility(View.GONE);
                allView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                showingAll = true;
                // The list is cleared and redrawn before the request so paged rows are not kept;
                // the URL carries no page parameter.
                GlobalApplication.recentTransactions.clear();
                historyAdapter.notifyDataSetChanged();
                fetchHistory(AppConfig.transactionHistoryUrl +
                    app.emailId + "&type=1", false);
            }
        });
        
        GlobalApplication.recentTransactions.clear();
        fetchPage();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
        final int position, long id)
    {
        // A tap is ignored while loading, while a dialog is open, or on the row whose dialog was
        // last opened.
        if (loading || dialogShown || position == selectedPosition) {
            return;
        }
        
        historyList.setClickable(false);
        detailDialog = new Dialog(context);
        detailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        detailDialog.getWindow().setBackgroundDrawableResource(
            android.R.color.transparent);
        detailDialog.setCanceledOnTouchOutside(true);
        detailDialog.setContentView(R.layout.transaction_dialog);
        
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
            "fonts/hero.otf");

        // Labels
        
        TextView contactName = (TextView) detailDialog
            .findViewById(R.id.tranDialogName);
        contactName.setTypeface(typeface);
        
        TextView trnId = (TextView) detailDialog.findViewById(
            R.id.complaintDialogTxtId);
        trnId.setTypeface(typeface);
        
        TextView status_txt = (TextView)detailDialog.findViewById(
            R.id.tranDialogtxtStatus);
        status_txt.setTypeface(typeface);
        
        TextView contactNo = (TextView) detailDialog
            .findViewById(R.id.tranDialogOperCircle);
        contactNo.setTypeface(typeface);
        
        TextView txtDate = (TextView) detailDialog
            .findViewById(R.id.tranDialogDataTime);
        txtDate.setTypeface(typeface);
        
        TextView status = (TextView) detailDialog
            .findViewById(R.id.tranDialogSuccess);
        status.setTypeface(typeface);
        
        TextView operRefeId = (TextView) detailDialog
            .findViewById(R.id.tranDialogtxtOperatorRefe);
        operRefeId.setTypeface(typeface);
    
        TextView operRefeId_text = (TextView) detailDialog
            .findViewById(R.id.tranDialogOperatorID);
        operRefeId_text.setTypeface(typeface);
        
        final EditText enter_amount = (EditText)detailDialog
            .findViewById(R.id.tranDialogEnterAmount);
        enter_amount.setTypeface(typeface);
        
        TextView amount_txt = (TextView)detailDialog
            .findViewById(R.id.tranDialogtxtAmount);
        amount_txt.setTypeface(typeface);
        
        // Position indexes the same shared list the adapter displays.
        final Transaction transaction = GlobalApplication.recentTransactions.get(position);
        
        enter_amount.setText(transaction.amount);
        enter_amount.setCursorVisible(false);
        enter_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enter_amount.setCursorVisible(true);
            }
        });
        
        LinearLayout operator_refId_Layout =
            (LinearLayout)detailDialog.findViewById(R.id.operatorLayout);
        // The operator reference row shows only when the reference is neither empty nor "0";
        // otherwise the whole layout is hidden.
        if (!transaction.operatorRefId.equalsIgnoreCase("") &&
            !transaction.operatorRefId.equalsIgnoreCase("0")) {
            operRefeId_text.setText(transaction.operatorRefId);
        } else {
            operator_refId_Layout.setVisibility(View.GONE);
        }

        // recharge again button
        Button rechargeAgain = (Button) detailDialog
            .findViewById(R.id.tranBtnRechargeAgain);
        rechargeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The repeat recharge is passed through shared fields: rechargeType holds the
                // operator type, rechargeAmount the amount (possibly edited), rechargeNumber the mobile
                // number, circle its circle, and operatorName the operator.
                app.rechargeType = transaction.type;
                // Read from the edit box, so an amount changed in the dialog is the one stored.
                app.rechargeAmount = enter_amount.getText().toString();
                app.rechargeNumber = transaction.number;
                app.circle = transaction.circle;
                app.operatorName = transaction.operatorName;
                
                // The shared fields above are written even when offline; only the confirmation
                // depends on the connection.
                if (new NetworkChecker(context).isConnected()) {
                    AlertDialog.Builder ad =
                        new AlertDialog.Builder(TransactionHistory.this);
                    ad.setTitle("Recharge Confirmation");
                    ad.setMessage("Are you want to do this recharge or payment again ?");
                    ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Arguments are circle, operator and operator type, read from the
                            // shared fields set above.
                            new RechargeCheckTask(app.circle, app.operatorName, 
                                app.rechargeType, TransactionHistory.this)
                                .execute(new String[0]);
                            // Set right after the task is started, with payableAmount copied from
                            // the possibly edited amount.
                            app.quickFlag = -1;
                            app.payableAmount = app.rechargeAmount;
                        }
                    });
                    ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ad.show();
                } else {
                    Toast.makeText(context, R.string.NOINTERNET_CONNECTIVITY,
                        Toast.LENGTH_LONG).show();
                }
                
                // Closes the detail dialog whether the confirmation or the toast was shown;
                // dialogShown stays true until the list is touched.
                detailDialog.dismiss();
            }
        });
        rechargeAgain.setTypeface(typeface);
        
        // Dispute transaction button creation
        TextView disputeButton = (TextView) detailDialog
            .findViewById(R.id.tranDialogtxtReportDispute);
        disputeButton.setTypeface(typeface);
        disputeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The complaint screen receives the transaction's fields as string extras, with
                // complaint type "Recharge/Bill".
                Intent complaintIntent = new Intent(context, ComplaintsActivity.class);
                Bundle extras = new Bundle();
                extras.putString("date", transaction.date);
                extras.putString("detail", transaction.detail.toString());
                extras.putString("operatorName", transaction.operatorName.toString());
                extras.putString("amount", transaction.amount);
                extras.putString("serialNo", transaction.recordId);
                extras.putString("complaintType", "Recharge/Bill");
                
                complaintIntent.putExtras(extras);
                context.startActivity(complaintIntent);
            }
        });
        
        // status message of transaction
        status.setText(transaction.status);
        status.setTextSize(17f);
        // Compared with case ignored: PENDING hides both the status label and its value, SUCCESS
        // is green, and any other status is red.
        if (transaction.status.equalsIgnoreCase("PENDING")) {
            status.setTextColor(context.getResources()
                .getColor(R.color.Yellow));
            status_txt.setVisibility(View.GONE);
            status.setVisibility(View.GONE);
        } else if (transaction.status.equalsIgnoreCase("SUCCESS")) {
            status.setTextColor(context.getResources()
                .getColor(R.color.Green));
            
        } else {
            status.setTextColor(context.getResources()
                .getColor(R.color.Red));
        }
        
        // date-time of transaction
        txtDate.setText(transaction.date + " " + transaction.time);
        
        trnId.setText(transaction.number); // recharged number
        trnId.setTextSize(32f);
        // The contact name is looked up from the recharged number through
        // AppConfig.getContactName.
        contactName.setText(AppConfig.getContactName(context, transaction.number)); 
        contactNo.setText(transaction.operatorName + " " + transaction.circle); 
        
        detailDialog.show();
        // Marks the dialog open and remembers its row so onItemClick ignores further taps until a
        // list touch resets both.
        dialogShown = true;
        selectedPosition = position;
    }
    
    @Override
    protected void onStart()
    {
        // Closes a dialog still showing when the screen returns to the foreground, such as after
        // ComplaintsActivity; dialogShown and selectedPosition are not reset here.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        
        super.onStart();
    }
}
