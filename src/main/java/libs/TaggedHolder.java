package libs;

import com.fenbemex.activities.BrowseActivity;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Vector;

/**
 * An object of one of several kinds, chosen by a tag, under the name most callers use; every
 * kind is the one of {@link ActivityHost} with the same tag (for example 1, a list of ASN.1
 * values; 0, the DES block cipher; 23, ECDH key agreement; 25, ElGamal key pairs; with a
 * payload, the listeners). This class adds:
 * <ul>
 * <li>for kind 1, the list operations under the names the ASN.1 classes use;</li>
 * <li>for kind 7 (payload: the browse screen), the height the bottom bar takes;</li>
 * <li>for kind 25, {@link #params}, the key generator {@link #generate()} uses;</li>
 * <li>kind 31, a time stamp of a FAT-style directory entry (payload: the time in ms).</li>
 * </ul>
 */
public class TaggedHolder extends ActivityHost implements StuffListener {
    /** The key generator of kind 25; {@link #generate()} uses it. */
    public Object params;
    /**
     * The payload given at construction, under the names some callers read it by (the session
     * owning a connection, the map of a route's entries).
     */
    public Object owner, entries;

    public TaggedHolder(byte type) {
        super(type);
    }

    public TaggedHolder(byte type, boolean flag) {
        super(type, flag);
    }

    public TaggedHolder(Object payload, byte type) {
        super(payload, type);
        this.owner = this.entries = payload;
    }

    /** Kind 1: appends {@code value} to the list. */
    @SuppressWarnings("unchecked")
    public final void add(Asn1Convertible value) {
        ((Vector) payload).addElement(value);
    }

    /** Kind 1: the value at {@code index}. */
    public final Asn1Convertible get(int index) {
        return (Asn1Convertible) ((Vector) payload).elementAt(index);
    }

    /** Kind 1: the number of values. */
    public final int size() {
        return ((Vector) payload).size();
    }

    /** Kind 25: a new key pair from the generator in {@link #params}. */
    public final SharedHolder generate() {
        if (params != null) {
            payload = params;
        }
        return generateKeyPair();
    }

    /** Kind 7: the height of the bottom tool bar of the browse screen, 0 when it is hidden. */
    public final float getBottomBarHeight() {
        BrowseActivity activity = (BrowseActivity) payload;
        FileGridView grid = activity.getCurrentGrid();
        return grid == null ? 0 : activity.computePadding(grid, false).bottom;
    }

    /**
     * A time in milliseconds as a FAT/exFAT directory time stamp in local time: year since 1980
     * (7 bits), month, day, hours, minutes and seconds / 2, from the high bits down.
     */
    public static int encodeTime(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = Math.max(0, c.get(Calendar.YEAR) - 1980);
        return (year << 25) | ((c.get(Calendar.MONTH) + 1) << 21) | (c.get(Calendar.DAY_OF_MONTH) << 16)
                | (c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2);
    }

    /** Reads a time stamp written by {@link #encodeTime(long)} at the buffer's position (kind 31). */
    public static TaggedHolder decode(ByteBuffer buffer) {
        int v = buffer.getInt();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1980 + ((v >>> 25) & 0x7f), ((v >>> 21) & 0x0f) - 1, (v >>> 16) & 0x1f,
                (v >>> 11) & 0x1f, (v >>> 5) & 0x3f, (v & 0x1f) * 2);
        return new TaggedHolder(Long.valueOf(c.getTimeInMillis()), (byte) 31);
    }
}
