package libs;

/**
 * A checked error of a console command.
 */
public class ConsoleCommandException extends Exception {
    public ConsoleCommandException() {
    }

    public ConsoleCommandException(String message) {
        super(message);
    }
}
