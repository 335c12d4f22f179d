/*
 * Checks the card rules in CardUtils and CardTypeDetector on fixed numbers: the Luhn check digit,
 * the card type from prefix and length, and which prefix the detector matches first.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card rules that PaymentMode checks a typed card number against. */
public class CardRulesTest {

	@Test
	public void luhnAcceptsValidAndRefusesAlteredNumbers() {
		// 79927398713 passes the Luhn sum. Doubling every second digit from the right and summing
		// the digits of each product gives 2, 7, 6, 4 and 9, totalling 28. The other digits sum to
		// 42, and 70 is a multiple of 10. Ending in 0 instead gives 67, which fails.
		assertTrue(CardUtils.isValidLuhn("79927398713"));
		assertTrue(CardUtils.isValidLuhn("4111111111111111"));
		assertFalse(CardUtils.isValidLuhn("79927398710"));
		assertFalse(CardUtils.isValidLuhn("4111111111111112"));
	}

	@Test
	public void cardTypeNeedsPrefixAndLength() {
		assertEquals("American Express", CardUtils.getCardType("378282246310005"));
		// The Amex prefix with 16 digits and a 10-digit Visa prefix are both Invalid, so
		// getCardType checks length as well as prefix.
		assertEquals("Invalid", CardUtils.getCardType("3782822463100051"));
		assertEquals("Discover", CardUtils.getCardType("6011111111111117"));
		assertEquals("Master Card", CardUtils.getCardType("5555555555554444"));
		assertEquals("Visa Card", CardUtils.getCardType("4012888888881881"));
		assertEquals("Invalid", CardUtils.getCardType("4012888888"));
	}

	@Test
	public void detectorPutsRuPayAheadOfMaestro() {
		// 5085 shares the 50 start of the Maestro number 5000 yet is expected as RuPay. The
		// four-digit 4000 is Visa, so the detector goes by prefix alone for these inputs, and an
		// empty string is Invalid.
		assertEquals("RuPay", CardTypeDetector.detectCardType("6071000000000000"));
		assertEquals("RuPay", CardTypeDetector.detectCardType("5085000000000000"));
		assertEquals("Maestro", CardTypeDetector.detectCardType("5000000000000000"));
		assertEquals("Master Card", CardTypeDetector.detectCardType("5300000000000000"));
		assertEquals("Visa Card", CardTypeDetector.detectCardType("4000"));
		assertEquals("Invalid", CardTypeDetector.detectCardType(""));
	}
}
