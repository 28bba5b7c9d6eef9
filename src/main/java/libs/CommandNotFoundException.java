package libs;

public final class CommandNotFoundException extends Exception {
    public CommandNotFoundException() {
        super();
    }

    public CommandNotFoundException(java.lang.String message) {
        super(message);
    }
}
