package libs;

import java.io.ByteArrayOutputStream;

/**
 * An ASN.1 OBJECT IDENTIFIER, held as its dotted text ("1.2.840.10045.2.1").
 */
public class ObjectId extends Style {
    public final java.lang.String id;

    public ObjectId(java.lang.String id) {
        if (id == null) {
            throw new NullPointerException("'identifier' cannot be null");
        }
        if (!isValid(id)) {
            throw new IllegalArgumentException("string " + id + " not an OID");
        }
        this.id = id;
    }

    /** The identifier with the given arcs. */
    public static ObjectId of(int[] arcs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arcs.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(arcs[i]);
        }
        return new ObjectId(sb.toString());
    }

    /** The identifier under this one with one more arc. */
    public ObjectId branch(java.lang.String arc) {
        return new ObjectId(this.id + "." + arc);
    }

    /** The dotted text. */
    public java.lang.String getId() {
        return this.id;
    }

    /** At least two numeric arcs, the first 0, 1 or 2. */
    private static boolean isValid(java.lang.String id) {
        if (id.length() < 3 || id.charAt(1) != '.') {
            return false;
        }
        char first = id.charAt(0);
        if (first < '0' || first > '2') {
            return false;
        }
        boolean digitSeen = false;
        for (int i = 2; i < id.length(); i++) {
            char c = id.charAt(i);
            if (c >= '0' && c <= '9') {
                digitSeen = true;
            } else if (c == '.' && digitSeen) {
                digitSeen = false;
            } else {
                return false;
            }
        }
        return digitSeen;
    }

    /** The content octets: the first two arcs as 40 * a + b, then each arc in base-128 groups. */
    private byte[] body() {
        java.lang.String[] arcs = this.id.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        java.math.BigInteger first = java.math.BigInteger.valueOf(Long.parseLong(arcs[0]) * 40)
                .add(new java.math.BigInteger(arcs[1]));
        writeArc(out, first);
        for (int i = 2; i < arcs.length; i++) {
            writeArc(out, new java.math.BigInteger(arcs[i]));
        }
        return out.toByteArray();
    }

    private static void writeArc(ByteArrayOutputStream out, java.math.BigInteger arc) {
        int groups = Math.max(1, (arc.bitLength() + 6) / 7);
        for (int i = groups - 1; i >= 0; i--) {
            int group = arc.shiftRight(i * 7).intValue() & 0x7f;
            out.write(i > 0 ? group | 0x80 : group);
        }
    }

    @Override
    public boolean isConstructed() {
        return false;
    }

    @Override
    public int encodedLength() {
        int length = body().length;
        return 1 + StreamSizes.varintLength(length) + length;
    }

    @Override
    public void writeTo(Media out) {
        // Tag 6 is OBJECT IDENTIFIER.
        out.writeBytes(6, body());
    }

    /** Writes the DER encoding to a byte writer. */
    public void encode(ByteWriter out) throws java.io.IOException {
        out.write(Media.encode(this));
    }

    @Override
    public boolean isSameAs(Style o) {
        return o instanceof ObjectId && this.id.equals(((ObjectId) o).id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public java.lang.String toString() {
        return this.id;
    }
}
