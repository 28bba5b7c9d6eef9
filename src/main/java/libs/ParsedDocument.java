/*
 * Parses DER bytes into a CertificateList held as root; equality and the hash code come from root
 * alone. A ClassCastException or IllegalArgumentException raised while parsing is passed, with its
 * message, to ParseErrors.throwMalformed.
 */
package libs;

public final class ParsedDocument {
    public final CertificateList root;

    public ParsedDocument(byte[] bytes) throws java.io.IOException {
        ByteSource2 source = new ByteSource2(bytes);
        CertificateList certList;
        try {
            // Only the first object read from the stream is parsed; this constructor reads no
            // bytes after it.
            certList = CertificateList.parse(new Asn1StreamReader(source, null).readNext());
        } catch (ClassCastException e) {
            ParseErrors.throwMalformed(e.getMessage(), e);
            throw null;
        } catch (IllegalArgumentException e) {
            ParseErrors.throwMalformed(e.getMessage(), e);
            throw null;
        }
        root = certList;
        Extras extensions = root.tbsCertificate.extras;
        if (extensions != null) {
            ExtraEntry oid = extensions.getEntry(ExtensionOid.ENTRY);
            if (oid != null) {
                boolean flag = ExtensionParser.parseBool(ExtensionOid.decode(oid)).value;
            }
        }
        DerSequence payload = root.tbsCertificate.issuer;
    }

    @Override
    public final boolean equals(java.lang.Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ParsedDocument)) {
            return false;
        }
        ParsedDocument other = (ParsedDocument) o;
        // Two documents are equal when their roots are equal, whatever bytes they were parsed
        // from.
        return root.equals(other.root);
    }

    @Override
    public final int hashCode() {
        return root.hashCode();
    }
}
