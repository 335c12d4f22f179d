package model;

/**
 * Plain recharge record; only reference is public, and note defaults to empty.
 */
public final class RechargeRecord {
	    public String reference;
	    String number;
	    String operator;
	    String date;
	    String amount;
	    String message;
	    String status;
	    String type;
	    String note="";
}
