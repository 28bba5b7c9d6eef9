package libs;

import java.util.Arrays;

/**
 * One subpacket of an OpenPGP user attribute (an image, for one): its type and its data. Two are
 * equal when both agree.
 */
public class ValueItem {
    /** The subpacket type (1 is an image). */
    public final int type;
    /** Whether its length was written in the five-byte form. */
    public final boolean longLength;
    /** The subpacket's data. */
    public final byte[] data;

    public ValueItem(int type, boolean longLength, byte[] data) {
        this.type = type;
        this.longLength = longLength;
        this.data = data;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ValueItem)) {
            return false;
        }
        ValueItem other = (ValueItem) obj;
        return this.type == other.type && Arrays.equals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        return this.type ^ Arrays.hashCode(this.data);
    }
}
