/*
 * Encodes and decodes the content octets of DER values, with one instance per value kind, chosen
 * by forLevel from a tag code. decodeAll walks a buffer of identifier, length and content triples
 * and hands each body to the matching instance's decode, which recurses into decodeAll for
 * sequences, sets and constructed tags. On output, read reports a value's content length and write
 * emits its content octets. Both compute and cache encodings in the value objects (encoded or
 * payload), so a length taken by read matches the bytes later written.
 */
package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

public final class Asn1TypeEncoder extends Icon {
    /**
     * The value kind from 0 to 9 set by forLevel, which selects the branch taken in decode, write
     * and read.
     */
    public final byte tag;

    public Asn1TypeEncoder(Asn1Tag tag, byte b) {
        super(tag);
        this.tag = b;
    }

    /**
     * The encoder of a type's content octets under backend: 0 bit string, 1 boolean, 2 integer,
     * 3 octet string, 4 null, 5 object identifier, 6 strings and times, 7 sequence, 8 set, 9
     * tagged (and any other type).
     */
    public static Asn1TypeEncoder forLevel(Asn1TagType level, Asn1Tag backend) {
        byte kind;
        switch (level.code) {
            case 3: kind = 0; break;
            case 1: kind = 1; break;
            case 2: kind = 2; break;
            case 4: kind = 3; break;
            case 5: kind = 4; break;
            case 6: kind = 5; break;
            case 12: case 19: case 20: case 22: case 23: case 24: case 30: kind = 6; break;
            case 16: kind = 7; break;
            case 17: kind = 8; break;
            default: kind = 9; break;
        }
        // A new encoder is made on every call and shares the given backend.
        return new Asn1TypeEncoder(backend, kind);
    }

