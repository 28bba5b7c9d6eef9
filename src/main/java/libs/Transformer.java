package libs;

/** Supplies a value on demand. */
public interface Transformer {
    Object get();
}
