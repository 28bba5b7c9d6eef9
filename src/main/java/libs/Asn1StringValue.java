package libs;

import java.nio.charset.StandardCharsets;

/**
 * An ASN.1 character string or time value (UTF8String, PrintableString, IA5String, BMPString,
 * UTCTime, ...): its type and its content octets.
 */
public final class Asn1StringValue extends Asn1TypedValue {
    public final byte[] data;

    public Asn1StringValue(Asn1TagType level, byte[] data) {
        super(level);
        this.data = data;
    }

    /** The text: UTF-16BE for a BMPString, UTF-8 for a UTF8String, else one byte a character. */
    @Override
    public java.lang.Object getValue() {
        if (level.code == 30) {
            return new java.lang.String(data, StandardCharsets.UTF_16BE);
        }
        if (level.code == 12) {
            return new java.lang.String(data, StandardCharsets.UTF_8);
        }
        return new java.lang.String(data, StandardCharsets.ISO_8859_1);
    }
}
