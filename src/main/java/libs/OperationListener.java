package libs;

/** A listener of a running operation's messages and errors; the contract of {@link ResultCallback}. */
public interface OperationListener extends ResultCallback {
}
