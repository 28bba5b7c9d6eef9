package libs;

/**
 * Marks an exception that stands for a remote fault with a numeric fault code.
 */
public interface FaultCoded {
}
