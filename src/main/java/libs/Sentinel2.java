package libs;

/**
 * Empty marker interface with no methods to implement.
 */
public interface Sentinel2 {
}
