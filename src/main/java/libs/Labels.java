package libs;

/**
 * Short labelled values for log messages.
 */
public final class Labels {

    private Labels() {
    }

    /** The label followed by the number, such as "size: -1". */
    public static java.lang.String withNumber(long number, java.lang.String label) {
        return label + number;
    }
}
