/*
 * Plain holder of nine public strings with no behaviour; each stays null until a caller assigns
 * it.
 */
package model;

/**
 * One complaint about a recharge.
 */
public final class RechargeRecord {
	    public String complaintNumber;
	    public String mobileNumber;
	    public String transactionId;
	    public String date;
	    public String amount;
	    public String text;
	    public String adminMessage;
	    public String status;
	    public String type;
}
