package libs;

/**
 * A {@link BlockSink} under the name some callers use (the collector a metadata reader fills, the
 * credentials of an HTTP client, the icon loader and its handler); every member is the fuller
 * class's.
 */
public class ActivityContext extends BlockSink {

    public ActivityContext(byte kind) {
        super(kind);
    }

    public ActivityContext(Object first, Object second, boolean flag, byte kind) {
        super(first, second, flag, kind);
    }
}
