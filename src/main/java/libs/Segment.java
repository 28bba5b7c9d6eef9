/*
 * A node in a circular, doubly linked list of byte segments, where the bytes from pos up to limit
 * are unread. Only segments made by the no-argument constructor own their 8192-byte array and can
 * be written into. share returns a view over the same array with a copy of pos and limit, marking
 * both segments as shared. writeTo moves bytes from this segment into an owning, unshared target.
 */
package libs;

public final class Segment {
    public int limit;
    public Segment next;
    public final boolean owner;
    public Segment prev;
    public int pos;
    public boolean shared;

    public Segment() {
        this.data = new byte[8192];
        this.owner = true;
        this.shared = false;
    }

    public final Segment pop() {
        Segment segment = this.next;
        // The next segment is returned, or null when this segment was alone in its circle, and
        // this segment is unlinked.
        Segment segment2 = segment != this ? segment : null;
        Segment segment3 = this.prev;
        segment3.next = segment;
        this.next.prev = segment3;
        this.next = null;
        this.prev = null;
        return segment2;
    }

    public final void push(Segment segment) {
        segment.prev = this;
        segment.next = this.next;
        // this.next must be non-null, so the segment has to be linked into a circle, even one of
        // itself, before pushing.
        this.next.prev = segment;
        this.next = segment;
    }

    public final Segment share() {
        // This segment is marked shared too, because both segments now read the same array and its
        // bytes must not be moved.
        this.shared = true;
        return new Segment(pos, limit, data);
    }

    public final void writeTo(Segment segment, int i) {
        if (segment.owner) {
            int i2 = segment.limit;
            // Example: limit 8000 plus i 500 overflows 8192. With pos 400, the 7600 unread bytes
            // plus 500 fit once the unread bytes are moved to the front.
            if (i2 + i > 8192) {
                if (segment.shared) {
                    Errors.fail();
                    return;
                }
                int i3 = segment.pos;
                // move the unread bytes to the front to make room
                if ((i2 + i) - i3 <= 8192) {
                    java.lang.System.arraycopy(segment.data, i3, segment.data, 0, i2 - i3);
                    segment.limit -= segment.pos;
                    segment.pos = 0;
                    // The target's limit is adjusted before this copy, so the new bytes land right
                    // after the compacted unread bytes.
                    java.lang.System.arraycopy(this.data, this.pos, segment.data, segment.limit, i);
                    segment.limit += i;
                    this.pos += i;
                    return;
                }
                Errors.fail();
                return;
            }
            java.lang.System.arraycopy(this.data, this.pos, segment.data, segment.limit, i);
            segment.limit += i;
            this.pos += i;
            return;
        }
        Errors.fail();
    }

    public final byte[] data;

    public Segment(int i, int i2, byte[] bArr) {
        this.data = bArr;
        this.pos = i;
        this.limit = i2;
        this.shared = true;
        this.owner = false;
    }
}
