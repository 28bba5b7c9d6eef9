package libs;

/**
 * Keys read from an archive source's properties.
 */
public final class ConfigKeys {

    /** What counting does with the source's entries: 4 counts them all as folders. */
    public static final java.lang.String PROPERTY_NAME = "action";

    /** The action when the properties do not name one. */
    public static final java.lang.String PROPERTY_DEFAULT = "3";

    private ConfigKeys() {
    }
}
