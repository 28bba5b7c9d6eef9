package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Writes the tag of an MP4 file: the file is written anew with the item list ('ilst', under
 * moov/udta/meta) made of the tag's items. When the media data comes after the movie atom, the
 * chunk offsets of every track ('stco', 'co64') move by the change in the movie atom's size.
 */
public final class StreamEngine {
    private static final int MOOV = 0x6d6f6f76, UDTA = 0x75647461, META = 0x6d657461, ILST = 0x696c7374,
            HDLR = 0x68646c72, TRAK = 0x7472616b, MDIA = 0x6d646961, MINF = 0x6d696e66, STBL = 0x7374626c,
            STCO = 0x7374636f, CO64 = 0x636f3634, MDAT = 0x6d646174;

    /** Writes in into out with the fields of tag, each field's raw content one item atom. */
    public void transfer(TextWriter tag, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, AudioTagWriteException {
        Mp4ItemList items = new Mp4ItemList();
        for (Iterator it = tag.getFields(); it.hasNext(); ) {
            items.atoms.add(((AudioTagField) it.next()).getRawContent());
        }
        transfer(items, in, out);
    }

    /**
     * Writes in into out with items as its item list.
     *
     * @throws AudioTagWriteException when the file has no movie atom
     */
    public void transfer(Mp4ItemList items, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, AudioTagWriteException {
        long length = in.length();
        long moovOffset = -1;
        long moovSize = 0;
        int moovHeader = 8;
        boolean mdatAfterMoov = false;
        byte[] header = new byte[8];
        long pos = 0;
        while (pos + 8 <= length) {
            in.seek(pos);
            in.readFully(header);
            long size = readInt(header, 0) & 0xffffffffL;
            int type = readInt(header, 4);
            int headerLength = 8;
            if (size == 1) {
                byte[] large = new byte[8];
                in.readFully(large);
                size = readLong(large, 0);
                headerLength = 16;
            } else if (size == 0) {
                size = length - pos;
            }
            if (size < headerLength) {
                break;
            }
            if (type == MOOV && moovOffset < 0) {
                moovOffset = pos;
                moovSize = size;
                moovHeader = headerLength;
            } else if (type == MDAT && moovOffset >= 0) {
                mdatAfterMoov = true;
            }
            pos += size;
        }
        if (moovOffset < 0) {
            throw new AudioTagWriteException("No movie atom (moov) in the file");
        }
        byte[] moov = new byte[(int) (moovSize - moovHeader)];
        in.seek(moovOffset + moovHeader);
        in.readFully(moov);

        ByteArrayOutputStream list = new ByteArrayOutputStream();
        for (byte[] atom : items.atoms) {
            list.write(atom, 0, atom.length);
        }
        byte[] newMoov = replace(moov, new int[]{UDTA, META, ILST}, 0, atom(ILST, list.toByteArray()));
        long delta = (long) newMoov.length + 8 - moovSize;
        if (mdatAfterMoov && delta != 0) {
            moveChunks(newMoov, delta);
        }

        copy(in, 0, moovOffset, out);
        out.write(atom(MOOV, newMoov));
        copy(in, moovOffset + moovSize, length - moovOffset - moovSize, out);
    }

    /**
     * The body with the atom at the path of types below it (from depth on) replaced by last;
     * atoms missing on the path are added at the end of their parent.
     */
    private static byte[] replace(byte[] body, int[] path, int depth, byte[] last) {
        int start = childrenStart(body, depth == 0 ? MOOV : path[depth - 1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body, 0, start);
        boolean found = false;
        int pos = start;
        while (pos + 8 <= body.length) {
            int size = readInt(body, pos);
            if (size < 8 || pos + size > body.length) {
                break;
            }
            if (!found && readInt(body, pos + 4) == path[depth]) {
                found = true;
                byte[] child;
                if (depth == path.length - 1) {
                    child = last;
                } else {
                    byte[] childBody = new byte[size - 8];
                    System.arraycopy(body, pos + 8, childBody, 0, childBody.length);
                    child = atom(path[depth], replace(childBody, path, depth + 1, last));
                }
                out.write(child, 0, child.length);
            } else {
                out.write(body, pos, size);
            }
            pos += size;
        }
        if (!found) {
            byte[] chain = chain(path, depth, last);
            out.write(chain, 0, chain.length);
        }
        // Bytes after the last whole atom stay where they were.
        out.write(body, pos, body.length - pos);
        return out.toByteArray();
    }

    /** New atoms for the path from depth on, down to last; a new 'meta' gets its handler. */
    private static byte[] chain(int[] path, int depth, byte[] last) {
        if (depth == path.length - 1) {
            return last;
        }
        byte[] inner = chain(path, depth + 1, last);
        if (path[depth] != META) {
            return atom(path[depth], inner);
        }
        ByteArrayOutputStream meta = new ByteArrayOutputStream();
        // Version and flags, then the handler an MP4 reader looks for before the item list.
        writeInt(meta, 0);
        byte[] handler = atom(HDLR, Mp4Tag.metaHandler());
        meta.write(handler, 0, handler.length);
        meta.write(inner, 0, inner.length);
        return atom(META, meta.toByteArray());
    }

    /** Where the child atoms of an atom of the type start in its body: 'meta' may hold version and flags first. */
    private static int childrenStart(byte[] body, int type) {
        return type == META && body.length >= 4 && readInt(body, 0) == 0 ? 4 : 0;
    }

    /** Adds delta to every chunk offset of the tracks in the movie atom's body. */
    private static void moveChunks(byte[] moov, long delta) {
        for (int trak : children(moov, 0, moov.length, TRAK)) {
            for (int mdia : children(moov, trak + 8, trak + readInt(moov, trak), MDIA)) {
                for (int minf : children(moov, mdia + 8, mdia + readInt(moov, mdia), MINF)) {
                    for (int stbl : children(moov, minf + 8, minf + readInt(moov, minf), STBL)) {
                        int end = stbl + readInt(moov, stbl);
                        for (int table : children(moov, stbl + 8, end, STCO)) {
                            moveOffsets(moov, table, 4, delta);
                        }
                        for (int table : children(moov, stbl + 8, end, CO64)) {
                            moveOffsets(moov, table, 8, delta);
                        }
                    }
                }
            }
        }
    }

    /** The positions of the atoms of the type between start and end of b. */
    private static java.util.List<Integer> children(byte[] b, int start, int end, int type) {
        java.util.List<Integer> found = new java.util.ArrayList<>();
        int pos = start;
        while (pos + 8 <= end) {
            int size = readInt(b, pos);
            if (size < 8 || pos + size > end) {
                break;
            }
            if (readInt(b, pos + 4) == type) {
                found.add(pos);
            }
            pos += size;
        }
        return found;
    }

    /** Adds delta to each entry of the chunk offset table atom at pos; width is 4 or 8 bytes. */
    private static void moveOffsets(byte[] b, int pos, int width, long delta) {
        int end = pos + readInt(b, pos);
        int count = readInt(b, pos + 12);
        for (int i = 0; i < count && pos + 16 + (i + 1) * width <= end; i++) {
            int off = pos + 16 + i * width;
            long v = (width == 4 ? readInt(b, off) & 0xffffffffL : readLong(b, off)) + delta;
            for (int j = width - 1; j >= 0; j--) {
                b[off + j] = (byte) v;
                v >>>= 8;
            }
        }
    }

    /** Copies count bytes of in from offset to the end of out. */
    private static void copy(ReflectiveFileAccess in, long offset, long count, ReflectiveFileAccess out) {
        byte[] buffer = new byte[65536];
        in.seek(offset);
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static byte[] atom(int type, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, body.length + 8);
        writeInt(out, type);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >> 16) & 0xff);
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static long readLong(byte[] b, int off) {
        return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
    }
}
