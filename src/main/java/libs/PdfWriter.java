/*
 * Serializes a PDF object graph to an output stream, counting bytes through a NewlineOutputStream
 * so the start offset of each indirect object can be recorded for the cross-reference table.
 * getRef hands out object numbers lazily, keeping one ObjectRef per object and per wrapped target.
 * writeDictionary writes each entry inline or as an "N G R" reference, queueing referenced
 * dictionaries in pendingObjects through enqueue. writeIndirect emits an "N G obj … endobj" block
 * and logs an XrefEntry. writeXref sorts these entries, groups consecutive numbers into
 * subsections and writes fixed-width rows, while writeTrailer derives Size from the highest
 * number. setDocument prepares encryption and the ID array before the trailer writes itself.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

public final class PdfWriter implements Closeable {

   
    public static final byte[] DICT_START = StringUtils2.toBytesSafely("<<", Charsets.PDF);

    
    public static final byte[] DICT_END = StringUtils2.toBytesSafely(">>", Charsets.PDF);
    
    public static final byte[] SPACE = { 0x20 };

    /** Between the elements of an array: the same as {@link #SPACE}. */
    public static final byte[] SEPARATOR = SPACE;

    
    public static final byte[] PERCENT = { 0x25 };

    static {
        StringUtils2.toBytesSafely("PDF-1.4", Charsets.PDF);
    }

    
    public static final byte[] BINARY_MARKER = {
        (byte) 0xF6, (byte) 0xE4, (byte) 0xFC, (byte) 0xDF
    };

    
    public static final byte[] EOF_MARKER = StringUtils2.toBytesSafely("%%EOF", Charsets.PDF);

    
    public static final byte[] REF_MARK = StringUtils2.toBytesSafely("R", Charsets.PDF);

    
    public static final byte[] XREF_KEYWORD = StringUtils2.toBytesSafely("xref", Charsets.PDF);

    
    public static final byte[] FREE_FLAG = StringUtils2.toBytesSafely("f", Charsets.PDF);

    
    public static final byte[] IN_USE_FLAG = StringUtils2.toBytesSafely("n", Charsets.PDF);

    
    public static final byte[] TRAILER_KEYWORD = StringUtils2.toBytesSafely("trailer", Charsets.PDF);

    
    public static final byte[] STARTXREF_KEYWORD = StringUtils2.toBytesSafely("startxref", Charsets.PDF);

    
    public static final byte[] OBJ_KEYWORD = StringUtils2.toBytesSafely("obj", Charsets.PDF);

    
    public static final byte[] ENDOBJ_KEYWORD = StringUtils2.toBytesSafely("endobj", Charsets.PDF);

    
    public static final byte[] ARRAY_OPEN = StringUtils2.toBytesSafely("[", Charsets.PDF);

    
    public static final byte[] ARRAY_CLOSE = StringUtils2.toBytesSafely("]", Charsets.PDF);

    
    public static final byte[] STREAM_KEYWORD = StringUtils2.toBytesSafely("stream", Charsets.PDF);

    
    public static final byte[] ENDSTREAM_KEYWORD = StringUtils2.toBytesSafely("endstream", Charsets.PDF);

    
    /**
     * Ten zero-padded digits with US symbols, so the digits stay ASCII under any default locale;
     * for example, offset 1234 becomes 0000001234, the width of an xref row's offset field.
     */
    public final DecimalFormat OFFSET_FORMAT = new DecimalFormat(
            "0000000000", new DecimalFormatSymbols(Locale.US));

    
    /**
     * Five zero-padded digits; for example, generation 0 becomes 00000.
     */
    public final DecimalFormat GEN_FORMAT = new DecimalFormat(
            "00000", new DecimalFormatSymbols(Locale.US));

    // Cross-reference tracking
    public long xrefOffset = 0;
    /**
     * The highest object number handed out so far; getRef increments it before use, so numbering
     * starts at 1.
     */
    public long objectCount = 0;

    /**
     * A wrapper and its target are both keys to the same ObjectRef, so either one resolves to the
     * same number.
     */
    public final Hashtable objectNumbers = new Hashtable();
    public final HashMap refToObject = new HashMap();
    /**
     * Holds one XrefEntry per writeIndirect call; writeTrailer and writeXref both sort it in
     * place.
     */
    public final ArrayList xrefEntries = new ArrayList();
    /**
     * Holds objects exactly as passed to enqueue (wrapper or not) once they are linked into
     * pendingObjects.
     */
    public final HashSet written = new HashSet();

    // Pending objects queue
    public final SentinelList pendingObjects = new SentinelList();
    /**
     * Holds objects whose writeIndirect has begun; enqueue refuses them.
     */
    public final HashSet indirectStarted = new HashSet();
    /**
     * Holds resolved targets already queued, so two different wrappers of one target are queued
     * only once.
     */
    public final HashSet queuedTargets = new HashSet();

    /**
     * Holds the number of the object writeIndirect is writing; it is set before the body is
     * emitted.
     */
    public ObjectRef currentRef = null;
    public PdfDocument2 document = null;
    /**
     * Set when a dictionary typed Page or Pages is seen, and cleared after that dictionary's
     * Annots entry is written.
     */
    public boolean isFirstPage = false;

    // Main output
    public final OutputStream rawOut;
    public final NewlineOutputStream writer;

    public PdfWriter(OutputStream out) {
        this.rawOut = out;
        this.writer = new NewlineOutputStream(rawOut);
        // Starting the count at zero makes every recorded offset relative to the first byte
        // written to out.
        writer.count = 0L;
        writer.atLineStart = false;
    }

    /**
     * Writes a PDF string: as hexadecimal if it contains negative or line break
     * bytes, otherwise as a literal string with escaped special characters.
     */
    /** The same as {@link #writeLiteralString}. */
    public static void writeString(OutputStream out, byte[] data) throws IOException {
        writeLiteralString(out, data);
    }

    public static void writeLiteralString(OutputStream out, byte[] data) throws IOException {
        // Any negative byte, CR or LF forces the hex form, so a literal string never carries bytes
        // above 0x7F or raw line breaks. For example, {0x41, 0x0A} is written between < and >,
        // while a(b becomes (a\(b).
        boolean binary = false;
        for (byte b : data) {
            if (b < 0 || b == '\r' || b == '\n') {
                binary = true;
                break;
            }
        }
        
        if (binary) {
            // Output as hexadecimal string
            out.write('<');
            for (byte b : data) {
                Addresses.writeHexByte(b, out);
            }
            out.write('>');
            
        } else {
            // Output as literal string with escapes
            out.write('(');
            for (byte b : data) {
                // Parentheses and backslash are escaped so the literal's delimiters stay
                // unambiguous; every other byte, including control bytes other than CR and LF,
                // passes through unchanged.
                if (b == '(' || b == ')' || b == '\\') {
                    out.write('\\');
                    out.write(b);
                    
                } else {
                    out.write(b);
                }
            }
            out.write(')');
        }
    }

    /**
     * Returns the number already stored for obj or, failing that, for its wrapped target;
     * otherwise it allocates the next number and stores it under both keys. For example, with
     * objectCount 4 and a new dictionary D, getRef(wrapper of D) gives 5 0, and a later getRef(D)
     * also gives 5 0.
     */
    public final ObjectRef getRef(PdfObject obj) {
        // If this is a wrapper, extract the actual target
        PdfObject target = obj instanceof PdfRefWrapper ? 
            ((PdfRefWrapper) obj).target : obj;
        
        // Try wrapper first, then wrapped object if not found
        ObjectRef ref = (ObjectRef) objectNumbers.get(obj);
        if (ref == null && target != null) {
            ref = (ObjectRef) objectNumbers.get(target);
        }
        
        // If still not found, create new mapping
        if (ref == null) {
            objectCount++;
            // Numbers allocated here always have generation 0.
            ref = new ObjectRef(objectCount, 0);
            
            // Store mapping for wrapper
            objectNumbers.put(obj, ref);
            
            // Also store for the wrapped object
            if (target != null) {
                objectNumbers.put(target, ref);
            }
        }
        
        return ref;
    }

    /**
     * Nested dictionaries whose indirect flag is set are written inline, except under a Parent
     * key. All other nested dictionaries are queued and written as an "N G R" reference.
     */
    public final void writeDictionary(PdfDictionary dict) throws IOException {
        // Check for first page marker
        if (!isFirstPage) {
            // The check runs only while the flag is clear, so a Page or Pages dictionary switches
            // on the Contents and Annots handling below.
            PdfObject type = dict.get(PdfName.TYPE);
            if (PdfName.PAGE.equals(type) || PdfName.PAGES.equals(type)) {
                isFirstPage = true;
            }
        }

        // Each entry ends with ensureNewline, so key and value pairs sit on separate lines between
        // << and >>.
        writer.write(DICT_START);
        writer.ensureNewline();

        // Write dictionary entries
        for (java.util.Map.Entry entry : (java.util.Set<java.util.Map.Entry>) dict.items.entrySet()) {
            PdfObject value = (PdfObject) entry.getValue();
            // Null-valued entries are skipped entirely, key included.
            if (value != null) {
                PdfName name = (PdfName) entry.getKey();
                name.writeTo(writer);
                writer.write(SPACE);

                if (value instanceof PdfDictionary) {
                    PdfDictionary subDict = (PdfDictionary) value;
                    PdfObject parent = subDict.get(PdfName.PARENT);
                    // A nested dictionary's Parent and Kids values are flagged indirect before
                    // that dictionary is written, unless the entry being written is itself named
                    // Parent or Kids.
                    if (parent != null && !PdfName.PARENT.equals(entry.getKey())) {
                        parent.indirect = true;
                    }
                    
                    PdfObject kids = subDict.get(PdfName.KIDS);
                    if (kids != null && !PdfName.KIDS.equals(entry.getKey())) {
                        kids.indirect = true;
                    }
                    
                    // Flagged dictionaries are expanded inline by recursion; unflagged ones, and
                    // any dictionary under a Parent key, are queued and written only as a
                    // reference, so a Parent value is never expanded inline.
                    if (subDict.indirect && !PdfName.PARENT.equals(entry.getKey())) {
                        writeDictionary(subDict);
                        
                    } else {
                        enqueue(subDict);
                        writeRef(subDict);
                    }
                } else if (value instanceof PdfRefWrapper) {
                    // Handle reference
                    PdfObject target = ((PdfRefWrapper) value).target;
                    // Wrappers around a dictionary, or around nothing, become queued references;
                    // wrappers of any other value write their target in place.
                    if (target instanceof PdfDictionary || target == null) {
                        enqueue(value);
                        writeRef(value);
                        
                    } else {
                        target.writeTo(this);
                    }
                } else {
                    // Handle other object types with special case for first page structural elements
                    if (isFirstPage && PdfName.CONTENTS.equals(entry.getKey())) {
                        value.writeTo(this); // Write contents directly
                    } else if (isFirstPage && PdfName.ANNOTS.equals(entry.getKey())) {
                        PdfArray annots = (PdfArray) entry.getValue();
                        value.writeTo(this);
                        isFirstPage = false; // Reset after annotations
                    } else {
                        value.writeTo(this);
                    }
                }

                writer.ensureNewline();
            }
        }

        writer.write(DICT_END);
        writer.ensureNewline();
    }

    public final void setDocument(PdfDocument2 doc) throws IOException {
        // The timestamp is taken once and hashed into any newly created ID.
        final long now = java.lang.System.currentTimeMillis();
        this.document = doc;
        PdfArray idArray = null;

        // An encrypted document has its Encrypt entry removed from the trailer; otherwise, an
        // attached encryption handler is prepared before writing.
        if (doc.encrypted) {
            doc.trailer.dictionary.remove(PdfName.ENCRYPT);
            
        } else if (doc.getEncryptionHandler() != null) {
            document.getEncryptionHandler().prepare();
        }

        PdfTrailerInfo trailer = document.trailer;
        PdfDictionary trailerDict = trailer.dictionary;

        PdfObject idObj = trailerDict.getObject(PdfName.ID);
        // The existing ID is kept only when the trailer already has a two-element array there; any
        // other shape, or no ID at all, leads to a fresh one.
        boolean createId = true;

        if (idObj instanceof PdfArray) {
            idArray = (PdfArray) idObj;
            if (idArray.items.size() == 2) {
                createId = false;
            }
        }

        if (idArray != null && idArray.items.size() == 2) {
            createId = false;
        }

        if (createId) {
            // The digest covers the current time in milliseconds plus the string form of every
            // Info value.
            MessageDigest md5;
            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                Errors.report(e);
                // Without MD5 the method returns before the trailer is written.
                return;
            }

            byte[] timeBytes = StringUtils2.toBytesSafely(Long.toString(now), Charsets.UTF_8);
            md5.update(timeBytes);

            PdfDictionary info = trailerDict.getDictionary(PdfName.INFO);
            if (info != null) {
                for (PdfObject obj : (Collection<PdfObject>) info.items.values()) {
                    byte[] objBytes = StringUtils2.toBytesSafely(obj.toString(), Charsets.UTF_8);
                    md5.update(objBytes);
                }
            }

            PdfString id1;
            PdfString id2;

            // Inside this block createId is always true, so both ID elements are the same digest.
            if (createId) {
                id1 = new PdfString(md5.digest());
                
            } else {
                id1 = (PdfString) idArray.getItem(0);
            }
            
            id2 = createId ? id1 : new PdfString(md5.digest());

            PdfArray newIdArray = new PdfArray();
            newIdArray.addItem(id1);
            newIdArray.addItem(id2);
            trailerDict.put(PdfName.ID, newIdArray);
        }

        trailer.writeTo(this);
    }

    public final void writeReference(PdfObject obj) throws IOException {
        writeRef(obj);
    }

    /**
     * Writes "number generation R", for example 5 0 R, allocating a number through getRef if obj
     * has none yet.
     */
    public final void writeRef(PdfObject obj) throws IOException {
        ObjectRef ref = getRef(obj);
        writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(ref.number), Charsets.UTF_8));
        writer.write(SPACE);
        writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(ref.generation), Charsets.UTF_8));
        writer.write(SPACE);
        writer.write(REF_MARK);
    }

    /**
     * Queues obj at most once and returns silently when it is skipped. It is skipped if
     * writeIndirect already began it, if it was queued before, if another wrapper of the same
     * target was queued, or if the target already has a number. Because of the last check, callers
     * must enqueue before writeRef: the reverse order would number the target first, and it would
     * then never be queued.
     */
    public final void enqueue(PdfObject obj) {
        // Correctly resolve target object for duplicate checks
        PdfObject resolvedTarget = (obj instanceof PdfRefWrapper) ? 
            ((PdfRefWrapper) obj).target : obj;
        
        // Skip if already written as an indirect object
        if (indirectStarted.contains(obj)) {
            return;
        }
        
        // Skip if wrapper already queued
        if (written.contains(obj)) {
            return;
        }
        
        // Skip if target object already queued
        if (queuedTargets.contains(resolvedTarget)) {
            return;
        }
        
        // Skip targets that already have an object number
        if (resolvedTarget != null) {
            ObjectRef ref = (ObjectRef) objectNumbers.get(resolvedTarget);
            if (ref != null) {
                PdfObject existing = (PdfObject) refToObject.get(ref);
                if (obj instanceof Flag) {
                    Flag objFlag = (Flag) obj;
                }
                if (existing instanceof Flag) {
                    Flag existingFlag = (Flag) existing;
                }
                return;
            }
        }
        
        // Queue the object for processing
        pendingObjects.linkLast(obj);
        written.add(obj);
        
        // Remember the target as queued
        if (resolvedTarget != null) {
            queuedTargets.add(resolvedTarget);
        }
    }

    @Override
    public final void close() throws IOException {
        writer.close();
    }

    public final void writeIndirect(PdfObject obj) throws IOException {
        // The object is marked started first, so an enqueue of the same object while its own body
        // is written is ignored.
        indirectStarted.add(obj);
        currentRef = getRef(obj);

        // The offset is taken before the "N G obj" header is written, so the xref row points at
        // the header.
        XrefEntry ref = new XrefEntry(writer.count, obj, currentRef);

        xrefEntries.add(ref);

        writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(currentRef.number), Charsets.UTF_8));
        writer.write(SPACE);
        writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(currentRef.generation), Charsets.UTF_8));
        writer.write(SPACE);
        writer.write(OBJ_KEYWORD);
        writer.ensureNewline();

        obj.writeTo(this);
        writer.ensureNewline();

        writer.write(ENDOBJ_KEYWORD);
        writer.ensureNewline();
    }

    public final void writeTrailer(PdfTrailerInfo trailer) throws IOException {
        writer.write(TRAILER_KEYWORD);
        writer.ensureNewline();
        PdfDictionary dict = trailer.dictionary;

        ArrayList refs = xrefEntries;
        // Sorting puts the highest-numbered entry last, and Size becomes that number plus one; for
        // example, objects 1 to 12 give Size 13. At least one object must have been written, or
        // get(-1) throws.
        Collections.sort(refs);
        XrefEntry maxRef = (XrefEntry) refs.get(refs.size() - 1);
        dict.putNumber(PdfName.SIZE, maxRef.window.number + 1);

        // Prev is always removed; XRefStm is kept only in full trailer mode.
        dict.remove(PdfName.PREV);

        // Remove xref stream entry if not in full trailer mode
        if (!trailer.fullTrailer) {
            dict.remove(PdfName.XREF_STM);
            
        }

        dict.remove(PdfName.ENCRYPT_ENTRY);

        // The ID value is flagged indirect before the dictionary writes itself.
        PdfObject idRef = dict.getRaw(PdfName.ID);
        if (idRef != null) {
            idRef.indirect = true;
        }

        dict.writeTo(this);
    }

    public final void writeXref() throws IOException {
        // The EMPTY entry is added before sorting so it takes its sorted place among the rows.
        xrefEntries.add(XrefEntry.EMPTY);

        Collections.sort(xrefEntries);

        // This is the offset of the xref keyword, which a startxref value points at.
        xrefOffset = writer.count;

        writer.write(XREF_KEYWORD);
        writer.ensureNewline();

        ArrayList subsections = new ArrayList();
        // start holds the previous number (-2 means the first entry never counts as consecutive)
        // and count holds the length of the current run; each break in the run emits the pair
        // (first number, length). For example, numbers 0,1,2,5,6 give subsections (0,3) and (5,2).
        long start = -2;
        long count = 1;

        for (int i = 0, len = xrefEntries.size(); i < len; i++) {
            XrefEntry ref = (XrefEntry) xrefEntries.get(i);
            long refNum = ref.window.number;
            if (refNum == start + 1) {
                count++;
                
            } else {
                if (start != -2) {
                    subsections.add(Long.valueOf(start - count + 1));
                    subsections.add(Long.valueOf(count));
                    count = 1;
                }
                
            }
            start = refNum;
        }

        if (xrefEntries.size() > 0) {
            subsections.add(Long.valueOf(start - count + 1));
            subsections.add(Long.valueOf(count));
        }

        Long[] subArray = (Long[]) subsections.toArray(new Long[subsections.size()]);
        if (subArray.length % 2 != 0) {
            return;
        }

        // xrefIdx walks the same sorted list the subsections came from, so rows line up with their
        // headers.
        int xrefIdx = 0;
        for (int i = 0; i < subArray.length; i += 2) {
            long subStart = subArray[i].longValue();
            long subSize = subArray[i + 1].longValue();

            writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(subStart), Charsets.UTF_8));
            writer.write(SPACE);
            writer.write(StringUtils2.toBytesSafely(java.lang.String.valueOf(subSize), Charsets.UTF_8));
            writer.ensureNewline();

            for (int j = 0; j < subSize; j++) {
                XrefEntry ref = (XrefEntry) xrefEntries.get(xrefIdx++);

                java.lang.String offsetStr = OFFSET_FORMAT.format(ref.offset);
                java.lang.String genStr = GEN_FORMAT.format(ref.window.generation);

                writer.write(StringUtils2.toBytesSafely(offsetStr, Charsets.UTF_8));
                writer.write(SPACE);
                writer.write(StringUtils2.toBytesSafely(genStr, Charsets.UTF_8));
                writer.write(SPACE);
                // Sentinel entries are written as free (f) and all others as in use (n). With
                // CRLF, each row is 20 bytes when the offset fits ten digits: 10+1+5+1+1+2.
                writer.write(ref.sentinel ? FREE_FLAG : IN_USE_FLAG);
                writer.write(NewlineOutputStream.CRLF);
            }
        }
    }

}
