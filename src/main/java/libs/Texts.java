package libs;

/**
 * The text helpers of {@link StringUtils2} under the name some callers use, with resource text
 * and message joins.
 */
public abstract class Texts extends StringUtils2 {

    /** The three parts one after the other. */
    public static java.lang.String concat(java.lang.String first, java.lang.Object second, java.lang.String third) {
        return first + second + third;
    }

    /** The app's string resource id in the current language. */
    public static java.lang.String get(int id) {
        return ResHelper.getString(id);
    }

    /** prefix followed by value in hexadecimal, e.g. (255, "type: 0x") gives "type: 0xff". */
    public static java.lang.String withHex(int value, java.lang.String prefix) {
        return prefix + Integer.toHexString(value);
    }
}
