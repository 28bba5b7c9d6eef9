package libs;

import android.content.res.AssetManager;

import exceptions.MiInterruptedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import java.nio.charset.Charset;
import java.util.Locale;
import java.nio.channels.ClosedByInterruptException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Checks for cancelled work (interrupted threads, cancelled tasks and the exceptions that
 * report them), small file checks, and reads and writes of numbers in byte arrays
 * (little-endian unless named otherwise), and the arithmetic of the secp160r1 prime field
 * (p = 2^160 - 2^31 - 1, five little-endian 32-bit limbs).
 */
public class CancelChecks {

    /** The secp160r1 prime 2^160 - 2^31 - 1 as five little-endian 32-bit limbs. */
    public static final int[] prime = {0x7FFFFFFF, -1, -1, -1, -1};

    private static final BigInteger P160 = FeatureFlags.toBigInteger(prime);

    /** out = a * b mod p; out may be a or b. */
    public static void multiply(int[] a, int[] b, int[] out) {
        FeatureFlags.fromBigInteger(FeatureFlags.toBigInteger(a).multiply(FeatureFlags.toBigInteger(b)).mod(P160), out);
    }

    /** out = a^2 mod p. */
    public static void square(int[] a, int[] out) {
        multiply(a, a, out);
    }

    /** out = a^(2^n) mod p: n squarings. */
    public static void squareN(int n, int[] a, int[] out) {
        BigInteger value = FeatureFlags.toBigInteger(a);
        for (int i = 0; i < n; i++) {
            value = value.multiply(value).mod(P160);
        }
        FeatureFlags.fromBigInteger(value, out);
    }

    /** out = a - b mod p. */
    public static void subtract(int[] a, int[] b, int[] out) {
        FeatureFlags.fromBigInteger(FeatureFlags.toBigInteger(a).subtract(FeatureFlags.toBigInteger(b)).mod(P160), out);
    }

    /** Share of the heap the PDF renderer may use for its caches. */
    public static float memoryRatio = 0.3F;

    /** The app's assets, set when the PDF reader first needs its fonts. */
    public static AssetManager assets;

    /** Whether the work was cancelled: an interrupted thread or a cancelled or done future. */
    public static boolean isCancelled(Object work) {
        if (work instanceof Thread) {
            return ((Thread) work).isInterrupted();
        }
        if (work instanceof Future) {
            return ((Future) work).isCancelled();
        }
        return false;
    }

    public static boolean isInterrupted(Object work) { return isCancelled(work); }
    public static boolean isThreadCancelled(Object work) { return isCancelled(work); }

    /**
     * Whether the worker thread is to stop: it was interrupted or is no longer alive (the job's
     * isActive reads true as stopped).
     */
    public static boolean isThreadValid(Thread thread) {
        return thread == null || !thread.isAlive() || thread.isInterrupted();
    }

    /** Throws MiInterruptedException when the thread has been interrupted. */
    public static void ensureNotCancelled(Thread thread) {
        if (isCancelled(thread)) {
            throw new MiInterruptedException();
        }
    }

    /** Whether the flag asks the work to stop. */
    public static boolean shouldAbort(AtomicBoolean cancelFlag) {
        return cancelFlag != null && cancelFlag.get();
    }

