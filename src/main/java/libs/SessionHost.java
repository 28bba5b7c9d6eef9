package libs;

/** The SSH session a password prompt answers for. */
public interface SessionHost {
}
