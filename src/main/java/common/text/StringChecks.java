package common.text;

/**
 * Checks on strings.
 */
public final class StringChecks {
	private StringChecks() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
