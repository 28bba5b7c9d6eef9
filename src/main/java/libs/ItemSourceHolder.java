package libs;

/**
 * Holds the one item source the app picked at start (the biometric or shared unlock source), or
 * null when there is none.
 */
public final class ItemSourceHolder {
    public static final ItemSourceHolder instance = new ItemSourceHolder();
    public ItemSource source;
}
