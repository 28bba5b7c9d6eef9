package libs;

/**
 * Turns a throwable into one line of text for an error message.
 */
public final class ErrorFormat {

    private ErrorFormat() {
    }

    /**
     * The throwable's class name and, where it has one, its message.
     */
    public static java.lang.String describe(Throwable e) {
        java.lang.String message = e.getMessage();
        java.lang.String name = e.getClass().getName();
        return message == null ? name : name + ": " + message;
    }
}
