package model;

/**
 * A payment card: one saved card of the user's, or the shared current card that a payment uses.
 */
public final class CardInfo {
	private static final CardInfo current = new CardInfo();

	public String number;
	/** Shown before the masked number. */
	public String numberPrefix = "";
	public String holderName;
	public String expiryMonth;
	public String expiryYear;
	public String cardCvv;
	/** "Debit Card" or "Credit Card" (or the other payment kinds). */
	public String cardType;
	/** The brand: "Visa Card", "Master Card", "Maestro", "RuPay", ... */
	public String category;
	public String cardFlag;
	public String cardId;
	public String cardImageName;
	public String idImageName;
	/** Verification status: "0" not verified, "1" verified, "2" rejected, "3" pending. */
	public String verifyStatus;
	public boolean selected;

	public CardInfo() {
	}

	/** The current card. */
	public static CardInfo getInstance() {
		return current;
	}

	/** Empties the card. */
	public void clear() {
		number = null;
		numberPrefix = null;
		holderName = null;
		expiryMonth = null;
		expiryYear = null;
		cardCvv = null;
		cardType = null;
		category = null;
		cardFlag = null;
		cardId = null;
		cardImageName = null;
		idImageName = null;
		verifyStatus = null;
		selected = false;
	}
}
