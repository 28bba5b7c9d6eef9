package libs;

public abstract class TableHolder {
    public static PathSpec table;

    // table variant depends on codec support
    static {
        table = (Codec.isSupported() == true)
                ? new PathSpec((byte) 26)
                : new PathSpec((byte) 25);
    }
}
