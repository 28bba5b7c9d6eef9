package libs;

import java.security.PrivateKey;

/**
 * Marks a GOST R 34.10 private key.
 */
public interface KeyExtension extends PrivateKey {
}
