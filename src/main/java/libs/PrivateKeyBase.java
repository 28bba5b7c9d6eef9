package libs;

/**
 * A key on an elliptic curve (public or private); the two key interfaces extend it.
 */
public interface PrivateKeyBase {
}
