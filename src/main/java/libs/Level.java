package libs;

/**
 * An ASN.1 universal type: its tag number (code) and name.
 */
public class Level {
    public static final Level BOOLEAN = new Level(1, "BOOLEAN");
    public static final Level INTEGER = new Level(2, "INTEGER");
    public static final Level BIT_STRING = new Level(3, "BIT STRING");
    public static final Level OCTET_STRING = new Level(4, "OCTET STRING");
    public static final Level NULL = new Level(5, "NULL");
    public static final Level OBJECT_IDENTIFIER = new Level(6, "OBJECT IDENTIFIER");
    public static final Level UTF8_STRING = new Level(12, "UTF8String");
    public static final Level SEQUENCE = new Level(16, "SEQUENCE");
    public static final Level SET = new Level(17, "SET");
    public static final Level PRINTABLE_STRING = new Level(19, "PrintableString");
    public static final Level T61_STRING = new Level(20, "T61String");
    public static final Level IA5_STRING = new Level(22, "IA5String");
    public static final Level UTC_TIME = new Level(23, "UTCTime");
    public static final Level GENERALIZED_TIME = new Level(24, "GeneralizedTime");
    public static final Level BMP_STRING = new Level(30, "BMPString");
    /** Any context-specific, application or private tag: its number is kept by the value. */
    public static final Level TAGGED = new Level(-1, "TAGGED");

    /** The universal types above by tag number. */
    private static final Level[] UNIVERSAL = {BOOLEAN, INTEGER, BIT_STRING, OCTET_STRING, NULL, OBJECT_IDENTIFIER,
            UTF8_STRING, SEQUENCE, SET, PRINTABLE_STRING, T61_STRING, IA5_STRING, UTC_TIME, GENERALIZED_TIME, BMP_STRING};

    /**
     * The universal tag number.
     */
    public final int code;
    public final java.lang.String name;

    public Level(int code, java.lang.String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The type of tag number tag in tagClass: a universal type keeps the number as its code, any
     * other takes the identifier byte (class bits, encoding bit, number) as {@link #of} does.
     */
    public Level(Asn1TagClass tagClass, int tag, Asn1Encoding encoding, java.util.Set supportedEncodings) {
        this(tagClass == Asn1TagClass.UNIVERSAL ? tag : (tagClass.ordinal() << 6 | encoding.bits | tag) & 0xFF,
                tagClass == Asn1TagClass.UNIVERSAL ? "UNIVERSAL " + tag : "[" + tag + "]");
    }

    /**
     * The type of tag number tag in tagClass whose values may take the encodings in
     * supportedEncodings: primitive by default where that is one of them, else constructed.
     */
    public Level(Asn1TagClass tagClass, int tag, java.util.Set supportedEncodings) {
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
    public static Level of(int identifier) {
        if ((identifier & 0xC0) != 0) {
            return new Level(identifier & 0xFF, "[" + (identifier & 0x1F) + "]");
        }
        int number = identifier & 0x1F;
        for (Level level : UNIVERSAL) {
            if (level.code == number) {
                return level;
            }
        }
        return new Level(number, "UNIVERSAL " + number);
    }

    /** Whether values of this type are constructed (hold other values): SEQUENCE and SET. */
    public boolean isConstructed() {
        return code == 16 || code == 17;
    }
}
