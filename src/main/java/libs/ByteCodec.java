package libs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.WindowInsets;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Arrays;

/**
 * Static helpers: byte copies and ISO-8859-1 strings inside the frames of an ID3v2 tag, the
 * inverse of a number modulo a prime held in int limbs, and the matrix that fits a bitmap into a
 * page.
 */
public class ByteCodec {

    /**
     * As the base of a window insets builder: a builder that starts empty.
     */
    public ByteCodec() {
    }

    /**
     * As the base of a window insets builder; the argument only picks this constructor.
     */
    public ByteCodec(int unused) {
    }

    /**
     * A builder that cannot carry stable insets ignores them; subclasses that can, set them.
     */
    public void setStableInsets(EdgeInsets insets) {
    }

    /**
     * A builder that cannot carry system window insets ignores them; subclasses that can, set
     * them.
     */
    public void setSystemWindowInsets(EdgeInsets insets) {
    }

    // Other names of setStableInsets and setSystemWindowInsets.
    public void setCompatInsets(EdgeInsets insets) { setStableInsets(insets); }
    public void replaceSystemInsets(EdgeInsets insets) { setSystemWindowInsets(insets); }

    /**
     * The insets built: none were set in this base builder, so they are empty.
     */
    public WindowInsetsHolder build() {
        return WindowInsetsHolder.wrapFromView(null, InsetsBuilderApi.createBuilder().build());
    }

    /**
     * The insets built in the other wrapper: none were set in this base builder, so they are
     * empty.
     */
    public WindowInsetsCompat buildCompat() {
        WindowInsets empty = InsetsBuilderApi.createBuilder().build();
        return WindowInsetsCompat.toWindowInsetsCompat(null, empty);
    }

    /**
     * Copies the first length bytes of src into dest from index offset.
     */
    /**
     * Starts a search of the files under {@code path}: the search is written as the query of the
     * folder's path (text, recursively, ins, mode, type, before, after, bigger, smaller, content,
     * archive, metadata, print, as the grid's search listing reads them) and that path is opened
     * in the grid of {@code callback}, on the main thread.
     */
    public static void search(java.lang.String path, java.lang.String text, boolean recursively, boolean ignoreNoSearch, int mode,
                              long type, long before, long after, long bigger, long smaller, boolean content, boolean archive,
                              boolean metadata, boolean print, ProgressCallback callback) {
        java.lang.String folder = path;
        int queryStart = folder.indexOf('?');
        if (queryStart >= 0) {
            folder = folder.substring(0, queryStart);
        }
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        java.lang.String searchPath = UrlParams.parse(folder, false).buildUpon()
                .appendQueryParameter("text", text)
                .appendQueryParameter("recursively", java.lang.String.valueOf(recursively))
                .appendQueryParameter("ins", java.lang.String.valueOf(ignoreNoSearch))
                .appendQueryParameter("mode", java.lang.String.valueOf(mode))
                .appendQueryParameter("type", java.lang.String.valueOf(type))
                .appendQueryParameter("before", java.lang.String.valueOf(before))
                .appendQueryParameter("after", java.lang.String.valueOf(after))
                .appendQueryParameter("bigger", java.lang.String.valueOf(bigger))
                .appendQueryParameter("smaller", java.lang.String.valueOf(smaller))
                .appendQueryParameter("content", java.lang.String.valueOf(content))
                .appendQueryParameter("archive", java.lang.String.valueOf(archive))
                .appendQueryParameter("metadata", java.lang.String.valueOf(metadata))
                .appendQueryParameter("print", java.lang.String.valueOf(print))
                .build().toString();
        BookmarksDrawer drawer = callback.drawer;
        drawer.mainHandler.post(() -> drawer.openInGrid(callback.grid, searchPath));
    }

    public static void copyInto(int length, int offset, byte[] src, byte[] dest) {
        System.arraycopy(src, 0, dest, offset, length);
    }

