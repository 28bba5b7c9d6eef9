/*
 * Server-config record that adds a segment's type, offset, length and parent group, all of which
 * are public and set after construction.
 */
package libs;

public final class Segment3 extends BaseServerConfig {
    public byte type;
    public int offset;
    public int length;
    public SegmentGroup parent;

    public Segment3(long start, int first, int second) {
        super(start, first, second);
    }
}
