package libs;

/**
 * A key derivation function made by a crypto provider.
 */
public interface DerivationFunction {
}
