/*
 * Decodes the body of a "data" atom. The constructor rejects any other atom type and keeps a slice
 * of the buffer so that offsets count from the atom body. It reads a type code from offsets 1 to 3
 * and fills value, items or rawBytes from offset 8 onward. Codes other than 0, 1, 13 and 21 leave
 * all three null.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.ListIterator;

public final class DataAtom extends ChunkBase {
    public byte[] rawBytes;
    public java.lang.String value;
    public ArrayList items;

    public DataAtom(AtomHeader header, ByteBuffer bb) {
        this.first = header;
        java.lang.String id = ((AtomHeader) this.first).type;
        if (!id.equals("data")) {
            Throwables.throwWithMessage(id, "Unable to process data box because identifier is:");
            throw null;
        }
        this.second = bb.slice();
        int dataType = ByteDecoder.readInt((ByteBuffer) this.second, 1, 3);
        AtomDataType implicitType = AtomDataType.IMPLICIT;
        if (dataType == 1) {
            this.value = ByteDecoder.readString((ByteBuffer) this.second, 8, header.getLength() - 8, Charsets.DEFAULT);
        } else if (dataType == 0) {
            this.items = new ArrayList();
            int index = 0;
            // Type 0 reads the payload as two-byte values: a length of 16 gives (16 - 8) / 2 = 4
            // values at offsets 8 to 15, joined as for example "0/3/12/0".
            while (index < (header.getLength() - 8) / 2) {
                this.items.add((Short) (short) ByteDecoder.readInt((ByteBuffer) this.second, (index * 2) + 8, (index * 2) + 9));
                index++;
            }
            StringBuffer joined = new StringBuffer();
            ListIterator iterator = this.items.listIterator();
            while (iterator.hasNext()) {
                joined.append(iterator.next());
                if (iterator.hasNext()) {
                    joined.append("/");
                }
            }
            this.value = joined.toString();
        } else if (dataType == 21) {
            // Type 21 reads the whole payload as one integer, and also keeps the raw payload bytes
            // and its two-byte values.
            this.value = ByteDecoder.readInt((ByteBuffer) this.second, 8, header.getLength() - 1) + "";
            this.rawBytes = new byte[(header.getLength() - 8)];
            // Reads rawBytes from the original buffer 8 bytes past its position, then restores the
            // position so the caller sees it unchanged.
            int position = bb.position();
            ((Buffer) bb).position(position + 8);
            bb.get(this.rawBytes);
            ((Buffer) bb).position(position);
            this.items = new ArrayList();
            for (int index = 0; index < (header.getLength() - 8) / 2; index++) {
                this.items.add((Short) (short) ByteDecoder.readInt((ByteBuffer) this.second, (index * 2) + 8, (index * 2) + 9));
            }
        } else if (dataType == 13) {
            this.value = ByteDecoder.readString((ByteBuffer) this.second, 8, header.getLength() - 8, Charsets.DEFAULT);
        }
    }
}
