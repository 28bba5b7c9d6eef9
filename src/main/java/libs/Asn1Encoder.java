package libs;

import com.android.apksig.internal.asn1.Asn1DerEncoder;
import com.android.apksig.internal.asn1.Asn1EncodingException;
import com.android.apksig.internal.asn1.Asn1Type;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * DER encoding of values for {@link ColorUtils#toAsn1Bytes}: annotated classes through the APK
 * signing library's encoder, and the TLV framing and SEQUENCE OF / SET OF built here.
 */
public final class Asn1Encoder {

    private Asn1Encoder() {
    }

    /** A value of a class annotated as an ASN.1 SEQUENCE or CHOICE, whole. */
    public static byte[] encodeDefault(Object value) throws Asn1Exception {
        try {
            return Asn1DerEncoder.encode(value);
        } catch (Asn1Exception e) {
            throw e;
        } catch (Asn1EncodingException e) {
            throw new Asn1Exception(e.getMessage(), e);
        }
    }

    /** A value of a class annotated as an ASN.1 SEQUENCE; with omitTag only its contents, without tag and length. */
    public static byte[] encodeSequence(Object value, boolean omitTag) throws Asn1Exception {
        byte[] tlv = encodeDefault(value);
        if (!omitTag) {
            return tlv;
        }
        // A SEQUENCE tag is one byte; the length is one byte or 0x80 plus its byte count.
        int lengthByte = tlv[1] & 0xff;
        int header = 2 + (lengthByte < 0x80 ? 0 : lengthByte & 0x7f);
        return java.util.Arrays.copyOfRange(tlv, header, tlv.length);
    }

    /** A value of a class annotated as an ASN.1 CHOICE: the chosen field's encoding. */
    public static byte[] encodeChoice(Object value) throws Asn1Exception {
        return encodeDefault(value);
    }

    /**
     * A SEQUENCE OF (or, with setOf, a SET OF) the values encoded as elementType. The elements of
     * a SET OF are sorted by their encodings, as DER requires.
     */
    public static byte[] encodeCollection(Collection values, Asn1Type elementType, boolean setOf) throws Asn1Exception {
        List<byte[]> elements = new ArrayList<>(values.size());
        for (Object value : values) {
            elements.add(ColorUtils.toAsn1Bytes(value, elementType, null));
        }
        if (setOf && elements.size() > 1) {
            Collections.sort(elements, (a, b) -> {
                int n = Math.min(a.length, b.length);
                for (int i = 0; i < n; i++) {
                    int d = (a[i] & 0xff) - (b[i] & 0xff);
                    if (d != 0) {
                        return d;
                    }
                }
                return a.length - b.length;
            });
        }
        return encodeTlv(0, true, setOf ? 17 : 16, elements.toArray(new byte[0][]));
    }

    /**
     * One DER TLV: the identifier of the tag class (0 universal, 1 application, 2 context, 3
     * private), constructed flag and tag number, the definite length, then the contents joined.
     */
    public static byte[] encodeTlv(int tagClass, boolean constructed, int tagNumber, byte[][] contents) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int identifier = (tagClass << 6) | (constructed ? 0x20 : 0);
        if (tagNumber < 31) {
            out.write(identifier | tagNumber);
        } else {
            out.write(identifier | 0x1f);
            int groups = 1;
            while ((tagNumber >>> (7 * groups)) != 0) {
                groups++;
            }
            for (int i = groups - 1; i >= 0; i--) {
                int group = (tagNumber >>> (7 * i)) & 0x7f;
                out.write(i > 0 ? group | 0x80 : group);
            }
        }
        int length = 0;
        for (byte[] part : contents) {
            length += part.length;
        }
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = 1;
            while ((length >>> (8 * bytes)) != 0) {
                bytes++;
            }
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >>> (8 * i)) & 0xff);
            }
        }
        for (byte[] part : contents) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
