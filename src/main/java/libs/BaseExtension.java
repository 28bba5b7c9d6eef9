package libs;

import java.io.IOException;

/**
 * A certificate extension (RFC 5280, 4.1): its object identifier, whether it is critical, and
 * its DER-encoded value.
 */
public abstract class BaseExtension {
    public ObjectId extensionId;
    public boolean critical;
    /** The DER encoding of the extension's value, or null when it has none. */
    public byte[] extensionValue;

    /**
     * Writes the extension: SEQUENCE { extnID, critical BOOLEAN (only when true), extnValue
     * OCTET STRING }.
     */
    public void encodeExtension(ByteWriter out) throws IOException {
        ByteWriter body = new ByteWriter();
        extensionId.encode(body);
        if (critical) {
            body.write(new byte[]{0x01, 0x01, (byte) 0xFF});
        }
        byte[] value = extensionValue == null ? new byte[0] : extensionValue;
        body.write(0x04);
        body.writeLength(value.length);
        body.write(value);
        out.writeTagged((byte) 0x30, body);
    }

    @Override
    public String toString() {
        return "ObjectId: " + extensionId + (critical ? " Criticality=true\n" : " Criticality=false\n");
    }
}
