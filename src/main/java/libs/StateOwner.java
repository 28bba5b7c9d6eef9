package libs;

/**
 * Marks a view whose saved state carries the state of the view it extends; its class loader
 * reads that nested state back.
 */
public interface StateOwner {
}
