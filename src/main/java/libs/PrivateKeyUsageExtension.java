/*
 * Certificate extension carrying optional notBefore and notAfter dates under
 * OidConstants.PRIVATE_KEY_USAGE. load encodes the whole extension into a fresh writer and copies
 * its bytes to the caller's writer. When no encoded value is stored yet, load first sets the id,
 * marks the extension non-critical and builds the value with encodeValues. Because that happens
 * only while extensionValue is null, dates changed after a successful encoding are not re-encoded
 * by load.
 */
package libs;

import java.io.IOException;
import java.util.Date;

public final class PrivateKeyUsageExtension extends BaseExtension implements KeyStoreLoader {
    public Date notAfter;
    public Date notBefore;

    @Override
    public final void load(ByteWriter byteWriter) throws IOException {
        ByteWriter byteWriter2 = new ByteWriter();
        if (this.extensionValue == null) {
            this.extensionId = OidConstants.PRIVATE_KEY_USAGE;
            this.critical = false;
            encodeValues();
        }
        encodeExtension(byteWriter2);
        byteWriter.write(byteWriter2.toByteArray());
    }

    @Override
    public final String getName() {
        return "PrivateKeyUsage";
    }

    @Override
    public final String toString() {
        Date date = this.notAfter;
        StringBuilder stringBuilder = new StringBuilder(super.toString());
        stringBuilder.append("PrivateKeyUsage: [\n");
        Date date2 = this.notBefore;
        // From and To are each left out when null, so with no dates nothing appears between the
        // bracket lines.
        stringBuilder.append(date2 == null ? "" : "From: " + date2.toString() + ", ");
        stringBuilder.append(date != null ? "To: " + date.toString() : "");
        stringBuilder.append("]\n");
        return stringBuilder.toString();
    }

    /**
     * Builds a DER SEQUENCE (48) of up to two dates, tagged 0 for notBefore and 1 for notAfter.
     * Each date is written by putDate with GeneralizedTime tag 24, then retagged with
     * Asn1Set.createTag.
     */
    public final void encodeValues() throws IOException {
        Date notAfter = this.notAfter;
        Date notBefore = this.notBefore;
        if (notBefore == null && notAfter == null) {
            // The value is cleared rather than encoded as an empty sequence, which leaves load to
            // call encodeValues again next time.
            this.extensionValue = null;
            return;
        }
        ByteWriter byteWriter = new ByteWriter();
        ByteWriter byteWriter2 = new ByteWriter();
        if (notBefore != null) {
            ByteWriter byteWriter3 = new ByteWriter();
            byteWriter3.putDate(notBefore, (byte) 24);
            byteWriter2.write(Asn1Set.createTag((byte) 0, false));
            // Copying from offset 1 drops the byte putDate wrote first, so the tag written just
            // above takes its place and the length and content bytes are kept. For example, a
            // 17-byte date encoding adds its last 16 bytes.
            byteWriter2.write(byteWriter3.getBuffer(), 1, byteWriter3.size() - 1);
        }
        if (notAfter != null) {
            ByteWriter byteWriter4 = new ByteWriter();
            byteWriter4.putDate(notAfter, (byte) 24);
            byteWriter2.write(Asn1Set.createTag((byte) 1, false));
            byteWriter2.write(byteWriter4.getBuffer(), 1, byteWriter4.size() - 1);
        }
        byteWriter.writeTagged((byte) 48, byteWriter2);
        this.extensionValue = byteWriter.toByteArray();
    }
}
