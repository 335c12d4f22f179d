/*
 * Maps a card number to a network label purely by its leading digits, testing prefix groups in a
 * fixed order, so the first matching group decides the result and unmatched input gives "Invalid".
 */
package model;

 public final class CardTypeDetector {
	public static String lastCardType = null;
	public static int index;
	public static int[] values;
	public static int state = 0;
	public static int total;

	public static String detectCardType(String cardNumber) {
		// RuPay prefixes are tested first because they overlap the Maestro "50" and "60" groups
		// below: "6072..." returns RuPay, while "6011..." falls through to Maestro.
		if ((cardNumber.startsWith("6072") || cardNumber.startsWith("6071")
				|| cardNumber.startsWith("6074") || cardNumber.startsWith("6073"))
				|| (cardNumber.startsWith("5085")
						|| cardNumber.startsWith("5088") || cardNumber
						.startsWith("6069"))) {
			return "RuPay";
		}

		else if (cardNumber.startsWith("4")) {
			return "Visa Card";

		} else if (cardNumber.startsWith("51") || cardNumber.startsWith("52")
				|| cardNumber.startsWith("53") || cardNumber.startsWith("54")
				|| cardNumber.startsWith("55")) {
			return "Master Card";

		} else if (cardNumber.startsWith("50") || cardNumber.startsWith("56")
				|| cardNumber.startsWith("58") || cardNumber.startsWith("63")
				|| cardNumber.startsWith("67") || cardNumber.startsWith("67")
				|| cardNumber.startsWith("67") || cardNumber.startsWith("60")
				|| cardNumber.startsWith("62")) {
			return "Maestro";
		} else {
			return "Invalid";
		}

	}

}
