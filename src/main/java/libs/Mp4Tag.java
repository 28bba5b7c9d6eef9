package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The metadata of an MP4 (M4A, M4V, MOV) file: the items of moov/udta/meta/ilst by their atom
 * type, and what the movie header and the tracks say of the stream. {@link #save()} writes the
 * items back into the movie box and moves the chunk offsets of the tracks when the movie box,
 * grown or shrunk, lies before the media data.
 */
public class Mp4Tag {
    private static final int MOOV = 0x6d6f6f76, UDTA = 0x75647461, META = 0x6d657461, ILST = 0x696c7374,
            DATA = 0x64617461, HDLR = 0x68646c72, TRAK = 0x7472616b, MDIA = 0x6d646961, MINF = 0x6d696e66,
            STBL = 0x7374626c, STCO = 0x7374636f, CO64 = 0x636f3634, MDAT = 0x6d646174, MVHD = 0x6d766864,
            MDHD = 0x6d646864, STSD = 0x73747364, STTS = 0x73747473, TKHD = 0x746b6864, SOUN = 0x736f756e,
            VIDE = 0x76696465, COVR = 0x636f7672;
    /** The atoms whose bodies hold other atoms, as far as this class goes into them. */
    private static final int[] CONTAINERS = {MOOV, UDTA, META, ILST, TRAK, MDIA, MINF, STBL};

    /** One atom: its type and either its body or its child atoms. */
    private static final class Atom {
        final int type;
        byte[] body;
        /** For a container: the bytes before its children (the version and flags of 'meta'). */
        byte[] prefix = new byte[0];
        List<Atom> children;

        Atom(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        Atom child(int childType) {
            if (children != null) {
                for (Atom a : children) {
                    if (a.type == childType) {
                        return a;
                    }
                }
            }
            return null;
        }

        void write(ByteArrayOutputStream out) {
            byte[] content;
            if (children != null) {
                ByteArrayOutputStream inner = new ByteArrayOutputStream();
                inner.write(prefix, 0, prefix.length);
                for (Atom a : children) {
                    a.write(inner);
                }
                content = inner.toByteArray();
            } else {
                content = body;
            }
            writeInt(out, content.length + 8);
            writeInt(out, type);
            out.write(content, 0, content.length);
        }
    }

    public final MediaFile file;
    /** Set when the file cannot be written or has no movie box. */
    public boolean readOnly;
    /** The items of the tag by atom type, in file order. */
    public final Map<Integer, Mp4Data> items = new LinkedHashMap<>();
    /** The items kept as whole atoms: those that are not one 'data' atom, such as '----'. */
    public final List<byte[]> atoms = new ArrayList<>();
    private Atom moov;
    private long moovOffset = -1, moovSize;
    /** Whether media data follows the movie box, so that its chunk offsets move with its size. */
    private boolean mdatAfterMoov;
    private long fileSize;

    /** Reads the movie box of the file and the items of its tag. */
    public Mp4Tag(MediaFile file) throws IOException {
        this.file = file;
        fileSize = file.size();
        try (InputStream in = file.stream(0)) {
            long pos = 0;
            byte[] header = new byte[8];
            while (pos + 8 <= fileSize) {
                MediaFile.readFully(in, header);
                long size = readInt(header, 0) & 0xffffffffL;
                int type = readInt(header, 4);
                int headerLength = 8;
                if (size == 1) {
                    byte[] large = new byte[8];
                    MediaFile.readFully(in, large);
                    size = ((long) readInt(large, 0) << 32) | (readInt(large, 4) & 0xffffffffL);
                    headerLength = 16;
                } else if (size == 0) {
                    size = fileSize - pos;
                }
                if (size < headerLength) {
                    break;
                }
                if (type == MOOV && moov == null) {
                    byte[] body = new byte[(int) (size - headerLength)];
                    MediaFile.readFully(in, body);
                    moov = parse(type, body, true);
                    moovOffset = pos;
                    moovSize = size;
                } else {
                    if (type == MDAT && moov != null) {
                        mdatAfterMoov = true;
                    }
                    if (MediaFile.skip(in, size - headerLength) < size - headerLength) {
                        break;
                    }
                }
                pos += size;
            }
        } catch (EOFException e) {
            // A cut-off file: what was read stands.
        }
        readOnly = moov == null || !file.canWrite();
        Atom ilst = moov != null ? find(moov, UDTA, META, ILST) : null;
        if (ilst != null) {
            for (Atom item : ilst.children) {
                Atom data = item.children != null && item.children.size() == 1 ? item.child(DATA) : null;
                if (data != null && data.body.length >= 8) {
                    byte[] value = new byte[data.body.length - 8];
                    System.arraycopy(data.body, 8, value, 0, value.length);
                    items.put(item.type, new Mp4Data(readInt(data.body, 0) & 0xffffff, readInt(data.body, 4), value));
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    item.write(out);
                    atoms.add(out.toByteArray());
                }
            }
        }
    }

    private static boolean isContainer(int type) {
        for (int t : CONTAINERS) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    /** The atom of this type and body, with its children read when it is a container. */
    private static Atom parse(int type, byte[] body, boolean container) {
        Atom atom = new Atom(type, body);
        if (!container) {
            return atom;
        }
        atom.children = new ArrayList<>();
        int pos = 0;
        // 'meta' is a full atom in MP4 (version and flags first) but not in QuickTime.
        if (type == META && body.length >= 4 && readInt(body, 0) == 0) {
            atom.prefix = new byte[4];
            pos = 4;
        }
        while (pos + 8 <= body.length) {
            int size = readInt(body, pos);
            int childType = readInt(body, pos + 4);
            if (size < 8 || pos + size > body.length) {
                break;
            }
            byte[] childBody = new byte[size - 8];
            System.arraycopy(body, pos + 8, childBody, 0, childBody.length);
            // The entries of 'ilst' are containers of their 'data' (and 'mean', 'name') atoms.
            atom.children.add(parse(childType, childBody, type == ILST || isContainer(childType)));
            pos += size;
        }
        atom.body = null;
        return atom;
    }

    /** The atom at the path of types below root, or null. */
    private static Atom find(Atom root, int... path) {
        Atom a = root;
        for (int type : path) {
            a = a.child(type);
            if (a == null) {
                return null;
            }
        }
        return a;
    }

    private static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    private static long readLong(byte[] b, int off) {
        return ((long) readInt(b, off) << 32) | (readInt(b, off + 4) & 0xffffffffL);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >> 16) & 0xff);
        out.write((v >> 8) & 0xff);
        out.write(v & 0xff);
    }

    /** The body of the handler atom an MP4 reader looks for in 'meta' before it reads the item list. */
    static byte[] metaHandler() {
        ByteArrayOutputStream hdlr = new ByteArrayOutputStream();
        writeInt(hdlr, 0);
        writeInt(hdlr, 0);
        writeInt(hdlr, 0x6d646972);
        writeInt(hdlr, 0x6170706c);
        writeInt(hdlr, 0);
        writeInt(hdlr, 0);
        hdlr.write(0);
        return hdlr.toByteArray();
    }

    /** The child of parent with the type, added (empty, or with prefix) when it has none. */
    private static Atom childOrNew(Atom parent, int type, byte[] prefix) {
        Atom a = parent.child(type);
        if (a == null) {
            a = new Atom(type, null);
            a.children = new ArrayList<>();
            a.prefix = prefix;
            parent.children.add(a);
        }
        return a;
    }

    /** The 'ilst' atom made from the items and the kept atoms. */
    private Atom buildList() {
        Atom ilst = new Atom(ILST, null);
        ilst.children = new ArrayList<>();
        for (Map.Entry<Integer, Mp4Data> e : items.entrySet()) {
            Mp4Data value = e.getValue();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            writeInt(body, value.type & 0xffffff);
            writeInt(body, value.locale);
            body.write(value.data, 0, value.data.length);
            Atom item = new Atom(e.getKey(), null);
            item.children = new ArrayList<>();
            item.children.add(new Atom(DATA, body.toByteArray()));
            ilst.children.add(item);
        }
        for (byte[] raw : atoms) {
            byte[] body = new byte[raw.length - 8];
            System.arraycopy(raw, 8, body, 0, body.length);
            ilst.children.add(new Atom(readInt(raw, 4), body));
        }
        return ilst;
    }

    /** Adds delta to every chunk offset of every track. */
    private void moveChunks(long delta) {
        for (Atom trak : moov.children) {
            if (trak.type != TRAK) {
                continue;
            }
            Atom stbl = find(trak, MDIA, MINF, STBL);
            if (stbl == null) {
                continue;
            }
            for (Atom a : stbl.children) {
                if (a.type == STCO || a.type == CO64) {
                    int count = readInt(a.body, 4);
                    int width = a.type == STCO ? 4 : 8;
                    for (int i = 0; i < count && 8 + (i + 1) * width <= a.body.length; i++) {
                        int off = 8 + i * width;
                        long v = (width == 4 ? readInt(a.body, off) & 0xffffffffL : readLong(a.body, off)) + delta;
                        for (int j = width - 1; j >= 0; j--) {
                            a.body[off + j] = (byte) v;
                            v >>>= 8;
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the items into the file: the movie box is rebuilt with the new item list and the
     * file is written anew beside the old one, which it then replaces.
     */
    public void save() throws IOException {
        if (moov == null) {
            throw new IOException("No movie box in " + file.path());
        }
        Atom udta = childOrNew(moov, UDTA, new byte[0]);
        Atom meta = udta.child(META);
        if (meta == null) {
            meta = childOrNew(udta, META, new byte[4]);
            meta.children.add(new Atom(HDLR, metaHandler()));
        }
        Atom ilst = buildList();
        int index = meta.children.indexOf(meta.child(ILST));
        if (index >= 0) {
            meta.children.set(index, ilst);
        } else {
            meta.children.add(ilst);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        moov.write(out);
        long delta = out.size() - moovSize;
        if (mdatAfterMoov && delta != 0) {
            moveChunks(delta);
            out.reset();
            moov.write(out);
        }
        byte[] newMoov = out.toByteArray();
        MediaFile temp = file.createTempFile(".tag", ".tmp", file.parent());
        try (OutputStream os = temp.outputStream()) {
            copy(0, moovOffset, os);
            os.write(newMoov);
            copy(moovOffset + moovSize, fileSize - moovOffset - moovSize, os);
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        MediaFile.replace(file, temp);
        moovSize = newMoov.length;
        fileSize += delta;
    }

    /** Copies length bytes of the file from offset to out. */
    private void copy(long offset, long length, OutputStream out) throws IOException {
        try (InputStream in = file.stream(offset)) {
            byte[] buffer = new byte[65536];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }

    /** The handler type ('soun', 'vide') of a track. */
    private static int handlerOf(Atom trak) {
        Atom hdlr = find(trak, MDIA, HDLR);
        return hdlr != null && hdlr.body.length >= 12 ? readInt(hdlr.body, 8) : 0;
    }

    /** The duration in seconds of a full atom holding version, times, time scale and duration. */
    private static double seconds(Atom header) {
        if (header == null || header.body.length < (header.body.length > 0 && header.body[0] == 1 ? 32 : 20)) {
            return 0;
        }
        boolean v1 = header.body[0] == 1;
        long scale = readInt(header.body, v1 ? 20 : 12) & 0xffffffffL;
        long duration = v1 ? readLong(header.body, 24) : readInt(header.body, 16) & 0xffffffffL;
        return scale > 0 ? (double) duration / scale : 0;
    }

    /** Whether the file has no video track, so it holds sound alone. */
    public boolean isAudioOnly() {
        return getValues()[6] == null;
    }

    /**
     * What the file says of its stream, in the tagger's 12 slots: 0 false (no variable-bitrate
     * flag), 1 channels ("Mono", "Stereo" or the count), 2 sample rate, 3 mean bitrate in kbit/s,
     * 4 length in milliseconds, 5 format (the sound's sample entry, such as "mp4a"), 6 video codec,
     * 7 frame rate, 8 "WxH", 9 formatted resolution, 10 null, 11 -1.
     */
    public Object[] getValues() {
        Object[] values = new Object[12];
        values[0] = false;
        double length = moov != null ? seconds(moov.child(MVHD)) : 0;
        values[4] = (long) (length * 1000);
        values[3] = length > 0 ? fileSize * 8 / length / 1000 : 0d;
        int width = 0, height = 0;
        if (moov != null) {
            for (Atom trak : moov.children) {
                if (trak.type != TRAK) {
                    continue;
                }
                Atom stsd = find(trak, MDIA, MINF, STBL, STSD);
                if (stsd == null || stsd.body.length < 16) {
                    continue;
                }
                // The first sample entry: its size and type, 6 reserved bytes and a reference index.
                byte[] b = stsd.body;
                java.lang.String codec = new java.lang.String(b, 12, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
                int handler = handlerOf(trak);
                if (handler == SOUN && values[5] == null && b.length >= 16 + 28) {
                    int channels = ((b[16 + 16] & 0xff) << 8) | (b[16 + 17] & 0xff);
                    values[1] = channels == 1 ? "Mono" : channels == 2 ? "Stereo" : Integer.toString(channels);
                    values[2] = ((b[16 + 24] & 0xff) << 8) | (b[16 + 25] & 0xff);
                    values[5] = codec;
                } else if (handler == VIDE && values[6] == null && b.length >= 16 + 28) {
                    values[6] = codec;
                    width = ((b[16 + 24] & 0xff) << 8) | (b[16 + 25] & 0xff);
                    height = ((b[16 + 26] & 0xff) << 8) | (b[16 + 27] & 0xff);
                    Atom stts = find(trak, MDIA, MINF, STBL, STTS);
                    double trackLength = seconds(find(trak, MDIA, MDHD));
                    if (stts != null && trackLength > 0) {
                        long frames = 0;
                        int count = readInt(stts.body, 4);
                        for (int i = 0; i < count && 8 + i * 8 + 8 <= stts.body.length; i++) {
                            frames += readInt(stts.body, 8 + i * 8) & 0xffffffffL;
                        }
                        values[7] = frames / trackLength;
                    }
                }
            }
        }
        values[8] = height > 0 ? width + "x" + height : "";
        values[9] = MediaUtils.formatResolution(width, height);
        values[10] = null;
        values[11] = -1;
        return values;
    }

    /** The cover's MIME type and bytes, or null when art is null or no image. */
    public static Object[] getArtwork(Mp4Data art) {
        if (art == null) {
            return null;
        }
        java.lang.String mime = art.type == 13 ? "image/jpeg" : art.type == 14 ? "image/png" : art.type == 27 ? "image/bmp" : null;
        if (mime == null) {
            return null;
        }
        return new Object[]{mime, art.data};
    }

    /**
     * The file's cover as a bitmap of about ss pixels on its longer side, or null when it has
     * none. With scale the bitmap is scaled to ss exactly; otherwise it is only sub-sampled.
     */
    public static Bitmap createThumbnail(MediaFile fi, int ss, boolean scale) throws IOException {
        Mp4Data art = new Mp4Tag(fi).items.get(COVR);
        if (getArtwork(art) == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(art.data, 0, art.data.length, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (ss > 0 && longer / (options.inSampleSize * 2) >= ss) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(art.data, 0, art.data.length, options);
        if (bitmap != null && scale && ss > 0) {
            float f = (float) ss / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * f)),
                    Math.max(1, Math.round(bitmap.getHeight() * f)), true);
        }
        return bitmap;
    }
}