    // Other names of copyInto.
    public static void copyBytes(int length, int offset, byte[] src, byte[] dest) { copyInto(length, offset, src, dest); }
    public static void putBytes(int length, int offset, byte[] src, byte[] dest) { copyInto(length, offset, src, dest); }

    /**
     * length bytes of data from index offset.
     */
    public static byte[] slice(int offset, int length, byte[] data) {
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    // Other name of slice.
    public static byte[] subArray(int offset, int length, byte[] data) { return slice(offset, length, data); }

    /**
     * length bytes of data from index offset read as ISO-8859-1, one char per byte.
     */
    public static java.lang.String readString(int offset, int length, byte[] data) throws UnsupportedEncodingException {
        return new java.lang.String(data, offset, length, "ISO-8859-1");
    }

    /**
     * Writes the first length chars of text as ISO-8859-1 bytes into dest from index offset.
     */
    public static void writeString(byte[] dest, java.lang.String text, int length, int offset) throws UnsupportedEncodingException {
        System.arraycopy(text.getBytes("ISO-8859-1"), 0, dest, offset, length);
    }

    // Other name of writeString.
    public static void putString(byte[] dest, java.lang.String text, int length, int offset) throws UnsupportedEncodingException { writeString(dest, text, length, offset); }

    /**
     * The index of the terminator that ends a string of an ID3v2 frame from index start: one zero
     * byte for encodings 0 and 3, two zero bytes on a two-byte boundary for the UTF-16 encodings
     * 1 and 2; -1 when there is none.
     */
    public static int indexOfTerminator(int start, int encoding, byte[] data) {
        int width = encoding == 1 || encoding == 2 ? 2 : 1;
        for (int i = start; i <= data.length - width; i += width) {
            boolean zero = true;
            for (int j = 0; j < width; j++) {
                if (data[i + j] != 0) {
                    zero = false;
                    break;
                }
            }
            if (zero) {
                return i;
            }
        }
        return -1;
    }

    // Other name of indexOfTerminator.
    public static int findTerminator(int start, int encoding, byte[] data) { return indexOfTerminator(start, encoding, data); }

    /**
     * z = x^-1 modulo the prime p, all as little-endian unsigned int limbs of p's length; x must
     * not be 0.
     */
    public static void invert(int[] p, int[] x, int[] z) {
        BigInteger prime = Bytes.toBigInteger(p);
        BigInteger value = Bytes.toBigInteger(x).mod(prime);
        if (value.signum() == 0) {
            throw new IllegalArgumentException("'x' cannot be 0");
        }
        BigInteger inverse = value.modInverse(prime);
        for (int i = 0; i < p.length; i++) {
            z[i] = inverse.shiftRight(32 * i).intValue();
        }
    }

    // Other names of invert.
    public static void invertMod(int[] p, int[] x, int[] z) { invert(p, x, z); }
    public static void modInverse(int[] p, int[] x, int[] z) { invert(p, x, z); }
    public static void squareMod(int[] p, int[] x, int[] z) { invert(p, x, z); }

    /**
     * The matrix that scales a width x height image as large as it fits into rect, keeping its
     * shape, and centres it there.
     */
    public static Matrix fitToRect(int width, int height, RectF rect) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, width, height), rect, Matrix.ScaleToFit.CENTER);
        return matrix;
    }
    /**
     * Prints the editor's text in its text size on paper of mediaSize, as a job named after the
     * file.
     */
    public static void printText(Activity activity, FileInfo file, FormatContext text, float textSize, PrintAttributes.MediaSize mediaSize) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(file.getFileName(), new TextPrintAdapter(activity, file, text, textSize), new PrintAttributes.Builder().setMediaSize(mediaSize).build());
    }

    // Other name of printText.
    public static void printDocument(Activity activity, FileInfo file, FormatContext text, float textSize, PrintAttributes.MediaSize mediaSize) { printText(activity, file, text, textSize, mediaSize); }

    /** Prints the text of file (the text an editor holds) at textSize on pages of mediaSize. */
    public static void printText(Activity activity, FileInfo file, CharSequence text, float textSize, PrintAttributes.MediaSize mediaSize) {
        FormatContext content = new FormatContext();
        content.content = text;
        content.source = file;
        printText(activity, file, content, textSize, mediaSize);
    }

    // Other name of printText.
    public static void printDocument(Activity activity, FileInfo file, CharSequence text, float textSize, PrintAttributes.MediaSize mediaSize) { printText(activity, file, text, textSize, mediaSize); }

    /**
     * Prints a bitmap fitted to a page of mediaSize, as a job named title.
     */
    public static void print(Activity activity, Bitmap bitmap, java.lang.String title, PrintAttributes.MediaSize mediaSize) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, new PdfPrintAdapter(activity, bitmap, title), new PrintAttributes.Builder().setMediaSize(mediaSize).build());
    }

    /**
     * Prints the page a web view shows, as a job named title.
     */
    public static void print(Activity activity, WebView webView, java.lang.String title) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, webView.createPrintDocumentAdapter(title), new PrintAttributes.Builder().build());
    }

    /** The CEA-608 characters that differ from ASCII, at 0x2A, 0x5C, 0x5E-0x60 and 0x7B-0x7F. */
    private static final String SCC_BASIC = "*\u00e1\\\u00e9^\u00ed_\u00f3`\u00fa{\u00e7|\u00f7}\u00d1~\u00f1\u007f\u2588";

    /** The special characters, second bytes 0x30-0x3F after 0x11. */
    private static final String SCC_SPECIAL = "\u00ae\u00b0\u00bd\u00bf\u2122\u00a2\u00a3\u266a\u00e0\u00a0\u00e8\u00e2\u00ea\u00ee\u00f4\u00fb";

    /** The extended characters, second bytes 0x20-0x3F after 0x12, then after 0x13. */
    private static final String SCC_EXTENDED = "\u00c1\u00c9\u00d3\u00da\u00dc\u00fc\u2018\u00a1*'\u2014\u00a9\u2120\u2022\u201c\u201d"
            + "\u00c0\u00c2\u00c7\u00c8\u00ca\u00cb\u00eb\u00ce\u00cf\u00ef\u00d4\u00d9\u00f9\u00db\u00ab\u00bb"
            + "\u00c3\u00e3\u00cd\u00cc\u00ec\u00d2\u00f2\u00d5\u00f5{}\\^_|~"
            + "\u00c4\u00e4\u00d6\u00f6\u00df\u00a5\u00a4\u2502\u00c5\u00e5\u00d8\u00f8\u250c\u2510\u2514\u2518";

    /**
     * The cues of a Scenarist SCC file: lines of a time code (HH:MM:SS:FF, or with ';' before
     * the frames when frames are dropped) and the CEA-608 byte pairs sent from then on, one pair
     * a frame at 29.97 frames a second, as hex words with odd parity. Captions of the first
     * channel are read in their three modes: pop-on text is loaded off screen and shown by End Of
     * Caption, roll-up text scrolls a row up at each carriage return, paint-on text shows as it
     * comes; Erase Displayed Memory ends what shows. Null when the thread is interrupted.
     */
    public static SubtitleData parseScc(java.io.InputStream in, java.nio.charset.Charset charset) throws java.io.IOException {
        SubtitleData data = new SubtitleData();
        java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, charset));
        java.util.regex.Pattern timeLine = java.util.regex.Pattern.compile("^(\\d+):(\\d+):(\\d+)([:;.,])(\\d+)\\s+(.*)$");
        StringBuilder shown = new StringBuilder();
        StringBuilder loading = new StringBuilder();
        long shownSince = 0;
        long lastTime = 0;
        // 0 pop-on, 1 roll-up, 2 paint-on
        int mode = 0;
        int rollRows = 2;
        int lastControl = -1;
        String line;
        while ((line = reader.readLine()) != null) {
            if (Thread.currentThread().isInterrupted()) {
                return null;
            }
            java.util.regex.Matcher m = timeLine.matcher(line.trim());
            if (!m.matches()) {
                continue;
            }
            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3))
                    + Integer.parseInt(m.group(5)) / 30.0;
            // a time code that drops no frames runs slower than the clock by 1000/1001
            long lineStart = Math.round(seconds * (m.group(4).equals(";") || m.group(4).equals(",") ? 1000.0 : 1001.0));
            String[] words = m.group(6).trim().split("\\s+");
            for (int w = 0; w < words.length; w++) {
                if (words[w].length() != 4) {
                    continue;
                }
                long time = lineStart + Math.round(w * 1001.0 / 30.0);
                lastTime = time;
                int word = Integer.parseInt(words[w], 16);
                int b1 = word >> 8 & 0x7f;
                int b2 = word & 0x7f;
                if (b1 == 0 && b2 == 0) {
                    continue;
                }
                if (b1 >= 0x10 && b1 < 0x20) {
                    // control codes come twice; the copy is skipped
                    if ((b1 << 8 | b2) == lastControl) {
                        lastControl = -1;
                        continue;
                    }
                    lastControl = b1 << 8 | b2;
                    if ((b1 & 0x08) != 0) {
                        // the second channel
                        continue;
                    }
                    StringBuilder target = mode == 0 ? loading : shown;
                    if ((b1 == 0x14 || b1 == 0x15) && b2 >= 0x20 && b2 <= 0x2f) {
                        switch (b2) {
                            case 0x20:
                                mode = 0;
                                break;
                            case 0x21:
                                if (target.length() > 0) {
                                    target.setLength(target.length() - 1);
                                }
                                break;
                            case 0x25:
                            case 0x26:
                            case 0x27:
                                mode = 1;
                                rollRows = b2 - 0x23;
                                break;
                            case 0x29:
                                mode = 2;
                                break;
                            case 0x2c:
                                addSccCue(data, shownSince, time, shown);
                                shown.setLength(0);
                                break;
                            case 0x2d:
                                if (mode == 1 && shown.length() > 0) {
                                    addSccCue(data, shownSince, time, shown);
                                    String[] rows = shown.toString().split("\n", -1);
                                    shown.setLength(0);
                                    for (int r = Math.max(0, rows.length - rollRows + 1); r < rows.length; r++) {
                                        shown.append(rows[r]).append('\n');
                                    }
                                    shownSince = time;
                                }
                                break;
                            case 0x2e:
                                loading.setLength(0);
                                break;
                            case 0x2f:
                                addSccCue(data, shownSince, time, shown);
                                shown.setLength(0);
                                shown.append(loading);
                                loading.setLength(0);
                                shownSince = time;
                                break;
                            default:
                                break;
                        }
                    } else if (b1 == 0x11 && b2 >= 0x30 && b2 <= 0x3f) {
                        if (mode != 0 && shown.toString().trim().isEmpty()) {
                            shownSince = time;
                        }
                        target.append(SCC_SPECIAL.charAt(b2 - 0x30));
                    } else if ((b1 == 0x12 || b1 == 0x13) && b2 >= 0x20 && b2 <= 0x3f) {
                        // an extended character takes the place of the plain one sent before it
                        if (target.length() > 0) {
                            target.setLength(target.length() - 1);
                        }
                        target.append(SCC_EXTENDED.charAt((b1 - 0x12) * 32 + b2 - 0x20));
                    } else if (b1 == 0x11 && b2 >= 0x20 && b2 <= 0x2f) {
                        // a style change within the row shows as a space
                        target.append(' ');
                    } else if (b2 >= 0x40) {
                        // a row address starts a new row
                        if (target.length() > 0 && target.charAt(target.length() - 1) != '\n') {
                            target.append('\n');
                        }
                    }
                    continue;
                }
                lastControl = -1;
                StringBuilder target = mode == 0 ? loading : shown;
                boolean wasEmpty = shown.toString().trim().isEmpty();
                for (int b : new int[]{b1, b2}) {
                    if (b >= 0x20) {
                        int at = SCC_BASIC.indexOf((char) b);
                        target.append(at >= 0 && at % 2 == 0 ? SCC_BASIC.charAt(at + 1) : (char) b);
                    }
                }
                if (mode != 0 && wasEmpty) {
                    shownSince = time;
                }
            }
        }
        addSccCue(data, shownSince, lastTime, shown);
        return data;
    }

    /** Adds the shown text as a cue from start to end, rows trimmed, when it holds any. */
    private static void addSccCue(SubtitleData data, long start, long end, StringBuilder shown) {
        StringBuilder text = new StringBuilder();
        for (String row : shown.toString().split("\n")) {
            row = row.trim();
            if (row.length() > 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(row);
            }
        }
        if (text.length() > 0 && end > start) {
            data.add(start, end, text.toString());
        }
    }

    /**
     * The tags of the ID3v2 tag at the start of {@code source}, which holds the first
     * {@code length} bytes of a file: each field of {@code fields} (the tag editor's names, such as
     * "title" or "track_total") that the tag holds, by name. {@code source.consumed} is set to the
     * tag's size, so the rest of the file can be read without it. Without a whole tag in the head
     * the map is empty and nothing counts as consumed.
     */
    public static java.util.HashMap readMetadata(ByteSource2 source, long length, java.lang.String[] fields)
            throws UnsupportedTagException, InvalidDataException {
        java.util.HashMap tags = new java.util.HashMap();
        source.consumed = 0;
        byte[] head = new byte[Id3v2Tag.HEADER_LENGTH];
        source.mark(0);
        int read = source.read(head, 0, head.length);
        source.reset();
        int size = read == head.length ? Id3v2Tag.tagLength(head) : -1;
        if (size <= 0 || size > length || size > source.available()) {
            return tags;
        }
        byte[] whole = new byte[size];
        source.read(whole, 0, size);
        Id3v2Tag tag = new Id3v2Tag(whole);
        source.consumed = size;
        for (java.lang.String field : fields) {
            java.lang.String value = id3Field(tag, field);
            if (value != null && value.length() > 0) {
                tags.put(field, value);
            }
        }
        return tags;
    }

    /** One field of an ID3v2 tag by the tag editor's name; null when the tag lacks it. */
    private static java.lang.String id3Field(Id3v2Tag tag, java.lang.String field) {
        switch (field) {
            case "title": return tag.getTitle();
            case "comment": return tag.getComment();
            case "artist": return tag.getArtist();
            case "album_artist": return tag.getAlbumArtist();
            case "album": return tag.getAlbum();
            case "genre": return tag.getGenre();
            case "year": return tag.getYear();
            case "composer": return tag.getComposer();
            case "publisher": return tag.getPublisher();
            case "copyright": return tag.getCopyright();
            case "encoded_by": return tag.getEncodedBy();
            case "original_artist": return tag.getOriginalArtist();
            case "track": return tag.getTrack();
            case "conductor": return tag.getConductor();
            case "url": return tag.getUrl();
            case "lyrics": return tag.getLyrics();
            case "disc": return tag.getDisc();
            case "bpm": return tag.getText("TBPM");
            case "isrc": return tag.getText("TSRC");
            // "n/total" keeps the total after the slash
            case "track_total": return totalOf(tag.getTrack());
            case "disc_total": return totalOf(tag.getDisc());
            default: return null;
        }
    }

    /** The part after the slash of a "n/total" number, or null. */
    private static java.lang.String totalOf(java.lang.String number) {
        int slash = number == null ? -1 : number.indexOf('/');
        return slash < 0 ? null : number.substring(slash + 1).trim();
    }
    /**
     * Writes the EPUB book at meta[1] to out with the dialog's metadata (the layout of
     * TagEditorView.readEpub): every entry is copied in order and kept stored or deflated as it
     * was; in each package document (.opf) the title, subject, description, publisher,
     * contributor and author ([2] to [7]) and the published, modified and created dates ([8] to
     * [10], left alone when null) replace the ones it has, or are added to its metadata.
     */
    public static void writeEpub(java.lang.Object[] meta, java.io.OutputStream out) throws java.io.IOException {
        java.util.zip.ZipOutputStream zipOut = new java.util.zip.ZipOutputStream(out);
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                ArchiveWalker.openFileInfo((java.lang.String) meta[1]).openStream(0L))) {
            byte[] buf = new byte[8192];
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
                for (int n; (n = zip.read(buf)) > 0; ) {
                    data.write(buf, 0, n);
                }
                byte[] bytes = data.toByteArray();
                if (e.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".opf")) {
                    bytes = epubPackage(data.toString("UTF-8"), meta).getBytes("UTF-8");
                }
                java.util.zip.ZipEntry copy = new java.util.zip.ZipEntry(e.getName());
                copy.setMethod(e.getMethod());
                if (e.getMethod() == java.util.zip.ZipEntry.STORED) {
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(bytes);
                    copy.setSize(bytes.length);
                    copy.setCompressedSize(bytes.length);
                    copy.setCrc(crc.getValue());
                }
                zipOut.putNextEntry(copy);
                zipOut.write(bytes);
                zipOut.closeEntry();
            }
        }
        zipOut.finish();
        zipOut.flush();
    }

    /** The package document opf with the metadata of meta (see {@link #writeEpub}). */
    private static java.lang.String epubPackage(java.lang.String opf, java.lang.Object[] meta) {
        java.lang.String[] fields = {"title", "subject", "description", "publisher", "contributor", "creator"};
        for (int i = 0; i < fields.length; i++) {
            java.lang.String value = (java.lang.String) meta[2 + i];
            if (value != null) {
                opf = epubElement(opf, "<dc:" + fields[i] + "[^>]*>", "</dc:" + fields[i] + ">",
                        "<dc:" + fields[i] + ">", value);
            }
        }
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT);
        java.text.SimpleDateFormat stamp = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.ROOT);
        stamp.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        if (meta[8] != null) {
            opf = epubElement(opf, "<dc:date(?![^>]*(?:creation|modification))[^>]*>", "</dc:date>",
                    "<dc:date>", day.format((java.util.Date) meta[8]));
        }
        if (meta[9] != null) {
            opf = epubElement(opf, "<meta[^>]*dcterms:modified[^>]*>", "</meta>",
                    "<meta property=\"dcterms:modified\">", stamp.format((java.util.Date) meta[9]));
        }
        if (meta[10] != null) {
            opf = epubElement(opf, "<dc:date[^>]*creation[^>]*>", "</dc:date>",
                    "<dc:date opf:event=\"creation\">", day.format((java.util.Date) meta[10]));
        }
        return opf;
    }

    /**
     * opf with the text of the first element that opens with open (a pattern) and closes with
     * close set to value; without one, an element opened with tag is added before the end of the
     * metadata. Empty values are not added.
     */
    private static java.lang.String epubElement(java.lang.String opf, java.lang.String open, java.lang.String close,
            java.lang.String tag, java.lang.String value) {
        java.lang.String text = android.text.TextUtils.htmlEncode(value);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(" + open + ")[^<]*(" + java.util.regex.Pattern.quote(close) + ")",
                java.util.regex.Pattern.CASE_INSENSITIVE).matcher(opf);
        if (m.find()) {
            return opf.substring(0, m.end(1)) + text + opf.substring(m.start(2));
        }
        java.util.regex.Matcher end = java.util.regex.Pattern.compile("</(?:opf:)?metadata>").matcher(opf);
        if (value.isEmpty() || !end.find()) {
            return opf;
        }
        return opf.substring(0, end.start()) + tag + text + close + opf.substring(end.start());
    }

    /**
     * The document information of the PDF read from in, opened with password (none when null),
     * in the layout of the PDF metadata dialog: [0] "pdf", [1] the document's bytes (the source
     * {@link #writePdf} rewrites), [2] the password it was opened with, [3] subject, [4] created
     * and [5] modified as Calendar, [6] title, [7] description (the info entry "Description"),
     * [8] tool (the creator), [9] producer, [10] keywords, [11] author. A wrong password fails
     * with PDFBox's "the password is incorrect".
     */
    public static java.lang.Object[] readMetadata(java.io.InputStream in, java.lang.String password) throws java.io.IOException {
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) {
            all.write(buf, 0, n);
        }
        byte[] bytes = all.toByteArray();
        java.lang.Object[] meta = new java.lang.Object[12];
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF(bytes, password == null ? "" : password)) {
            org.apache.pdfbox.pdmodel.PDDocumentInformation info = doc.getDocumentInformation();
            meta[0] = "pdf";
            meta[1] = bytes;
            meta[2] = password;
            meta[3] = info.getSubject();
            meta[4] = info.getCreationDate();
            meta[5] = info.getModificationDate();
            meta[6] = info.getTitle();
            meta[7] = info.getCustomMetadataValue("Description");
            meta[8] = info.getCreator();
            meta[9] = info.getProducer();
            meta[10] = info.getKeywords();
            meta[11] = info.getAuthor();
        }
        return meta;
    }

    /**
     * Writes the PDF held in meta[1] (opened with the password in meta[2]) to out with the
     * dialog's metadata (the layout of {@link #readMetadata(java.io.InputStream, java.lang.String)}):
     * each text slot replaces its info entry, an empty one removes it; a date slot left null
     * keeps the document's date. An encrypted document is written encrypted again, with the
     * password it was opened with and the permissions it granted.
     */
    public static void writePdf(java.lang.Object[] meta, java.io.OutputStream out) throws java.io.IOException {
        if (!(meta[1] instanceof byte[])) {
            throw new java.io.IOException("No PDF document to write");
        }
        java.lang.String password = meta[2] == null ? "" : (java.lang.String) meta[2];
        try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.Loader.loadPDF((byte[]) meta[1], password)) {
            org.apache.pdfbox.pdmodel.PDDocumentInformation info = doc.getDocumentInformation();
            info.setSubject(pdfText(meta[3]));
            if (meta[4] != null) {
                info.setCreationDate((java.util.Calendar) meta[4]);
            }
            if (meta[5] != null) {
                info.setModificationDate((java.util.Calendar) meta[5]);
            }
            info.setTitle(pdfText(meta[6]));
            info.setCustomMetadataValue("Description", pdfText(meta[7]));
            info.setCreator(pdfText(meta[8]));
            info.setProducer(pdfText(meta[9]));
            info.setKeywords(pdfText(meta[10]));
            info.setAuthor(pdfText(meta[11]));
            doc.setDocumentInformation(info);
            if (doc.isEncrypted()) {
                org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy policy =
                        new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(password, password,
                                doc.getCurrentAccessPermission());
                policy.setEncryptionKeyLength(doc.getEncryption().getLength());
                doc.protect(policy);
            }
            doc.save(out);
        }
        out.flush();
    }

    /** A text slot of the PDF layout as an info value: null (no entry) when null or empty. */
    private static java.lang.String pdfText(java.lang.Object value) {
        return value == null || ((java.lang.String) value).isEmpty() ? null : (java.lang.String) value;
    }

    /**
     * The GOST R 34.10 curve named name (or whose identifier name spells) as a named spec, or null
     * for a name no set has.
     */
    public static KeyAgreementSpec lookup(java.lang.String name) {
        Asn1ObjectId oid = EncodingUtil.oidOf(name);
        if (oid == null) {
            try {
                oid = new Asn1ObjectId(name);
            } catch (IllegalArgumentException e) {
                // Neither a set's name nor an identifier.
                return null;
            }
        }
        DomainParams params = (DomainParams) EncodingUtil.curves.get(oid);
        if (params == null) {
            return null;
        }
        return new NamedCurveParams(name, params.curve, params.generator, params.order, params.cofactor, params.seed);
    }
}
