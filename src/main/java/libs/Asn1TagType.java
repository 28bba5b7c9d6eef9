package libs;

/**
 * An ASN.1 universal type: its tag number (code) and name.
 */
public class Asn1TagType {
    public static final Asn1TagType BOOLEAN = new Asn1TagType(1, "BOOLEAN");
    public static final Asn1TagType INTEGER = new Asn1TagType(2, "INTEGER");
    public static final Asn1TagType BIT_STRING = new Asn1TagType(3, "BIT STRING");
    public static final Asn1TagType OCTET_STRING = new Asn1TagType(4, "OCTET STRING");
    public static final Asn1TagType NULL = new Asn1TagType(5, "NULL");
    public static final Asn1TagType OBJECT_IDENTIFIER = new Asn1TagType(6, "OBJECT IDENTIFIER");
    public static final Asn1TagType UTF8_STRING = new Asn1TagType(12, "UTF8String");
    public static final Asn1TagType SEQUENCE = new Asn1TagType(16, "SEQUENCE");
    public static final Asn1TagType SET = new Asn1TagType(17, "SET");
    public static final Asn1TagType PRINTABLE_STRING = new Asn1TagType(19, "PrintableString");
    public static final Asn1TagType T61_STRING = new Asn1TagType(20, "T61String");
    public static final Asn1TagType IA5_STRING = new Asn1TagType(22, "IA5String");
    public static final Asn1TagType UTC_TIME = new Asn1TagType(23, "UTCTime");
    public static final Asn1TagType GENERALIZED_TIME = new Asn1TagType(24, "GeneralizedTime");
    public static final Asn1TagType BMP_STRING = new Asn1TagType(30, "BMPString");
    /** Any context-specific, application or private tag: its number is kept by the value. */
    public static final Asn1TagType TAGGED = new Asn1TagType(-1, "TAGGED");

    /** The universal types above by tag number. */
    private static final Asn1TagType[] UNIVERSAL = {BOOLEAN, INTEGER, BIT_STRING, OCTET_STRING, NULL, OBJECT_IDENTIFIER,
            UTF8_STRING, SEQUENCE, SET, PRINTABLE_STRING, T61_STRING, IA5_STRING, UTC_TIME, GENERALIZED_TIME, BMP_STRING};

    /**
     * The universal tag number.
     */
    public final int code;
    public final java.lang.String name;

    public Asn1TagType(int code, java.lang.String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The type of tag number tag in tagClass: a universal type keeps the number as its code, any
     * other takes the identifier byte (class bits, encoding bit, number) as {@link #of} does.
     */
    public Asn1TagType(Asn1TagClass tagClass, int tag, Asn1Encoding encoding, java.util.Set supportedEncodings) {
        this(tagClass == Asn1TagClass.UNIVERSAL ? tag : (tagClass.ordinal() << 6 | encoding.bits | tag) & 0xFF,
                tagClass == Asn1TagClass.UNIVERSAL ? "UNIVERSAL " + tag : "[" + tag + "]");
    }

    /**
     * The type of tag number tag in tagClass whose values may take the encodings in
     * supportedEncodings: primitive by default where that is one of them, else constructed.
     */
    public Asn1TagType(Asn1TagClass tagClass, int tag, java.util.Set supportedEncodings) {
        this(tagClass, tag, supportedEncodings.contains(Asn1Encoding.PRIMITIVE) ? Asn1Encoding.PRIMITIVE : Asn1Encoding.CONSTRUCTED,
                supportedEncodings);
    }

    /** The encoder that writes values of this type's content octets under backend. */
    public Icon createWriter(Asn1Tag backend) {
        return Asn1TypeEncoder.forLevel(this, backend);
    }

    /** The encoder that reads values of this type from their content octets under backend. */
    public Icon createReader(Asn1Tag backend) {
        return Asn1TypeEncoder.forLevel(this, backend);
    }

    @Override
    public java.lang.String toString() {
        return name;
    }

    /**
     * The type of a DER identifier byte: a universal type by its number, a new type for a
     * universal number not listed here, and for any other class a new type whose code is the
     * identifier byte itself.
     */
    public static Asn1TagType of(int identifier) {
        if ((identifier & 0xC0) != 0) {
            return new Asn1TagType(identifier & 0xFF, "[" + (identifier & 0x1F) + "]");
        }
        int number = identifier & 0x1F;
        for (Asn1TagType level : UNIVERSAL) {
            if (level.code == number) {
                return level;
            }
        }
        return new Asn1TagType(number, "UNIVERSAL " + number);
    }

    /** Whether values of this type are constructed (hold other values): SEQUENCE and SET. */
    public boolean isConstructed() {
        return code == 16 || code == 17;
    }
}
