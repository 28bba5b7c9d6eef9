/*
 * Holds an object identifier with an optional payload and converts it to and from an ASN.1
 * sequence. The payload goes under tag 0, and definiteLength picks which sequence type getStyle
 * builds.
 */
package libs;

import java.util.Enumeration;

public final class Part extends Token implements CipherConstants {
    public boolean definiteLength;
    public Asn1ObjectId owner;
    public Asn1Convertible payload;

    public Part() {
    }

    public Part(Asn1ObjectId algId, Token obj) {
        this.definiteLength = true;
        this.owner = algId;
        this.payload = obj;
    }

    /**
     * Returns a Part as is and null for null. Any other object is read as a sequence whose first
     * element is the identifier and whose optional second element is a tagged payload.
     */
    public static Part getInstance(java.lang.Object obj) {
        if (obj instanceof Part) {
            return (Part) obj;
        }
        if (obj != null) {
            Layout instance = Layout.getInstance(obj);
            Part seq = new Part();
            seq.definiteLength = true;
            Enumeration e = instance.getObjects();
            seq.owner = (Asn1ObjectId) e.nextElement();
            if (e.hasMoreElements()) {
                seq.payload = ((Width) e.nextElement()).getObject();
            }
            // Only a StyleImpl source keeps definiteLength true, so getStyle rebuilds the same
            // sequence type.
            seq.definiteLength = instance instanceof StyleImpl;
            return seq;
        }
        return null;
    }

    @Override 
	public final Style getStyle() {
        TaggedHolder v = new TaggedHolder((byte) 1);
        v.add(this.owner);
        // optional payload under tag 0
        if (this.payload != null) {
            v.add(new BerTaggedElement(true, 0, this.payload));
        }
        // True for Parts built with the two-argument constructor, which yields a StyleImpl;
        // otherwise a SequenceLayout is returned.
        if (this.definiteLength) {
            return new StyleImpl(v);
        }
        return new SequenceLayout(v);
    }
}
