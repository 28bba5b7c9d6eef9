package libs;

import com.fenbemex.addons.Tagger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * The tag editor of the tagger addon, made when the addon is installed: it reads and writes the
 * tags of media files and the metadata of e-books. Media tags use the index layout of
 * {@link #tags}.
 */
public final class TagEditorView extends Tagger {
    /** The tag fields, in the index order the tag arrays use. */
    public final String[] tags = {"title", "comment", "artist", "album_artist", "album", "genre", "year",
            "composer", "publisher", "copyright", "encoded_by", "original_artist", "track", "conductor", "url",
            "rating", "lyrics", "disc", "disc_total", "track_total", "bpm", "isrc"};

    /**
     * Writes tags (slot 22 the ID3v2 version) into a tag that is no track of its own (an MP3,
     * Vorbis, MP4 or Matroska tag) and saves it. The art flags are those of writeTags.
     */
    public static void applyView(Object tag, String[] tags, FileInfo artFile, boolean overWrite, boolean removeArt,
            boolean setArt) throws Exception {
        writeTags(tag, tags, artFile, overWrite, removeArt, setArt);
        commit(tag);
    }

    /** EXTH record types of the MOBI fields the metadata dialog edits, and their slots in it. */
    private static final int[][] EXTH_SLOTS = {
            {503, 3}, {524, 6}, {104, 8}, {113, 9}, {100, 10}, {105, 11}, {103, 12}, {108, 13}, {101, 14},
            {107, 15}, {109, 16}, {112, 17}, {102, 18}};
    private static final int EXTH_PUBLISHED = 106;

    /** The whole file at path. */
    private static byte[] readAll(String path) throws Exception {
        try (InputStream in = ArchiveWalker.openFileInfo(path).openStream(0L)) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) {
                all.write(buf, 0, n);
            }
            return all.toByteArray();
        }
    }

    /** The offsets of a PalmDB's records, with the file's length after the last. */
    private static int[] recordOffsets(byte[] book) throws BadFormatException {
        ByteBuffer pdb = ByteBuffer.wrap(book);
        int count = book.length < 78 ? 0 : pdb.getShort(76) & 0xffff;
        if (count < 1 || book.length < 78 + count * 8) {
            throw new BadFormatException("not a MOBI book");
        }
        int[] offsets = new int[count + 1];
        for (int i = 0; i < count; i++) {
            offsets[i] = pdb.getInt(78 + i * 8);
        }
        offsets[count] = book.length;
        if (!"MOBI".equals(new String(book, offsets[0] + 16, 4, StandardCharsets.US_ASCII))) {
            throw new BadFormatException("not a MOBI book");
        }
        return offsets;
    }

    private static int slotOf(int type) {
        for (int[] slot : EXTH_SLOTS) {
            if (slot[0] == type) {
                return slot[1];
            }
        }
        return type == EXTH_PUBLISHED ? 7 : -1;
    }

    /**
     * The metadata of the MOBI book at path, in the layout of the metadata dialog: [0] "mobi",
     * [1] path, [2] the type, [3] title, [6] language, [7] published date, [8] ISBN, [9] ASIN,
     * [10] author, [11] subject, [12] description, [13] contributor, [14] publisher, [15] review,
     * [16] rights, [17] source, [18] imprint, [19] the languages offered. Slots 4 and 5 (thumb
     * and cover) stay empty.
     */
    public static Object[] readMobi(String path) throws Exception {
        byte[] book = readAll(path);
        int[] offsets = recordOffsets(book);
        ByteBuffer pdb = ByteBuffer.wrap(book);
        int r0 = offsets[0];
        Object[] meta = new Object[20];
        meta[0] = "mobi";
        meta[1] = path;
        meta[2] = new String(book, 60, 8, StandardCharsets.US_ASCII);
        meta[3] = new String(book, r0 + pdb.getInt(r0 + 84), pdb.getInt(r0 + 88), StandardCharsets.UTF_8);
        int headerEnd = r0 + 16 + pdb.getInt(r0 + 20);
        if ((pdb.getInt(r0 + 128) & 0x40) != 0 && "EXTH".equals(new String(book, headerEnd, 4, StandardCharsets.US_ASCII))) {
            int n = pdb.getInt(headerEnd + 8);
            int p = headerEnd + 12;
            java.util.Set<Integer> seen = new java.util.HashSet<>();
            for (int i = 0; i < n; i++) {
                int type = pdb.getInt(p);
                int len = pdb.getInt(p + 4);
                int slot = slotOf(type);
                if (slot >= 0 && len > 8) {
                    String text = new String(book, p + 8, len - 8, StandardCharsets.UTF_8);
                    if (slot == 7) {
                        if (meta[7] == null) {
                            meta[7] = mobiDate(text);
                        }
                    } else if (seen.add(type)) {
                        // The dialog shows the first value of a type; writeMobi keeps the others.
                        meta[slot] = text;
                    }
                }
                p += len;
            }
        }
        meta[19] = new java.util.ArrayList<>(java.util.Arrays.asList(java.util.Locale.getISOLanguages()));
        return meta;
    }

    /** A MOBI published date (its year-month-day start) as a Date; null when unreadable. */
    private static Date mobiDate(String text) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT)
                    .parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (java.text.ParseException e) {
            // An unreadable date shows as none.
            return null;
        }
    }

    /**
     * Writes the MOBI book at meta[1] to out with the dialog's metadata (the layout of readMobi).
     * The first record's EXTH block and full name are built anew; other EXTH records are kept,
     * and the records after the first move by the change in its length.
     */
    public static void writeMobi(Object[] meta, OutputStream out) throws Exception {
        byte[] book = readAll((String) meta[1]);
        int[] offsets = recordOffsets(book);
        int count = offsets.length - 1;
        ByteBuffer pdb = ByteBuffer.wrap(book);
        int r0 = offsets[0];
        int mobiLength = pdb.getInt(r0 + 20);
        int headerEnd = r0 + 16 + mobiLength;
        boolean hasExth = (pdb.getInt(r0 + 128) & 0x40) != 0;

        // The kept EXTH records: every one the dialog does not edit.
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        int recordCount = 0;
        java.util.Set<Integer> edited = new java.util.HashSet<>();
        if (hasExth && "EXTH".equals(new String(book, headerEnd, 4, StandardCharsets.US_ASCII))) {
            int n = pdb.getInt(headerEnd + 8);
            int p = headerEnd + 12;
            for (int i = 0; i < n; i++) {
                int type = pdb.getInt(p);
                int len = pdb.getInt(p + 4);
                boolean keep = slotOf(type) < 0;
                if (!keep && len > 8) {
                    if (type == EXTH_PUBLISHED
                            && mobiDate(new String(book, p + 8, len - 8, StandardCharsets.UTF_8)) == null) {
                        // A date the dialog could not show stays unless a new one replaces it.
                        keep = !(meta[7] instanceof Date);
                    } else {
                        // Only the first value of an edited type is in the dialog, written in its
                        // place; the others stay.
                        keep = !edited.add(type);
                        if (!keep && type != EXTH_PUBLISHED) {
                            recordCount += exth(records, type, (String) meta[slotOf(type)]);
                        }
                    }
                }
                if (keep) {
                    records.write(book, p, len);
                    recordCount++;
                }
                p += len;
            }
        }
        for (int[] slot : EXTH_SLOTS) {
            if (!edited.contains(slot[0])) {
                recordCount += exth(records, slot[0], (String) meta[slot[1]]);
            }
        }
        if (meta[7] instanceof Date) {
            recordCount += exth(records, EXTH_PUBLISHED, String.format("%tF", (Date) meta[7]));
        }
        byte[] exthBody = records.toByteArray();
        int exthLength = 12 + exthBody.length;
        int exthPadded = (exthLength + 3) & ~3;
        String title = meta[3] != null ? (String) meta[3]
                : new String(book, r0 + pdb.getInt(r0 + 84), pdb.getInt(r0 + 88), StandardCharsets.UTF_8);
        byte[] name = title.getBytes(StandardCharsets.UTF_8);

        // The new first record: the headers, the EXTH block, the full name padded to 4 bytes, and
        // the record's text after the old full name.
        ByteArrayOutputStream rec = new ByteArrayOutputStream();
        rec.write(book, r0, headerEnd - r0);
        ByteBuffer exth = ByteBuffer.allocate(exthPadded);
        exth.put("EXTH".getBytes(StandardCharsets.US_ASCII)).putInt(exthLength).putInt(recordCount).put(exthBody);
        rec.write(exth.array(), 0, exthPadded);
        int nameOffset = rec.size();
        rec.write(name, 0, name.length);
        int pad = 4 - (rec.size() % 4);
        rec.write(new byte[pad + 4], 0, pad + 4);
        int oldNameEnd = r0 + pdb.getInt(r0 + 84) + pdb.getInt(r0 + 88);
        int tailStart = Math.max(oldNameEnd, headerEnd);
        // Skip the old name's padding: the text of the record follows after zero bytes.
        while (tailStart < offsets[1] && book[tailStart] == 0) {
            tailStart++;
        }
        rec.write(book, tailStart, offsets[1] - tailStart);
        byte[] record0 = rec.toByteArray();
        ByteBuffer r = ByteBuffer.wrap(record0);
        r.putInt(84, nameOffset).putInt(88, name.length).putInt(128, r.getInt(128) | 0x40);

        int delta = record0.length - (offsets[1] - r0);
        byte[] header = java.util.Arrays.copyOf(book, r0);
        ByteBuffer h = ByteBuffer.wrap(header);
        for (int i = 1; i < count; i++) {
            h.putInt(78 + i * 8, offsets[i] + delta);
        }
        out.write(header);
        out.write(record0);
        out.write(book, offsets[1], book.length - offsets[1]);
        out.flush();
    }

    /**
     * The metadata of the EPUB book at path, in the layout of the metadata dialog: [0] "epub",
     * [1] path, [2] title, [3] subject, [4] description, [5] publisher, [6] contributor, [7]
     * author, and the published, modified and created dates in [8] to [10] (null when the
     * package document has none).
     */
    public static Object[] readEpub(String path) throws Exception {
        String container = null;
        java.util.Map<String, String> packages = new java.util.LinkedHashMap<>();
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                ArchiveWalker.openFileInfo(path).openStream(0L))) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                if (name.equals("META-INF/container.xml") || name.toLowerCase(java.util.Locale.ROOT).endsWith(".opf")) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        text.write(buf, 0, n);
                    }
                    String xml = text.toString("UTF-8");
                    if (name.startsWith("META-INF/")) {
                        container = xml;
                    } else {
                        packages.put(name, xml);
                    }
                }
            }
        }
        String opf = null;
        if (container != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("full-path=\"([^\"]+)\"").matcher(container);
            if (m.find()) {
                opf = packages.get(m.group(1));
            }
        }
        if (opf == null && !packages.isEmpty()) {
            opf = packages.values().iterator().next();
        }
        if (opf == null) {
            throw new BadFormatException("not an EPUB book");
        }
        Object[] meta = new Object[11];
        meta[0] = "epub";
        meta[1] = path;
        meta[2] = dc(opf, "title");
        meta[3] = dc(opf, "subject");
        meta[4] = dc(opf, "description");
        meta[5] = dc(opf, "publisher");
        meta[6] = dc(opf, "contributor");
        meta[7] = dc(opf, "creator");
        meta[8] = date(find(opf, "<dc:date[^>]*(?:publication[^>]*)?>([^<]*)</dc:date>"));
        meta[9] = date(find(opf, "<meta[^>]*dcterms:modified[^>]*>([^<]*)</meta>"));
        meta[10] = date(find(opf, "<dc:date[^>]*creation[^>]*>([^<]*)</dc:date>"));
        return meta;
    }

    private static String dc(String opf, String field) {
        return find(opf, "<dc:" + field + "[^>]*>([^<]*)</dc:" + field + ">");
    }

    private static String find(String xml, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex, java.util.regex.Pattern.CASE_INSENSITIVE).matcher(xml);
        return m.find() ? android.text.Html.fromHtml(m.group(1).trim()).toString() : null;
    }

    /** An ISO date (or its year-month-day start) as a Date; null when none or unreadable. */
    private static Date date(String text) {
        if (text == null || text.length() < 4) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd", "yyyy-MM", "yyyy"};
        for (String pattern : patterns) {
            try {
                return new java.text.SimpleDateFormat(pattern, java.util.Locale.ROOT).parse(text);
            } catch (java.text.ParseException e) {
                // Try the next, shorter form.
            }
        }
        return null;
    }

    /** Adds an EXTH record of text; nothing for null or empty text. */
    private static int exth(ByteArrayOutputStream out, int type, String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(8 + data.length);
        b.putInt(type).putInt(8 + data.length).put(data);
        out.write(b.array(), 0, b.capacity());
        return 1;
    }

    /** The EXIF tags {@link #parse} lists, in the order it lists them. */
    private static final String[] EXIF_TAGS = {
            android.media.ExifInterface.TAG_IMAGE_DESCRIPTION, android.media.ExifInterface.TAG_ARTIST,
            android.media.ExifInterface.TAG_COPYRIGHT, android.media.ExifInterface.TAG_DATETIME_ORIGINAL,
            android.media.ExifInterface.TAG_DATETIME, android.media.ExifInterface.TAG_MAKE,
            android.media.ExifInterface.TAG_MODEL, android.media.ExifInterface.TAG_SOFTWARE,
            android.media.ExifInterface.TAG_IMAGE_WIDTH, android.media.ExifInterface.TAG_IMAGE_LENGTH,
            android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.TAG_EXPOSURE_TIME,
            android.media.ExifInterface.TAG_F_NUMBER, android.media.ExifInterface.TAG_ISO_SPEED_RATINGS,
            android.media.ExifInterface.TAG_FOCAL_LENGTH, android.media.ExifInterface.TAG_FLASH,
            android.media.ExifInterface.TAG_WHITE_BALANCE, android.media.ExifInterface.TAG_USER_COMMENT,
            android.media.ExifInterface.TAG_GPS_ALTITUDE};

    /**
     * The metadata the stream of the file called name carries, as the file-details dialog shows
     * it: one "field: value" line per EXIF tag that has a value. A value that is a web link, and
     * the GPS position (a "location" line as a geo: link with name as the pin's label), get a link
     * labelled word, in linkColor. Options are the dialog host's; this reader takes none of them.
     */
    public android.text.Editable parse(InputStream stream, String name, Object options, int linkColor, String word)
            throws java.io.IOException {
        android.media.ExifInterface exif = new android.media.ExifInterface(stream);
        android.text.Editable editable = android.text.Editable.Factory.getInstance().newEditable("");
        for (String tag : EXIF_TAGS) {
            String value = exif.getAttribute(tag);
            if (value == null || value.trim().length() == 0) {
                continue;
            }
            value = value.trim();
            boolean link = value.startsWith("http://") || value.startsWith("https://");
            appendLine(editable, tag, value, link ? value : null, linkColor, word);
        }
        float[] latLong = new float[2];
        if (exif.getLatLong(latLong)) {
            String position = latLong[0] + "," + latLong[1];
            String uri = "geo:" + position + "?q=" + position + (name == null ? "" : "(" + android.net.Uri.encode(name) + ")");
            appendLine(editable, "location", position, uri, linkColor, word);
        }
        return editable;
    }

    /** Adds a "field: value" line, and when uri is not null " word" as a link to it in linkColor. */
    private static void appendLine(android.text.Editable editable, String field, String value, String uri, int linkColor,
            String word) {
        if (editable.length() > 0) {
            editable.append("\n");
        }
        editable.append(field).append(": ").append(value);
        if (uri != null) {
            editable.append(" ");
            int start = editable.length();
            editable.append(word);
            editable.setSpan(new android.text.style.URLSpan(uri), start, editable.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.setSpan(new android.text.style.ForegroundColorSpan(linkColor), start, editable.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
