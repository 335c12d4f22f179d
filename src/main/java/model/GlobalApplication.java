/*
 * Keeps the app's process-wide state for a recharge and wallet client. Static lists are filled
 * from server JSON arrays by the parse methods: transactions, recent bill transactions, operators,
 * complaints, bank records, cards and recharge plans. Every parser except parseRechargePlans
 * appends without clearing, so calling one twice with the same array stores each row twice.
 * categorizePlans and filterPlans rebuild the per-type plan lists from rechargePlans, so they must
 * run after parseRechargePlans. Login flag, session id and surcharge live in static fields, while
 * the current user and recharge details live on the single instance from getInstance.
 */
package model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class GlobalApplication extends Application{

	/**
	 * Null or empty gives 0. Anything else is parsed as a float and rounded half up, so "2.5"
	 * gives 3 and "-2.5" gives -2. Text that is not a number throws NumberFormatException.
	 */
	public static int parseRoundedInt (String string) {
		return (string == null || string.length() == 0) ? 0 : (int) Math.round (Float.parseFloat (string)) ;
	}
	/**
	 * The text is parsed as a float before BigDecimal sees it, so rounding works on the float's
	 * exact binary value. For example, "2.675" becomes 2.67499995..., which HALF_UP rounds to
	 * 2.67, not 2.68. Null or empty gives 0.
	 */
	public static float roundToTwoDecimals (String string) {
		return (string == null || string.length() == 0) ? 0 : new BigDecimal (Float.parseFloat(string)).setScale (2 , BigDecimal.ROUND_HALF_UP).floatValue();
	}

    /**
     * Filled by parseTransactions.
     */
    public static ArrayList<Transaction> transactions = new ArrayList<Transaction>();
    /**
     * Filled by parseBillTransactions, which uses the same row mapping as parseTransactions.
     */
    public static ArrayList<Transaction> recentTransactions = new ArrayList<Transaction>();
    /**
     * Filled by parseOperators, which reuses Transaction to hold operator rows.
     */
    public static ArrayList<Transaction> operatorList = new ArrayList<Transaction>();
	/**
	 * Filled by parseComplaints.
	 */
	public static ArrayList<RechargeRecord> complaints = new ArrayList<RechargeRecord>();

	/**
	 * The only input to categorizePlans and filterPlans. parseRechargePlans replaces its contents
	 * on each call.
	 */
	public static ArrayList<PlanItem> rechargePlans = new ArrayList<PlanItem>();
	public static ArrayList<OfferDetails> bankRecords = new ArrayList<OfferDetails>();
	public static ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
	/**
	 * Filled and returned by getBankCodes.
	 */
	public static HashMap<String, String> bankCodes = new HashMap<String, String>();
    /**
     * Set to the running Application in onCreate, or created lazily by getInstance if that is
     * called first.
     */
    private static GlobalApplication instance;
	private static boolean dataLoaded = false;

    private static boolean loggedIn = false;
	
	public String userPhone, walletBalance, addMoneyAmount, apiName, orderId, fullName, customerPincode, customerId, customerCountry;
	public String operatorName, circle, rechargeAmount;
	public String rechargeNumber, rechargeType, payableAmount, billAccountNumber;
	/**
	 * Package-private last-recharge details. clearCachedValues nulls these fields and
	 * lastRechargeTime.
	 */
	String lastRechargeStatus, lastRechargeAmount, lastRechargeType, lastRechargeNumber, lastOperatorName, lastCircle;
	Calendar lastRechargeTime;
	public String emailId;
	public String redirectUrl;
    public boolean isReferred = false;
    public boolean changingMobile = false;
	public boolean cardsChanged = false;
	public boolean isFirstTime = false;
	public boolean isSubscribed = false;
	public String simPhoneNumber = "";
	public String appVersion = "";
	public int walletLimit;
	public int quickFlag;
	public int walletUsed;
    public int appCode = 0;
	/**
	 * Written only through setSurcharge and read through getSurchargeType.
	 */
	private static String surchargeType;
    public String insuranceDate = "";
    /**
     * Public, so it can be assigned directly as well as read with getSessionId and nulled by
     * clearSession.
     */
    public static String sessionId;
    private static String surchargeAmount;
    public boolean expressLoaded = false;
    private String pendingAction = null;
    private String pendingPayload = null;


    public boolean isPremium = false;


	// Hands the chosen recharge back to the calling activity and closes the current one
	 public static void returnRechargeResult(Context context,String amount,String rechargeType,String rechargeOperator,String rechargeCircle) {
		 // The caller receives result code 50505 with these four string extras under these exact
		 // keys. context must be an Activity, or the casts below throw ClassCastException.
		 Intent intent = new Intent();
		 intent.putExtra("amount", amount);
		 intent.putExtra("rechargeType", rechargeType);
		 intent.putExtra("rechargeOperator", rechargeOperator);
		 intent.putExtra("rechargeCircle", rechargeCircle);
		 ((Activity)context).setResult(50505,intent);
		 ((Activity)context).finish();
    }
	/**
	 * Stored in static fields, so one pair is shared by the whole process. clearCachedValues does
	 * not reset them.
	 */
	public static void setSurcharge(String type, String amount) {
		 surchargeType = type;
		 surchargeAmount = amount;
	}

    /**
     * Maps each row to a Transaction and appends it to transactions. A missing key makes getString
     * throw JSONException, which ends the loop; rows before it stay in the list.
     */
    @SuppressLint("SimpleDateFormat")
    public static void parseTransactions(JSONArray results) throws JSONException
    {
        for ( int i = 0; i < results.length(); i++ ) {
            JSONObject object = results.getJSONObject(i);
            Transaction transaction = new Transaction();
            transaction.recordId = object.getString("id");

            String input = object.getString("date");

            // The formatters are made fresh for each row. The year-month-day stamp is rewritten as
            // day-month-year for date, and its clock part goes into time.
            SimpleDateFormat inpFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                SimpleDateFormat outFmt = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat outFmtTime = new SimpleDateFormat("HH:mm:ss");
                String output = outFmt.format(inpFmt.parse(input));
                String outputTime = outFmtTime.format(inpFmt.parse(input));
                transaction.date = output;
                transaction.time = outputTime;
            } catch (ParseException e) {
                // When the stamp does not parse, date and time stay unset, but the row is still
                // added.
                e.printStackTrace();
            }

            String status = object.getString("status");

            // Only "0" means SUCCESS and "2" means PENDING. Any other code, including "1", becomes
            // FAILURE.
            if (status.equalsIgnoreCase("0"))
                transaction.status = "SUCCESS";
            else if (status.equalsIgnoreCase("2"))
                transaction.status = "PENDING";
            else
                transaction.status = "FAILURE";

            String uName="";

            // matches("") is true only for an empty operator name. Such rows take their detail
            // from message; rows with an operator use the recharge number. In both branches a
            // value of exactly "0" is stored as empty text. Other zero forms, such as "0.00", are
            // kept as they are.
            if (object.getString("operator_name").matches(""))
            {uName = object.getString("message");
                if (!object.getString("debit").toString().equalsIgnoreCase("0"))
                    transaction.debit = object.getString("debit");
                else
                    transaction.debit = "";

                if (!object.getString("credit").toString().equalsIgnoreCase("0"))
                    transaction.credit = object.getString("credit");
                else
                    transaction.credit = "";
            }
            else
            {
                uName = object.getString("recharge_mobile");
                if (!object.getString("debit").toString().equalsIgnoreCase("0"))
                    transaction.debit = object.getString("debit");
                else
                    transaction.debit = "";

                if (!object.getString("credit").toString().equalsIgnoreCase("0"))
                    transaction.credit = object.getString("credit");
                else
                    transaction.credit = "";
            }

            // Keep these field mappings in step with parseBillTransactions, which reads the same
            // keys.
            transaction.transactionId = object.getString("user_transaction_id");
            transaction.operatorRefId = object.getString("operator_refID");
            transaction.number = object.getString("recharge_mobile");
            transaction.amount = object.getString("amount");
            transaction.balance = object.getString("netBalance");
            transaction.detail = uName;
            transaction.selected = false;
            transaction.operatorName = object.getString("operator_name");
            transaction.circle = object.getString("operator_state");
            transaction.type = object.getString("operator_type");
            transactions.add(transaction);
        }
    }


	public static void setLoggedIn(boolean isLoggedin) {
		 loggedIn = isLoggedin;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

    /**
     * Appends without clearing. The op_number value is stored in number.
     */
    public static void parseOperators(JSONArray records) throws JSONException
    {
        for ( int i = 0; i < records.length(); i++ )
        {
            JSONObject object = records.getJSONObject(i);

            // Only these six fields are filled for an operator row, and op_number goes into
            // number.
            Transaction transaction = new Transaction();
            transaction.recordId = object.getString("id");
            transaction.amount = object.getString("amount");
            transaction.number = object.getString("op_number");
            transaction.operatorName = object.getString("op_name");
            transaction.type = object.getString("op_type");
            transaction.circle = object.getString("state");
           operatorList.add(transaction);
        }
    }
    /**
     * Appends one OfferDetails per row to bankRecords without clearing it. The "txind" key feeds
     * txnId. A missing key throws JSONException and leaves earlier rows in the list.
     */
    public static void parseBankRecords(JSONArray records) throws JSONException
    {
        for ( int i = 0; i < records.length(); i++ )
        {
            JSONObject object = records.getJSONObject(i);

            OfferDetails details = new OfferDetails();
            details.email = object.getString("email");
            details.amount = object.getString("amount");
            details.bankRefNum = object.getString("bank_ref_num");
            details.txnId = object.getString("txind");
            details.mode = object.getString("mode");
            details.status = object.getString("status");
            details.bankCode = object.getString("bankcode");
            details.errorMessage = object.getString("error_message");
            bankRecords.add(details);
        }
    }
	public static String getSessionId()
	{
		return sessionId;
	}

	/**
	 * Nulls only sessionId. The loggedIn flag is left as it was.
	 */
	public static void clearSession()
	{
		sessionId=null;
	}

	// Replaces every digit except the last four with '*'
    public static String maskNumber(String accountNumber) {
	   String stars,lastFour;
	   String firstPart;
	   String secondPart;

	   if (accountNumber != null && accountNumber.length() != 0) {
			// Needs at least four characters; a shorter non-empty input makes substring throw
			// StringIndexOutOfBoundsException.
			lastFour = accountNumber.substring(accountNumber.length() - 4);
			firstPart = accountNumber.substring(0, accountNumber.length() - 4);
			// Only digits in the leading part are starred, so separators survive. For example,
			// "1234-5678-9012" becomes "****-****-9012".
			stars = firstPart.replaceAll("[0-9]", "*");
			secondPart = stars + lastFour;
	   } else {
		   // Null or empty input yields empty text rather than an exception.
		   secondPart = "";
	   }
       
       return secondPart;
    }
    
    /**
     * Maps one of six card type names, compared ignoring case, to its AppConfig code. For example,
     * "visa card" returns AppConfig.visaCode. Any other name returns empty text, and a null type
     * throws NullPointerException.
     */
    public static String getCardTypeCode(String type) {

 	   String temp="";

 	    if (type.equalsIgnoreCase("Maestro"))
 	    {
 	    	temp = AppConfig.maesCode;
		}
	    else  if (type.equalsIgnoreCase("Visa Card"))
 	    {
 	    	temp = AppConfig.visaCode;
		}
	    
	    else  if (type.equalsIgnoreCase("Master Card"))
 	    {
 	    	temp = AppConfig.mastCode;
		}
	    
	    else  if (type.equalsIgnoreCase("SBI Maestro"))
 	    {
 	    	temp = AppConfig.smaeCode;
		}
	    
	    else  if (type.equalsIgnoreCase("CITI Debit Cards"))
 	    {
 	    	temp = AppConfig.citdCode;
		}
	    
	    else  if (type.equalsIgnoreCase("Rupay"))
 	    {
 	    	temp = AppConfig.rupayCode;
		}
       
        return temp.toString();
     }
    
    /**
     * "Visa Card" and "Master Card" both return the same AppConfig.ccCode. Every other type
     * returns empty text.
     */
    public static String getCardBrandLogo(String ctype) {

    	   String ptemp="";
    	    
    	     if (ctype.equalsIgnoreCase("Visa Card"))
    	    {
    	    	ptemp = AppConfig.ccCode;
			}
    	    
    	    else  if (ctype.equalsIgnoreCase("Master Card"))
    	    {
    	    	ptemp = AppConfig.ccCode;
			}
    	    
    	   
        return ptemp.toString();
     }
    
	public static String getSurchargeType() {
		return surchargeType;
	}
	
	public static String getSurchargeAmount() {
		return surchargeAmount;
	}

    /**
     * Appends one RechargeRecord per row to complaints, keeping the time of day in the date as
     * "dd-MM-yyyy HH:mm:ss". A JSONException is caught per row, so a row with a missing key is
     * skipped and the loop goes on.
     */
    public static void parseComplaints(JSONArray records) throws ParseException
    {
        for ( int i = 0; i < records.length(); i++ )
        {
            SimpleDateFormat inpFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                SimpleDateFormat outFmt = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                JSONObject object = records.getJSONObject(i);

                RechargeRecord complaint = new RechargeRecord();
                // The date is parsed before any field is set. A stamp that does not parse throws
                // ParseException out of the method, ending the loop with earlier rows kept.
                String output = outFmt.format(inpFmt.parse(object.getString("date")));
                complaint.complaintNumber = object.getString("complaint_id");
                complaint.date = output;
                complaint.status = object.getString("complaint_status");
                complaint.text = object.getString("text");
                complaint.transactionId = object.getString("transaction_id");
                complaint.type = object.getString("type");
                complaint.mobileNumber = object.getString("recharge_no");
                complaint.amount = object.getString("recharge_amount");
                complaint.adminMessage = object.getString("admin_message");
                complaints.add(complaint);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends one CardInfo per row to cards without clearing it. card_no is stored exactly as
     * received.
     */
    public static void parseCards(JSONArray cardData) throws JSONException
    {
        for ( int i = 0; i < cardData.length(); i++ )
        {
            JSONObject object = cardData.getJSONObject(i);

            CardInfo card = new CardInfo();
            card.number = object.getString("card_no");
            card.holderName = object.getString("card_holder");
            card.expiryMonth = object.getString("card_month");
            card.expiryYear = object.getString("card_year");
            card.cardType = object.getString("card_type");
            card.category = object.getString("card_category");
            card.cardId = object.getString("id");
            card.cardImageName = object.getString("card_img");
            card.idImageName = object.getString("id_proof");
            card.verifyStatus = object.getString("status");
            cards.add(card);
        }
    }
    public static void parseRechargePlans(JSONArray records) throws JSONException {
        // Cleared first, so the list holds only the latest response. This is unlike the other
        // parsers, which append.
        rechargePlans.clear();
        for ( int i = 0; i < records.length(); i++ )
        {
            PlanItem plan = new PlanItem();
            JSONObject object = records.getJSONObject(i);
	        // If any read fails, for example when recharge_talktime is missing, the catch reads
	        // every field again with talktime set to "NA". A key that is missing for another
	        // reason throws again from the catch, out of the method, and leaves rechargePlans
	        // partly filled.
	        try{
            plan.circleId = object.getString("circleid");
            plan.id = object.getString("id");
            plan.operatorId = object.getString("operatorid");
            plan.amount = object.getString("recharge_amount");
            plan.longDescription = object.getString("recharge_longdesc");
            plan.shortDescription = object.getString("recharge_shortdesc");
            plan.rechargeType = object.getString("recharge_type");
            plan.talktime = object.getString("recharge_talktime");
            plan.validity = object.getString("recharge_validity");
	        }catch(Exception e){
		        // talktime may be missing; fall back to "NA"
		        plan.circleId = object.getString("circleid");
		        plan.id = object.getString("id");
		        plan.operatorId = object.getString("operatorid");
		        plan.amount = object.getString("recharge_amount");
		        plan.longDescription = object.getString("recharge_longdesc");
		        plan.shortDescription = object.getString("recharge_shortdesc");
		        plan.rechargeType = object.getString("recharge_type");
		        plan.talktime = "NA";
		        plan.validity = object.getString("recharge_validity");
	        }
            rechargePlans.add(plan);
        }
    }
	/**
	 * Derived views of rechargePlans. categorizePlans and filterPlans clear and rebuild all seven
	 * lists on every call.
	 */
	public static ArrayList<PlanItem> filteredPlans = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> fullPlans = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> plans2g = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> plans3g = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> specialPlans = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> roamingPlans = new ArrayList<PlanItem>();
	public static ArrayList<PlanItem> topUpPlans = new ArrayList<PlanItem>();

	/**
	 * Every plan goes into filteredPlans and into at most one category list. The first match wins,
	 * in this order: "top", "special", "full", "2g", "3g", "roaming", checked as substrings of the
	 * lower-cased rechargeType. For example, "Special 3G" lands only in specialPlans. A plan that
	 * matches none of these but whose operatorId contains "bsnl" also goes to specialPlans. Any
	 * other plan appears only in filteredPlans. A null rechargeType or operatorId throws
	 * NullPointerException.
	 */
	public static void categorizePlans()
	{
		filteredPlans.clear();
		plans2g.clear();
		plans3g.clear();
		fullPlans.clear();
		specialPlans.clear();
		topUpPlans.clear();
		roamingPlans.clear();
		for (PlanItem object : rechargePlans)
		{
			filteredPlans.add(object);
			if (object.rechargeType.toLowerCase().contains("top"))
				topUpPlans.add(object);
			else
			if (object.rechargeType.toLowerCase().contains("special"))
				specialPlans.add(object);
			else
			if (object.rechargeType.toLowerCase().contains("full"))
				fullPlans.add(object);
			else
			if (object.rechargeType.toLowerCase().contains("2g"))
				plans2g.add(object);
			else
			if (object.rechargeType.toLowerCase().contains("3g"))
				plans3g.add(object);
			else
			if (object.rechargeType.toLowerCase().contains("roaming"))
				roamingPlans.add(object);
			else if (object.operatorId.toLowerCase().contains("bsnl")&& !object.rechargeType.toLowerCase().contains("top up"))
			{
					specialPlans.add(object);
			}
		}
        // Each rebuilt list is ordered with PlanItem.amountComparator.
        Collections.sort(filteredPlans, PlanItem.amountComparator);
        Collections.sort(topUpPlans, PlanItem.amountComparator);
        Collections.sort(fullPlans, PlanItem.amountComparator);
        Collections.sort(plans2g, PlanItem.amountComparator);
        Collections.sort(plans3g, PlanItem.amountComparator);
        Collections.sort(roamingPlans, PlanItem.amountComparator);
        Collections.sort(specialPlans, PlanItem.amountComparator);
	}
	
	/**
	 * type is a search term. A plan enters filteredPlans if its amount or validity equals the term
	 * ignoring case, or if its longDescription or rechargeType contains it ignoring case.
	 */
	public static void filterPlans(String type)
     {
		filteredPlans.clear();
 	    fullPlans.clear();
 	    plans2g.clear();
 	    plans3g.clear();
 	   specialPlans.clear();
 	   topUpPlans.clear();
	    roamingPlans.clear();
 	    for (PlanItem object : rechargePlans)
 	    {
 	    	if (object.amount.equalsIgnoreCase(type)) {
 	    	    filteredPlans.add(object);
 	    	}
 	    	else if (object.validity.equalsIgnoreCase(type)) {
 	    		filteredPlans.add(object);    
 	    	}
			else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
				filteredPlans.add(object);
			}else if (object.rechargeType.toLowerCase().contains(type.toLowerCase())) {

				filteredPlans.add(object);
			}

			// The category lists use the same precedence as categorizePlans, but their match
			// leaves out the rechargeType test. For example, with term "2g", a "2G Data" plan
			// whose description lacks "2g" enters filteredPlans but not plans2g.
			if (object.rechargeType.toLowerCase().contains("top")) {
				if (object.amount.equalsIgnoreCase(type)) {
					topUpPlans.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					topUpPlans.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					topUpPlans.add(object);
				}
			}
			else if (object.rechargeType.toLowerCase().contains("special")) {
				if (object.amount.equalsIgnoreCase(type)) {
					specialPlans.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					specialPlans.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					specialPlans.add(object);
				}
			}
			else if (object.rechargeType.toLowerCase().contains("full")) {
				if (object.amount.equalsIgnoreCase(type)) {
					fullPlans.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					fullPlans.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					fullPlans.add(object);
				}
			}
			else if (object.rechargeType.toLowerCase().contains("2g")) {
				if (object.amount.equalsIgnoreCase(type)) {
					plans2g.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					plans2g.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					plans2g.add(object);
				}
			}
			else if (object.rechargeType.toLowerCase().contains("3g")) {
				if (object.amount.equalsIgnoreCase(type)) {
					plans3g.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					plans3g.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					plans3g.add(object);
				}
			}
			else if (object.rechargeType.toLowerCase().contains("roaming")) {
				if (object.amount.equalsIgnoreCase(type)) {
					roamingPlans.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					roamingPlans.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					roamingPlans.add(object);
				}
			}
			else if (object.operatorId.toLowerCase().contains("bsnl")&& !object.rechargeType.toLowerCase().contains("top up")) {
				if (object.amount.equalsIgnoreCase(type)) {
					specialPlans.add(object);
				}
				else if (object.validity.equalsIgnoreCase(type)) {
					specialPlans.add(object);
				}
				else if (object.longDescription.toLowerCase().contains(type.toLowerCase())) {
					specialPlans.add(object);
				}
			}
 	   }
		 Collections.sort(filteredPlans, PlanItem.amountComparator);
		 Collections.sort(topUpPlans, PlanItem.amountComparator);
		 Collections.sort(fullPlans, PlanItem.amountComparator);
		 Collections.sort(plans2g, PlanItem.amountComparator);
		 Collections.sort(plans3g, PlanItem.amountComparator);
		 Collections.sort(roamingPlans, PlanItem.amountComparator);
		 Collections.sort(specialPlans, PlanItem.amountComparator);

     }

    /**
     * Uses the same row mapping, status codes and date split as parseTransactions, but appends to
     * recentTransactions.
     */
    public static void parseBillTransactions(JSONArray results) throws JSONException
    {
        for ( int i = 0; i < results.length(); i++ ) {
            JSONObject object = results.getJSONObject(i);
            Transaction transaction = new Transaction();
            transaction.recordId = object.getString("id");

            String input = object.getString("date");

            SimpleDateFormat inpFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                SimpleDateFormat outFmt = new SimpleDateFormat("dd-MM-yyyy");
                SimpleDateFormat outFmtTime = new SimpleDateFormat("HH:mm:ss");
                String output = outFmt.format(inpFmt.parse(input));
                String outputTime = outFmtTime.format(inpFmt.parse(input));
                transaction.date = output;
                transaction.time = outputTime;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String status = object.getString("status");

            if (status.equalsIgnoreCase("0"))
                transaction.status = "SUCCESS";
            else if (status.equalsIgnoreCase("2"))
                transaction.status = "PENDING";
            else
                transaction.status = "FAILURE";

            String uName="";

            if (object.getString("operator_name").matches(""))
            {uName = object.getString("message");
                if (!object.getString("debit").equalsIgnoreCase("0"))
                    transaction.debit = object.getString("debit");
                else
                    transaction.debit = "";

                if (!object.getString("credit").equalsIgnoreCase("0"))
                    transaction.credit = object.getString("credit");
                else
                    transaction.credit = "";
            }
            else
            {
                uName = object.getString("recharge_mobile");
                if (!object.getString("debit").equalsIgnoreCase("0"))
                    transaction.debit = object.getString("debit");
                else
                    transaction.debit = "";

                if (!object.getString("credit").equalsIgnoreCase("0"))
                    transaction.credit = object.getString("credit");
                else
                    transaction.credit = "";
            }

            transaction.transactionId = object.getString("user_transaction_id");
            transaction.operatorRefId = object.getString("operator_refID");
            transaction.number = object.getString("recharge_mobile");
            transaction.amount = object.getString("amount");
            transaction.balance = object.getString("netBalance");
            transaction.detail = uName;
            transaction.selected = false;
            transaction.operatorName = object.getString("operator_name");
            transaction.circle = object.getString("operator_state");
            transaction.type = object.getString("operator_type");
            recentTransactions.add(transaction);
        }
    }
    /**
     * Puts the fixed name-to-code pairs into the shared static map and returns that map itself.
     * Repeated calls only overwrite the same keys, so the map does not grow, and any change a
     * caller makes to the returned map changes bankCodes.
     */
    public static HashMap<String, String> getBankCodes()
    {
        bankCodes.put("AXIS Bank NetBanking", "AXIB");
        bankCodes.put("Bank of India", "BOIB");
        bankCodes.put("Bank of Maharastra", "BOMB");
        bankCodes.put("Central Bank Of India", "CBIB");
        bankCodes.put("Corporation Bank", "CRPB");
        bankCodes.put("Development Credit Bank", "DCBB");
        bankCodes.put("Federal Bank", "FEDB");
        bankCodes.put("HDFC Bank", "HDFB");
        bankCodes.put("ICICI NetBanking", "ICIB");
        bankCodes.put("Industrial Development Bank of India", "IDBB");
        bankCodes.put("Indian Bank", "INDB");
        bankCodes.put("IndusInd Bank", "INIB");
        bankCodes.put("Indian Overseas Bank", "INOB");
        bankCodes.put("Jammu and Kashmir Bank", "JAKB");
        bankCodes.put("Karnataka Bank", "KRKB");
        bankCodes.put("Karur Vysys", "KRVB");
        bankCodes.put("State Bank of Bikaner and Jaipur", "SBBJB");
        bankCodes.put("State Bank of Hyderabad", "SBHB");
        bankCodes.put("State Bank of India", "SBIB");
        bankCodes.put("State Bank of Mysore", "SBMB");
        bankCodes.put("State Bank of Travancore", "SBTB");
        bankCodes.put("South Indian Bank", "SOIB");
        bankCodes.put("Union Bank of India", "UBIB");
        bankCodes.put("United Bank of India", "UNIB");
        bankCodes.put("Vijaya Bank", "VJYB");
        bankCodes.put("Yes Bank", "YESB");
        bankCodes.put("City Union", "CUBB");
        bankCodes.put("Canara Bank", "CABB");
        bankCodes.put("State Bank of Patiala", "SBPB");
        bankCodes.put("Citi Bank NetBanking", "CITNB");
        bankCodes.put("Deutsche Bank", "DSHB");
        bankCodes.put("Kotak Bank", "162B");

        return bankCodes;
    }
	/**
	 * A GlobalApplication created here with new is not the one the platform runs, so its onCreate
	 * is not called. onCreate later replaces it with the running instance.
	 */
	public static GlobalApplication getInstance()
	{
		if(instance== null)
			instance = new GlobalApplication();
		return instance;
	}
	
	/**
	 * Nulls only the seven last-recharge fields on this instance. Static lists, login state and
	 * the other instance fields are left as they are.
	 */
	public final void clearCachedValues ()
	{	
		lastRechargeAmount = null;
		lastRechargeType = null;
		lastRechargeNumber = null;
		lastOperatorName = null;
			
		lastRechargeStatus = null;
			
		lastCircle = null;
		lastRechargeTime = null;
	}

    @Override
	public void onCreate() {
		super.onCreate();
		// The running application is the instance, even when getInstance made one before
		instance = this;
	}
}
