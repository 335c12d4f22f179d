/*
 * Settles a payment result, then starts or blocks a recharge against the wallet balance held in
 * the GlobalApplication singleton. Constructing the class does the work: each constructor calls
 * showResult at once. showResult either credits an added-money amount and asks the user what to do
 * next, or goes straight to startRecharge. startRecharge charges only when the wallet covers
 * app.payableAmount and canRecharge finds no matching recharge from the last 150 seconds; when the
 * wallet falls short it offers the AddMoney screen instead.
 */
package model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.prideno.app.AddMoney;
import com.prideno.app.MainActivity;
import com.prideno.app.R;

import java.util.Calendar;
import java.util.Date;

public final class RechargeDialogs {
    private String rechargeType;
    Activity activity;
    /**
     * Shared singleton whose fields carry the current recharge and the last recharge between
     * screens; this class both reads and overwrites them.
     */
    GlobalApplication app = GlobalApplication.getInstance();
    PreferenceStore walletStore;

    public RechargeDialogs(Activity a, String status)
    {
        activity = a;
        walletStore=new PreferenceStore(activity);
        // Dialogs appear as soon as the object is created. With this constructor rechargeType
        // stays null and is passed on as null to InsertTransactionTask.
        showResult(status);
    }

    public RechargeDialogs(Activity a, String status, String rtype)
    {
        activity = a;
        rechargeType = rtype;
        walletStore=new PreferenceStore(activity);
        showResult(status);
    }

