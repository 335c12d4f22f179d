package model;

/**
 * The order details that the CCAvenue gateway reports for a payment.
 */
public final class TransactionDetails {
	public String id;
	public String customerId;
	public String customerEmail;
	public String orderId;
	public String trackingId;
	public String bankRefNo;
	public String orderStatus;
	public String failureMessage;
	public String paymentMode;
	public String cardName;
	public String statusMessage;
	public String amount;
	public String date;

	public TransactionDetails() {
	}
}
