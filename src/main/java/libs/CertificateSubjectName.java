/*
 * Holds a certificate subject as a DistinguishedName and encodes it for load. It also returns it
 * by attribute name, building an X500Principal from it on the first request and caching it.
 */
package libs;

import java.io.IOException;

import javax.security.auth.x500.X500Principal;

public final class CertificateSubjectName implements KeyStoreLoader {

    public DistinguishedName name;
    public X500Principal principal;

    /**
     * Encodes into a separate ByteWriter, then writes those bytes to out; name must be set, since
     * it is dereferenced.
     */
    @Override
    public final void load(ByteWriter out) throws IOException {
        ByteWriter o = new ByteWriter();
        name.encode(o);
        out.write(o.toByteArray());
    }

    public final java.lang.Object getAttribute(java.lang.String attributeName) {
        if (attributeName.equalsIgnoreCase("dname")) return name;
        if (attributeName.equalsIgnoreCase("x500principal")) {
            // Built once and cached; while name is null nothing is built, so null comes back
            // unless principal was set directly.
            if (principal == null && name != null) {
                principal = name.toPrincipal();
            }
            return principal;
        } else {
            ErrorLog.warn("Attribute name not recognized by CertAttrSet:CertificateSubjectName.");
            return null;
        }
    }

    @Override
    public final java.lang.String getName() {
        return "subject";
    }

    @Override
    public final java.lang.String toString() {
        if (name == null) return "";
        else return name.toString();
    }
}
