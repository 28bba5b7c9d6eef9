package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * Writes and measures only the content octets of a DER value, chosen by the tag byte (0 bit string
 * through 8 set, otherwise tagged). Encodings are cached on the component so read and write agree.
 */
public final class Asn1TypeEncoder extends Asn1Encoder {
    public final byte tag;

    public Asn1TypeEncoder(Asn1Tag tag, byte b) {
        super(tag);
        this.tag = b;
    }

    public static void encodeOid(Asn1ObjectIdentifier oidComp) {
        java.lang.String oid = oidComp.oid;

        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        StringTokenizer st = new StringTokenizer(oid, ".");

        // An OID needs at least two arcs: fewer throw NoSuchElementException, and non-numeric arcs
        // throw NumberFormatException.
        int n1 = Integer.parseInt(st.nextToken());
        int n2 = Integer.parseInt(st.nextToken());

        // The first two arcs share one byte: "1.2.840" gives 1*40+2 = 42. Only its low byte is
        // written, so the sum must fit in one byte.
        int first = n1 * 40 + n2;

        encoded.write(first);

        while (st.hasMoreTokens()) {
            int value;
            BigInteger nextToken = new BigInteger(st.nextToken());
            // Zero and small values go out as a single byte with no continuation bit.
            if (nextToken.signum() == 0 || nextToken.intValue() > 0 && nextToken.intValue() < 127) encoded.write(nextToken.intValue());
            else {
                // Base-128 encoding, high bit set on all but the last byte
                for (int i = nextToken.bitLength() / 7 + (nextToken.bitLength() % 7 > 0 ? 1 : 0) - 1; i >= 0; --i) {
                    value = (byte) (nextToken.shiftRight(i * 7).byteValue() & 0x7F);
                    if (i > 0) value |= 0x80;
                    encoded.write(value);
                }
            }
        }

        oidComp.encoded = encoded.toByteArray();
    }

    @Override
    public final void write(Asn1Object component, DerWriter out) throws IOException {
        switch (tag) {
            case 0:
                Asn1BitString bitString = (Asn1BitString) component;
                // Bit string content is the padding-bit count followed by the bits; read counts 1
                // + bytes.length to match.
                out.write(bitString.paddingBits);
                out.write(bitString.bytes);
                break;
            case 1:
                out.write(((Asn1Boolean) component).value ? 1 : 0);
                break;
            case 2:
                Asn1Integer integer = (Asn1Integer) component;
                byte[] bytes = integer.encoded;
                if (bytes == null) {
                    // BigInteger.toByteArray gives minimal two's-complement bytes; caching them
                    // lets read and write share one array.
                    bytes = integer.value.toByteArray();
                    integer.encoded = bytes;
                }
                out.write(bytes);
                break;
            case 3:
                out.write(((Asn1OctetString) component).data);
                break;
            case 4:
                // NULL has no content octets
                Asn1Null nullValue = (Asn1Null) component;
                break;
            case 5:
                Asn1ObjectIdentifier objectId = (Asn1ObjectIdentifier) component;
                if (objectId.encoded == null) {
                    encodeOid(objectId);
                }
                out.write(objectId.encoded);
                break;
            case 6:
                out.write(((Asn1StringValue) component).data);
                break;
            case 7:
                Asn1Sequence sequence = (Asn1Sequence) component;
                // An encoding cached by read is reused as is, so elements changed after read are
                // not reflected.
                if (sequence.encoded != null) {
                    out.write(sequence.encoded);
                } else {
                    for (Asn1Object element : (Iterable<Asn1Object>) sequence) {
                        out.writeObject(element);
                    }
                }
                break;
            case 8:
                Asn1Set set = (Asn1Set) component;
                if (set.payload != null) {
                    out.write(set.payload);
                } else {
                    for (Asn1Object element : (Iterable<Asn1Object>) set) {
                        out.writeObject(element);
                    }
                }
                break;
            default:
                Asn1TaggedObject tagged = (Asn1TaggedObject) component;
                if (tagged.encoded == null) {
                    encodeBody(tagged);
                }
                out.write(tagged.encoded);
                break;
        }
    }

    @Override
    public final int read(Asn1Object component) throws IOException {
        switch (tag) {
            case 0:
                Asn1BitString bitString = (Asn1BitString) component;
                return 1 + bitString.bytes.length;
            case 1:
                Asn1Boolean derBoolean = (Asn1Boolean) component;
                return 1;
            case 2:
                Asn1Integer integer = (Asn1Integer) component;
                byte[] bytes = integer.encoded;
                if (bytes == null) {
                    bytes = integer.value.toByteArray();
                    integer.encoded = bytes;
                }
                return bytes.length;
            case 3:
                return ((Asn1OctetString) component).data.length;
            case 4:
                Asn1Null nullValue = (Asn1Null) component;
                return 0;
            case 5:
                Asn1ObjectIdentifier objectId = (Asn1ObjectIdentifier) component;
                if (objectId.encoded == null) {
                    encodeOid(objectId);
                }
                return objectId.encoded.length;
            case 6:
                return ((Asn1StringValue) component).data.length;
            case 7:
                Asn1Sequence sequence = (Asn1Sequence) component;
                if (sequence.encoded != null) {
                    return sequence.encoded.length;
                }
                ByteArrayOutputStream str = new ByteArrayOutputStream();
                // Encodes with the same store so the measured bytes equal those write emits.
                DerWriter asn1OutputStream = new DerWriter((Asn1Tag) store, str);
                for (Asn1Object element : (Iterable<Asn1Object>) sequence) {
                    asn1OutputStream.writeObject(element);
                }
                byte[] encoded = str.toByteArray();
                sequence.encoded = encoded;
                return encoded.length;
            case 8:
                Asn1Set set = (Asn1Set) component;
                if (set.payload != null) {
                    return set.payload.length;
                }
                ByteArrayOutputStream str2 = new ByteArrayOutputStream();
                DerWriter asn1OutputStream2 = new DerWriter((Asn1Tag) store, str2);
                for (Asn1Object element : (Iterable<Asn1Object>) set) {
                    asn1OutputStream2.writeObject(element);
                }
                byte[] payload = str2.toByteArray();
                set.payload = payload;
                return payload.length;
            default:
                Asn1TaggedObject tagged = (Asn1TaggedObject) component;
                if (tagged.encoded == null) {
                    encodeBody(tagged);
                }
                return tagged.encoded.length;
        }
    }

    /**
     * If raw, the inner object is written whole, with its own tag and length. Otherwise only its
     * content octets are written, via its own encoder.
     */
    public void encodeBody(Asn1TaggedObject tag) throws IOException {
        Asn1Tag backend = (Asn1Tag) this.store;
        Asn1Object component = tag.inner;
        ByteArrayOutputStream encodedContent = new ByteArrayOutputStream();
        DerWriter out = new DerWriter(backend, encodedContent);
        try {
            if (tag.raw) {
                out.writeObject(component);
            } else {
                Asn1Encoder fmt = component.level.forTag(backend);
                fmt.write(component, out);
            }
            // Assigned only after a full encoding succeeds; on failure encoded stays null and the
            // next call retries.
            tag.encoded = encodedContent.toByteArray();
        } finally {
            out.close();
        }
    }
}
