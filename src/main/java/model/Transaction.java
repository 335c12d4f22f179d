package model;

/**
 * One row of the statement, the recharge history or the saved express recharges.
 */
public final class Transaction {
	/** The server's id of the row: the key to delete it by. */
	public String recordId;
	public String transactionId;
	public String operatorRefId;
	/** The recharged number. */
	public String number;
	public String amount;
	/** The wallet balance after the row. */
	public String balance;
	/** What the row says: the recharged number, or the server's message for other rows. */
	public String detail;
	public boolean selected;
	public String operatorName;
	public String circle;
	/** The operator type: prepaid, postpaid, DTH, ... */
	public String type;
	public String date;
	public String time;
	public String status;
	public String debit;
	public String credit;

	public Transaction() {
	}
}
