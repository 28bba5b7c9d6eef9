package libs;

/** Supplies a value that is worked out only when asked for, such as rendered HTML nodes. */
public interface PayloadMarker {
    Object get();
}
