package libs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Static helpers: copies of parts of arrays, arithmetic in the binary field GF(2^131) of the
 * curve sect131, checks of exFAT cluster numbers, documents of the storage access framework,
 * drawables from streams, and the FTP server's log.
 */
public abstract class ByteArrays {

    /** The FTP server's log tag. */
    private static final java.lang.String FTP_TAG = "FtpServer";

    /** Turns text, such as a volume password, into its UTF-8 bytes. */
    public static final TextCodec DEFAULT_CODEC = text -> text.getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /** Words of a GF(2^131) element: 131 bits in three longs. */
    private static final int FIELD_WORDS = 3;

    /** The degree of the field's reduction polynomial z^131 + z^8 + z^3 + z^2 + 1. */
    private static final int FIELD_DEGREE = 131;

    /**
     * The square root of z in GF(2^131), that is z^(2^130): multiplied by the odd half of an
     * element's bits it gives that half's share of the element's square root.
     */
    public static final long[] spreadTable;

    static {
        spreadTable = new long[FIELD_WORDS];
        squareN(new long[]{2L, 0L, 0L}, FIELD_DEGREE - 1, spreadTable);
    }

    /**
     * Seeds OpenSSL's random number generator from /dev/urandom on Android 4.1 to 4.3, whose
     * SecureRandom could give predictable output otherwise; other versions need nothing.
     */
    public static void init() throws Exception {
        if (Build.VERSION.SDK_INT < 16 || Build.VERSION.SDK_INT > 18) {
            return;
        }
        Class<?> nativeCrypto = Class.forName("org.apache.harmony.xnet.provider.jsse.NativeCrypto");
        nativeCrypto.getMethod("RAND_seed", byte[].class).invoke(null, (Object) seed());
        int bytesRead = (Integer) nativeCrypto.getMethod("RAND_load_file", java.lang.String.class, long.class).invoke(null, "/dev/urandom", 1024L);
        if (bytesRead != 1024) {
            throw new IOException("Unexpected number of bytes read from Linux PRNG: " + bytesRead);
        }
    }

