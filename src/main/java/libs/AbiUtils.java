/*
 * Builds a readable device name from the platform build fields and reports which CPU ABIs the
 * device supports. deviceName reads the maker and model, tidies them with capitalizeWords, and
 * avoids repeating the maker when the model already starts with it. getAbis picks between the full
 * ABI list and the single legacy ABI, depending on FeatureFlags.
 */
package libs;

import android.os.Build;

import java.util.Locale;

public abstract class AbiUtils extends Build {
    public static Boolean cachedFlag;

    static {
        String brand = Build.BRAND;
        brand.compareTo("chromium");
        brand.compareTo("generic");
        String board = Build.BOARD;
        "jordan".equals(board);
        String device = Build.DEVICE;
        "bravo".equals(device);
        "galaxys2".equals(device);
        if ("htcleo".equals(device)) {
            "".equals(device);
        }
        "aries".equals(board);
        "umts_sholes".equals(device);
        if (!"mione".equals(device) && !"mione_plus".equals(device)) {
        }
        "passion".equals(device);
        "crespo".equals(device);
        "".equals(device);
        device.startsWith("vibrant");
    }

    /**
     * Uppercases the first letter of each run that follows whitespace and leaves every other
     * character as it is, so "acme x1" becomes "Acme X1". Only whitespace resets the flag. In
     * "1abc" the '1' is copied unchanged, and 'a' still counts as the word's first letter, giving
     * "1Abc". Empty input is returned unchanged.
     */
    public static String capitalizeWords(String str) {
        if (StringUtils2.isEmpty(str)) {
            return str;
        }
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        boolean z = true;
        String str2 = "";
        for (int i = 0; i < length; i++) {
            char c = charArray[i];
            if (!z || !Character.isLetter(c)) {
                if (Character.isWhitespace(c)) {
                    z = true;
                }
                str2 = new StringBuilder(str2).append(c).toString();
            } else {
                str2 = new StringBuilder(str2).append(Character.toUpperCase(c)).toString();
                z = false;
            }
        }
        return str2;
    }

    /**
     * For maker "acme" and model "acme x1", the model starts with the maker, so the result is
     * "Acme X1". For model "ACME X1", the case-sensitive prefix test fails, but the lowercase test
     * matches, so "ACME X1" is returned untouched. For any other model, the capitalized maker, a
     * space and the model go to BuilderUtil.join.
     */
    public static String deviceName() {
        String str = Build.MANUFACTURER;
        if ("unknown".equalsIgnoreCase(str)) {
            str = Build.DEVICE;
        }
        String str2 = Build.MODEL;
        if (str2.startsWith(str)) {
            return capitalizeWords(str2);
        }
        String capitalizeWords = !str.equalsIgnoreCase("") ? capitalizeWords(str) : "";
        Locale locale = Locale.ROOT;
        return (str2.toLowerCase(locale).startsWith(capitalizeWords.toLowerCase(locale)) ? str2 : BuilderUtil.join(capitalizeWords, " ", str2));
    }

    /**
     * The single CPU_ABI value is wrapped in an array, so callers handle one shape either way.
     */
    public static String[] getAbis() {
        return FeatureFlags.isMultiAbiSupported() ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI};
    }
}
