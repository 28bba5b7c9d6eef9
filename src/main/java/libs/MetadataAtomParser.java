/*
 * Decodes metadata atoms into a sink. A keys atom fills the keys list with key names. An atom
 * whose type bytes give a 1-based key index selects the current key. Each data atom is then
 * decoded by its type code and handed to the sink under the tag id that AtomTags.types maps that
 * key name to. keys and keyIndex persist across parseBox calls, so keys must be read before the
 * index and data atoms that use them.
 */
package libs;

import java.io.IOException;
import java.util.ArrayList;

public final class MetadataAtomParser extends AtomHandler {

    public int keyIndex;

    public ArrayList keys = new ArrayList();

    @Override
    public final AtomHandler parseBox(AtomHeader s, byte[] data)
            throws IOException {
        final String type = s.type;
        ArrayList keys = this.keys;
        if (data != null) {
            final ByteReader2 arg = new ByteReader2(0, data);
            if (type.equals("keys")) {
                // The first four bytes precede the count, and pos starts at 8 to cover them and
                // the count.
                arg.skip(4);
                int keyCount = arg.readInt();
                int pos = 8;
                for (int i = 0; i < keyCount; i++) {
                    // Each entry starts with a 4-byte length that includes its own 8-byte header,
                    // so the name is keyLength - 8 bytes; length 12 gives a 4-byte name.
                    if (data.length - pos < 8) {
                        break;
                    }
                    final int keyLength = arg.readInt();
                    // A length below the header size, or past the remaining bytes, stops reading,
                    // and the keys found so far are kept.
                    if (keyLength < 8 || keyLength > data.length - pos) {
                        break;
                    }
                    arg.skip(4);
                    // new String(byte[]) decodes with the platform default charset.
                    keys.add(new String(arg.readBytes(keyLength - 8)));
                    pos += keyLength;
                }
            } else if (type.equals("data")) {
                TagSink out = (IlstSink) this.sink;
                // The first four bytes hold the type code and the next four are skipped, so the
                // payload is data.length - 8 bytes.
                final int dataType = arg.readInt();
                arg.skip(4);
                // A key name with no entry in AtomTags.types yields no tag, and the atom is
                // ignored.
                final Integer tagId = (Integer) AtomTags.types.get(keys.get(this.keyIndex));
                if (tagId == null) {
                    return this;
                }

                int dataLength = data.length - 8;
                switch (dataType) {
                default:
                    out.putBytes(tagId, arg.readBytes(dataLength));
                    break;
                case 1:
                    out.putString(tagId, new String(arg.readBytes(dataLength), Charsets.utf8));
                    break;
                case 13:
                case 14:
                    out.putBytes(tagId, arg.readBytes(dataLength));
                    break;
                case 21:
                case 22:
                    // Types 21 and 22 choose a reader by payload length of 1, 2, 4 or 8 bytes; any
                    // other length is passed on as raw bytes.
                    if (dataLength == 1) {
                        out.putInt(tagId, dataType == 21 ? (int) arg.readLong() : arg.readByte());
                    } else if (dataLength == 2) {
                        out.putInt(tagId, dataType == 21 ? arg.readShort() : arg.readUnsignedShort());
                    } else if (dataLength == 4) {
                        if (dataType == 21) {
                            out.putIntList(tagId, arg.readIntList());
                        } else {
                            out.putInt(tagId, arg.readInt());
                        }
                    } else if (dataLength == 8) {
                        out.putIntList(tagId, arg.readLongValue());
                    } else {
                        out.putBytes(tagId, arg.readBytes(dataLength));
                    }
                    break;
                case 23:
                    out.putFloat(tagId, Float.intBitsToFloat(arg.readInt()));
                    break;
                case 24:
                    out.putDouble(tagId, Double.longBitsToDouble(arg.readLongValue()));
                    break;
                case 27:
                    out.putBytes(tagId, arg.readBytes(dataLength));
                    break;
                case 30:
                    // The array length is the payload size divided by four; a 10-byte payload
                    // gives two ints, and the last two bytes are not read.
                    dataLength /= 4;
                    int[] ints = new int[dataLength];
                    for (int l = 0; l < dataLength; ++l) {
                        ints[l] = arg.readInt();
                    }

                    out.putIntArray(tagId, ints);
                }
            }

            return this;
        } else {
            // A null array means an index atom: its type bytes give a 1-based key index, and a
            // value of 0 or above keys.size() leaves keyIndex unchanged, while index 3 selects
            // keys.get(2).
            int keyIndex = CancelChecks.keyIndexOf(type.getBytes());
            if (keyIndex > 0 && keyIndex < keys.size() + 1) {
                this.keyIndex = keyIndex - 1;
            }

            return this;
        }
    }

    @Override
    public final boolean isDataAtom(AtomHeader header) {
        String type = header.type;
        return type.equals("hdlr") || type.equals("keys") || type.equals("data");
    }

    @Override
    public final boolean isMetadataAtom(AtomHeader header) {
        String type = header.type;
        int keyIndex = CancelChecks.keyIndexOf(type.getBytes());
        // ilst, or an atom whose type is a valid 1-based index into the keys read so far.
        return type.equals("ilst") || (keyIndex > 0 && keyIndex <= keys.size());
    }

    public MetadataAtomParser(BlockSink sink, byte kind) {
        super(sink, kind);
    }

}
