package libs;

/**
 * Supplies the Marker4 that an implementation holds.
 */
public interface ParamsHolder {
    Marker4 getParams();
}
