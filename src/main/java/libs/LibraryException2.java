package libs;

/**
 * Checked exception whose constructors only pass the message and cause on to Exception.
 */
public class LibraryException2 extends Exception {
    public LibraryException2 (String s) {super(s);}
    public LibraryException2 (String s,Throwable t) {super(s,t);}
    public LibraryException2 (Throwable t) {super(t);}
}
