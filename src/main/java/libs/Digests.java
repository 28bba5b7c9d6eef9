package libs;

import java.io.IOException;

/**
 * An algorithm identifier of a PKCS#7 signature block, written as SEQUENCE { OBJECT IDENTIFIER,
 * NULL }: the digest algorithm (SHA1) or the algorithm the digest is signed with (RSA).
 */
public final class Digests implements Encodable {

    /** The algorithm's object identifier. */
    public final ObjectId oid;

    public Digests(ObjectId oid) {
        this.oid = oid;
    }

    /** The identifier of "SHA1" (1.3.14.3.2.26) or "RSA" (1.2.840.113549.1.1.1). */
    public static Digests forName(java.lang.String name) {
        if ("SHA1".equalsIgnoreCase(name) || "SHA-1".equalsIgnoreCase(name)) {
            return new Digests(ObjectId.of(new int[]{1, 3, 14, 3, 2, 26}));
        }
        if ("RSA".equalsIgnoreCase(name)) {
            return new Digests(ObjectId.of(new int[]{1, 2, 840, 113549, 1, 1, 1}));
        }
        throw new IllegalArgumentException("Unknown algorithm: " + name);
    }

    @Override
    public void encode(ByteWriter writer) throws IOException {
        ByteWriter fields = new ByteWriter();
        oid.encode(fields);
        // The parameters are NULL.
        fields.write(new byte[]{5, 0});
        writer.writeTagged((byte) 48, fields);
    }
}
