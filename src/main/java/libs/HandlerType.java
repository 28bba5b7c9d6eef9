/*
 * Serves two roles. It is a fixed table of four-character handler codes, each paired with a small
 * number, and it is also a cursor over a string that reads runs of digits. ALL_TYPES lists VIDEO
 * and SOUND first, then the rest, and values returns a copy, so changes to that copy never reach
 * the table. In cursor use, position indexes into text, and charAt and current return the zero
 * char past the end. That lets parseBoundedInt's digit loop stop without a separate bounds test.
 * errorMessage maps a few status codes to text and passes all others to DialogHost.describe.
 */
package libs;

public final class HandlerType {
    public static final HandlerType VIDEO = new HandlerType("vide", 1);
    public static final HandlerType SOUND = new HandlerType("soun", 2);
    public static final HandlerType[] ALL_TYPES = {
        VIDEO,
        SOUND,
        new HandlerType("tmcd", 5),
        new HandlerType("hint", 5),
        new HandlerType("text", 5),
        new HandlerType("wtxt", 5),
        new HandlerType("clcp", 5),
        new HandlerType("sbtl", 5),
        new HandlerType("musi", 2),
        new HandlerType("MPEG", 1),
        new HandlerType("sprt", 5),
        new HandlerType("twen", 5),
        new HandlerType("chap", 5),
        new HandlerType("qd3d", 5),
        new HandlerType("strm", 5),
        new HandlerType("obje", 5),
        new HandlerType("url ", 5),
        new HandlerType("meta", 4)
    };
    /**
     * Holds the numeric tag for table entries, or the read index when the object is used as a
     * cursor; advance and parseBoundedInt move it forward.
     */
    public int position;
    public String text;

    /**
     * Every handler type, in the order of {@link #ALL_TYPES}, as a new array each call.
     */
    public static HandlerType[] values() {
        return ALL_TYPES.clone();
    }

    public static String errorMessage(int code) {
        switch (code) {
            case 401:
                return "Invalid Action";
            case 402:
                return "Invalid Args";
            case 403:
                return "Out of Sync";
            case 404:
                return "Invalid Var";
            case 412:
                return "Precondition Failed";
            case 501:
                return "Action Failed";
            default:
                return DialogHost.describe(code);
        }
    }

    /**
     * Starts with empty text at position 0, so hasMore is false and current returns the zero char.
     */
    public HandlerType() {
        this.position = 0;
        this.text = "";
    }

    public HandlerType(String text, int position) {
        this.text = text;
        this.position = position;
    }

    public char current() {
        return this.position < this.text.length() ? this.text.charAt(this.position) : (char) 0;
    }

    public char charAt(int i) {
        return i < this.text.length() ? this.text.charAt(i) : (char) 0;
    }

    /**
     * Reads decimal digits from position onward, leaves position on the first non-digit, and
     * clamps the result to 0..max. For example, text "12x" at position 0 with max 10 returns 10
     * and leaves position at 2. A digit run long enough to wrap int to a negative value returns 0.
     */
    public int parseBoundedInt(int max, String label) throws ConfigException {
        int result = 0;
        boolean hasDigits = false;
        char ch = charAt(this.position);
        while (ch >= '0' && ch <= '9') {
            result = (result * 10) + (ch - '0');
            this.position++;
            hasDigits = true;
            ch = charAt(this.position);
        }
        if (hasDigits) {
            return result > max ? max : result < 0 ? 0 : result;
        } else {
            // With no digit at position, position is left unchanged, Errors.fail is called with
            // code 5 and the label, and 0 is returned if that call comes back.
            Errors.fail(5, label);
            return 0;
        }
    }

    public boolean hasMore() {
        return this.position < this.text.length();
    }

    public void advance() {
        this.position++;
    }

    public HandlerType(int i) {}
}
