package libs;

/**
 * Holds a name and its value.
 */
public final class NamedValue3 extends AtomContainer {
    /**
     * The name and value are set once by the constructor and never reassigned.
     */
    public final java.lang.String name;
    public final MediaInfo value;

    public NamedValue3(java.lang.String name, MediaInfo value) {
        this.name = name;
        this.value = value;
    }
}
