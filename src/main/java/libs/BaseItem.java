package libs;

/**
 * Makes a new instance of what the item describes (a cipher, a key, a holder) on each call.
 */
public interface BaseItem {

    java.lang.Object create();

    /**
     * Another name of create.
     */
    default java.lang.Object createKey() {
        return create();
    }

    /**
     * Another name of create.
     */
    default java.lang.Object value() {
        return create();
    }
}