    private void showResult(String status)
    {
        try{
            // Only status "1" adds app.addMoneyAmount to the balance in app.walletBalance. Any
            // other status, including null, goes straight to startRecharge.
            if (status != null && status.equalsIgnoreCase(Integer.toString(1))) {
                // A non-numeric balance or amount throws NumberFormatException here and it is
                // caught below, so neither the wallet nor the screen changes. With a balance of
                // "100.5" and an amount of "50", the stored balance becomes "150.5".
                float walletBalance = Float.parseFloat(app.walletBalance);
                float addedAmount = Float.parseFloat(app.addMoneyAmount);
                app.walletBalance = Float.toString(walletBalance + addedAmount);
                walletStore.setWallet(app.walletBalance);
                app.isPremium = false;
                android.app.AlertDialog.Builder bu = new AlertDialog.Builder(activity);
                bu.setTitle("Wallet Amount");
                bu.setMessage("Money successfully added to Wallet");
                // When app.rechargeType equals AppConfig.addBalanceLabel, the dialog only offers a
                // return to MainActivity. Otherwise it offers to continue with the recharge.
                if ((app.rechargeType).equalsIgnoreCase(AppConfig.addBalanceLabel)) {
                    bu.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface iface, int id) {
                            activity.finish();
                            activity.startActivity(new Intent(activity,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }

                    });
                } else {
                    bu.setPositiveButton("Recharge", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface iface, int id) {
                            startRecharge();
                        }

                    });
                    bu.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface iface, int id) {
                            activity.finish();
                            activity.startActivity(new Intent(activity,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
                }
                bu.show();
                bu.create();
            } else {
                startRecharge();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after either branch and after a caught exception, so bankRecords is emptied
        // whatever the status.
        GlobalApplication.bankRecords.clear();
    }
    
    private boolean canRecharge() {
    	/**
    	 * This method checks that wether the cached recharge request is 
    	 * similar to that of the current request or not. If both requests
    	 * are similar then check wether a recharge is still in progress or
    	 * the user has availed the previous recharge greater then the given
    	 * system threshold. 
    	 */
    	
    	boolean canRecharge = true;
    	// With no recorded last recharge, the check is skipped and the recharge is allowed.
    	Calendar lastCachedTime = app.lastRechargeTime;
    	
    	try {
    		if(lastCachedTime != null) {
    			
    			// Get the cached time and the current time.
    			Date cachedTime = lastCachedTime.getTime();
        		Date currentTime = Calendar.getInstance().getTime();
        		// This is compared with a difference of epoch milliseconds, so the block lasts
        		// 150000 ms, which is 150 seconds.
        		float systemStoredInterval = 150000;
        		long timeInterval = currentTime.getTime() - cachedTime.getTime();
        		
        		String cachedTokenInfo = app.lastRechargeStatus;
    			
        		// An expired or failed cached request does not block the current one.
        		if(timeInterval >= systemStoredInterval 
        				|| (cachedTokenInfo != null && cachedTokenInfo.equals("FAILURE"))) {
        			return canRecharge;
        		}
        		
        		String cachedAmount = app.lastRechargeAmount;
    			String cachedId = app.lastRechargeNumber;
    			String cachedOprator = app.lastOperatorName;
    			String cachedCircle = app.lastCircle;
    			String cachedRechargeType = app.lastRechargeType;
    			
    			
    			// If the current and cached information is similar then check for the
    			// time interval and inform user not repeat the same transaction.
    			if(app.rechargeAmount.equals(cachedAmount) 
        				&& app.rechargeNumber.equals(cachedId)
        				&& app.operatorName.equals(cachedOprator)
        				&& app.circle.equals(cachedCircle)
        				&& app.rechargeType.equals(cachedRechargeType)) {
        			// The remaining wait is split into minutes and seconds. After 60000 ms have
        			// passed the wait is 90000 ms, which gives 1 minute 30 seconds and the
        			// two-value plural form. After 130000 ms it is 20000 ms, which gives 0 minutes
        			// and the seconds-only form. The wait is at most 150000 ms, so the minute
        			// count never exceeds 2.
        			long waitForMoreTimeMilliSec = (long) (systemStoredInterval - timeInterval);
        			long waitForMoreTimeSecs = (waitForMoreTimeMilliSec/1000) % 60;
        			long waitForMoreTimeMins = (waitForMoreTimeMilliSec/(60*1000)) % 60;
        			
        			String toastMessage;
        			
        			if(waitForMoreTimeMins > 0) {
        				toastMessage = String.format("You can make this recharge after " + activity.getResources().getQuantityString(R.plurals.show_date, 2, waitForMoreTimeMins, waitForMoreTimeSecs));
        			} else {
        				toastMessage = String.format("You can make this recharge after " + activity.getResources().getQuantityString(R.plurals.show_date, 1, waitForMoreTimeSecs));
        			}
        			
        			Toast.makeText(activity, toastMessage, Toast.LENGTH_LONG).show();
        			canRecharge = false;
        		}  		
    		}
    	} catch (NullPointerException e) {
    		e.printStackTrace();
    	}
    	
    	return canRecharge;
    }

    public void startRecharge() {
        // app.payableAmount is parsed as the recharge amount. A parse failure propagates to the caller of
        // startRecharge.
        float walletBal = Float.parseFloat(app.walletBalance);
        float rechargePay = Float.parseFloat(app.payableAmount);
        // The balance left after paying is handed to InsertTransactionTask; a balance of 200 and a
        // payable amount of 150 give 50.
        float totalRefund = walletBal - rechargePay;
        
        // A balance exactly equal to the payable amount passes.
        if(walletBal >= rechargePay)
        {
            String link = AppConfig.rechargeServiceUrl;
            
            if(canRecharge()) {
            	// Nothing is sent when canRecharge refuses, and its toast is then the only
            	// feedback.
            	new InsertTransactionTask(activity, link, totalRefund, rechargeType).execute();
            }
        } else {
            System.out.println("ALERT BUILDER START");
            android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(activity);
            dialogBuilder.setTitle("Wallet Amount");
            // The shortfall is the payable amount minus the balance, so 100 - 40 = 60. Both
            // figures are printed with two decimals.
            float available=GlobalApplication.roundToTwoDecimals(app.walletBalance.toString());
            float shortfall=GlobalApplication.roundToTwoDecimals(Float.toString(rechargePay-walletBal));
            dialogBuilder.setMessage("You have "+String.format("%.2f", available)+" Rs. and you need "+String.format("%.2f",shortfall)+" Rs. more");
            dialogBuilder.setPositiveButton("Add Money", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent=new Intent(activity,AddMoney.class);
                    // The outcome arrives in the activity's onActivityResult under request code
                    // 10.
                    activity.startActivityForResult(intent, 10);
                }
            });
            dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    // Cancel clears the pending recharge fields to empty strings rather than null,
                    // then closes the screen. Empty strings keep the equals calls in canRecharge
                    // from throwing.
                    app.rechargeAmount="";
                    app.rechargeNumber="";
                    app.customerPincode="";
                    app.circle="";
                    app.operatorName="";
                    app.customerCountry="";
                    app.rechargeType="";
                    activity.finish();
                }
            });
            dialogBuilder.show();
            dialogBuilder.create();
        }
    }
}
