package libs;

/**
 * An ASN.1 BIT STRING: its octets and the number of unused bits at the end of the last one.
 */
public abstract class BitStringBase extends Style {
    public final byte[] data;
    public final int padBits;

    public BitStringBase(int padBits, byte[] data) {
        if (data == null) {
            throw new NullPointerException("'data' cannot be null");
        }
        if (data.length == 0 && padBits != 0) {
            throw new IllegalArgumentException("zero length data with non-zero pad bits");
        }
        if (padBits > 7 || padBits < 0) {
            throw new IllegalArgumentException("pad bits cannot be greater than 7 or less than 0");
        }
        this.data = data;
        this.padBits = padBits;
    }

    /** The octets; only a string of whole octets has them. */
    public byte[] getOctets() {
        if (this.padBits != 0) {
            throw new IllegalStateException("attempt to get non-octet aligned data from BIT STRING");
        }
        return this.data.clone();
    }

    /** Same as {@link #getOctets()}: the key bytes a public key info carries. */
    public byte[] getKeyData() {
        return getOctets();
    }

    /** The octets with the unused bits cleared. */
    public byte[] getBytes() {
        byte[] copy = this.data.clone();
        if (this.padBits > 0 && copy.length > 0) {
            copy[copy.length - 1] &= 0xff << this.padBits;
        }
        return copy;
    }

    /** The number of unused bits in the last octet. */
    public int getPadBits() {
        return this.padBits;
    }

    /** The first four octets as flags, the first octet lowest. */
    public int intValue() {
        int value = 0;
        byte[] bytes = getBytes();
        for (int i = 0; i != bytes.length && i != 4; i++) {
            value |= (bytes[i] & 0xff) << (8 * i);
        }
        return value;
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public boolean isSameAs(Style o) {
        if (!(o instanceof BitStringBase)) {
            return false;
        }
        BitStringBase other = (BitStringBase) o;
        return this.padBits == other.padBits && java.util.Arrays.equals(getBytes(), other.getBytes());
    }

    @Override
    public int hashCode() {
        return this.padBits ^ java.util.Arrays.hashCode(getBytes());
    }

    @Override
    public java.lang.String toString() {
        return "#" + java.util.HexFormat.of().formatHex(this.data);
    }
}
