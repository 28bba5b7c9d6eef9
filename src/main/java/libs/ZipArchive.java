/*
 * Reads and edits a ZIP archive on disk through a parsed form cached in archive:
 * readCentralDirectory finds the file through the provider in parent and parses it into a fresh
 * NamedText, and hasInfo, findEntry, getEntries and the editing methods all go through that cache.
 * The appending methods open a writer at the old central directory offset, write the new entries
 * there and call finish. removeEntries instead copies the kept entries' local data into a
 * temporary file, writes new headers, swaps that file for the original and clears the cache so the
 * next call reads the file again. openEntryStream reads one entry and switches to an external
 * reader, kept in cachedFont, for two error codes. The PdfDictionary constructor reuses the same
 * fields for another purpose: it fills width and vertical-metric maps from a CID font dictionary
 * and resolves a font program, either embedded or chosen among installed fonts.
 */
package libs;

import android.util.Log;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;

import exceptions.AlreadyExistsException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

public final class ZipArchive implements PageEngine {

    /**
     * In the archive constructors, maps each archive path to the FileInfo found for it;
     * readCentralDirectory fills it and reads it back with the archive path as key. The font
     * constructor stores CID to horizontal width here instead.
     */
    public final HashMap widths;
    /**
     * Set true by the archive constructors. The font constructor sets it only when a font program
     * was passed in or an embedded one was parsed. addEntries, addStream and removeEntries refuse
     * to run when it is false.
     */
    public final boolean editable;
    /**
     * Cache object handed to the archive reader and to ZipEntryStream. The font constructor
     * replaces it with the resolved program's getMapping(false).
     */
    public final java.lang.Object context;
    /**
     * Archive path for the archive constructors, used as the key in widths and as the prefix of
     * every entry path. The font constructor puts a CID to position map here.
     */
    public final Serializable fileName;
    /**
     * The archive's FileInfo, used when no other file is found and replaced after removeEntries
     * succeeds. The font constructor stores the two default vertical metrics here, starting at 880
     * and -1000.
     */
    public Cloneable source;
    /**
     * Charset handed to each new NamedText. In the font constructor it holds the CID to vertical
     * width map.
     */
    public final java.lang.Object encoding;
    /**
     * Font dictionary in the font constructor; archive methods cast it to ZipProvider when they
     * build FileInfo objects for entries.
     */
    public java.lang.Object dictionary;
    /**
     * Parsed archive info. Null means nothing is cached, and the next hasInfo or
     * readCentralDirectory call reads the file again. The font constructor stores the parent font
     * here.
     */
    public java.lang.Object archive;
    /**
     * Font descriptor created lazily by the font constructor; removeEntries casts it to
     * ArchiveOptions to create its temporary file.
     */
    public java.lang.Object holder;
    /**
     * Resolved font program in the font constructor. For archives, it holds the external reader
     * opened by openEntryStream's fallback, which is released after removeEntries replaces the
     * file.
     */
    public java.lang.Object cachedFont;
    /** The file system the archive lies in. */
    public java.lang.Object parent;

    // highest CID a CIDFont can address
    private static final int MAX_CID = 0xFFFF;

    /**
     * Creates an archive object with no path or file, the default charset and editable set to
     * true.
     */
    public ZipArchive() {
        this.widths = new HashMap<>();
        this.editable = true;
        this.context = new ZipCache(this);
        this.fileName = null;
        this.source = null;
        this.encoding = CharsetHolder.defaultCharset;
    }

    /**
     * Binds the object to the archive at path, with file as the FileInfo to fall back on and
     * charset handed to NamedText; nothing is read until hasInfo or readCentralDirectory is
     * called.
     */
    public ZipArchive(java.lang.String path, FileInfo file, Charset charset) {
        this.widths = new HashMap<>();
        this.editable = true;
        this.context = new ZipCache(this);
        this.fileName = path;
        this.source = file;
        this.encoding = charset;
    }