    /**
     * Whether the error, or one of its causes, reports cancelled work: an interruption, a
     * cancelled task or the app's own MiInterruptedException.
     */
    public static boolean isCancellation(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof InterruptedException || t instanceof InterruptedIOException
                    || t instanceof ClosedByInterruptException || t instanceof CancellationException
                    || t instanceof MiInterruptedException) {
                return true;
            }
            if (t.getCause() == t) {
                break;
            }
        }
        return false;
    }

    public static boolean isCancelException(Throwable error) { return isCancellation(error); }
    public static boolean isInterruption(Throwable error) { return isCancellation(error); }
    public static boolean isAbortError(Throwable error) { return isCancellation(error); }

    /** Whether the file is there. */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(File file) { return exists(file); }
    public static boolean isValid(File file) { return exists(file); }

    /** Whether the folder is there (made when missing) and can be written. */
    public static boolean isUsableDir(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    /** Opens a file of the app's assets. */
    public static InputStream openAsset(String path) throws IOException {
        return assets.open(path);
    }

    /** The unsigned 16-bit little-endian number at pos. */
    public static int readUnsignedShort(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    /** The 24-bit little-endian number at pos. */
    public static int getInt24(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16);
    }

    /** The 32-bit little-endian number at pos. */
    public static int getInt(int pos, byte[] data) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8) | ((data[pos + 2] & 0xFF) << 16)
                | ((data[pos + 3] & 0xFF) << 24);
    }

    public static int readInt(int pos, byte[] data) { return getInt(pos, data); }

    /** The unsigned 32-bit little-endian number at pos. */
    public static long readUnsignedInt(int pos, byte[] data) {
        return getInt(pos, data) & 0xFFFFFFFFL;
    }

    public static long readUInt(int pos, byte[] data) { return readUnsignedInt(pos, data); }

    public static long getUInt(int pos, byte[] data) { return readUnsignedInt(pos, data); }

    /** The 64-bit little-endian number at pos. */
    public static long getLong(int pos, byte[] data) {
        return (getInt(pos, data) & 0xFFFFFFFFL) | ((long) getInt(pos + 4, data) << 32);
    }

    /** Writes the low 16 bits of the value little-endian at pos. */
    public static void writeShort(int pos, int value, byte[] data) {
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >>> 8);
    }

    public static void putShort(int pos, int value, byte[] data) { writeShort(pos, value, data); }

    /**
     * Reads the playlist in the stream into the collector, one key/value map per item: a Winamp
     * (b4s) playlist by its MIME type or extension, any other as M3U. True when it is an HLS
     * playlist: one that carries #EXT-X- tags (version, media sequence, playlist type, end or
     * variant streams).
     */
    public static boolean parseHls(String url, String contentType, InputStream stream, ResultCollector collector, Charset charset)
            throws IOException, HttpStatusException2 {
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        String path = url == null ? "" : url.toLowerCase(Locale.ROOT);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (type.contains("winamp-b4s") || path.endsWith(".b4s")) {
            new WinampPlaylistParser().parse(stream, collector, charset);
            return false;
        }
        HlsPlaylistParser parser = new HlsPlaylistParser();
        parser.parse(stream, collector, charset);
        return parser.version != -1 || parser.mediaSequence > 0 || parser.playlistType != null || parser.endList
                || parser.masterFlag;
    }

    /**
     * The key index an MP4 metadata item atom is named by: its four type bytes as a big-endian
     * number (the items of an "ilst" under "keys" are numbered from 1).
     */
    public static int keyIndexOf(byte[] type) {
        int value = 0;
        for (int i = 0; i < 4 && i < type.length; i++) {
            value = value << 8 | type[i] & 0xFF;
        }
        return value;
    }

    /** An elliptic curve point in the uncompressed form: 04, then X and Y at the field's size. */
    public static byte[] encodePoint(ECPoint point, EllipticCurve curve) {
        int size = (curve.getField().getFieldSize() + 7) / 8;
        byte[] out = new byte[1 + 2 * size];
        out[0] = 4;
        copyUnsigned(point.getAffineX(), out, 1, size);
        copyUnsigned(point.getAffineY(), out, 1 + size, size);
        return out;
    }

    private static void copyUnsigned(BigInteger value, byte[] out, int offset, int size) {
        byte[] bytes = value.toByteArray();
        int skip = bytes.length > size ? bytes.length - size : 0;
        int length = bytes.length - skip;
        System.arraycopy(bytes, skip, out, offset + size - length, length);
    }

    /** The public key of the named curve (such as "secp256r1") whose point is encoded uncompressed. */
    public static PublicKey decodePublicKey(String curveName, byte[] encoded) throws GeneralSecurityException {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec(curveName));
        ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        int size = (spec.getCurve().getField().getFieldSize() + 7) / 8;
        if (encoded.length != 1 + 2 * size || encoded[0] != 4) {
            throw new GeneralSecurityException("Not an uncompressed point of " + curveName);
        }
        BigInteger x = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1, 1 + size));
        BigInteger y = new BigInteger(1, java.util.Arrays.copyOfRange(encoded, 1 + size, 1 + 2 * size));
        return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
    }

    private static final Pattern TTML_CLOCK = Pattern.compile("(\\d+):(\\d{2}):(\\d{2})(?:[.,](\\d+))?");
    private static final Pattern TTML_OFFSET = Pattern.compile("([\\d.]+)(h|ms|m|s|f|t)");

    /**
     * Reads TTML (DFXP) subtitles: every p element with begin and end (or dur) times becomes a
     * cue of its text, br elements as line breaks. Times are clock times (00:01:02.500) or offsets
     * (62.5s, 1500ms, 2m, 1h). A document that cannot be read throws IOException.
     */
    public static SubtitleData parseTtml(InputStream source) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (javax.xml.parsers.ParserConfigurationException e) {
                // Parsers without these features load no external entities or DTDs.
            }
            org.w3c.dom.Document document = factory.newDocumentBuilder().parse(source);
            NodeList paragraphs = document.getElementsByTagNameNS("*", "p");
            SubtitleData data = new SubtitleData();
            for (int i = 0; i < paragraphs.getLength(); i++) {
                Element p = (Element) paragraphs.item(i);
                long begin = ttmlTime(p.getAttribute("begin"));
                long end = ttmlTime(p.getAttribute("end"));
                if (end < 0 && begin >= 0) {
                    long duration = ttmlTime(p.getAttribute("dur"));
                    end = duration < 0 ? -1 : begin + duration;
                }
                if (begin < 0 || end <= begin) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                ttmlText(p, text);
                String cue = text.toString().trim();
                if (!cue.isEmpty()) {
                    data.add(begin, end, cue);
                }
            }
            return data;
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            throw new IOException("Not a TTML document: " + e.getMessage(), e);
        }
    }

    private static void ttmlText(org.w3c.dom.Node node, StringBuilder text) {
        for (org.w3c.dom.Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == org.w3c.dom.Node.TEXT_NODE) {
                text.append(child.getNodeValue().replaceAll("\\s+", " "));
            } else if ("br".equals(child.getLocalName())) {
                text.append('\n');
            } else {
                ttmlText(child, text);
            }
        }
    }

    /** A TTML time in ms, or -1 when empty or unreadable. Frames and ticks count as ms. */
    private static long ttmlTime(String value) {
        if (value == null || value.isEmpty()) {
            return -1;
        }
        Matcher clock = TTML_CLOCK.matcher(value.trim());
        if (clock.matches()) {
            long ms = (Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60 + Long.parseLong(clock.group(3))) * 1000;
            String fraction = clock.group(4);
            if (fraction != null) {
                ms += Math.round(Double.parseDouble("0." + fraction) * 1000);
            }
            return ms;
        }
        Matcher offset = TTML_OFFSET.matcher(value.trim());
        if (offset.matches()) {
            double number = Double.parseDouble(offset.group(1));
            switch (offset.group(2)) {
                case "h":
                    return Math.round(number * 3600000);
                case "m":
                    return Math.round(number * 60000);
                case "s":
                    return Math.round(number * 1000);
                default:
                    return Math.round(number);
            }
        }
        return -1;
    }

    /** A Windows FILETIME (100-ns ticks since 1601) from the buffer, as its raw 64-bit count. */
    public static long readEntry(OutputBuffer buffer) {
        return buffer.readInt64();
    }

    public static long read(OutputBuffer buffer) { return readEntry(buffer); }

    /**
     * Reads the metadata of a QuickTime movie from the stream: its boxes are walked as they are
     * read, the movie's facts and user data texts going to a "QuickTime" directory and each
     * sound or video track's to one of its own.
     */
    public static ActivityContext read(InputStream stream) {
        ActivityContext metadata = new ActivityContext((byte) 27);
        ContainerHandler handler = new ContainerHandler(metadata, (byte) 13);
        HandlerLink link = new HandlerLink((byte) 11, false);
        link.handler = handler;
        handler.link = link;
        DataReader reader = new DataReader(stream);
        reader.bigEndian = true;
        ArchiveWalker.processBoxes(reader, -1L, handler);
        return metadata;
    }

    /** Writes a Windows FILETIME given as its raw 64-bit tick count. */
    public static void writeEntry(long ticks, OutputBuffer buffer) {
        buffer.writeInt64(ticks);
    }

    /**
     * Writes a GUID as SMB sends it: the first three fields little-endian (4, 2 and 2 bytes), the
     * last eight bytes in order.
     */
    public static void writeGuid(java.util.UUID guid, OutputBuffer buffer) {
        long msb = guid.getMostSignificantBits();
        long lsb = guid.getLeastSignificantBits();
        int data1 = (int) (msb >>> 32);
        int data2 = (int) (msb >>> 16) & 0xFFFF;
        int data3 = (int) msb & 0xFFFF;
        for (int i = 0; i < 4; i++) {
            buffer.putByte((byte) (data1 >>> (8 * i)));
        }
        buffer.putByte((byte) data2);
        buffer.putByte((byte) (data2 >>> 8));
        buffer.putByte((byte) data3);
        buffer.putByte((byte) (data3 >>> 8));
        for (int i = 7; i >= 0; i--) {
            buffer.putByte((byte) (lsb >>> (8 * i)));
        }
    }

    /**
     * In an EPUB package document: the attribute result of the first element named tag (any
     * namespace) whose attribute attr is value, such as the href of the item with the id "cover";
     * null when there is none.
     */
    public static String findValue(Element root, String tag, String attr, String value, String result) {
        if (root == null) {
            return null;
        }
        NodeList elements = root.getElementsByTagNameNS("*", tag);
        if (elements.getLength() == 0) {
            elements = root.getElementsByTagName(tag);
        }
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (value != null && value.equals(element.getAttribute(attr))) {
                return element.getAttribute(result);
            }
        }
        return null;
    }

    /**
     * The path of a cover an EPUB package names by href: without its #fragment, %xx escapes
     * decoded, a leading "./" dropped.
     */
    public static String resolveCoverPath(String href) {
        String path = href;
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        try {
            path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape keeps the href as written.
        }
        while (path.startsWith("./")) {
            path = path.substring(2);
        }
        return path;
    }
    /**
     * Reads an EPUB's entries, those of its sub-folders too, until the entry processor has all
     * that flags ask for (2 or 4 the metadata, 8 the cover, decoded to fit width by height).
     */
    /** Same as {@link #readCover(FileInfo, int, int, int)}. */
    public static TableOfContents parseToc(FileInfo file, int flags, int width, int height) { return readCover(file, flags, width, height); }

    public static TableOfContents readCover(FileInfo file, int flags, int width, int height) {
        TableOfContents book = new TableOfContents();
        String root = file.getFullPath();
        final EpubEntryProcessor processor = new EpubEntryProcessor(book, root.length(), flags, width, height);
        final java.util.ArrayList<String> folders = new java.util.ArrayList<>();
        folders.add(root);
        for (int i = 0; i < folders.size(); i++) {
            final boolean[] done = new boolean[1];
            ArchiveWalker.walk(folders.get(i), new ItemType() {
                @Override
                public boolean isGvType(FileInfo entry) {
                    if (entry.directory) {
                        folders.add(entry.path);
                        return false;
                    }
                    done[0] = processor.isGvType(entry);
                    return done[0];
                }
            });
            if (done[0]) {
                break;
            }
        }
        return book;
    }
    /**
     * Tries one cover candidate of the book. An image becomes book.coverImage, scaled down by
     * powers of two to about width by height (0 keeps its size); a page (html, xhtml, svg) adds
     * the images it shows to the candidates, processing those already seen at once. An entry
     * taken from the book's entries through the iterator is dropped from them.
     */
    public static void processEntry(TableOfContents book, java.util.Iterator iterator, java.util.Set<String> candidates,
            EpubEntry entry, int width, int height) {
        if (iterator != null) {
            iterator.remove();
        }
        byte[] data = entry.read();
        if (data == null) {
            return;
        }
        String lower = entry.path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".xhtml") || lower.endsWith(".svg")) {
            int slash = entry.path.lastIndexOf('/');
            String dir = slash >= 0 ? entry.path.substring(0, slash + 1) : "";
            Matcher m = Pattern.compile("<(?:img|image)\\b[^>]*?\\b(?:src|xlink:href|href)\\s*=\\s*[\"']([^\"']+)[\"']",
                    Pattern.CASE_INSENSITIVE).matcher(new String(data, java.nio.charset.StandardCharsets.UTF_8));
            while (m.find() && book.coverImage == null) {
                String href = java.net.URI.create(("/" + dir + m.group(1)).replace(" ", "%20")).normalize().getPath().substring(1);
                EpubEntry seen = book.entries.get(href);
                if (seen != null) {
                    book.entries.remove(href);
                    processEntry(book, null, candidates, seen, width, height);
                } else {
                    candidates.add(href);
                }
            }
            return;
        }
        android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (width > 0 && height > 0 && opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        book.coverImage = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
