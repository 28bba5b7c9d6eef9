package libs;

/** Supplies a default value where none is given. */
public interface DefaultSupplier {
    Object getDefault();
}
