/*
 * Builds a CertificateList from an ASN.1-convertible sequence of three parts (to-be-signed
 * content, signature algorithm and signature bits), and getStyle turns it back into that sequence.
 * When the first part is not already a CrlContent, parse walks its elements with a moving index.
 * It reads an optional version, then signature, issuer and a first time, then an optional second
 * time, an untagged list and tagged extras. A bad outer size is logged and gives null, and an
 * inner size outside three to seven is rejected. getRevokedEntries enumerates the untagged list,
 * and hashCode caches the inherited hash.
 */
package libs;

import java.util.Enumeration;

public final class CertificateList
    extends Token
{
    public CrlContent tbsCertificate;

    public TokenPair              signatureAlgorithm;
    public BitString            signature;

    public int    cachedHash;
    public boolean  hashComputed;

    public static CertificateList parse(Asn1Convertible obj)
    {
        // An existing instance is returned as is, without copying.
        if (obj instanceof CertificateList)
        {
            return (CertificateList)obj;
        }

        if (obj != null)
        {
            CertificateList c = new CertificateList();
            c.hashComputed = false;

            Layout seq =  Layout.from(obj);
            if (seq.size()== 3){

                CrlContent p= null;
                Asn1Convertible tobesigned = seq.get(0);
                if (tobesigned instanceof CrlContent){
                    p = (CrlContent)tobesigned;
                }
                else {

                    // A null first element leaves the content null.
                    if (tobesigned != null)
                    {
                        Layout  seqq =Layout.from(tobesigned);
                        p = new CrlContent();

                        // leading version, time after the first one, entries and tagged extras are all optional

                        if (seqq.size() < 3 || seqq.size() > 7)
                        {
                            TaggedFunction.throwIllegalArgument(seqq.size(), "Bad sequence size: ");
                            return null;
                        }

                        // For five elements (version, signature, issuer, time, time), the index
                        // moves from 0 to 1 past the version, to 4 after the three required reads,
                        // and to 5 after the second time, which ends reading.
                        int seqStart =0;
                        if ((seqq.get(0)) instanceof  Url
                        ){

                            p.version=Url.from(seqq.get(0));
                            seqStart++;
                        }
                        else {
                            p.version = null;

                        }

                        p.signature=TokenPair.from(seqq.get(seqStart++));
                        p.issuer=DerSequence.getInstance(seqq.get(seqStart++));
                        p.flag=TimeValue.from(seqq.get(seqStart++));

                        if (seqStart < seqq.size() && (isTime(seqq.get(seqStart))
                                || seqq.get(seqStart) instanceof TimeValue))
                        {
                            p.count=TimeValue.from(seqq.get(seqStart++));
                        }

                        // An untagged element here goes to the extensions field, which
                        // getRevokedEntries later enumerates.
                        if (seqStart < seqq.size() && !(seqq.get(seqStart) instanceof TaggedElement))
                        {
                            p.extensions = Layout.from(seqq.get(seqStart++));
                        }


                        if (seqStart < seqq.size() && seqq.get(seqStart) instanceof TaggedElement)
                        {
                            p.extras= Extras.from(Layout.fromTagged((Width)seqq.get(seqStart++), true));

                        }


                    }

                }

                c.tbsCertificate= p;

                c.signatureAlgorithm=TokenPair.from(seq.get(1));

                c.signature=BitString.getInstance(seq.get(2));

                return c;

            }
            else {
                ErrorLog.error("sequence wrong size for CertificateList");
                return null;
            }


        }
        else {
            return null;
        }

    }

    /** Whether the value is a UTCTime (tag 23) or a GeneralizedTime (tag 24). */
    private static boolean isTime(Asn1Convertible value) {
        return value instanceof Path.Primitive
                && (((Path.Primitive) value).tagNo == 23 || ((Path.Primitive) value).tagNo == 24);
    }

    @Override
    public final Style getStyle()
    {
        TaggedHolder v = new TaggedHolder((byte)1);


        // Added in the same order parse reads them, at indices 0, 1 and 2.
        v.add(tbsCertificate);
        v.add(signatureAlgorithm);
        v.add(signature);

        return new VectorStyle(v);

    }


    public final Enumeration getRevokedEntries() {
        Layout revoked = this.tbsCertificate.extensions;
        if (revoked == null) {
            // No stored list gives an empty enumeration rather than null.
            return new EmptyEnumeration();
        } else {
            return new MappingEnumeration(revoked.elements());
        }
    }

    @Override
    public final int hashCode()
    {
        // Computed once, on the first call; later changes to the public fields do not update the
        // cached value.
        if (!hashComputed)
        {
            hashComputed = true;

            cachedHash = super.hashCode();
        }

        return cachedHash;
    }
}
