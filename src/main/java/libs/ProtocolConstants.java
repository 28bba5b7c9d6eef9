/*
 * Two shared TaggedMapSet constants, each constructed from a fixed integer.
 */
package libs;

public abstract class ProtocolConstants {
    public static final TaggedMapSet firstCode = new TaggedMapSet(290298740);
    public static final TaggedMapSet secondCode = new TaggedMapSet(19899);
}
