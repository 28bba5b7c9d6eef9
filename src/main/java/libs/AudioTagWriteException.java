package libs;

/**
 * Checked exception whose constructors only pass the message and cause on to Exception.
 */
public class AudioTagWriteException extends Exception {
    public AudioTagWriteException (String s) {super(s);}
    public AudioTagWriteException (String s,Throwable t) {super(s,t);}
    public AudioTagWriteException (Throwable t) {super(t);}
}
