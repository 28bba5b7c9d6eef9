package libs;

/**
 * A checked error of a console command.
 */
public class Exception2 extends Exception {
    public Exception2() {
    }

    public Exception2(String message) {
        super(message);
    }
}
