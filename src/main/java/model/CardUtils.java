/*
 * Offers two static card-number checks on digit strings: isValidLuhn tests the Luhn checksum, and
 * getCardType names a network from prefix ranges plus total length. Non-digit characters in the
 * parsed parts throw NumberFormatException.
 */
package model;

public class CardUtils {

    public static boolean isValidLuhn(String value) {
        assert value != null;

        // Reversing puts the check digit at index 0, so every second digit from the right sits at
        // an odd index and is doubled.
        value = new StringBuilder(value).reverse().toString();

        int sumOfDigits = 0;
        int[] array = new int[value.length()];

        for (int i = 0; i < array.length; ++i)
            array[i] = Integer.parseInt(""+value.charAt(i));

        for (int i = 0; i < array.length; ++i) {

            // A doubled digit above 9 loses 9, the same as adding its two digits; "79927398713"
            // sums to 70, so it passes.
            if ((i % 2) == 1) {

                array[i] *= 2;
                if (array[i] > 9)
                    array[i] -= 9;
            }
            sumOfDigits += array[i];
        }
        return ((sumOfDigits % 10) == 0);
    }

    public static String getCardType(String cardNum) {

        // Needs at least six characters, or substring throws StringIndexOutOfBoundsException;
        // "4111111111111111" gives digit1 4 and length 16, so Visa Card.
        int digit1 = Integer.parseInt(cardNum.substring(0, 1));
        int digit2 = Integer.parseInt(cardNum.substring(0, 2));
        int digit3 = Integer.parseInt(cardNum.substring(0, 3));
        int digit4 = Integer.parseInt(cardNum.substring(0, 4));
        int digit6 = Integer.parseInt(cardNum.substring(0, 6));

        String type = "Invalid";

        if (((digit2 == 34) || (digit2 == 37)) && (cardNum.length() == 15))
            type = "American Express";

        else if (((digit4 == 6011) || ((digit6 >= 622126)
                && (digit6 <= 622925)) || ((digit3 >= 644)
                && (digit3 <= 649)) || (digit2 == 65))
                && (cardNum.length() == 16))
            type = "Discover";

        else if ((digit2 >= 51) && (digit2 <= 55)
                && (cardNum.length() >= 16) && (cardNum.length() <= 19))
            type = "Master Card";

        else if ((digit1 == 4) && (cardNum.length() >= 13)
                && (cardNum.length() <= 16))
            type = "Visa Card";

        return type;
    }
}
