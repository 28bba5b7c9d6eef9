package libs;

/** Supplies a new object, such as the container a collector fills. */
public interface ObjectSupplier {
    Object supply();
}
