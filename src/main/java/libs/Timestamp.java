package libs;

/**
 * A time read from subtitle text (see {@link DialogHost#DialogHost(String, String)}), or the
 * status code read from an HTTP status line.
 */
public class Timestamp extends DialogHost {
    /** The status code of a status line, 0 when the line has none. */
    public int code;

    /** A subtitle time read from text in the form format describes. */
    public Timestamp(String format, String text) {
        super(format, text);
    }

    /**
     * The status code of statusLine, e.g. 500 for "HTTP/1.1 500 Internal Server Error"; a line
     * without a number in second place gives 0.
     */
    public Timestamp(String statusLine) {
        super((byte) 3);
        if (statusLine != null) {
            String[] parts = statusLine.trim().split("\\s+");
            if (parts.length > 1) {
                try {
                    code = Integer.parseInt(parts[1]);
                } catch (NumberFormatException e) {
                    code = 0;
                }
            }
        }
    }
}
