package libs;

/**
 * Receives the values a tapped dialog link carries; it is called by reflection, by name.
 */
public interface ResultTarget {

    /** Takes the link's values, in the order the link holds them. */
    void getResult(Object[] values);
}
