package libs;

/**
 * Parameters handed to a {@link KeyDerivationFunction} before it generates bytes.
 */
public interface DigestParams {
}
