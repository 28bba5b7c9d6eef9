package libs;

import java.io.IOException;

/**
 * A unique identifier of a certificate's issuer or subject: a BIT STRING, written under the
 * context tag its field gives.
 */
public final class Asn1Value {

    /** The identifier's bytes, the last one padded with unusedBits zero bits. */
    public final byte[] id;
    public final int unusedBits;

    /** An identifier made of whole bytes. */
    public Asn1Value(byte[] id) {
        this(id, 0);
    }

    public Asn1Value(byte[] id, int unusedBits) {
        if (unusedBits < 0 || unusedBits > 7 || (id.length == 0 && unusedBits != 0)) {
            throw new IllegalArgumentException("invalid unused bit count " + unusedBits);
        }
        this.id = id.clone();
        this.unusedBits = unusedBits;
    }

    /**
     * Reads the identifier from a BIT STRING value: the unused bit count, then the bits.
     */
    public Asn1Value(Asn1Set value) {
        byte[] data = value.getData();
        if (data.length == 0) {
            throw new IllegalArgumentException("Invalid encoding of unique identity");
        }
        this.unusedBits = data[0] & 0xff;
        this.id = java.util.Arrays.copyOfRange(data, 1, data.length);
    }

    /**
     * Writes the identifier with the given tag: tag, length, unused bit count, bits.
     */
    public void encode(byte tag, ByteWriter out) throws IOException {
        out.write(tag);
        out.writeLength(this.id.length + 1);
        out.write(this.unusedBits);
        out.write(this.id);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("UniqueIdentity:");
        for (byte b : this.id) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
