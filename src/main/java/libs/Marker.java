package libs;

/** Marker interface. */
public interface Marker {
}
