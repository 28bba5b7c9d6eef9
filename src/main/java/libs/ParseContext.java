package libs;

/** Tells which node class reads a descriptor of each tag. */
public interface ParseContext {
    /** The class with a static parse(ByteBuffer, ParseContext) for the tag, or null. */
    Class byTag(int tag);
}
