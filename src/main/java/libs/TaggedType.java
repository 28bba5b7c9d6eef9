/*
 * An ASN.1 tag type holding a variant byte that picks the code passed to the Asn1TypeEncoder built
 * for reading or writing a tag. The first constructor fixes the variant at 3 and the second at 2.
 * The third takes the variant directly and allows only the given form in the universal class.
 * Reader and writer share one table; e.g. variant 0 gives code 1 and variant 3 gives code 6.
 */
package libs;

import java.util.EnumSet;

public final class TaggedType extends Asn1TagType {
    public final byte variant;

    /**
     * Objects from this constructor map to code 6 in both createReader and createWriter.
     */
    public TaggedType(Asn1TagClass tagClass, int tagNumber, EnumSet forms) {
        super(tagClass, tagNumber, forms);
        this.variant = 3;
    }

    public TaggedType(Asn1TagClass tagClass, int tagNumber, Asn1Encoding form, java.util.Set forms) {
        super(tagClass, tagNumber, form, forms);
        this.variant = 2;
    }

    /**
     * A variant outside 0 to 7 is stored as given and later maps to the default code 7.
     */
    public TaggedType(int tagNumber, Asn1Encoding form, byte variant) {
        super(Asn1TagClass.UNIVERSAL, tagNumber, form, EnumSet.of(form));
        this.variant = variant;
    }

    @Override
    public final Icon createReader(Asn1Tag tag) {
        // This mapping from variant to code must stay identical to the one in createWriter. Any
        // unknown variant falls to the default.
        switch (this.variant) {
            case 0:
                return new Asn1TypeEncoder(tag, (byte) 1);
            case 1:
                return new Asn1TypeEncoder(tag, (byte) 3);
            case 2:
                return new Asn1TypeEncoder(tag, (byte) 0);
            case 3:
                return new Asn1TypeEncoder(tag, (byte) 6);
            case 4:
                return new Asn1TypeEncoder(tag, (byte) 4);
            case 5:
                return new Asn1TypeEncoder(tag, (byte) 5);
            case 6:
                return new Asn1TypeEncoder(tag, (byte) 2);
            case 7:
                return new Asn1TypeEncoder(tag, (byte) 8);
            default:
                return new Asn1TypeEncoder(tag, (byte) 7);
        }
    }

    @Override
    public final Icon createWriter(Asn1Tag tag) {
        // Keep this table in step with createReader. For example, variant 2 maps to code 0 in both.
        switch (this.variant) {
            case 0:
                return new Asn1TypeEncoder(tag, (byte) 1);
            case 1:
                return new Asn1TypeEncoder(tag, (byte) 3);
            case 2:
                return new Asn1TypeEncoder(tag, (byte) 0);
            case 3:
                return new Asn1TypeEncoder(tag, (byte) 6);
            case 4:
                return new Asn1TypeEncoder(tag, (byte) 4);
            case 5:
                return new Asn1TypeEncoder(tag, (byte) 5);
            case 6:
                return new Asn1TypeEncoder(tag, (byte) 2);
            case 7:
                return new Asn1TypeEncoder(tag, (byte) 8);
            default:
                return new Asn1TypeEncoder(tag, (byte) 7);
        }
    }
}
