/*
 * Key-store entry named issuerID: load encodes issuer with an Asn1Set made from byte 1 into a
 * scratch ByteWriter, then appends those bytes to out, so issuer must be set first. toString
 * returns an empty string when it is null.
 */
package libs;

import java.io.IOException;

public final class IssuerId implements KeyStoreLoader {
    public Asn1Value issuer;

    @Override
    public final void load(ByteWriter out) throws IOException {
        ByteWriter byteWriter = new ByteWriter();
        this.issuer.encode(Asn1Set.create((byte) 1, false), byteWriter);
        out.write(byteWriter.toByteArray());
    }

    @Override
    public final java.lang.String getName() {
        return "issuerID";
    }

    @Override
    public final java.lang.String toString() {
        return this.issuer == null ? "" : this.issuer.toString();
    }
}
