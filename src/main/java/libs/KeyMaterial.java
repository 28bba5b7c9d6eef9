package libs;

/**
 * Holds an algorithm and its parameters as public mutable fields.
 */
public final class KeyMaterial implements KeySource {
    public AlgorithmInfo algorithm;
    public Checkpoint parameters;
}