    /**
     * Builds width tables from a CID font dictionary and resolves its font program. A given font
     * wins, then an embedded font file, then a direct or ranked match among installed fonts, and
     * finally the lookup's fallback font.
     */
    public ZipArchive(PdfDictionary fontDictionary, ParentFont parent, FontProgram font) {
        FontProgram program = font;
        this.encoding = new HashMap<>();
        this.fileName = new HashMap<>();
        this.source = new float[]{880.0F, -1000.0F};
        this.dictionary = fontDictionary;
        this.archive = parent;
        this.widths = new HashMap<>();
        // Each W element starts with a first code, followed either by an array of widths for
        // consecutive codes or by a last code and one shared width. For example, [10 [500 600] 20
        // 25 700] gives 10→500, 11→600 and 20 through 25→700.
        PdfObject widthsObject = fontDictionary.get(PdfName.WIDTHS);
        if (widthsObject instanceof PdfArray) {
            PdfArray widthsArray = (PdfArray) widthsObject;
            int size = widthsArray.items.size();
            int index = 0;
            // Stops one short of the end because both forms need a code plus at least one more
            // element, so a lone trailing element is ignored.
            while (index < size - 1) {
                PdfObject first = widthsArray.get(index);
                // A non-number where a code is expected is logged and skipped by one position, so
                // parsing picks up again at the next element.
                if (!(first instanceof PdfNumber)) {
                    Log.w("PdfBox-Android", "Expected a number array member, got " + first);
                    index++;
                    continue;
                }
                PdfNumber firstCode = (PdfNumber) first;
                PdfObject next = widthsArray.get(index + 1);
                if (next instanceof PdfArray) {
                    // first code followed by a list of widths
                    PdfArray widthList = (PdfArray) next;
                    int start = firstCode.intValue();
                    int count = widthList.items.size();
                    for (int offset = 0; offset < count; offset++) {
                        PdfObject width = widthList.get(offset);
                        if (width instanceof PdfNumber) {
                            // A non-number inside the list is logged and skipped, but its position
                            // still counts, so the widths after it keep their codes.
                            widths.put(start + offset, ((PdfNumber) width).floatValue());
                        } else {
                            Log.w("PdfBox-Android", "Expected a number array member, got " + width);
                        }
                    }
                    index += 2;
                    continue;
                }
                // The range form needs three elements. If the array ends before the width, parsing
                // stops and everything read so far is kept.
                if (index + 2 >= size) {
                    Log.w("PdfBox-Android", "premature end of widths array");
                    break;
                }
                // first code, last code and one width for the whole range
                PdfObject width = widthsArray.get(index + 2);
                // Advances past all three elements before checking their types, so a malformed
                // range is logged and skipped as a whole.
                index += 3;
                if (next instanceof PdfNumber && width instanceof PdfNumber) {
                    // Clamps the range to 0..MAX_CID: a range from -5 to 3 fills only 0 to 3, and
                    // one ending above 0xFFFF stops there. A range whose first code exceeds its
                    // last fills nothing.
                    int firstCid = Math.max(firstCode.intValue(), 0);
                    int lastCid = Math.min(((PdfNumber) next).intValue(), MAX_CID);
                    float value = ((PdfNumber) width).floatValue();
                    for (int cid = firstCid; cid <= lastCid; cid++) {
                        widths.put(cid, value);
                    }
                    continue;
                }
                Log.w("PdfBox-Android", "Expected two numbers, got " + next + " and " + width);
            }
        }
        // These locals are the fields reassigned at the top of this constructor, now used by their
        // actual types.
        HashMap positions = (HashMap) fileName;
        HashMap verticalWidths = (HashMap) encoding;
        float[] defaultMetrics = (float[]) source;
        PdfDictionary fontDict = (PdfDictionary) dictionary;
        // The default vertical metrics stay at 880 and -1000 unless the dictionary gives an array
        // whose first two members are both numbers.
        PdfObject metricsObject = fontDict.get(PdfName.DEFAULT_VERTICAL_METRICS);
        if (metricsObject instanceof PdfArray) {
            PdfArray metrics = (PdfArray) metricsObject;
            PdfObject first = metrics.get(0);
            PdfObject second = metrics.get(1);
            if (first instanceof PdfNumber && second instanceof PdfNumber) {
                defaultMetrics[0] = ((PdfNumber) first).floatValue();
                defaultMetrics[1] = ((PdfNumber) second).floatValue();
            }
        }
        // W2 uses the same two forms as W, but with triples of vertical width, position x and
        // position y. For example, [120 [-1000 500 880 -900 500 880]] gives CID 120 width -1000 at
        // (500, 880) and CID 121 width -900 at (500, 880).
        PdfObject verticalObject = fontDict.get(PdfName.VERTICAL_WIDTHS);
        if (verticalObject instanceof PdfArray) {
            PdfArray vertical = (PdfArray) verticalObject;
            int index = 0;
            while (index < vertical.items.size()) {
                // Elements are cast straight to their types, so this array must be well formed;
                // unlike W, nothing here is skipped or logged.
                PdfNumber firstCode = (PdfNumber) vertical.get(index);
                PdfObject next = vertical.get(index + 1);
                if (next instanceof PdfArray) {
                    PdfArray group = (PdfArray) next;
                    for (int offset = 0; offset < group.items.size(); offset += 3) {
                        // Each triple advances the CID by one, so offsets 0, 3 and 6 map to
                        // firstCode, firstCode+1 and firstCode+2.
                        int cid = offset / 3 + firstCode.intValue();
                        PdfNumber verticalWidth = (PdfNumber) group.get(offset);
                        PdfNumber positionX = (PdfNumber) group.get(offset + 1);
                        PdfNumber positionY = (PdfNumber) group.get(offset + 2);
                        verticalWidths.put(cid, verticalWidth.floatValue());
                        positions.put(cid, new FloatPair(positionX.floatValue(), positionY.floatValue()));
                    }
                    index += 2;
                } else {
                    // The range form spans five elements and is clamped to 0..MAX_CID like the W
                    // ranges. Every CID in it shares one width and one position.
                    int firstCid = Math.max(firstCode.intValue(), 0);
                    int lastCid = Math.min(((PdfNumber) next).intValue(), MAX_CID);
                    PdfNumber verticalWidth = (PdfNumber) vertical.get(index + 2);
                    PdfNumber positionX = (PdfNumber) vertical.get(index + 3);
                    PdfNumber positionY = (PdfNumber) vertical.get(index + 4);
                    for (int cid = firstCid; cid <= lastCid; cid++) {
                        verticalWidths.put(cid, verticalWidth.floatValue());
                        positions.put(cid, new FloatPair(positionX.floatValue(), positionY.floatValue()));
                    }
                    index += 5;
                }
            }
        }
        new HashSet<>();
        // holder is still null at this point, so the descriptor is built from FONT_DESCRIPTOR when
        // the dictionary has one, and later code reuses it.
        if ((FontDescriptor) holder == null) {
            PdfDictionary descriptorDict = (PdfDictionary) ((PdfDictionary) dictionary).get(PdfName.FONT_DESCRIPTOR);
            if (descriptorDict != null) {
                holder = new FontDescriptor(descriptorDict);
            }
        }
        FontDescriptor descriptor = (FontDescriptor) holder;
        // A program passed in by the caller is used as is and marks the font editable.
        if (font != null) {
            cachedFont = font;
            editable = true;
        } else {
            FontFileStream fontFile;
            if (descriptor != null) {
                PdfDictionary descriptorDict = descriptor.dictionary;
                // Tries the three font-file keys in order and keeps the first one that holds a
                // stream; without a descriptor, none is tried.
                PdfObject fileObject = descriptorDict.get(PdfName.FONT_FILE_FIRST);
                if (fileObject instanceof PdfStream) {
                    fontFile = new FontFileStream((PdfStream) fileObject, (byte) 12);
                } else {
                    fontFile = null;
                }
                if (fontFile == null) {
                    PdfObject secondObject = descriptorDict.get(PdfName.FONT_FILE_SECOND);
                    if (secondObject instanceof PdfStream) {
                        fontFile = new FontFileStream((PdfStream) secondObject, (byte) 12);
                    } else {
                        fontFile = null;
                    }
                }
                if (fontFile == null) {
                    PdfObject thirdObject = descriptorDict.get(PdfName.FONT_FILE_THIRD);
                    if (thirdObject instanceof PdfStream) {
                        fontFile = new FontFileStream((PdfStream) thirdObject, (byte) 12);
                    } else {
                        fontFile = null;
                    }
                }
            } else {
                fontFile = null;
            }
            if (fontFile != null) {
                program = null;
                try {
                    // keeps the IOException handler below valid
                    if (false) {
                        throw (IOException) null;
                    }
                    // Parses the stream as TrueType. A font that also carries a "CFF " table is
                    // still used, with a warning. A read failure is logged and leaves program
                    // null, which leads to the installed-font search.
                    TrueTypeReader reader = new TrueTypeReader(true, false);
                    PdfStreamInput input = fontFile.stream.createInputStream();
                    TrueTypeProgram trueType = (TrueTypeProgram) reader.parse(new StreamSource(input));
                    program = trueType;
                    if (trueType.tables.containsKey("CFF ")) {
                        Log.w("PdfBox-Android", "Found CFF/OTF but expected embedded TTF font " + descriptor.getFontName());
                    }
                } catch (IOException e) {
                    Log.w("PdfBox-Android", "Could not read embedded OTF for font "
                            + ((PdfDictionary) dictionary).getString(PdfName.BASE_FONT), e);
                }
            } else {
                program = null;
            }
            // Editable only when the embedded font was parsed here.
            editable = program != null;
            if (program == null) {
                // Installs the default lookup into the shared static the first time one is needed,
                // so later fonts reuse it.
                FontLookup lookup = FontLookups.instance;
                if (lookup == null) {
                    lookup = DefaultFontLookup.instance;
                    FontLookups.instance = lookup;
                }
                java.lang.String baseFont = ((PdfDictionary) dictionary).getString(PdfName.BASE_FONT);
                if ((FontDescriptor) holder == null) {
                    PdfDictionary descriptorDict = (PdfDictionary) ((PdfDictionary) dictionary).get(PdfName.FONT_DESCRIPTOR);
                    if (descriptorDict != null) {
                        holder = new FontDescriptor(descriptorDict);
                    }
                }
                FontDescriptor fontDescriptor = (FontDescriptor) holder;
                TextRecord cidInfo = getCidInfo();
                // Looks up the base font name with type code 2 first and then 1. Either direct hit
                // counts as a real match, not a fallback.
                TrueTypeProgram systemTrueType = (TrueTypeProgram) lookup.find(2, baseFont);
                FontMatch match;
                if (systemTrueType != null) {
                    match = new FontMatch(systemTrueType, null, false);
                } else {
                    FontProgram systemFont = (FontProgram) lookup.find(1, baseFont);
                    if (systemFont != null) {
                        match = new FontMatch(null, systemFont, false);
                    } else {
                        match = null;
                        if (cidInfo != null) {
                            PdfDictionary infoDict = cidInfo.store;
                            // The collection key is the registry and ordering joined by a hyphen;
                            // the ranking below runs only for the four collections listed.
                            java.lang.String collection = infoDict.getString(PdfName.REGISTRY) + "-" + cidInfo.getOrdering();
                            if (collection.equals("Adobe-GB1") || collection.equals("Adobe-CNS1")
                                    || collection.equals("Adobe-Japan1") || collection.equals("Adobe-Korea1")) {
                                // rank the installed fonts that cover the same character collection
                                PriorityQueue queue = new PriorityQueue<>(20);
                                // Checks every installed font. One with system info must match the
                                // registry and ordering exactly; one without is judged by the flag
                                // bits tested for this ordering.
                                for (FontInfoEntry entry : (Collection<FontInfoEntry>) lookup.fonts.values()) {
                                    SystemInfo systemInfo = entry.systemInfo;
                                    java.lang.String name = entry.name;
                                    int weight = entry.weight;
                                    if (systemInfo != null) {
                                        if (!systemInfo.registry.equals(infoDict.getString(PdfName.REGISTRY))
                                                || !entry.systemInfo.ordering.equals(cidInfo.getOrdering())) {
                                            continue;
                                        }
                                    } else {
                                        // Builds a 64-bit value from two 32-bit halves, masking
                                        // each so that a negative low half cannot fill the high
                                        // bits; a low half of -1 adds 0xFFFFFFFF, not -1.
                                        long low = entry.flagsLow & 0xffffffffL;
                                        long flags = (entry.flagsHigh & 0xffffffffL) << 32 | low;
                                        if ("MalgunGothic-Semilight".equals(name)) {
                                            // For this one font name, clears exactly the bits that
                                            // the GB1, CNS1 and Japan1 tests read, so only the
                                            // Korea1 bits can admit it.
                                            flags &= ~0x160000L;
                                        }
                                        // Skips the font unless the bit for the current ordering
                                        // is set; Korea1 accepts either of two bits.
                                        if ((!cidInfo.getOrdering().equals("GB1") || (flags & 0x40000L) != 262144L)
                                                && (!cidInfo.getOrdering().equals("CNS1") || (flags & 0x100000L) != 1048576L)
                                                && (!cidInfo.getOrdering().equals("Japan1") || (flags & 0x20000L) != 131072L)
                                                && (!cidInfo.getOrdering().equals("Korea1")
                                                || (flags & 0x80000L) != 524288L && (flags & 0x200000L) != 2097152L)) {
                                            continue;
                                        }
                                    }
                                    // Scores start from whatever FontCandidate sets. They are then
                                    // adjusted by style bytes when both sides have them, and
                                    // otherwise by numeric weight.
                                    FontCandidate candidate = new FontCandidate(entry);
                                    StyleData style = fontDescriptor.getStyle();
                                    PdfDictionary descriptorDict = fontDescriptor.dictionary;
                                    StyleBytes entryStyle;
                                    if (style != null && (entryStyle = entry.styleBytes) != null) {
                                        byte[] entryBytes = entryStyle.bytes;
                                        byte[] fontBytes = ByteArrays.extract(12L, 2, fontDescriptor.getStyle().raw);
                                        byte family = fontBytes[0];
                                        // Scoring applies only when the family bytes agree; a font
                                        // of another family is still queued with its score
                                        // unchanged.
                                        if (family == entryBytes[0]) {
                                            // A family-0 font whose installed name contains
                                            // "barcode" or starts with "Code" is dropped, unless
                                            // the descriptor's family or font name passes the same
                                            // test.
                                            if (family == 0
                                                    && (name.toLowerCase().contains("barcode") || name.startsWith("Code"))) {
                                                PdfString familyString = (PdfString) descriptorDict.get(PdfName.FONT_FAMILY);
                                                java.lang.String familyName;
                                                if (familyString != null) {
                                                    familyName = familyString.getString();
                                                } else {
                                                    familyName = null;
                                                }
                                                java.lang.String fontName = "";
                                                if (familyName == null) {
                                                    familyName = "";
                                                }
                                                java.lang.String descriptorName = fontDescriptor.getFontName();
                                                if (descriptorName != null) {
                                                    fontName = descriptorName;
                                                }
                                                if (!familyName.startsWith("Code") && !familyName.toLowerCase().contains("barcode")
                                                        && !fontName.startsWith("Code")
                                                        && !fontName.toLowerCase().contains("barcode")) {
                                                    continue;
                                                }
                                            }
                                            byte fontClass = fontBytes[1];
                                            byte entryClass = entryBytes[1];
                                            int expectedWeight = 5;
                                            // Class scoring: equal classes add 2, and both in 2..5
                                            // or both in 11..13 add 1. Two different nonzero
                                            // classes lose 1, and a zero class on either side
                                            // changes nothing.
                                            if (fontClass == entryClass) {
                                                candidate.score += 2.0;
                                            } else if (fontClass >= 2 && fontClass <= 5 && entryClass >= 2 && entryClass <= 5) {
                                                candidate.score += 1.0;
                                            } else if (fontClass >= 11 && fontClass <= 13 && entryClass >= 11 && entryClass <= 13) {
                                                candidate.score += 1.0;
                                            } else if (fontClass != 0 && entryClass != 0) {
                                                candidate.score -= 1.0;
                                            }
                                            byte entryWeight = entryBytes[2];
                                            // Maps the installed font's numeric weight onto the
                                            // style byte's scale: 100→2, 400→5, 700→8, 900→10.
                                            // Anything else, such as 0 or 450, maps to 0.
                                            switch (weight) {
                                                case 100:
                                                    expectedWeight = 2;
                                                    break;
                                                case 200:
                                                    expectedWeight = 3;
                                                    break;
                                                case 300:
                                                    expectedWeight = 4;
                                                    break;
                                                case 400:
                                                    break;
                                                case 500:
                                                    expectedWeight = 6;
                                                    break;
                                                case 600:
                                                    expectedWeight = 7;
                                                    break;
                                                case 700:
                                                    expectedWeight = 8;
                                                    break;
                                                case 800:
                                                    expectedWeight = 9;
                                                    break;
                                                case 900:
                                                    expectedWeight = 10;
                                                    break;
                                                default:
                                                    expectedWeight = 0;
                                                    break;
                                            }
                                            // An entry weight byte more than 2 away from the
                                            // expected value is replaced by that value. Weight 700
                                            // gives 8, so a byte of 3 becomes 8 while a byte of 7
                                            // stays 7.
                                            if (Math.abs(entryWeight - expectedWeight) > 2) {
                                                entryWeight = (byte) expectedWeight;
                                            }
                                            byte fontWeight = fontBytes[2];
                                            // Equal weights add 2. Otherwise, when both are above
                                            // 1, the score gains 1 minus half the gap, so 6
                                            // against 8 adds 0 and 5 against 9 subtracts 1.
                                            if (fontWeight == entryWeight) {
                                                candidate.score += 2.0;
                                            } else if (fontWeight > 1 && entryWeight > 1) {
                                                candidate.score = 1.0 - (float) Math.abs(fontWeight - entryWeight) * 0.5 + candidate.score;
                                            }
                                        }
                                    } else {
                                        PdfName weightKey = PdfName.FONT_WEIGHT;
                                        PdfObject weightObject = descriptorDict.get(weightKey);
                                        boolean isNumber = weightObject instanceof PdfNumber;
                                        float descriptorWeight = 0.0F;
                                        // Without style bytes, both weights must be positive. The
                                        // score then gains 1 minus half the gap in hundreds, so
                                        // 400 against 700 subtracts 0.5.
                                        if ((isNumber ? ((PdfNumber) weightObject).floatValue() : 0.0F) > 0.0F && weight > 0) {
                                            PdfObject weightAgain = descriptorDict.get(weightKey);
                                            if (weightAgain instanceof PdfNumber) {
                                                descriptorWeight = ((PdfNumber) weightAgain).floatValue();
                                            }
                                            candidate.score = 1.0 - Math.abs(descriptorWeight - weight) / 100.0F * 0.5 + candidate.score;
                                        }
                                    }
                                    queue.add(candidate);
                                }
                                // Takes the head of the queue in FontCandidate's ordering. Its
                                // font may be TrueType or another program, and a null font leaves
                                // match unset.
                                FontCandidate best = (FontCandidate) queue.poll();
                                if (best != null) {
                                    FontBase found = best.info.getFont();
                                    if (found instanceof TrueTypeProgram) {
                                        match = new FontMatch((TrueTypeProgram) found, null, true);
                                    } else if (found != null) {
                                        match = new FontMatch(null, found, true);
                                    }
                                }
                            }
                        }
                        // Any path that found nothing ends on the lookup's fallback font, flagged
                        // as a fallback so that it is logged below.
                        if (match == null) {
                            match = new FontMatch(null, lookup.fallback, true);
                        }
                    }
                }
                // A TrueType program is preferred over the generic one.
                program = (TrueTypeProgram) match.trueType;
                if (program == null) {
                    program = (FontProgram) match.font;
                }
                if (match.isFallback) {
                    Log.w("PdfBox-Android",
                            "Using fallback font " + program.getName() + " for CID-keyed TrueType font "
                            + ((PdfDictionary) dictionary).getString(PdfName.BASE_FONT));
                }
            }
            cachedFont = program;
        }
        // The mapping is taken from whichever program was resolved above, so every branch must
        // leave program set.
        this.context = program.getMapping(false);
        PdfObject mapObject = ((PdfDictionary) dictionary).get(PdfName.CID_TO_GID_MAP);
        if (mapObject instanceof PdfStream) {
            PdfStreamInput input = ((PdfStream) mapObject).createInputStream();
            ByteSink sink = new ByteSink();
            StreamUtils.copy(input, sink);
            byte[] bytes = sink.toByteArray();
            StreamUtils.close(input);
            int count = bytes.length / 2;
            int[] cidToGid = new int[count];
            int offset = 0;
            for (int index = 0; index < count; index++) {
                cidToGid[index] = (bytes[offset] & 0xff) << 8 | bytes[offset + 1] & 0xff;
                offset += 2;
            }
        }
    }

