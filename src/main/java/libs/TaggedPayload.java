/*
 * Holds a tag, a flags byte and a payload array; the constructor stores the array as given.
 */
package libs;

public final class TaggedPayload {
    public final int tag;
    public final byte flags;
    public final byte[] payload;

    public TaggedPayload(int tag, byte flags, byte[] payload) {
        this.tag = tag;
        this.flags = flags;
        this.payload = payload;
    }
}
