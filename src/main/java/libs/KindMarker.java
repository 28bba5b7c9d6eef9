package libs;

/** Supplies a value worked out when asked, such as the plain text of an element. */
public interface KindMarker {
    Object supply();
}