    /**
     * Drops the first character and appends a slash for directories: "/docs/a" becomes "docs/a/"
     * for a directory and "docs/a" for a file. The path must not be empty.
     */
    public static java.lang.String toRelativePath(java.lang.String path, boolean isDirectory) {
        java.lang.String substring = path.substring(1);
        return isDirectory ? substring.concat("/") : substring;
    }

    /**
     * Prefers a positive stamp timestamp over the header offset; a zero or negative timestamp, or
     * no stamp, falls back to entry.offset. removeEntries uses this both for its copy ranges and
     * for the offsets it drops.
     */
    public static long getDataOffset(ZipEntryHeader entry) {
        FileStamp stamp = entry.owner;
        if (stamp != null) {
            long timestamp = stamp.timestamp;
            if (timestamp > 0L) {
                return timestamp;
            }
        }
        return entry.offset;
    }

    /** Same as {@link #addEntries}. */
    public void addFiles(java.util.Set set, java.lang.String folder, ProgressListener listener, Pattern pattern,
            java.lang.String targetPath) { addEntries(set, folder, listener, pattern, targetPath); }

    /**
     * Adds each file in set under folder, or under the single archive path targetPath when one is
     * given. Without targetPath, a first pass settles name clashes; then one writer appends every
     * entry, and finish runs even after a failure.
     */
    public void addEntries(java.util.Set set, java.lang.String folder, ProgressListener listener, Pattern pattern,
            java.lang.String targetPath) {
        try {
            java.lang.String archivePath = (java.lang.String) this.fileName;
            if (!hasInfo()) {
                Throwables.raise("Zip Info null!");
                return;
            }
            if (!this.editable) {
                Throwables.raise("Non editable. No headers!");
                return;
            }
            if (((NamedText) this.archive).closed) {
                Throwables.raise("Is split archive");
                return;
            }
            // Runs only when no explicit target is given. Two files with the same name abort the
            // call. A file whose entry already exists is asked about: an empty answer removes it
            // from the caller's set, and answer 2 marks the existing entries at that path for
            // removal.
            if (StringUtils2.isEmpty(targetPath)) {
                // ask about existing entries first and drop the ones to be replaced
                try {
                    ArrayList toRemove = new ArrayList<>();
                    HashSet names = new HashSet<>();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        FileInfo file = (FileInfo) iterator.next();
                        if (names.contains(file.fileName)) {
                            throw new ArchiveException("Files have the same name '" + file.fileName + "'");
                        }
                        names.add(file.fileName);
                        java.lang.String entryPath = StringUtils2.join(folder, file.getFileName());
                        java.lang.String fullPath = StringUtils2.join(archivePath, entryPath);
                        if (findEntry(entryPath, file.directory) == null) {
                            continue;
                        }
                        PathHolder choice = new PathHolder();
                        int onFileExists = listener.onFileExists(file, fullPath, choice);
                        if (StringUtils2.isEmpty(choice.path)) {
                            iterator.remove();
                            continue;
                        }
                        if (onFileExists == 2) {
                            FileInfo existing = FileInfo.create(fullPath, "", (ZipProvider) this.dictionary, file.directory);
                            ArchiveWalker.collect(ConnectionManager.resolve(existing.path, null, true, true), existing, toRemove);
                        }
                    }
                    // All marked entries are removed in one removeEntries call, which rewrites the
                    // file and clears the cache, so hasInfo reads the new file before writing
                    // starts.
                    if (toRemove.size() > 0) {
                        removeEntries(toRemove, null);
                        if (!hasInfo()) {
                            throw new ArchiveException("Zip Info null!");
                        }
                    }
                } catch (Throwable th) {
                    // Any failure of this pass, including the duplicate-name error, is wrapped as
                    // CHECK_EXISTS with error code -1.
                    ArchiveException error = new ArchiveException("CHECK_EXISTS", th);
                    error.errorCode = -1;
                    throw error;
                }
            }
            // The first non-directory entry serves as the template. Its method selects 0 or 5 for
            // the new entries, and it is passed to setEntryAttributes; with no such entry, 5 is
            // used.
            ArrayList entries = ((NamedText) this.archive).centralDirectory.entries;
            ZipEntryHeader template = null;
            if (entries != null) {
                int size = entries.size();
                for (int index = 0; index < size; index++) {
                    ZipEntryHeader entry = (ZipEntryHeader) entries.get(index);
                    if (!entry.directory) {
                        template = entry;
                        break;
                    }
                }
            }
            Chord options = new Chord(template != null && template.method == 0 ? 0 : 5);
            setEntryAttributes(template, options);
            // Builds the root prefix without a leading slash, so folder "/docs" or "docs" gives
            // "docs/"; an empty folder or "/" leaves rootPath unset.
            if (!StringUtils2.isEmpty(folder) && !"/".equals(folder)) {
                java.lang.String root = (folder.startsWith("/") ? folder.substring(1) : folder).concat("/");
                options.rootPath = StringUtils2.isEmpty(root) ? null : root;
            }
            NamedText info = (NamedText) this.archive;
            // An archive read without an end record gets a new one with its signature set before
            // writing begins.
            if (info.endRecord == null) {
                EndOfCentralDir record = new EndOfCentralDir();
                record.signature = 101010256;
                info.endRecord = record;
            }
            ZipOutputWriter writer = null;
            Throwable error;
            try {
                RandomAccessWriter output = new RandomAccessWriter(archivePath, ((NamedText) this.archive).options, listener);
                // Starts writing at the old central directory offset, so the new entries take its
                // place rather than following it.
                output.file.seek(((NamedText) this.archive).endRecord.centralDirOffset);
                writer = new ZipOutputWriter(output, (NamedText) this.archive);
                Thread thread = Thread.currentThread();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    FileInfo file = (FileInfo) iterator.next();
                    java.lang.String entryPath = StringUtils2.join(folder, file.getFileName());
                    java.lang.String fullPath = StringUtils2.join(archivePath, entryPath);
                    // Resets the per-file settings in the shared options. offset is the length of
                    // the file's parent path plus a slash, for example 6 for a parent of "/sd/x".
                    options.offset = (file.getParentPath() + "/").length();
                    options.count = 0;
                    options.targetName = null;
                    ArrayList files = new ArrayList<>();
                    ArchiveWalker.collect(ConnectionManager.resolve(file.path, null, true, true), file, files);
                    if (!StringUtils2.isEmpty(targetPath)) {
                        java.lang.String relativePath = toRelativePath(entryPath, file.directory);
                        // With archive path "/a.zip" and target "/a.zip/new.txt", the target name
                        // becomes "new.txt", and count holds the length of the source's relative
                        // path.
                        java.lang.String targetName = toRelativePath(targetPath.substring(archivePath.length()), file.directory);
                        options.count = relativePath.length();
                        options.targetName = targetName;
                        fullPath = targetPath;
                    } else if (findEntry(entryPath, file.directory) != null) {
                        PathHolder choice = new PathHolder();
                        int onFileExists = listener.onFileExists(file, fullPath, choice);
                        java.lang.String renamed = choice.path;
                        if (StringUtils2.isEmpty(renamed)) {
                            listener.onProgressDone(fullPath, file.directory);
                            continue;
                        }
                        java.lang.String relativePath = toRelativePath(entryPath, file.directory);
                        java.lang.String targetName = toRelativePath(renamed.substring(archivePath.length()), file.directory);
                        options.count = relativePath.length();
                        options.targetName = targetName;
                        if (onFileExists == 2) {
                            throw new AlreadyExistsException();
                        }
                        fullPath = renamed;
                    }
                    boolean reported = false;
                    int size = files.size();
                    for (int index = 0; index < size; index++) {
                        FileInfo item = (FileInfo) files.get(index);
                        // An interrupt stops both loops. Entries already written are kept, and
                        // finish still runs.
                        if (thread.isInterrupted()) {
                            break;
                        }
                        listener.onProgressPath(item.path, item.directory);
                        // Only directories are tested against the pattern, and a skipped directory
                        // is logged; files are never tested.
                        if (item.directory && pattern != null && !pattern.matcher(item.getFileName()).matches()) {
                            Logger3.errorTagged("ZipManager", "Ignored > " + item.path);
                            continue;
                        }
                        // Each item gets its own copy, so the CRC and rank set below do not carry
                        // over to the next item.
                        Chord entryOptions = (Chord) options.clone();
                        if (!item.directory) {
                            // When encryption is set up with start index 0, the item's CRC-32 is
                            // computed before writing and stored in kind.
                            if (entryOptions.ready && entryOptions.startIndex == 0) {
                                entryOptions.kind = (int) ZipUtils.computeCrc32(item, thread);
                            }
                            if (item.size == 0L) {
                                entryOptions.rank = 0;
                            }
                        }
                        InputStream stream = null;
                        try {
                            // If writing fails, the entry is closed on a best-effort basis and the
                            // stream is closed before the error is rethrown; the stream is closed
                            // on every path.
                            writer.putNextEntry(item, entryOptions);
                            if (!item.directory) {
                                stream = item.openStream(0L);
                                IoUtils.copyStream(stream, writer, 0L, item.size, IoUtils.BUFFER_SIZE, listener, false);
                            }
                        } catch (Throwable th) {
                            try {
                                writer.closeEntry();
                            } catch (Throwable ignored) {
                            }
                            CloseStream.closeStream(stream);
                            throw th;
                        }
                        try {
                            writer.closeEntry();
                        } catch (Throwable th) {
                            CloseStream.closeStream(stream);
                            throw th;
                        }
                        CloseStream.closeStream(stream);
                        // Reports a top-level file done once, after its first item is written,
                        // under the possibly renamed path.
                        if (!reported) {
                            listener.onProgressDone(fullPath, file.directory);
                            reported = true;
                        }
                    }
                    if (thread.isInterrupted()) {
                        break;
                    }
                }
                // Errors are held here and logged with a tag for each stage; an error thrown by
                // finish replaces any earlier one.
                error = null;
            } catch (ArchiveException e) {
                error = e;
                Logger3.errorFormat("ZipManager", "ZIP_FINISH1", StringUtils2.errorMessage(e));
            } catch (Throwable th) {
                error = th;
                Logger3.errorFormat("ZipManager", "ZIP_FINISH2", StringUtils2.errorMessage(th));
            }
            if (writer != null) {
                try {
                    writer.finish();
                } catch (ArchiveException e) {
                    error = e;
                    Logger3.errorFormat("ZipManager", "ZIP_FINISH3", StringUtils2.errorMessage(e));
                } finally {
                    CloseStream.closeStream(writer);
                }
            }
            // Every error reaches the caller, after finish() has ended the archive.
            if (error != null) {
                if (error instanceof ArchiveException) {
                    throw (ArchiveException) error;
                }
                throw error;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes one entry from the given stream, named by name without its first character and sized
     * entrySize. The template and encryption rules are the same as in addEntries.
     */
    public void addStream(InputStream stream, long totalSize, long entrySize, java.lang.String name,
            ProgressListener listener) {
        try {
            if (stream == null) {
                throw new ArchiveException();
            }
            if (!this.editable) {
                Throwables.raise("Non editable. No headers!");
                return;
            }
            if (!hasInfo()) {
                Throwables.raise("Zip Info null!");
                return;
            }
            NamedText info = (NamedText) this.archive;
            if (info.closed) {
                Throwables.raise("It's a splitted archive.");
                return;
            }
            if (info.endRecord == null) {
                Throwables.raise("Invalid end of central directory!");
                return;
            }
            ZipOutputWriter writer = null;
            try {
                ArrayList entries = info.centralDirectory.entries;
                ZipEntryHeader template = null;
                if (entries != null) {
                    int size = entries.size();
                    for (int index = 0; index < size; index++) {
                        ZipEntryHeader entry = (ZipEntryHeader) entries.get(index);
                        if (!entry.directory) {
                            template = entry;
                            break;
                        }
                    }
                }
                Chord options = new Chord(template != null && template.method == 0 ? 0 : 5);
                setEntryAttributes(template, options);
                // putNextEntry receives no FileInfo here, so the entry's name and size travel in
                // the options.
                options.flag = true;
                options.entryName = name.substring(1);
                options.value = entrySize;
                RandomAccessWriter output = new RandomAccessWriter((java.lang.String) this.fileName,
                        ((NamedText) this.archive).options, listener);
                output.file.seek(((NamedText) this.archive).endRecord.centralDirOffset);
                writer = new ZipOutputWriter(output, (NamedText) this.archive);
                writer.putNextEntry(null, options);
                // Copies until end of stream in chunks of up to CharsetConstants.defaultMode
                // bytes, reporting each chunk's size against totalSize.
                byte[] buffer = new byte[CharsetConstants.defaultMode];
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    writer.write(buffer, 0, read);
                    if (listener != null) {
                        listener.onProgress(read, totalSize);
                    }
                }
                writer.closeEntry();
                writer.finish();
            } catch (ArchiveException e) {
                // ArchiveException passes through unchanged and any other Exception is wrapped;
                // once this block is entered, the writer and the given stream are closed in every
                // case.
                throw e;
            } catch (Exception e) {
                throw new ArchiveException(e);
            } finally {
                CloseStream.closeStream(writer);
                CloseStream.closeStream(stream);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Changes options only for encrypted archives. With a password, it enables encryption and
     * stores the password array, using start index 99 and end index 3 when the template's method
     * is 99, and start index 0 otherwise. Without a password, the start index is -1.
     */
    public void setEntryAttributes(ZipEntryHeader entry, Chord options) {
        NamedText info = (NamedText) this.archive;
        if (info.centralDirectory.encrypted) {
            char[] password = info.password;
            if (password != null) {
                options.ready = true;
                int startIndex = 0;
                int encryption = entry != null ? entry.method : 0;
                if (encryption == 99) {
                    options.endIndex = 3;
                    startIndex = encryption;
                }
                options.startIndex = startIndex;
                options.chars = password;
                return;
            }
            options.startIndex = -1;
        }
    }

    /**
     * Returns the cached list itself, so changes made through it alter the cached directory. Fails
     * with code 6 when no directory can be read.
     */
    public java.util.List getEntries() throws ArchiveException {
        if (!hasInfo()) {
            throw new ArchiveException("Error reading zip info!", 6);
        }
        return (ArrayList) ((NamedText) this.archive).centralDirectory.entries;
    }

    @Override
    public PdfObject getPdfObject() {
        return (PdfDictionary) this.dictionary;
    }

    /**
     * Returns null when the entry is missing or is not a dictionary; each call wraps it anew.
     */
    public TextRecord getCidInfo() {
        PdfObject cidObject = ((PdfDictionary) this.dictionary).get(PdfName.CID_SYSTEM_INFO);
        if (cidObject instanceof PdfDictionary) {
            return new TextRecord((PdfDictionary) cidObject, (byte) 0);
        }
        return null;
    }

    /**
     * Decodes the end record's comment with the detected charset, or with the default one when
     * detection throws or finds none. Returns null when nothing is cached or the comment is empty,
     * without reading the file.
     */
    public java.lang.String getComment() {
        NamedText info = (NamedText) this.archive;
        Charset charset = null;
        if (info != null) {
            EndOfCentralDir record = info.endRecord;
            if (record == null) {
                Throwables.raise("End of central directory is null!");
                return null;
            }
            byte[] comment = record.comment;
            if (comment != null && comment.length > 0) {
                Pattern namePattern = ZipUtils.backslashPattern;
                try {
                    charset = CharsetHolder.toCharset(CharsetHolder.detect(null, comment, null), null);
                } catch (Throwable th) {
                    Logger3.errorTagged("Charset", StringUtils2.errorText(th));
                }
                return StringUtils2.bytesToString(comment, charset == null ? CharsetHolder.defaultCharset : charset);
            }
        }
        return null;
    }

    @SneakyThrows
    public InputStream openEntryStream(ZipEntryHeader entry, long position) {
        FileInfo file = null;
        if (hasInfo()) {
            try {
                return new ZipEntryStream((NamedText) this.archive, entry, (ZipCache) this.context).open(position);
            } catch (ArchiveException e) {
                int errorCode = e.errorCode;
                if (errorCode != 7 && errorCode != 8) {
                    throw e;
                }
                Logger3.errorTagged("ZipManager", StringUtils2.errorMessage(e));
                Logger3.warnTagged("ZipManager", "Try again with external library...");
                ArchiveFileSystemEntry external = (ArchiveFileSystemEntry) this.cachedFont;
                if (external == null) {
                    FileInfo archiveFile = (FileInfo) this.source;
                    char[] password = ((NamedText) this.archive).password;
                    external = ArchiveFileSystemEntry.open(archiveFile, password != null ? new java.lang.String(password) : null);
                    this.cachedFont = external;
                }
                java.lang.String path = StringUtils2.join((java.lang.String) this.fileName, entry.getName());
                try {
                    // If the path lookup fails, file stays null and openStream receives null.
                    file = external.getFile(path);
                } catch (Throwable ignored) {
                }
                return external.openStream(16384, position, file);
            }
        }
        Throwables.raise("Zip Info null!");
        return null;
    }

    /**
     * Reads the whole archive when nothing suitable is cached, so a call can be costly; each
     * editing method calls it first.
     */
    public boolean hasInfo() {
        return readCentralDirectory(null) != null;
    }

    /**
     * The last exact name match in directory order is kept, since the loop does not stop at a
     * match. A directory with no entry of its own but with entries below it gets a synthetic
     * entry, encoded with the archive charset or Charsets.fallback. An interrupt ends the scan
     * with what was found so far.
     */
    public ZipEntryHeader findEntry(java.lang.String name, boolean isDirectory) {
        ZipEntryHeader found = null;
        if (hasInfo()) {
            Thread currentThread = Thread.currentThread();
            ArrayList entries = ((NamedText) this.archive).centralDirectory.entries;
            int size = entries.size();
            boolean hasChildren = false;
            for (int index = 0; index < size; index++) {
                ZipEntryHeader entry = (ZipEntryHeader) entries.get(index);
                if (currentThread.isInterrupted()) {
                    break;
                }
                if (!hasChildren && isDirectory && StorageRegistry.isUnder(entry.getName(), name)) {
                    hasChildren = true;
                }
                if (entry.getName().equals(name)) {
                    found = entry;
                }
            }
            // a folder known only through its children gets a synthetic entry
            if (hasChildren && found == null) {
                ZipEntryHeader folderEntry = new ZipEntryHeader();
                Charset charset = ((NamedText) this.archive).charset;
                if (charset == null) {
                    charset = Charsets.fallback;
                }
                folderEntry.charset = charset;
                folderEntry.rawName = StringUtils2.encode(name, charset);
                folderEntry.generalFlag = ZipUtils.analyzeName(name);
                folderEntry.directory = true;
                return folderEntry;
            }
            return found;
        }
        Preconditions.fail("Zip Info null!");
        return null;
    }

    @SneakyThrows
    public ZipEntryHeader findEntryBy(ZipEntryMatcher matcher) {
        NamedText info = (NamedText) this.archive;
        if (info != null && info.centralDirectory != null) {
            // getEntries goes through hasInfo, which replaces a directory read only up to an
            // earlier matcher's entry with a full read.
            ArrayList entries = (ArrayList) getEntries();
            int size = entries.size();
            for (int index = 0; index < size; index++) {
                ZipEntryHeader entry = (ZipEntryHeader) entries.get(index);
                if (matcher.matches(entry)) {
                    return entry;
                }
            }
        }
        NamedText current = (NamedText) this.archive;
        if (current != null) {
            CentralDirectory directory = current.centralDirectory;
            if (directory != null && (ZipEntryHeader) directory.foundEntry == null) {
                this.archive = null;
            }
        }
        CentralDirectory readCentralDirectory = readCentralDirectory(matcher);
        if (readCentralDirectory != null) {
            return (ZipEntryHeader) readCentralDirectory.foundEntry;
        }
        return null;
    }

    /**
     * A cached directory is returned as is, unless it was read only up to a matcher's entry and
     * the whole one is asked for; the matcher is used only on a fresh read. Every
     * failure, including a missing or empty file, yields null. Cancellations are the only failures
     * that are not logged.
     */
    public CentralDirectory readCentralDirectory(ZipEntryMatcher matcher) {
        java.lang.String path = (java.lang.String) this.fileName;
        NamedText info = (NamedText) this.archive;
        if (info != null) {
            CentralDirectory directory = info.centralDirectory;
            if (directory != null && (matcher != null || directory.foundEntry == null)) {
                return directory;
            }
        }
        try {
            ArchiveOptions provider = (ArchiveOptions) this.parent;
            HashMap files = this.widths;
            // Content sources and share handlers supply the file directly. Share paths take their
            // size from the URL connection's content length, which is -1 when unknown and then
            // fails the size check below.
            if (provider instanceof ContentFileSource) {
                FileInfo file = provider.getFile(path);
                if (file != null) {
                    files.put(path, file);
                }
            } else if (provider instanceof ShareHandler) {
                FileInfo file = FileInfo.create(path, "", provider, false);
                URLConnection openConnection = new URL(UrlParams.toUrl(path)).openConnection();
                try {
                    openConnection.connect();
                    file.size = openConnection.getContentLength();
                } finally {
                    if (openConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) openConnection).disconnect();
                    }
                }
                files.put(path, file);
            } else if (path != null) {
                // prefix shared by the parts of a split archive
                int lastIndexOf = path.lastIndexOf(".z");
                java.lang.String splitPrefix;
                // "x.zip" gives the base plus ".z", "x.zip.001" the base plus ".zip." and "x.zip1"
                // the base plus ".zip". A path with no ".z" after its first character gets
                // "not_split!".
                if (lastIndexOf > 0) {
                    java.lang.String extension = path.substring(lastIndexOf);
                    boolean numbered = !extension.equalsIgnoreCase(".zip")
                            && extension.toLowerCase(Locale.ENGLISH).startsWith(".zip");
                    java.lang.String base = StringUtils2.formatPath(path.substring(0, lastIndexOf), false, false);
                    splitPrefix = numbered
                            ? base + extension.substring(0, 4)
                            + (extension.toLowerCase(Locale.ENGLISH).startsWith(".zip.") ? "." : "")
                            : base + ".z";
                } else {
                    splitPrefix = "not_split!";
                }
                ArchiveOptions current = (ArchiveOptions) this.parent;
                // A network file system can supply the file up front, and that file then also
                // becomes source.
                if (current instanceof NetFileSystem) {
                    FileLookup lookup = ((NetFileSystem) current).lookup;
                    FileInfo file;
                    if (lookup != null) {
                        file = lookup.getFile(path);
                    } else {
                        file = null;
                    }
                    if (file != null) {
                        this.source = file;
                        files.put(path, file);
                    }
                }
                try {
                    // Walks the parent directory with a task given this object and the prefix. A
                    // walk failure is logged and the search goes on.
                    ArchiveWalker.walk(StringUtils2.getParent(path), new FileVisitTask(this, splitPrefix));
                } catch (Throwable th) {
                    Logger3.errorFormat("ZipManager", "LIST_ZIP", path + " > " + StringUtils2.errorMessage(th));
                }
                // If nothing was found, source is used as the only candidate.
                if (files.size() == 0) {
                    FileInfo file = (FileInfo) this.source;
                    if (file != null) {
                        files.put(path, file);
                    }
                }
            }
            if (files.size() == 0) {
                Logger3.errorTagged("ZipManager", "No zip file or zero size!");
                return null;
            }
            // Reads the file keyed by the archive path; a size of zero or less ends with null.
            FileInfo file = (FileInfo) files.get(path);
            long size = file.size;
            if (size <= 0L) {
                Logger3.errorTagged("ZipManager", "Zip file size is zero!");
                return null;
            }
            // The new info replaces the cache before parsing, so if the parse throws before a
            // directory is stored, the next call reads again.
            NamedText newInfo = new NamedText(path, (Charset) this.encoding);
            this.archive = newInfo;
            FileFormatUtils.readArchive(newInfo, path, (ZipCache) this.context, file.path, size, matcher);
            return ((NamedText) this.archive).centralDirectory;
        } catch (Throwable th) {
            if (!CancelChecks.isCancellation(th)) {
                Logger3.errorFormat("ZipManager", "READ_INFO",
                        StringUtils2.errorText(th) + " > " + StringUtils2.formatPath(path, false, false));
            }
        }
        return null;
    }

    @SneakyThrows
    public void removeEntries(java.util.List files, ProgressListener listener) {
        java.lang.String path = (java.lang.String) this.fileName;
        if (!hasInfo()) {
            Throwables.raise("Zip Info null!");
            return;
        }
        if (!this.editable) {
            Throwables.raise("Non editable. No headers!");
            return;
        }
        if (((NamedText) this.archive).closed) {
            Throwables.raise("Cannot remove entries from split archive.");
            return;
        }
        // Restricted paths get the temporary file in the cache and are moved afterwards; others
        // get a sibling named path plus nanoTime, which is renamed afterwards.
        boolean useCache = AppImpl.helper.isRestricted(path, false);
        FileInfo tempFile = null;
        RandomAccessWriter output = null;
        RandomAccessStream input = null;
        try {
            tempFile = FileInfo.create(useCache
                    ? ShareUtils.getCacheFile(java.lang.String.valueOf(java.lang.System.nanoTime())).getPath()
                    : path + java.lang.System.nanoTime(), "", (ArchiveOptions) this.holder, false);
            output = new RandomAccessWriter(tempFile.path);
            NamedText info = (NamedText) this.archive;
            long centralDirOffset = info.endRecord.centralDirOffset;
            // With a stamp, its timestamp replaces the central directory offset as the point where
            // the last entry's data ends.
            if (info.hasStamp) {
                FileStamp stamp = info.stamp;
                if (stamp != null) {
                    centralDirOffset = stamp.timestamp;
                }
            }
            input = new RandomAccessStream(path, "r");
            ArrayList removed = new ArrayList<>();
            ArrayList removedOffsets = new ArrayList<>();
            Thread currentThread = Thread.currentThread();
            // Iterates over a copy of the entry list, so the live list changes only after the
            // loop.
            ArrayList entries = new ArrayList<>((ArrayList) ((NamedText) this.archive).centralDirectory.entries);
            ArrayList offsets = ((NamedText) this.archive).centralDirectory.offsets;
            int size = entries.size();
            for (int index = 0; index < size; index++) {
                ZipEntryHeader entry = (ZipEntryHeader) entries.get(index);
                ZipProvider provider = (ZipProvider) this.dictionary;
                // Matching relies on FileInfo equality for the archive path plus the entry name,
                // with the entry's directory flag.
                if (files.contains(FileInfo.create(path + entry.getName(), "", provider, entry.directory))) {
                    removed.add(entry);
                    removedOffsets.add(Long.valueOf(getDataOffset(entry)));
                    if (listener != null) {
                        listener.onProgressPath(path + entry.getName(), entry.directory);
                    }
                    if (listener != null) {
                        listener.onProgress(1L, 0L);
                    }
                } else {
                    // copy the kept entry's local data into the new file
                    long start = getDataOffset(entry);
                    // Each entry's data runs to the next recorded offset, or to the central
                    // directory for the last entry, so offsets must hold one value per entry in
                    // file order. With offsets [0, 120, 300] and the directory at 500, the entry
                    // at 120 copies 180 bytes and the one at 300 copies 200.
                    int nextIndex = offsets.indexOf(start) + 1;
                    long end;
                    if (nextIndex >= entries.size()) {
                        end = centralDirOffset;
                    } else {
                        end = (Long) offsets.get(nextIndex);
                    }
                    // A cancellation is turned into a plain exception so that the cleanup below
                    // runs.
                    if (CancelChecks.isCancelled(currentThread)) {
                        throw new Exception();
                    }
                    // The header offset is moved to where its data will start in the new file, so
                    // the rewritten directory points into that file.
                    entry.offset = output.file.getFilePointer();
                    if (start >= 0L && end >= 0L) {
                        // Equal offsets copy nothing. A start after its end, or a negative offset,
                        // raises an error and aborts the removal.
                        if (start <= end) {
                            if (start != end) {
                                try {
                                    input.seek(start);
                                    long length = end - start;
                                    int bufferSize = CharsetConstants.defaultMode;
                                    byte[] buffer;
                                    // The buffer starts at the smaller of the range and the
                                    // default size and shrinks for the last chunk, so exactly
                                    // length bytes are read. A 10000-byte range with a 4096-byte
                                    // buffer reads 4096, 4096, then 1808.
                                    if (length < bufferSize) {
                                        buffer = new byte[(int) length];
                                    } else {
                                        buffer = new byte[bufferSize];
                                    }
                                    long copied = 0L;
                                    while (true) {
                                        int read = input.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        output.write(buffer, 0, read);
                                        copied += (long) read;
                                        if (copied == length) {
                                            break;
                                        }
                                        if (buffer.length + copied > length) {
                                            buffer = new byte[(int) (length - copied)];
                                        }
                                    }
                                } catch (Exception e) {
                                    ErrorLog.log(e);
                                    throw e;
                                }
                            }
                        } else {
                            Throwables.raise("The start offset of header is greater than end offset.");
                        }
                    } else {
                        Throwables.raise("Invalid offset for start and end of local file. Cannot remove file.");
                    }
                    if (CancelChecks.isCancelled(currentThread)) {
                        throw new Exception();
                    }
                    if (listener != null) {
                        listener.onProgress(0L, 0L);
                    }
                }
            }
            ((NamedText) this.archive).centralDirectory.entries.removeAll(removed);
            ((NamedText) this.archive).centralDirectory.offsets.removeAll(removedOffsets);
            ((NamedText) this.archive).endRecord.centralDirOffset = output.file.getFilePointer();
            // The directory offset is now the end of the copied data and the entry count the
            // remaining size; writeHeaders writes from the updated info at the current position.
            NamedText updated = (NamedText) this.archive;
            updated.endRecord.totalEntries = updated.centralDirectory.entries.size();
            ByteArrays.writeHeaders(output, (NamedText) this.archive);
        } catch (Throwable th) {
            // On any failure, the cache is cleared, the temporary file deleted and both streams
            // closed, and the error is rethrown as ArchiveException code 6. The original file was
            // only opened for reading.
            try {
                this.archive = null;
                if (tempFile != null) {
                    tempFile.delete(0);
                }
                throw new ArchiveException(StringUtils2.errorMessage(th), 6);
            } finally {
                CloseStream.closeStream(input);
                CloseStream.closeStream(output);
            }
        }
        CloseStream.closeStream(input);
        CloseStream.closeStream(output);
        if (hasInfo()) {
            // The original is deleted first, and the temporary file then takes its path by move or
            // rename. A failure in that step is swallowed and reported as a rename error.
            FileInfo original = FileInfo.create(path, "", (ArchiveOptions) this.parent, false);
            if (original.delete(0)) {
                ArchiveOptions provider = (ArchiveOptions) this.parent;
                FileInfo replacement = null;
                try {
                    if (useCache) {
                        replacement = provider.move(tempFile, original.path, null);
                    } else {
                        replacement = provider.rename(tempFile, original.getFileName());
                    }
                } catch (Exception ignored) {
                }
                // On success, the new file becomes source, and the cached info and external reader
                // are dropped so that later calls read the new file; then listeners are notified.
                if (replacement != null) {
                    this.source = replacement;
                    if ((NamedText) this.archive != null) {
                        this.archive = null;
                    }
                    ArchiveFileSystemEntry external = (ArchiveFileSystemEntry) this.cachedFont;
                    if (external != null) {
                        try {
                            external.release();
                        } catch (Throwable ignored) {
                        }
                    }
                    HubUtils.notifyChanged((FileInfo) this.source);
                    return;
                }
                Throwables.raise("Couldn't rename modified zip file");
                return;
            }
            Throwables.raise("Couldn't delete old zip file");
            return;
        }
        Throwables.raise("Zip Info null!");
    }

    @SneakyThrows
    public void setComment(java.lang.String comment, NamedText info) {
        // An empty comment is a no-op. Otherwise the comment is round-tripped through Windows-1254
        // and rejected beyond 65535 characters, the most the ZIP end record's 16-bit length field
        // can hold.
        if (StringUtils2.isEmpty(comment)) {
            return;
        }
        EndOfCentralDir record = info.endRecord;
        if (record != null) {
            byte[] bytes;
            try {
                Charset charset = CharsetConstants.WINDOWS_1254;
                java.lang.String normalized = StringUtils2.decode(StringUtils2.encode(comment, charset), charset);
                if (normalized.length() > 65535) {
                    throw new ArchiveException("Long comment length!");
                }
                bytes = StringUtils2.getBytes(normalized, charset);
            } catch (UnsupportedEncodingException e) {
                ErrorLog.log(e);
                return;
            }
            // The in-memory record takes the new comment before writing, so it keeps it even if
            // the write fails.
            record.comment = bytes;
            RandomAccessWriter output = null;
            try {
                output = new RandomAccessWriter((java.lang.String) this.fileName);
                // Writes from the stamp timestamp when the info has a stamp, and from the central
                // directory offset otherwise.
                long offset = info.hasStamp ? info.stamp.timestamp : info.endRecord.centralDirOffset;
                output.file.seek(offset);
                ByteArrays.writeEndRecord(info, output);
            } catch (Throwable th) {
                try {
                    throw new ArchiveException(th);
                } finally {
                    CloseStream.closeStream(output);
                }
            }
            CloseStream.closeStream(output);
            return;
        }
        Throwables.raise("End of central directory is null!");
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
