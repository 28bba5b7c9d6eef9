package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a Matroska (MKV, MKA, WebM) file: the Tags element of its segment read into
 * elements, with the global Tag elements of the four target levels the tagger uses (70
 * collection, 60 season or volume, 50 album, episode or movie, 30 track or chapter), and what the
 * Info and Tracks elements say of the streams. {@link #save()} turns the old Tags element into a
 * Void element of the same size (or drops it when it ends the segment), writes the new one at the
 * segment's end, and points the seek head and the segment size at the result.
 */
public class MatroskaTag {
    private static final long SEGMENT_ID = 0x18538067L, SEEK_HEAD_ID = 0x114D9B74L, INFO_ID = 0x1549A966L,
            TRACKS_ID = 0x1654AE6BL, TAGS_ID = 0x1254C367L, ATTACHMENTS_ID = 0x1941A469L, CLUSTER_ID = 0x1F43B675L;
    private static final int ATTACHED_FILE = 0x61A7, FILE_NAME = 0x466E, FILE_MIME_TYPE = 0x4660, FILE_DATA = 0x465C;

    /** A Tag element, which knows the Tags element that holds it. */
    public static final class Target extends ParentBlock {
        /** The Tags element this Tag belongs to (also while detached from it). */
        public ParentBlock parent;

        public Target(byte[] id) {
            super(id);
        }
    }

    /** Where the segment and its level-1 elements lie in the file, and the elements read. */
    public static final class Segment {
        /** Where the segment's size field starts and how long it is; where its data starts. */
        public long sizeOffset;
        public int sizeLength;
        public long dataOffset;
        /** The segment's data size, or -1 when the file leaves it unknown. */
        public long size = -1;
        /** The Tags element (read, or new and empty). */
        public ParentBlock tagsMaster;
        /** The seek head's entry that points at the Tags element, or null. */
        public ParentBlock tagsEntry;
        /** Where the Tags element read lies (its whole element), or -1. */
        public long tagsOffset = -1, tagsLength;
        /** Where the Attachments element lies (its whole element), or -1. */
        public long attachmentsOffset = -1, attachmentsLength;
        public ParentBlock info, tracks;
    }

    public final MediaFile file;
    public final Segment segment = new Segment();
    /** Set when the file cannot be written. */
    public boolean readOnly;
    /** Whether the file's Tags element held any Tag. */
    public boolean hasTags;
    /** The global Tag elements by target level: 70, 60, 50 and 30. */
    public Target topTarget, upperTarget, middleTarget, lowerTarget;
    /** The cover's MIME type and bytes once read; see {@link #readArtwork}. */
    public Object[] artwork;
    private long fileSize;

    /**
     * Reads the segment's seek head, info, tracks and tags.
     *
     * @throws TagReadException when the file is no Matroska file
     */
    public MatroskaTag(MediaFile file) throws IOException, TagReadException {
        this.file = file;
        fileSize = file.size();
        try (InputStream stream = file.stream(0)) {
            Reader in = new Reader(stream);
            long headerId = in.readId();
            if (headerId != 0x1A45DFA3L) {
                throw new TagReadException("Not an EBML file");
            }
            in.skip(in.readSize());
            if (in.readId() != SEGMENT_ID) {
                throw new TagReadException("No Matroska segment");
            }
            segment.sizeOffset = in.pos;
            long size = in.readSize();
            segment.sizeLength = (int) (in.pos - segment.sizeOffset);
            segment.dataOffset = in.pos;
            segment.size = size;
            long end = size < 0 ? fileSize : Math.min(fileSize, segment.dataOffset + size);
            while (in.pos < end) {
                long start = in.pos;
                long id = in.readId();
                long length = in.readSize();
                if (length < 0) {
                    // An element of unknown size (a live cluster): nothing after it can be found.
                    break;
                }
                long dataOffset = in.pos;
                if (id == SEEK_HEAD_ID || id == INFO_ID || id == TRACKS_ID || id == TAGS_ID) {
                    byte[] data = new byte[(int) length];
                    MediaFile.readFully(stream, data);
                    in.pos += length;
                    ParentBlock master = (ParentBlock) element(id, data, dataOffset);
                    master.offset = start;
                    if (id == SEEK_HEAD_ID) {
                        readSeekHead(master);
                    } else if (id == INFO_ID) {
                        segment.info = master;
                    } else if (id == TRACKS_ID) {
                        segment.tracks = master;
                    } else if (segment.tagsMaster == null) {
                        segment.tagsMaster = master;
                        segment.tagsOffset = start;
                        segment.tagsLength = in.pos - start;
                    }
                } else {
                    if (id == ATTACHMENTS_ID && segment.attachmentsOffset < 0) {
                        segment.attachmentsOffset = start;
                        segment.attachmentsLength = dataOffset - start + length;
                    }
                    in.skip(length);
                }
            }
        } catch (EOFException e) {
            if (segment.dataOffset == 0) {
                throw new TagReadException("Not a Matroska file");
            }
            // A cut-off file: what was read stands.
        }
        if (segment.tagsMaster == null) {
            segment.tagsMaster = (ParentBlock) newElement(ElementType.TAGS);
        }
        for (EbmlElement e : segment.tagsMaster.children) {
            if (e instanceof Target) {
                hasTags = true;
                ((Target) e).parent = segment.tagsMaster;
            }
        }
        topTarget = target(70);
        upperTarget = target(60);
        middleTarget = target(50);
        lowerTarget = target(30);
        readOnly = !file.canWrite();
    }

    /** Reads EBML ids and sizes from a stream, counting its position. */
    private static final class Reader {
        final InputStream in;
        long pos;

        Reader(InputStream in) {
            this.in = in;
        }

        int read() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            pos++;
            return b;
        }

        /** An id with its length marker, as a number. */
        long readId() throws IOException {
            int first = read();
            int length = Integer.numberOfLeadingZeros(first) - 23;
            if (length < 1 || length > 4) {
                throw new EOFException("Bad EBML id");
            }
            long id = first;
            for (int i = 1; i < length; i++) {
                id = (id << 8) | read();
            }
            return id;
        }

        /** A size without its length marker; -1 for the unknown size. */
        long readSize() throws IOException {
            int first = read();
            int length = Integer.numberOfLeadingZeros(first) - 23;
            if (length < 1 || length > 8) {
                throw new EOFException("Bad EBML size");
            }
            long value = first & (0xff >> length);
            boolean allOnes = value == (0xff >> length);
            for (int i = 1; i < length; i++) {
                int b = read();
                allOnes &= b == 0xff;
                value = (value << 8) | b;
            }
            return allOnes ? -1 : value;
        }

        void skip(long count) throws IOException {
            if (MediaFile.skip(in, count) < count) {
                throw new EOFException();
            }
            pos += count;
        }
    }

    /** The id of a number as the bytes of the file. */
    private static byte[] idBytes(long id) {
        int length = id > 0xffffffL ? 4 : id > 0xffffL ? 3 : id > 0xffL ? 2 : 1;
        byte[] b = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            b[i] = (byte) id;
            id >>>= 8;
        }
        return b;
    }

    /** A new, empty element of the kind. */
    private static EbmlElement newElement(ElementType type) {
        EbmlElement e;
        if (type == ElementType.TAG) {
            e = new Target(type.id);
        } else if (type.elementClass == ParentBlock.class) {
            e = new ParentBlock(type.id);
        } else {
            try {
                e = (EbmlElement) type.elementClass.getConstructor(byte[].class).newInstance((Object) type.id);
            } catch (ReflectiveOperationException | ClassCastException ex) {
                e = new ByteArrayBase(type.id);
            }
            if (!(e instanceof ByteArrayBase)) {
                e = new ByteArrayBase(type.id);
            }
            ((ByteArrayBase) e).data = ByteBuffer.allocate(0);
        }
        e.type = type;
        return e;
    }

    /** The element with this id and data, read from fileOffset; masters with their children. */
    private static EbmlElement element(long id, byte[] data, long fileOffset) {
        ElementType type = ElementType.BY_ID.get(id);
        EbmlElement e = type != null ? newElement(type) : new ByteArrayBase(idBytes(id));
        e.dataOffset = fileOffset;
        e.size = data.length;
        if (e instanceof ParentBlock) {
            int pos = 0;
            while (pos < data.length) {
                int start = pos;
                int first = data[pos] & 0xff;
                int idLength = Integer.numberOfLeadingZeros(first) - 23;
                if (idLength < 1 || idLength > 4 || pos + idLength >= data.length) {
                    break;
                }
                long childId = 0;
                for (int i = 0; i < idLength; i++) {
                    childId = (childId << 8) | (data[pos++] & 0xff);
                }
                int sizeFirst = data[pos] & 0xff;
                int sizeLength = Integer.numberOfLeadingZeros(sizeFirst) - 23;
                if (sizeLength < 1 || sizeLength > 8 || pos + sizeLength > data.length) {
                    break;
                }
                long size = sizeFirst & (0xff >> sizeLength);
                for (int i = 1; i < sizeLength; i++) {
                    size = (size << 8) | (data[pos + i] & 0xff);
                }
                pos += sizeLength;
                if (size < 0 || pos + size > data.length) {
                    break;
                }
                byte[] childData = new byte[(int) size];
                System.arraycopy(data, pos, childData, 0, childData.length);
                EbmlElement child = element(childId, childData, fileOffset + pos);
                child.offset = fileOffset + start;
                ((ParentBlock) e).addChild(child);
                pos += (int) size;
            }
        } else {
            ((ByteArrayBase) e).data = ByteBuffer.wrap(data);
        }
        return e;
    }

    /** Finds the seek head's entry for the Tags element. */
    private void readSeekHead(ParentBlock seekHead) {
        for (EbmlElement seek : seekHead.children) {
            if (seek instanceof ParentBlock) {
                EbmlElement id = child((ParentBlock) seek, ElementType.SEEK_ID);
                if (id instanceof ByteArrayBase && number((ByteArrayBase) id) == TAGS_ID) {
                    segment.tagsEntry = (ParentBlock) seek;
                }
            }
        }
    }

    /** The first child of the kind, or null. */
    private static EbmlElement child(ParentBlock parent, ElementType type) {
        for (EbmlElement e : parent.children) {
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }

    /** The element's data as a big-endian unsigned number. */
    private static long number(ByteArrayBase e) {
        ByteBuffer d = e.data.duplicate();
        long v = 0;
        while (d.hasRemaining()) {
            v = (v << 8) | (d.get() & 0xff);
        }
        return v;
    }

    /** The element's data as a 4- or 8-byte float; 0 for other sizes. */
    private static double real(EbmlElement e) {
        if (!(e instanceof ByteArrayBase)) {
            return 0;
        }
        ByteBuffer d = ((ByteArrayBase) e).data.duplicate();
        return d.remaining() == 4 ? d.getFloat() : d.remaining() == 8 ? d.getDouble() : 0;
    }

    /** The element's data as UTF-8 text without zero padding. */
    private static java.lang.String text(EbmlElement e) {
        if (!(e instanceof ByteArrayBase)) {
            return null;
        }
        ByteBuffer d = ((ByteArrayBase) e).data.duplicate();
        byte[] b = new byte[d.remaining()];
        d.get(b);
        int end = 0;
        while (end < b.length && b[end] != 0) {
            end++;
        }
        return new java.lang.String(b, 0, end, StandardCharsets.UTF_8);
    }

    private static ByteArrayBase textElement(ElementType type, java.lang.String value) {
        ByteArrayBase e = (ByteArrayBase) newElement(type);
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        e.data = ByteBuffer.wrap(b);
        e.size = b.length;
        return e;
    }

    /** Whether a Tag names a track, edition, chapter or attachment (and so is no global tag). */
    private static boolean hasUid(ParentBlock targets) {
        for (EbmlElement e : targets.children) {
            if (e.type == ElementType.TAG_TRACK_UID || e.type == ElementType.TAG_EDITION_UID
                    || e.type == ElementType.TAG_CHAPTER_UID || e.type == ElementType.TAG_ATTACHMENT_UID) {
                return true;
            }
        }
        return false;
    }

    /**
     * The global Tag of the target level (50 when its Targets name none), added to the Tags
     * element with a Targets element of that level when the file has none.
     */
    private Target target(int level) {
        for (EbmlElement e : segment.tagsMaster.children) {
            if (e instanceof Target) {
                EbmlElement targets = child((Target) e, ElementType.TARGETS);
                long value = 50;
                if (targets instanceof ParentBlock) {
                    if (hasUid((ParentBlock) targets)) {
                        continue;
                    }
                    EbmlElement v = child((ParentBlock) targets, ElementType.TARGET_TYPE_VALUE);
                    if (v instanceof ByteArrayBase) {
                        value = number((ByteArrayBase) v);
                    }
                }
                if (value == level) {
                    return (Target) e;
                }
            }
        }
        Target tag = (Target) newElement(ElementType.TAG);
        ParentBlock targets = (ParentBlock) newElement(ElementType.TARGETS);
        ByteArrayBase value = (ByteArrayBase) newElement(ElementType.TARGET_TYPE_VALUE);
        value.data = ByteBuffer.wrap(new byte[]{(byte) level});
        value.size = 1;
        targets.addChild(value);
        tag.addChild(targets);
        tag.parent = segment.tagsMaster;
        segment.tagsMaster.addChild(tag);
        return tag;
    }

    /** The SimpleTag elements of the first target with this name. */
    private static List<ParentBlock> simpleTags(ParentBlock[] targets, java.lang.String name) {
        List<ParentBlock> found = new ArrayList<>();
        if (targets.length == 0 || targets[0] == null) {
            return found;
        }
        for (EbmlElement e : targets[0].children) {
            if (e instanceof ParentBlock && e.type == ElementType.SIMPLE_TAG
                    && name.equalsIgnoreCase(text(child((ParentBlock) e, ElementType.TAG_NAME)))) {
                found.add((ParentBlock) e);
            }
        }
        return found;
    }

    /** The text of the first target's SimpleTag with this name, or null. */
    public static java.lang.String getTag(ParentBlock[] targets, java.lang.String name) {
        for (ParentBlock simple : simpleTags(targets, name)) {
            EbmlElement value = child(simple, ElementType.TAG_STRING);
            if (value != null) {
                return text(value);
            }
        }
        return null;
    }

    /** Removes the first target's SimpleTags with this name. */
    public static void removeTag(ParentBlock[] targets, java.lang.String name) {
        for (ParentBlock simple : simpleTags(targets, name)) {
            targets[0].children.remove(simple);
        }
    }

    /**
     * Sets the first target's SimpleTag with this name to value in the language (replacing any
     * others of that name), and puts the target back into the Tags element if it was taken out.
     */
    public void setTag(ParentBlock[] targets, java.lang.String name, java.lang.String value, java.lang.String language) {
        removeTag(targets, name);
        ParentBlock simple = (ParentBlock) newElement(ElementType.SIMPLE_TAG);
        simple.addChild(textElement(ElementType.TAG_NAME, name));
        simple.addChild(textElement(ElementType.TAG_LANGUAGE, language));
        simple.addChild(textElement(ElementType.TAG_STRING, value));
        ParentBlock target = targets[0];
        target.addChild(simple);
        if (target instanceof Target) {
            ParentBlock tags = ((Target) target).parent;
            if (!tags.children.contains(target)) {
                tags.addChild(target);
            }
        }
    }

    /** Sets a free-form field on the album (or movie) level; empty text removes it. */
    public void setField(java.lang.String key, java.lang.String value) {
        ParentBlock[] targets = {middleTarget};
        if (value == null || value.trim().length() == 0) {
            removeTag(targets, key);
        } else {
            setTag(targets, key, value, "und");
        }
    }

    /** Names the target's level (TargetType), such as "SEASON" or "EPISODE". */
    public static void setTargetType(ParentBlock tag, java.lang.String type) {
        clearTargetType(tag);
        EbmlElement targets = child(tag, ElementType.TARGETS);
        if (targets instanceof ParentBlock) {
            ((ParentBlock) targets).addChild(textElement(ElementType.TARGET_TYPE, type));
        }
    }

    /** Removes the target's TargetType name; its level number stays. */
    public static void clearTargetType(ParentBlock tag) {
        EbmlElement targets = child(tag, ElementType.TARGETS);
        if (targets instanceof ParentBlock) {
            ((ParentBlock) targets).children.removeIf(e -> e.type == ElementType.TARGET_TYPE);
        }
    }

    /** The element as written: id, size and data; Tag elements holding only Targets are left out. */
    private static void write(EbmlElement e, ByteArrayOutputStream out) {
        byte[] data;
        if (e instanceof ParentBlock) {
            ByteArrayOutputStream inner = new ByteArrayOutputStream();
            for (EbmlElement child : ((ParentBlock) e).children) {
                if (child instanceof Target && ((Target) child).children.size() <= 1) {
                    continue;
                }
                write(child, inner);
            }
            data = inner.toByteArray();
        } else {
            ByteBuffer d = ((ByteArrayBase) e).data.duplicate();
            data = new byte[d.remaining()];
            d.get(data);
        }
        out.write(e.id, 0, e.id.length);
        byte[] size = EbmlElement.encodeVint(data.length, EbmlElement.vintLength(data.length));
        out.write(size, 0, size.length);
        out.write(data, 0, data.length);
    }

    /** A Void element of exactly length bytes (at least 2). */
    private static byte[] voidElement(long length) {
        byte[] b = new byte[(int) length];
        b[0] = (byte) 0xEC;
        int sizeLength = (int) Math.min(8, length - 1);
        byte[] size = EbmlElement.encodeVint(length - 1 - sizeLength, sizeLength);
        System.arraycopy(size, 0, b, 1, sizeLength);
        return b;
    }

    /** A number in exactly length bytes, big-endian. */
    private static byte[] fixed(long value, int length) {
        byte[] b = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            b[i] = (byte) value;
            value >>>= 8;
        }
        return b;
    }

    /**
     * Writes the Tags element into the file, which is written anew beside the old one and then
     * takes its place. Every other element keeps its place, so that the positions the file holds
     * stay right.
     */
    public void save() throws IOException {
        ByteArrayOutputStream tagsOut = new ByteArrayOutputStream();
        write(segment.tagsMaster, tagsOut);
        byte[] tags = tagsOut.toByteArray();
        long segmentEnd = segment.size < 0 ? fileSize : Math.min(fileSize, segment.dataOffset + segment.size);
        boolean tagsLast = segment.tagsOffset >= 0 && segment.tagsOffset + segment.tagsLength == segmentEnd;
        // The new Tags element replaces an old one that ends the segment, or else goes after it.
        long tagsAt = tagsLast ? segment.tagsOffset : segmentEnd;
        long newSegmentSize = tagsAt + tags.length - segment.dataOffset;
        List<long[]> patches = new ArrayList<>();
        List<byte[]> patchBytes = new ArrayList<>();
        if (segment.size >= 0) {
            if (EbmlElement.vintLength(newSegmentSize) > segment.sizeLength) {
                throw new IOException("The segment size does not fit its field");
            }
            patches.add(new long[]{segment.sizeOffset, segment.sizeLength});
            patchBytes.add(EbmlElement.encodeVint(newSegmentSize, segment.sizeLength));
        }
        if (segment.tagsOffset >= 0 && !tagsLast) {
            patches.add(new long[]{segment.tagsOffset, segment.tagsLength});
            patchBytes.add(voidElement(segment.tagsLength));
        }
        if (segment.tagsEntry != null) {
            EbmlElement position = child(segment.tagsEntry, ElementType.SEEK_POSITION);
            if (position != null) {
                long value = tagsAt - segment.dataOffset;
                if (position.size < 8 && (value >>> (8 * position.size)) != 0) {
                    throw new IOException("The Tags position does not fit the seek head");
                }
                patches.add(new long[]{position.dataOffset, position.size});
                patchBytes.add(fixed(value, position.size));
            }
        }
        // The patches are applied in file order.
        for (int i = 1; i < patches.size(); i++) {
            for (int j = i; j > 0 && patches.get(j)[0] < patches.get(j - 1)[0]; j--) {
                patches.add(j - 1, patches.remove(j));
                patchBytes.add(j - 1, patchBytes.remove(j));
            }
        }
        MediaFile temp = file.createTempFile(".tag", ".tmp", file.parent());
        try (OutputStream out = temp.outputStream(); InputStream in = file.stream(0)) {
            long pos = 0;
            byte[] buffer = new byte[65536];
            for (int i = 0; i <= patches.size(); i++) {
                long until = i < patches.size() ? patches.get(i)[0] : tagsAt;
                pos += copy(in, out, until - pos, buffer);
                if (i < patches.size()) {
                    out.write(patchBytes.get(i));
                    MediaFile.skip(in, patches.get(i)[1]);
                    pos += patches.get(i)[1];
                }
            }
            out.write(tags);
            long skip = tagsLast ? segment.tagsLength : 0;
            MediaFile.skip(in, skip);
            copy(in, out, fileSize - tagsAt - skip, buffer);
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        MediaFile.replace(file, temp);
        fileSize = fileSize - (tagsLast ? segment.tagsLength : 0) + tags.length;
        segment.tagsOffset = tagsAt;
        segment.tagsLength = tags.length;
        if (segment.size >= 0) {
            segment.size = newSegmentSize;
        }
    }

    private static long copy(InputStream in, OutputStream out, long length, byte[] buffer) throws IOException {
        long left = length;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            left -= n;
        }
        return length;
    }

    /** Whether the file has no video track, so it holds sound alone. */
    public boolean isAudioOnly() {
        return getValues()[6] == null;
    }

    /**
     * What the Info and Tracks elements say, in the tagger's 12 slots: 0 false, 1 channels
     * ("Mono", "Stereo" or the count), 2 sample rate, 3 mean bitrate in kbit/s, 4 length in
     * milliseconds, 5 the audio codec id, 6 the video codec id, 7 frame rate, 8 "WxH", 9 formatted
     * resolution, 10 null, 11 -1.
     */
    public Object[] getValues() {
        Object[] values = new Object[12];
        values[0] = false;
        long millis = 0;
        if (segment.info != null) {
            EbmlElement scale = child(segment.info, ElementType.TIMECODE_SCALE);
            long ns = scale instanceof ByteArrayBase ? number((ByteArrayBase) scale) : 1000000;
            millis = (long) (real(child(segment.info, ElementType.DURATION)) * ns / 1000000);
        }
        values[4] = millis;
        values[3] = millis > 0 ? fileSize * 8.0 / millis : 0d;
        int width = 0, height = 0;
        if (segment.tracks != null) {
            for (EbmlElement e : segment.tracks.children) {
                if (!(e instanceof ParentBlock)) {
                    continue;
                }
                ParentBlock track = (ParentBlock) e;
                EbmlElement kind = child(track, ElementType.TRACK_TYPE);
                long trackType = kind instanceof ByteArrayBase ? number((ByteArrayBase) kind) : 0;
                java.lang.String codec = text(child(track, ElementType.CODEC_ID));
                if (trackType == 2 && values[5] == null) {
                    values[5] = codec;
                    EbmlElement audio = child(track, ElementType.AUDIO);
                    if (audio instanceof ParentBlock) {
                        EbmlElement channels = child((ParentBlock) audio, ElementType.CHANNELS);
                        long n = channels instanceof ByteArrayBase ? number((ByteArrayBase) channels) : 1;
                        values[1] = n == 1 ? "Mono" : n == 2 ? "Stereo" : Long.toString(n);
                        values[2] = (int) real(child((ParentBlock) audio, ElementType.SAMPLING_FREQUENCY));
                    }
                } else if (trackType == 1 && values[6] == null) {
                    values[6] = codec;
                    EbmlElement video = child(track, ElementType.VIDEO);
                    if (video instanceof ParentBlock) {
                        EbmlElement w = child((ParentBlock) video, ElementType.PIXEL_WIDTH);
                        EbmlElement h = child((ParentBlock) video, ElementType.PIXEL_HEIGHT);
                        width = w instanceof ByteArrayBase ? (int) number((ByteArrayBase) w) : 0;
                        height = h instanceof ByteArrayBase ? (int) number((ByteArrayBase) h) : 0;
                    }
                    EbmlElement frame = child(track, ElementType.DEFAULT_DURATION);
                    long frameNs = frame instanceof ByteArrayBase ? number((ByteArrayBase) frame) : 0;
                    if (frameNs > 0) {
                        values[7] = 1e9 / frameNs;
                    }
                }
            }
        }
        values[8] = height > 0 ? width + "x" + height : "";
        values[9] = MediaUtils.formatResolution(width, height);
        values[11] = -1;
        return values;
    }

    /**
     * The cover among the file's attachments, as its MIME type and bytes: the first image whose
     * name starts with "cover", else the first image; null when there is none or the
     * attachments cannot be read.
     */
    public static Object[] readArtwork(Segment segment, MediaFile file) {
        if (segment.attachmentsOffset < 0) {
            return null;
        }
        byte[] data = new byte[(int) segment.attachmentsLength];
        try (InputStream in = file.stream(segment.attachmentsOffset)) {
            MediaFile.readFully(in, data);
        } catch (IOException e) {
            return null;
        }
        Object[] first = null;
        for (int[] attached : children(data, headerLength(data, 0), data.length)) {
            if (attached[0] != ATTACHED_FILE) {
                continue;
            }
            java.lang.String name = null, mime = null;
            byte[] content = null;
            for (int[] c : children(data, attached[1], attached[2])) {
                if (c[0] == FILE_NAME) {
                    name = new java.lang.String(data, c[1], c[2] - c[1], StandardCharsets.UTF_8);
                } else if (c[0] == FILE_MIME_TYPE) {
                    mime = new java.lang.String(data, c[1], c[2] - c[1], StandardCharsets.US_ASCII).trim();
                } else if (c[0] == FILE_DATA) {
                    content = new byte[c[2] - c[1]];
                    System.arraycopy(data, c[1], content, 0, content.length);
                }
            }
            if (mime != null && mime.startsWith("image/") && content != null) {
                Object[] art = {mime, content};
                if (name != null && name.toLowerCase(java.util.Locale.ROOT).startsWith("cover")) {
                    return art;
                }
                if (first == null) {
                    first = art;
                }
            }
        }
        return first;
    }

    /** The length of the id and size fields of the element at pos. */
    private static int headerLength(byte[] data, int pos) {
        int idLength = Integer.numberOfLeadingZeros(data[pos] & 0xff) - 23;
        int sizeLength = Integer.numberOfLeadingZeros(data[pos + idLength] & 0xff) - 23;
        return idLength + sizeLength;
    }

    /** The elements between from and to: each as id, data start and data end. */
    private static List<int[]> children(byte[] data, int from, int to) {
        List<int[]> list = new ArrayList<>();
        int pos = from;
        while (pos < to) {
            int idLength = Integer.numberOfLeadingZeros(data[pos] & 0xff) - 23;
            if (idLength < 1 || idLength > 4 || pos + idLength >= to) {
                break;
            }
            int id = 0;
            for (int i = 0; i < idLength; i++) {
                id = (id << 8) | (data[pos + i] & 0xff);
            }
            int sizePos = pos + idLength;
            int sizeLength = Integer.numberOfLeadingZeros(data[sizePos] & 0xff) - 23;
            if (sizeLength < 1 || sizeLength > 8 || sizePos + sizeLength > to) {
                break;
            }
            long size = data[sizePos] & (0xff >> sizeLength);
            for (int i = 1; i < sizeLength; i++) {
                size = (size << 8) | (data[sizePos + i] & 0xff);
            }
            int start = sizePos + sizeLength;
            if (size < 0 || start + size > to) {
                break;
            }
            list.add(new int[]{id, start, (int) (start + size)});
            pos = (int) (start + size);
        }
        return list;
    }

    /** The cover of a Matroska file as a bitmap about ss pixels on its longer side, or null. */
    public static Bitmap createThumbnail(MediaFile fi, int ss) throws IOException, TagReadException {
        MatroskaTag tag = new MatroskaTag(fi);
        Object[] art = readArtwork(tag.segment, fi);
        if (art == null) {
            return null;
        }
        byte[] bytes = (byte[]) art[1];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (ss > 0 && longer / (options.inSampleSize * 2) >= ss) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}
