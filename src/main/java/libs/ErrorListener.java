package libs;

/** Hears errors: the message of a read error, or an error event of an SSH connection. */
public interface ErrorListener {

    /** A read failed with the message. */
    void onError(String message);

    /** The connection reported the error. */
    void onEvent(SshException event);
}
