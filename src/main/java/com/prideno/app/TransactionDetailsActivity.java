/*
 * Shows the result of one recharge as a four-row list of labels and values. onCreate reads the
 * operator reference and status code from the intent extras, takes the number and amount from
 * GlobalApplication's shared recharge fields, and picks the first label from rechargeType;
 * DetailAdapter pairs labels and values by index. The back layout, the finish button and the
 * system back key each close the screen with result code 100, while the logo closes it with
 * AppConfig.maxCacheEntries as the result.
 */
package com.prideno.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import model.AppConfig;
import model.GlobalApplication;

public class TransactionDetailsActivity extends Activity
{
    GlobalApplication app = GlobalApplication.getInstance();
        
    Button finishButton;
    LinearLayout backLayout;
    ListView detailsList;
    TextView titleView;
    ImageView logoView;
    
    /**
     * Order must match the values list built in onCreate; index 0 is rewritten there according to
     * the recharge type.
     */
    String[] labels = {
        "Mobile Number", "Recharge Amount", "Operator Ref", "Transaction Satus"
    };
    
    Context context = this;
    
    final class DetailRow
    {
        String label;
        String value;
    }
    
    /**
     * Pairs labels[i] with values.get(i), so values must hold at least as many entries as labels
     * or get throws IndexOutOfBoundsException; onCreate passes four of each.
     */
    public final class DetailAdapter extends BaseAdapter
    {
        ArrayList<DetailRow> rows = new ArrayList<DetailRow>();
        Activity activity;
        
        public DetailAdapter(Activity activity, String[] labels,
            ArrayList<String> values)
        {
            this.activity = activity;
            rows.clear();
            for (int i = 0; i < labels.length; i++) {
                DetailRow new_row = new DetailRow();
                new_row.label = labels[i];
                new_row.value = values.get(i);
                rows.add(new_row);
            }
        }
        
        @Override
        public final int getCount()
        {
            return rows.size();
        }

        @Override
        public final Object getItem(int position)
        {
            // Rows are read only through getView, so no item object is exposed.
            return null;
        }

        @Override
        public final long getItemId(int position)
        {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView,
            ViewGroup parent)
        {
            LayoutInflater mInflater = LayoutInflater.from(activity);
            // A new row is inflated on every call and convertView is ignored, so no row ever keeps
            // text from another position.
            convertView = mInflater.inflate(R.layout.transaction_row, null);
            
            TextView label = (TextView) convertView
                .findViewById(R.id.accDialogTop);
            label.setText(rows.get(position).label);
            
            TextView value = (TextView) convertView
                .findViewById(R.id.paymentCardName);
            value.setText(rows.get(position).value);
            
            return convertView;
        }
        
    }
    
    @Override
    public void onBackPressed()
    {
        // The result is set before super.onBackPressed finishes the activity, so it reaches the
        // caller.
        setResult(100);
        super.onBackPressed();
        this.finish();
    }
    
    public void backLayOut(View v)
    {
        this.finish();
    }
    
    public void pridenoLogoClick(View v)
    {
        setResult(AppConfig.maxCacheEntries);
        this.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transactiondetail_activity);
        
        Typeface typeface = Typeface.createFromAsset(getAssets(),
            "fonts/gothic.ttf");
        
        logoView = (ImageView)findViewById(R.id.logoImage);
        
        // Cleared on opening; TransactionHistory sets it true when a non-empty history arrives.
        app.isPremium = false;
        titleView = (TextView)findViewById(R.id.titleLabel);
        titleView.setTypeface(typeface);
        titleView.setText("Transaction Detail");
        
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(100);
                finish();
            }
        });
        
        detailsList = (ListView)findViewById(R.id.listView);
        
        // Extras and the status string must be present; a missing one makes the calls below throw.
        Bundle extras = getIntent().getExtras();
        String operator_refId = extras.getString("operator_refID");
        String status = extras.getString("status");
        String stringStatus;
        
        // Example: "0" gives Success, "1" gives Pending, and any other code, such as "2", gives
        // Fail.
        if (status.equalsIgnoreCase("0"))
            stringStatus = "Success";
        else if (status.equalsIgnoreCase("1"))
            stringStatus = "Pending";
        else
            stringStatus = "Fail";
        
        GlobalApplication application = GlobalApplication.getInstance();
        ArrayList<String> values = new ArrayList<String>();
        // The shared recharge fields, which TransactionHistory fills: the number and the amount.
        values.add(application.rechargeNumber);
        values.add(application.rechargeAmount);
        values.add(operator_refId);
        values.add(stringStatus);
        
        // rechargeType is compared with the AppConfig service labels. Prepaid and postpaid keep
        // "Mobile Number", data card gets "Data Card Number", and anything else gets "Account No".
        if (application.rechargeType.toString().equalsIgnoreCase(AppConfig.prepaidLabel) ||
            application.rechargeType.toString().equalsIgnoreCase(AppConfig.postpaidLabel)) {
            labels[0] = "Mobile Number";
        } else if (application.rechargeType.toString().equalsIgnoreCase(AppConfig.dataCardLabel)) {
            labels[0] = "Data Card Number";
        } else {
            labels[0] = "Account No";
        }
        
        DetailAdapter adapter = new DetailAdapter(this, labels, values);
        
        // A failure while attaching the adapter is caught and shown as a toast; the screen stays
        // open.
        try {
            detailsList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Internal App Error", Toast.LENGTH_SHORT)
                .show();
        }
        
        // Returns result 100, the same as the back layout and the back key.
        finishButton = (Button) findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(100);
                finish();
            }
        });
    }
}