    /**
     * Reads the DER values one after another in content (each identifier, length and content
     * octets), each through the encoder of its type.
     */
    public final ArrayList<Asn1TypedValue> decodeAll(byte[] content) {
        ArrayList<Asn1TypedValue> values = new ArrayList<>();
        int pos = 0;
        // Each pass reads one element: bytes 02 01 05 give identifier 0x02, length 1 and the
        // one-byte body 05, and pos advances by 3 in all.
        while (pos < content.length) {
            int identifier = content[pos++] & 0xff;
            int length = content[pos++] & 0xff;
            // Long-form length: the low 7 bits give the count of big-endian length octets that
            // follow, so 82 01 00 gives count 2 and length 256.
            if (length >= 0x80) {
                int count = length & 0x7f;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = (length << 8) | (content[pos++] & 0xff);
                }
            }
            Asn1TagType level = Asn1TagType.of(identifier);
            // The body is copied, so each decoded value holds its own bytes.
            byte[] body = Arrays.copyOfRange(content, pos, pos + length);
            // Each element is decoded by a fresh encoder for its own type, so nested sequences and
            // sets recurse through decodeAll.
            values.add(forLevel(level, (Asn1Tag) this.store).decode(level, body));
            pos += length;
        }
        return values;
    }

    /** The dotted form of an object identifier's content octets: "1.2.840.113549". */
    public static java.lang.String decodeOid(byte[] content) {
        StringBuilder sb = new StringBuilder();
        BigInteger arc = BigInteger.ZERO;
        boolean first = true;
        // Each octet adds seven bits to the current arc, and a set high bit means more octets
        // follow; for example 86 48 gives 6 * 128 + 72 = 840.
        for (byte b : content) {
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
            if ((b & 0x80) != 0) {
                continue;
            }
            // A first octet 2A (42) yields 1.2, while 51 (81), being at least 80, yields 2.1.
            if (first) {
                // The first octets hold 40 * first arc + second arc; the first arc is at most 2.
                int firstArc = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
                sb.append(firstArc).append('.').append(arc.subtract(BigInteger.valueOf(firstArc * 40L)));
                first = false;
            } else {
                sb.append('.').append(arc);
            }
            // The arc restarts only after a completed one, so a final octet with its high bit set
            // leaves its bits unused.
            arc = BigInteger.ZERO;
        }
        // Empty content gives an empty string.
        return sb.toString();
    }

    /** The value of the type held by the content octets, the inverse of {@link #write}. */
    @Override
    public final Asn1TypedValue decode(Asn1TagType level, byte[] content) {
        // Builds the value object for this encoder's kind from content octets that are already
        // stripped of identifier and length.
        switch (tag) {
            case 0:
                // The first octet is the count of unused trailing bits and the rest are the bit
                // data; empty content gives a padding of 0 and no data.
                return content.length == 0 ? new Room(level, content, 0)
                        : new Room(level, Arrays.copyOfRange(content, 1, content.length), content[0] & 0xff);
            case 1:
                Base bool = new Base(level, content);
                // Any nonzero first octet is true; empty content is false.
                bool.value = content.length > 0 && content[0] != 0;
                return bool;
            case 2:
                // Content is read as a big-endian two's complement number and also kept as its
                // encoding; an empty array makes the BigInteger constructor throw
                // NumberFormatException.
                return new Save(new BigInteger(content), content);
            case 3:
                return new Key(level, content);
            case 4:
                return new Asn1Null();
            case 5:
                Asn1ObjectIdentifier objectId = new Asn1ObjectIdentifier(decodeOid(content));
                objectId.encoded = content;
                return objectId;
            case 6:
                return new Asn1StringValue(level, content);
            case 7:
                Asn1Sequence sequence = new Asn1Sequence(decodeAll(content));
                // The original content is kept so write and read can reuse it instead of encoding
                // the elements again.
                sequence.encoded = content;
                return sequence;
            case 8:
                // Like a sequence, the set keeps its content octets as its payload.
                return new ByteTaggedSet(new HashSet<>(decodeAll(content)), content);
            default:
                // A constructed tag holds the whole inner value (explicit tagging); a primitive
                // one keeps its content octets as they are.
                ArrayList<Asn1TypedValue> held = (level.code & 0x20) != 0 ? decodeAll(content) : new ArrayList<>();
                boolean constructed = !held.isEmpty();
                Asn1TypedValue inner = constructed ? held.get(0) : new Key(Asn1TagType.OCTET_STRING, content);
                // The tag number is the low five bits of the code.
                Asn1TaggedObject tagged = new Asn1TaggedObject(level.code & 0x1F, constructed, inner);
                tagged.encoded = content;
                return tagged;
        }
    }

    public static void encodeOid(Asn1ObjectIdentifier oidComp) {
        java.lang.String oid = oidComp.oid;

        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        StringTokenizer st = new StringTokenizer(oid, ".");

        // At least two arcs are required; with fewer, StringTokenizer.nextToken throws
        // NoSuchElementException.
        int n1 = Integer.parseInt(st.nextToken());
        int n2 = Integer.parseInt(st.nextToken());

        // The first two arcs share one octet: 1.2 becomes 42, written as a single byte.
        int first = n1 * 40 + n2;

        encoded.write(first);

        while (st.hasMoreTokens()) {
            int value;
            BigInteger nextToken = new BigInteger(st.nextToken());
            // Arcs from 0 to 126 fit in one octet; larger ones take the base-128 path, where 840
            // (bit length 10, so two groups) becomes 86 48.
            if (nextToken.signum() == 0 || nextToken.intValue() > 0 && nextToken.intValue() < 127) encoded.write(nextToken.intValue());
            else {
                // Base-128 encoding, high bit set on all but the last byte
                for (int i = nextToken.bitLength() / 7 + (nextToken.bitLength() % 7 > 0 ? 1 : 0) - 1; i >= 0; --i) {
                    // Takes the seven bits of group i, counted from the least significant end.
                    value = (byte) (nextToken.shiftRight(i * 7).byteValue() & 0x7F);
                    if (i > 0) value |= 0x80;
                    encoded.write(value);
                }
            }
        }

        // The result is cached on the object, so write and read encode each identifier only once.
        oidComp.encoded = encoded.toByteArray();
    }

    /**
     * Emits only the content octets of component, which must be of the class that matches this
     * encoder's kind or the cast throws ClassCastException. Cached encodings are written as
     * stored; sequences and sets without one write each element whole through out.writeObject.
     */
    @Override
    public final void write(Asn1TypedValue component, DerWriter out) throws IOException {
        switch (tag) {
            case 0:
                Room bitString = (Room) component;
                out.write(bitString.paddingBits);
                out.write(bitString.encoded);
                break;
            case 1:
                // DER encodes true as FF and false as 00.
                out.write(((Base) component).value ? 0xFF : 0);
                break;
            case 2:
                Save integer = (Save) component;
                byte[] bytes = integer.encoded;
                if (bytes == null) {
                    // Minimal two's complement form, cached for later calls.
                    bytes = integer.value.toByteArray();
                    integer.encoded = bytes;
                }
                out.write(bytes);
                break;
            case 3:
                out.write(((Key) component).encoded);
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
                if (sequence.encoded != null) {
                    out.write(sequence.encoded);
                } else {
                    for (Asn1TypedValue element : (Iterable<Asn1TypedValue>) sequence) {
                        out.writeObject(element);
                    }
                }
                break;
            case 8:
                ByteTaggedSet set = (ByteTaggedSet) component;
                if (set.payload != null) {
                    out.write(set.payload);
                } else {
                    for (Asn1TypedValue element : (Iterable<Asn1TypedValue>) set) {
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

    /**
     * Returns the number of content octets that write would emit. For sequences and sets without
     * cached bytes, it encodes every element through a temporary DerWriter and stores the result,
     * so a later write sends exactly those bytes; changes made to the elements after read are not
     * reflected.
     */
    @Override
    public final int read(Asn1TypedValue component) throws IOException {
        switch (tag) {
            case 0:
                Room bitString = (Room) component;
                // One extra octet holds the unused-bits count, so 3 data octets give 4.
                return 1 + bitString.encoded.length;
            case 1:
                Base derBoolean = (Base) component;
                // A DER boolean has exactly one content octet.
                return 1;
            case 2:
                Save integer = (Save) component;
                byte[] bytes = integer.encoded;
                if (bytes == null) {
                    bytes = integer.value.toByteArray();
                    integer.encoded = bytes;
                }
                return bytes.length;
            case 3:
                return ((Key) component).encoded.length;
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
                DerWriter asn1OutputStream = new DerWriter((Asn1Tag) store, str);
                for (Asn1TypedValue element : (Iterable<Asn1TypedValue>) sequence) {
                    asn1OutputStream.writeObject(element);
                }
                byte[] encoded = str.toByteArray();
                // Caching here also makes write take its cached branch instead of writing the
                // elements again.
                sequence.encoded = encoded;
                return encoded.length;
            case 8:
                ByteTaggedSet set = (ByteTaggedSet) component;
                if (set.payload != null) {
                    return set.payload.length;
                }
                ByteArrayOutputStream str2 = new ByteArrayOutputStream();
                DerWriter asn1OutputStream2 = new DerWriter((Asn1Tag) store, str2);
                for (Asn1TypedValue element : (Iterable<Asn1TypedValue>) set) {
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
     * Fills tag.encoded with the tagged value's content octets. When raw is set, the inner value
     * is written whole with its own identifier and length; otherwise only its content octets are
     * written, by the encoder for its level. The writer is closed even on failure, and encoded
     * stays unset if writing throws.
     */
    public void encodeBody(Asn1TaggedObject tag) throws IOException {
        Asn1Tag backend = (Asn1Tag) this.store;
        Asn1TypedValue component = tag.inner;
        ByteArrayOutputStream encodedContent = new ByteArrayOutputStream();
        DerWriter out = new DerWriter(backend, encodedContent);
        try {
            if (tag.raw) {
                out.writeObject(component);
            } else {
                Icon fmt = forLevel(component.level, backend);
                fmt.write(component, out);
            }
            tag.encoded = encodedContent.toByteArray();
        } finally {
            out.close();
        }
    }
}
