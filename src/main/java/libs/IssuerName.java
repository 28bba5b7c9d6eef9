/*
 * Holds a certificate's issuer as a distinguished name, under the attribute name "issuer". load
 * encodes the name into a separate ByteWriter and then writes those bytes to the given one.
 * getAttribute matches "dname" or "x500principal" in any case. Any other name is reported and
 * yields null.
 */
package libs;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

public final class IssuerName implements KeyStoreLoader {

    public DistinguishedName dname;

    public X500Principal x500Principal;

    @Override
    public void load(ByteWriter byteWriter) throws IOException {
        ByteWriter bw2 = new ByteWriter();
        this.dname.encode(bw2);
        byteWriter.write(bw2.toByteArray());
    }

    public java.lang.Object getAttribute(java.lang.String str) {
        if (str.equalsIgnoreCase("dname")) {
            return this.dname;
        }
        if (!str.equalsIgnoreCase("x500principal")) {
            ErrorLog.report("Attribute name not recognized by CertAttrSet:CertificateIssuerName.");
            return null;
        }
        X500Principal x500Principal = this.x500Principal;
        // The principal is built from dname on first request and then cached. It stays null while
        // dname is null. Once cached, a later change to dname does not rebuild it.
        if (x500Principal == null) {
            DistinguishedName dn = this.dname;
            if (dn != null) {
                x500Principal = dn.toX500Principal();
                this.x500Principal = x500Principal;
            }
        }
        return x500Principal;
    }

    @Override
    public java.lang.String getName() {
        return "issuer";
    }

    @Override
    public java.lang.String toString() {
        DistinguishedName dn = this.dname;
        // With no name set, the text form is the empty string.
        if (dn == null) {
            return "";
        }
        return dn.toString();
    }
}
