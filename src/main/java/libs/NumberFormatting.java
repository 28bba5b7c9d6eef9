package libs;

import java.math.BigInteger;

/**
 * Shows numbers for people.
 */
public final class NumberFormatting {
    private NumberFormatting() {
    }

    /**
     * The number in hexadecimal, its digits in pairs separated by spaces ("01 00 ff"); "null"
     * for none.
     */
    public static String toHexString(BigInteger number) {
        if (number == null) {
            return "null";
        }
        String hex = number.toString(16);
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        StringBuilder sb = new StringBuilder(hex.length() * 3 / 2);
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