    /**
     * Seed material for init: the time, the process and thread ids and the device's build
     * fingerprint.
     */
    private static byte[] seed() throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(buffer);
        out.writeLong(System.currentTimeMillis());
        out.writeLong(System.nanoTime());
        out.writeInt(android.os.Process.myPid());
        out.writeInt(android.os.Process.myUid());
        out.writeBytes(Build.FINGERPRINT == null ? "" : Build.FINGERPRINT);
        out.close();
        return buffer.toByteArray();
    }

    /**
     * The intent of the activity's parent screen as its manifest names it, or null.
     */
    public static Intent getParentIntent(Activity activity) {
        return activity.getParentActivityIntent();
    }

    // Copies.

    /**
     * A copy of bytes; null gives null.
     */
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    /**
     * A copy of the words from index start on; null gives null.
     */
    public static long[] copy(long[] words, int start) {
        return words == null ? null : Arrays.copyOfRange(words, start, words.length);
    }

    /**
     * A copy of length bytes of data from index start.
     */
    public static byte[] copy(int length, int start, byte[] data) {
        return Arrays.copyOfRange(data, start, start + length);
    }

    /**
     * data cut or zero-padded to length bytes.
     */
    public static byte[] copyOf(int length, byte[] data) {
        return Arrays.copyOf(data, length);
    }

    // Other names of copyOf.
    public static byte[] prefix(int length, byte[] data) { return copyOf(length, data); }
    public static byte[] truncate(int length, byte[] data) { return copyOf(length, data); }
    public static byte[] padOrTrim(int length, byte[] data) { return copyOf(length, data); }
    public static byte[] randomBytes(int length, byte[] data) { return copyOf(length, data); }

    /**
     * data cut or zero-padded to length floats.
     */
    public static float[] copyOf(float[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    /**
     * The first count elements of array, in an array of the same type.
     */
    public static java.lang.Object[] copyFirst(int count, java.lang.Object[] array) {
        return Arrays.copyOf(array, count);
    }

    /**
     * The bytes of data from index from up to to.
     */
    public static byte[] copyRange(int from, int to, byte[] data) {
        return Arrays.copyOfRange(data, from, to);
    }

    /**
     * The bytes of data from index from up to to.
     */
    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }

    /**
     * The bytes of data from index start up to end, so 8 and 4 give the type of a box header.
     */
    public static byte[] extract(long end, int start, byte[] data) {
        return Arrays.copyOfRange(data, start, (int) end);
    }

    // Other name of extract.
    public static byte[] truncateBytes(long end, int start, byte[] data) { return extract(end, start, data); }

    /**
     * The bytes in lower-case hexadecimal, two digits each.
     */
    public static java.lang.String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }

    /**
     * Reads the stream to its end.
     */
    public static byte[] readBytes(InputStream stream) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw sneaky(e);
        }
    }

    /**
     * Whether the stream starts like Android's compiled XML: chunk type 0x0003 with an 8-byte
     * header. A stream that supports mark is reset to where it was.
     */
    public static boolean isBinary(InputStream stream, int length) {
        try {
            return startsAsBinaryXml(stream, length);
        } catch (IOException e) {
            throw sneaky(e);
        }
    }

    private static boolean startsAsBinaryXml(InputStream stream, int length) throws IOException {
        if (length < 8) {
            return false;
        }
        boolean marked = stream.markSupported();
        if (marked) {
            stream.mark(8);
        }
        byte[] head = new byte[4];
        int read = 0;
        while (read < head.length) {
            int count = stream.read(head, read, head.length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        if (marked) {
            stream.reset();
        }
        return read == head.length && head[0] == 3 && head[1] == 0 && head[2] == 8 && head[3] == 0;
    }

    /**
     * Whether an XML file can be read as text, that is, it is not compiled XML.
     */
    public static boolean canParse(InputStream stream, int length) {
        return !isBinary(stream, length);
    }

    /**
     * A path in a zip joined from a base and a relative part, as CommonUtils.join does.
     */
    public static java.lang.String build(java.lang.String base, java.lang.String path) {
        return CommonUtils.join(new java.lang.String[]{base, path});
    }

    // Arithmetic in GF(2^131), elements as three little-endian longs.

    /**
     * The square of x without reduction, in five words: each bit moves to twice its position.
     */
    public static void expand(long[] x, long[] zz) {
        Arrays.fill(zz, 0L);
        for (int i = 0; i < FIELD_WORDS; i++) {
            if (2 * i < zz.length) {
                zz[2 * i] = spread32((int) x[i]);
            }
            if (2 * i + 1 < zz.length) {
                zz[2 * i + 1] = spread32((int) (x[i] >>> 32));
            }
        }
    }

    /**
     * The 32 bits of value spread to the even bit positions of a long.
     */
    private static long spread32(int value) {
        long x = value & 0xFFFFFFFFL;
        x = (x | (x << 16)) & 0x0000FFFF0000FFFFL;
        x = (x | (x << 8)) & 0x00FF00FF00FF00FFL;
        x = (x | (x << 4)) & 0x0F0F0F0F0F0F0F0FL;
        x = (x | (x << 2)) & 0x3333333333333333L;
        x = (x | (x << 1)) & 0x5555555555555555L;
        return x;
    }

    /**
     * Reduces a product of up to five words modulo z^131 + z^8 + z^3 + z^2 + 1 into three words.
     */
    public static void reduce(long[] xx, long[] z) {
        long[] t = Arrays.copyOf(xx, 6);
        for (int bit = 64 * t.length - 1; bit >= FIELD_DEGREE; bit--) {
            if ((t[bit >>> 6] >>> (bit & 63) & 1L) != 0) {
                int shift = bit - FIELD_DEGREE;
                flip(t, bit);
                flip(t, shift + 8);
                flip(t, shift + 3);
                flip(t, shift + 2);
                flip(t, shift);
            }
        }
        z[0] = t[0];
        z[1] = t[1];
        z[2] = t[2];
    }

    private static void flip(long[] words, int bit) {
        words[bit >>> 6] ^= 1L << (bit & 63);
    }

    /**
     * The carry-less product of x and y without reduction, in up to six words.
     */
    public static void multiplyWide(long[] x, long[] y, long[] zz) {
        long[] r = new long[2 * FIELD_WORDS];
        for (int i = 0; i < FIELD_WORDS; i++) {
            long xi = x[i];
            for (int bit = 0; bit < 64; bit++) {
                if ((xi >>> bit & 1L) == 0) {
                    continue;
                }
                for (int j = 0; j < FIELD_WORDS; j++) {
                    long yj = y[j];
                    r[i + j] ^= yj << bit;
                    if (bit != 0) {
                        r[i + j + 1] ^= yj >>> (64 - bit);
                    }
                }
            }
        }
        System.arraycopy(r, 0, zz, 0, Math.min(r.length, zz.length));
    }

    /**
     * z = x * y in the field; z may be x or y.
     */
    public static void multiply(long[] x, long[] y, long[] z) {
        long[] tt = new long[2 * FIELD_WORDS];
        multiplyWide(x, y, tt);
        reduce(tt, z);
    }

    /**
     * z = x squared n times, that is x^(2^n); n is at least 1.
     */
    public static void squareN(long[] x, int n, long[] z) {
        long[] tt = new long[5];
        expand(x, tt);
        reduce(tt, z);
        while (--n > 0) {
            expand(z, tt);
            reduce(tt, z);
        }
    }

    /**
     * out = a xor b over out's length.
     */
    public static void xorInto(long[] a, long[] b, long[] out) {
        for (int i = 0; i < out.length; i++) {
            out[i] = a[i] ^ b[i];
        }
    }

    /**
     * Moves the even bits of x to the low 32 bits and the odd bits to the high 32, each half in
     * order.
     */
    public static long unshuffle(long x) { return BitSpread.unshuffle(x); }

    // Other names of unshuffle.
    public static long spreadBits(long x) { return unshuffle(x); }
    public static long deinterleave(long x) { return unshuffle(x); }

    // exFAT cluster numbers.

    /**
     * Whether a FAT entry ends a cluster chain: 0xFFFFFFF8 and above, 0xFFFFFFFF in practice.
     */
    public static boolean isEndOfChain(long cluster) {
        return (cluster & 0xFFFFFFFFL) >= 0xFFFFFFF8L;
    }

    /**
     * Whether cluster is no data cluster: below 2, or at 0xFFFFFFF7 (bad) and above.
     */
    public static boolean isInvalid(long cluster) {
        long value = cluster & 0xFFFFFFFFL;
        return value < 2 || value > 0xFFFFFFF6L;
    }

    /**
     * Throws an IllegalArgumentException when cluster is no data cluster.
     */
    public static void validate(long cluster) {
        if (isInvalid(cluster)) {
            throw new IllegalArgumentException("bad cluster number " + cluster);
        }
    }

    // Other name of validate.
    public static void checkCluster(long cluster) { validate(cluster); }

    // Documents of the storage access framework.

    /**
     * The document a tree grant gives access to, or null when uri is no tree URI.
     */
    public static Uri toTreeDocumentUri(Uri treeUri) {
        try {
            return DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        } catch (Throwable e) {
            return null;
        }
    }

    // Other name of toTreeDocumentUri.
    public static Uri normalizeUri(Uri treeUri) { return toTreeDocumentUri(treeUri); }

    /**
     * The document at uri, or null when it does not exist. Errors, such as a SecurityException
     * for a grant taken back, are thrown on when rethrow is set, else they give null.
     */
    public static SafDocument getDocument(Context context, Uri uri, boolean rethrow) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(uri, new java.lang.String[]{DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_LAST_MODIFIED, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            boolean directory = DocumentsContract.Document.MIME_TYPE_DIR.equals(cursor.getString(0));
            return new SafDocument(context, uri, directory, cursor.getLong(1), cursor.getLong(2), cursor.getString(3));
        } catch (RuntimeException e) {
            if (rethrow) {
                throw e;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Other name of getDocument.
    public static SafDocument findDocument(Context context, Uri uri, boolean rethrow) { return getDocument(context, uri, rethrow); }

    /**
     * Whether the document at uri exists.
     */
    public static boolean documentExists(Context context, Uri uri) {
        return getDocument(context, uri, false) != null;
    }

    /**
     * Creates a document of mimeType named name in the folder parentUri, and gives it; a
     * provider that creates nothing ends in a NullPointerException.
     */
    public static SafDocument newDocument(Context context, Uri parentUri, java.lang.String mimeType, java.lang.String name) throws IOException {
        Uri created = DocumentsContract.createDocument(context.getContentResolver(), parentUri, mimeType, name);
        if (created == null) {
            throw new NullPointerException("No document created: " + name);
        }
        return getDocument(context, created, true);
    }

    // Other name of newDocument.
    public static SafDocument createDocumentFolder(Context context, Uri parentUri, java.lang.String mimeType, java.lang.String name) throws IOException { return newDocument(context, parentUri, mimeType, name); }

    // Drawables.

    /**
     * A drawable decoded from the stream at the density of the app's resources, or null.
     */
    public static Drawable parseDrawable(Context context, InputStream stream) {
        return Drawable.createFromResourceStream(context.getResources(), null, stream, null);
    }

    // Other name of parseDrawable.
    public static Drawable loadDrawable(Context context, InputStream stream) { return parseDrawable(context, stream); }

    // The FTP server's log.

    public static void log(java.lang.String message) {
        AppLog.debugTagged(FTP_TAG, message);
    }

    // Other names of log.
    public static void debug(java.lang.String message) { log(message); }
    public static void logDebug(java.lang.String message) { log(message); }

    public static void warn(java.lang.String message) {
        AppLog.warnTagged(FTP_TAG, message);
    }

    // Other name of warn.
    public static void logWarning(java.lang.String message) { warn(message); }

    public static void error(java.lang.String message) {
        AppLog.errorTagged(FTP_TAG, message);
    }

    // Other name of error.
    public static void logError(java.lang.String message) { error(message); }

    /**
     * Turns Android's compiled XML (as {@link #isBinary} recognises it) back into XML text, in
     * UTF-8: the string pool gives the names and texts, and typed attribute values are written as
     * numbers, booleans, colours ("#aarrggbb") or references ("@0x..."). An IOException while
     * reading is thrown on unchecked.
     */
    public static byte[] decode(InputStream stream) {
        try {
            return decodeBinaryXml(readAll(stream));
        } catch (IOException e) {
            throw sneaky(e);
        }
    }

    private static byte[] readAll(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = stream.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static byte[] decodeBinaryXml(byte[] data) throws IOException {
        java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        java.lang.String[] strings = new java.lang.String[0];
        java.util.LinkedHashMap<java.lang.String, java.lang.String> pendingNamespaces = new java.util.LinkedHashMap<>();
        java.util.HashMap<java.lang.String, java.lang.String> prefixes = new java.util.HashMap<>();
        int depth = 0;
        int pos = buf.getShort(2) & 0xffff;
        while (pos + 8 <= data.length) {
            int type = buf.getShort(pos) & 0xffff;
            int headerSize = buf.getShort(pos + 2) & 0xffff;
            int size = buf.getInt(pos + 4);
            if (size < 8 || pos + size > data.length) {
                throw new IOException("Bad chunk at " + pos);
            }
            int body = pos + headerSize;
            switch (type) {
                case 0x0001:
                    strings = readStringPool(buf, pos);
                    break;
                case 0x0100: {
                    java.lang.String prefix = stringAt(strings, buf.getInt(body));
                    java.lang.String uri = stringAt(strings, buf.getInt(body + 4));
                    pendingNamespaces.put(prefix, uri);
                    prefixes.put(uri, prefix);
                    break;
                }
                case 0x0102: {
                    java.lang.String name = stringAt(strings, buf.getInt(body + 4));
                    int attributeStart = buf.getShort(body + 8) & 0xffff;
                    int attributeSize = buf.getShort(body + 10) & 0xffff;
                    int attributeCount = buf.getShort(body + 12) & 0xffff;
                    out.append(XmlNode.indent(depth)).append('<').append(name);
                    for (java.util.Map.Entry<java.lang.String, java.lang.String> ns : pendingNamespaces.entrySet()) {
                        out.append(" xmlns:").append(ns.getKey()).append("=\"").append(XmlNode.escape(ns.getValue())).append('"');
                    }
                    pendingNamespaces.clear();
                    for (int a = 0; a < attributeCount; a++) {
                        int at = body + attributeStart + a * attributeSize;
                        java.lang.String ns = stringAt(strings, buf.getInt(at));
                        java.lang.String attrName = stringAt(strings, buf.getInt(at + 4));
                        int raw = buf.getInt(at + 8);
                        java.lang.String value = raw != -1 ? stringAt(strings, raw) : typedValue(strings, buf.get(at + 15) & 0xff, buf.getInt(at + 16));
                        out.append(' ');
                        if (ns != null && prefixes.containsKey(ns)) {
                            out.append(prefixes.get(ns)).append(':');
                        }
                        out.append(attrName).append("=\"").append(XmlNode.escape(value)).append('"');
                    }
                    out.append(">\n");
                    depth++;
                    break;
                }
                case 0x0103:
                    depth = Math.max(0, depth - 1);
                    out.append(XmlNode.indent(depth)).append("</").append(stringAt(strings, buf.getInt(body + 4))).append(">\n");
                    break;
                case 0x0104:
                    out.append(XmlNode.indent(depth)).append(XmlNode.escape(stringAt(strings, buf.getInt(body)))).append('\n');
                    break;
                default:
                    // The resource id map and namespace ends add nothing to the text.
                    break;
            }
            pos += size;
        }
        return out.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The strings of a string pool chunk starting at pos, UTF-8 or UTF-16 as its flags say. */
    private static java.lang.String[] readStringPool(java.nio.ByteBuffer buf, int pos) {
        int count = buf.getInt(pos + 8);
        boolean utf8 = (buf.getInt(pos + 16) & 0x100) != 0;
        int stringsStart = pos + buf.getInt(pos + 20);
        int offsets = pos + (buf.getShort(pos + 2) & 0xffff);
        java.lang.String[] strings = new java.lang.String[count];
        for (int i = 0; i < count; i++) {
            int at = stringsStart + buf.getInt(offsets + i * 4);
            if (utf8) {
                // The length in UTF-16 units comes first, then the length in bytes; each takes
                // two bytes when its top bit is set.
                at += (buf.get(at) & 0x80) != 0 ? 2 : 1;
                int length = buf.get(at) & 0xff;
                if ((length & 0x80) != 0) {
                    length = (length & 0x7f) << 8 | (buf.get(at + 1) & 0xff);
                    at += 2;
                } else {
                    at += 1;
                }
                strings[i] = new java.lang.String(buf.array(), at, length, java.nio.charset.StandardCharsets.UTF_8);
            } else {
                int length = buf.getShort(at) & 0xffff;
                if ((length & 0x8000) != 0) {
                    length = (length & 0x7fff) << 16 | (buf.getShort(at + 2) & 0xffff);
                    at += 4;
                } else {
                    at += 2;
                }
                strings[i] = new java.lang.String(buf.array(), at, length * 2, java.nio.charset.StandardCharsets.UTF_16LE);
            }
        }
        return strings;
    }

    private static java.lang.String stringAt(java.lang.String[] strings, int index) {
        return index >= 0 && index < strings.length ? strings[index] : null;
    }

    /** The text of a typed attribute value. */
    private static java.lang.String typedValue(java.lang.String[] strings, int dataType, int data) {
        switch (dataType) {
            case 0x01:
                return java.lang.String.format("@0x%08x", data);
            case 0x02:
                return java.lang.String.format("?0x%08x", data);
            case 0x03:
                return stringAt(strings, data);
            case 0x04:
                return java.lang.String.valueOf(Float.intBitsToFloat(data));
            case 0x11:
                return java.lang.String.format("0x%08x", data);
            case 0x12:
                return data != 0 ? "true" : "false";
            case 0x1c:
            case 0x1d:
            case 0x1e:
            case 0x1f:
                return java.lang.String.format("#%08x", data);
            default:
                return java.lang.String.valueOf(data);
        }
    }

    /**
     * The cast to T is erased, so a checked exception escapes without a throws clause. It never
     * returns; the RuntimeException return type only lets callers write "throw sneaky(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Writes the central directory of the archive at the writer's position, then its end record,
     * and ends the file there.
     */
    public static void writeHeaders(RandomAccessWriter output, NamedText info) throws java.io.IOException {
        ZipOutputWriter.writeCentralDirectory(output, info);
    }

    /**
     * Writes the archive's directory again at the writer's position, where it starts: its central
     * directory entries, then the end record with its comment; the file ends there.
     */
    public static void writeEndRecord(NamedText info, RandomAccessWriter output) throws java.io.IOException {
        ZipOutputWriter.writeCentralDirectory(output, info);
    }
}
