package libs;

/** Supplies the starting value a reduction updates in place. */
public interface ValueSupplier {
    Object supply();
}
