/*
 * Reads a decoded sequence as subject, signature algorithm and bit string, and writes those three
 * fields back out in the same order. Element 0 is used as-is when it is already a RequestInfo;
 * otherwise it is rebuilt from a nested sequence of version, subject, public key info and optional
 * attributes. getStyle wraps the three fields in a VectorSequence.
 */
package libs;

public final class CertRequestInfo extends Token {
    public RequestInfo               subject;
    public TokenPair          signatureAlgorithm;
    public BitString                    attributes;
    public static CertRequestInfo getInstance(Style obj) {
        if (obj == null) {
            return null;
        } else {
            Layout ds = Layout.getInstance(obj);
            CertRequestInfo t = new CertRequestInfo();
            t.subject = null;
            t.signatureAlgorithm = null;
            t.attributes = null;
            // A null element 0 leaves subject null, but elements 1 and 2 are still read.
            Asn1Convertible first = ds.getObjectAt(0);
            if (first instanceof RequestInfo) {
                t.subject = (RequestInfo)first;
            } else if (first != null){
                // Elements 0 to 2 of the nested sequence are always read; element 3 becomes
                // attributes only when the size exceeds 3.
                Layout cs = Layout.getInstance(first);
                RequestInfo d = new RequestInfo();
                d.version = new Url(0L);
                d.attributes = null;
                d.version = (Url)cs.getObjectAt(0);
                d.subject = DerSequence.getInstance(cs.getObjectAt(1));
                d.publicKeyInfo = KeyInfoSequence.fromObject(cs.getObjectAt(2));
                if (cs.size() > 3) {
                    d.attributes = Attr.getInstance((Width)cs.getObjectAt(3));
                }
                // If version, subject or key info is missing, the whole input is rejected: the
                // failure goes to ErrorLog.fail and null is returned.
                if (d.subject != null && d.version != null && d.publicKeyInfo != null) {
                    t.subject = d;
                } else {
                    ErrorLog.fail("Not all mandatory fields set in CertificationRequestInfo generator.");
                    return null;
                }
            }
            t.signatureAlgorithm = TokenPair.from(ds.getObjectAt(1));
            t.attributes = (BitString)ds.getObjectAt(2);
            return t;
        }
    }
    @Override
    public final Style getStyle() {
        TaggedHolder dhv = new TaggedHolder((byte)1);
        dhv.add(this.subject);
        dhv.add(this.signatureAlgorithm);
        dhv.add(this.attributes);
        return new VectorSequence(dhv);
    }
}
