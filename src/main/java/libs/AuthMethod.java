package libs;

/**
 * A way to log in to an SSH server (password, public key, keyboard-interactive).
 */
public interface AuthMethod {
}
