/*
 * Opens a Matroska file, checks that it has SeekHead, Info and Tags, and reads its track entries
 * into TrackEntry objects. It also sorts the segment-wide Tag elements by TargetTypeValue into
 * four slots (30, 50, 60 and 70), creating any slot that is missing. The static helpers edit the
 * SimpleTag and Targets children of those Tag blocks in memory: findTitle reads values by tag
 * name, addTitle and removeByName replace or drop them, and replaceTag and removeGet change the
 * TargetType string. rewriteTags writes the edited Tags back, over their old place when only Void
 * elements follow them, otherwise at the end of the file after rewriting SeekHead and Info in
 * place. The constructor has to run before rewriteTags, since it fills document, tracksElement and
 * the stored size of the old Tags block.
 */
package libs;

import android.util.Log;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

public final class AudioMetaHolder {

    /**
     * Sets the TargetType string of a Tag. It looks up the Targets child by the TAG/TARGETS path,
     * removes the TargetType that find returns under it, and appends a new one holding valStr, so
     * the new TargetType comes last in Targets. A Tag without Targets is left unchanged.
     */
    public static void replaceTag(ParentBlock block, String valStr) {
        ParentBlock actualSync = (ParentBlock) ElementType.find(block, new ElementType[]{ElementType.TAG, ElementType.TARGETS});
        if (actualSync != null) {
            EbmlElement getT = ElementType.find(actualSync, new ElementType[]{ElementType.TARGETS, ElementType.TARGET_TYPE});
            if (getT != null) {
                actualSync.children.remove(getT);
            }
            actualSync.add(StringElement.create(ElementType.TARGET_TYPE, valStr));
        }
    }

    /**
     * Builds a Targets element for a new Tag: an optional TargetType string, skipped when valStr
     * is null, followed by a TargetTypeValue holding pos. The value element's offset, size and
     * dataOffset are filled in by hand because it was not read from a file. dataOffset is offset
     * plus id length plus the vint width of size, so with a 2-byte id and a size whose vint takes
     * 1 byte it is 0 + 2 + 1 = 3.
     */
    public static ParentBlock buildCue(long pos, String valStr) {
        ParentBlock sk = ParentBlock.create(ElementType.TARGETS);
        if (valStr != null) {
            sk.add(StringElement.create(ElementType.TARGET_TYPE, valStr));
        }
        SeekPosBlock pos2 = new SeekPosBlock(ElementType.TARGET_TYPE_VALUE.id);
        pos2.setValue(pos);
        pos2.type = ElementType.TARGET_TYPE_VALUE;
        pos2.offset = 0L;
        pos2.size = pos2.data.array().length;
        pos2.dataOffset = pos2.offset + pos2.type.id.length + ByteUtils2.vintSize(pos2.size);
        sk.add(pos2);
        return sk;
    }
    
    /**
     * Collects the TagString of every SimpleTag whose TagName equals lan (case ignored) across all
     * given Tag blocks. It returns them joined by two backslashes, skipping empty strings and
     * values already present, and returns null when nothing matches. For example the values A, B,
     * A give A\\B, because the third is found in the split of the joined string and dropped.
     */
    public static String findTitle(ParentBlock[] nodes, String lan) {
        String title = null;
        for (ParentBlock node : nodes) {
            // collect the SimpleTag elements of this Tag
            ElementType[] path = {ElementType.TAG, ElementType.SIMPLE_TAG};
            ArrayList found = new ArrayList();
            ArrayList rest = new ArrayList(Arrays.asList(path));
            Object[] olds;
            // A node that is not itself a TAG yields no SimpleTags; otherwise the leading TAG is
            // dropped from the path and collect gathers the SIMPLE_TAG children under the node
            // into found.
            if (!node.type.equals(rest.get(0))) {
                olds = found.toArray((Object[]) Array.newInstance(ParentBlock.class, 0));
            } else {
                rest.remove(0);
                ElementType.collect(node, rest, found);
                olds = found.toArray((Object[]) Array.newInstance(ParentBlock.class, 0));
            }
            for (ParentBlock old : (ParentBlock[]) olds) {
                StringElement lanOriginal = (StringElement) ElementType.find(old, new ElementType[]{ElementType.SIMPLE_TAG, ElementType.TAG_NAME});
                if (lanOriginal != null && lan.equalsIgnoreCase(lanOriginal.getText())) {
                    StringElement val = (StringElement) ElementType.find(old, new ElementType[]{ElementType.SIMPLE_TAG, ElementType.TAG_STRING});
                    if (val != null) {
                        String url = val.getText();
                        if (!StringUtils2.isEmpty(url)) {
                            if (title == null) {
                                title = url;
                            } else if (!Arrays.asList(title.split("\\\\\\\\")).contains(url)) {
                                title = BuilderUtil.concat(title, "\\\\", url);
                            }
                        }
                    }
                }
            }
        }
        return title;
    }

    /**
     * Removes from each node every direct child whose SIMPLE_TAG/TAG_NAME lookup matches lan, case
     * ignored. The iterator's own remove lets the children list shrink during the walk. Children
     * without a matching TagName are kept.
     */
    public static void removeByName(ParentBlock[] nodes, String lan) {
        for (ParentBlock node : nodes) {
            Iterator it = node.children.iterator();
            while (it.hasNext()) {
                StringElement lanOriginal = (StringElement) ElementType.find((EbmlElement) it.next(), new ElementType[]{ElementType.SIMPLE_TAG, ElementType.TAG_NAME});
                if (lanOriginal != null && lan.equalsIgnoreCase(lanOriginal.getText())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops the TargetType string found under the Tag's Targets and leaves TargetTypeValue and any
     * UIDs in place; Tags without Targets or TargetType are unchanged.
     */
    public static void removeGet(ParentBlock block) {
        ParentBlock actualSync = (ParentBlock) ElementType.find(block, new ElementType[]{ElementType.TAG, ElementType.TARGETS});
        if (actualSync != null) {
            EbmlElement getT = ElementType.find(actualSync, new ElementType[]{ElementType.TARGETS, ElementType.TARGET_TYPE});
            if (getT != null) {
                actualSync.children.remove(getT);
            }
        }
    }

    /**
     * Replaces the value stored under tag name lan in each node. All old SimpleTags of that name
     * are removed first, then each node gets one new SimpleTag with TagName lan, TagLanguage und,
     * TagDefault 1 and TagString origVal, appended after its other children. Repeating the call
     * therefore leaves a single entry per node rather than piling up copies.
     */
    public static void addTitle(ParentBlock[] nodes, String lan, String origVal) {
        removeByName(nodes, lan);
        for (ParentBlock node : nodes) {
            new AtomicLong(0L);
            ParentBlock old = ParentBlock.create(ElementType.SIMPLE_TAG);
            old.add(StringElement.create(ElementType.TAG_NAME, lan));
            old.add(StringElement.create(ElementType.TAG_LANGUAGE, "und"));
            // TagDefault is built the same way as the TargetTypeValue in buildCue, with offset,
            // size and dataOffset derived by hand from the encoded value.
            SeekPosBlock tr = new SeekPosBlock(ElementType.TAG_DEFAULT.id);
            tr.setValue(1L);
            tr.type = ElementType.TAG_DEFAULT;
            tr.offset = 0L;
            tr.size = tr.data.array().length;
            tr.dataOffset = tr.offset + tr.type.id.length + ByteUtils2.vintSize(tr.size);
            old.add(tr);
            old.add(StringElement.create(ElementType.TAG_STRING, origVal));
            node.add(old);
        }
    }
    public Object[] values;
    /**
     * True when the file extension is mka, case ignored.
     */
    public final boolean mka;
    /**
     * Top-level element at index 1 of the parsed document; rewriteTags treats it as the segment
     * whose children it scans and whose size header it rewrites.
     */
    public final FixedBytes tracksElement;
    /**
     * sync50Element, infoSync, titleSync and collectionSync hold the Tag blocks with
     * TargetTypeValue 50, 30, 60 and 70. After the constructor none of them is null, and each is a
     * child of document.tagsBlock.
     */
    public ParentBlock sync50Element;
    public ParentBlock infoSync;
    public ParentBlock titleSync;
    public ParentBlock collectionSync;
    public final ArrayList<TrackEntry> trackList = new ArrayList<>();
    /**
     * Size of the Tags block taken in the constructor. When Tags move to the end of the file,
     * rewriteTags uses it as the size of the Void element that covers the old Tags bytes.
     */
    public final int duration;
    public final MatroskaReader document;
    public final FileProxy file;
    /**
     * Set when any track's mapped type is 5.
     */
    public boolean hasLink;

    /**
     * Parses the file and prepares the four tag slots. The read channel is closed in the finally
     * block even when parsing fails. A missing SeekHead, Info or Tags is logged, and throw null
     * then ends construction with a NullPointerException.
     */
    public AudioMetaHolder(FileProxy file2) {
        this.file = file2;
        this.mka = "mka".equalsIgnoreCase(file2.getExtension());
        CachingReadChannel fis = null;
        try {
            fis = new CachingReadChannel(new FileInput(file2), file2.getBufferSize());
            this.document = new MatroskaReader(fis, file2.getSize());
            this.tracksElement = (FixedBytes) this.document.getElements().get(1);
        } finally {
            ByteUtils2.closeStream(fis);
        }
        if (this.document.seekHead == null) {
            ErrorLog.error("No SeekHead!");
            throw null;
        }
        if (this.document.infoBlock == null) {
            ErrorLog.error("No Info!");
            throw null;
        }
        ParentBlock tags = this.document.tagsBlock;
        if (tags == null) {
            ErrorLog.error("No tags!");
            throw null;
        }
        // Read here, before the tag loop below adds or removes children of this block.
        this.duration = (int) tags.getSize();
        ArrayList entries = this.document.trackBlock.children;
        int entryCount = entries.size();
        // Only ParentBlock entries are treated as track entries; other elements are skipped.
        for (int n = 0; n < entryCount; n++) {
            EbmlElement trackEntry = (EbmlElement) entries.get(n);
            if (!(trackEntry instanceof ParentBlock)) {
                continue;
            }
            TrackEntry track = new TrackEntry();
            ArrayList children = ((ParentBlock) trackEntry).children;
            int childCount = children.size();
            for (int m = 0; m < childCount; m++) {
                EbmlElement e = (EbmlElement) children.get(m);
                ElementType type = e.type;
                if (type == ElementType.TRACK_NUMBER) {
                    ((SeekPosBlock) e).getValue();
                } else if (type == ElementType.TRACK_UID) {
                    ((SeekPosBlock) e).getValue();
                } else if (type == ElementType.FLAG_ENABLED) {
                    ((SeekPosBlock) e).getValue();
                } else if (type == ElementType.FLAG_DEFAULT) {
                    ((SeekPosBlock) e).getValue();
                } else if (type == ElementType.TRACK_TYPE) {
                    // The raw TrackType is mapped by the switch below to 1 through 7, following
                    // the order of the listed cases, and values not listed leave 0. For example
                    // raw 16 gives 4 and raw 17 gives 5, which later sets hasLink.
                    long trackType = (int) ((SeekPosBlock) e).getValue();
                    LogHolder2.log.debug("Track type from ordinal: {}", trackType);
                    int trackType2 = 0;
                    switch ((int) trackType) {
                        case 1:
                            trackType2 = 1;
                            break;
                        case 2:
                            trackType2 = 2;
                            break;
                        case 3:
                            trackType2 = 3;
                            break;
                        case 16:
                            trackType2 = 4;
                            break;
                        case 17:
                            trackType2 = 5;
                            break;
                        case 18:
                            trackType2 = 6;
                            break;
                        case 32:
                            trackType2 = 7;
                            break;
                    }
                    track.type = trackType2;
                } else if (type == ElementType.CODEC_ID) {
                    track.codecId = ((StringElement) e).getText();
                } else if (type == ElementType.TRACK_NAME) {
                    ((StringElement) e).getText();
                } else if (type == ElementType.LANGUAGE) {
                    ((StringElement) e).getText();
                } else if (type == ElementType.CODEC_PRIVATE) {
                    // not read
                } else if (type == ElementType.DEFAULT_DURATION) {
                    ((SeekPosBlock) e).getValue();
                } else if (type == ElementType.VIDEO) {
                    // Video children supply pixel width, pixel height and display width; other
                    // children are ignored.
                    for (Object child : ((ParentBlock) e).children) {
                        EbmlElement videoE = (EbmlElement) child;
                        ElementType videoType = videoE.type;
                        if (videoType == ElementType.PIXEL_WIDTH) {
                            track.pixelWidth = (int) ((SeekPosBlock) videoE).getValue();
                        } else if (videoType == ElementType.PIXEL_HEIGHT) {
                            track.pixelHeight = (int) ((SeekPosBlock) videoE).getValue();
                        } else if (videoType == ElementType.DISPLAY_WIDTH) {
                            track.displayWidth = (int) ((SeekPosBlock) videoE).getValue();
                        }
                    }
                } else if (type == ElementType.AUDIO) {
                    for (Object child : ((ParentBlock) e).children) {
                        EbmlElement audioE2 = (EbmlElement) child;
                        ElementType audioType = audioE2.type;
                        if (audioType == ElementType.SAMPLING_FREQUENCY) {
                            ByteArrayBase block = (ByteBlock) audioE2;
                            int limit = block.data.limit();
                            // duplicate gives a separate read view, so the element's own buffer
                            // position is left where it was.
                            ByteBuffer bb = block.data;
                            // 4 bytes hold a float, otherwise a double
                            if (limit == 4) {
                                track.samplingFrequency = bb.duplicate().getFloat();
                            } else {
                                track.samplingFrequency = bb.duplicate().getDouble();
                            }
                        } else if (audioType == ElementType.CHANNELS) {
                            track.channels = (int) ((SeekPosBlock) audioE2).getValue();
                        }
                    }
                }
            }
            if (track.type == 5) {
                this.hasLink = true;
            }
            // Every ParentBlock entry gets a TrackEntry, including one with no recognized
            // children, which keeps its default fields.
            this.trackList.add(track);
        }
        // The slots are cleared before the scan so the checks after it can tell which ones were
        // found.
        this.sync50Element = null;
        this.infoSync = null;
        this.collectionSync = null;
        this.titleSync = null;
        // The walk uses an iterator over the direct children of Tags so that duplicates can be
        // removed from the list while walking.
        Iterator i = this.document.tagsBlock.children.iterator();
        boolean dateFound = false;
        boolean writtenSync50 = false;
        while (i.hasNext()) {
            EbmlElement t = (EbmlElement) i.next();
            if (!(t instanceof ParentBlock)) {
                continue;
            }
            if (t.type != ElementType.TAG) {
                continue;
            }
            // tags aimed at a single track, edition or chapter are left alone
            if (ElementType.find(t, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TAG_TRACK_UID}) != null
                    || ElementType.find(t, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TAG_EDITION_UID}) != null
                    || ElementType.find(t, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TAG_CHAPTER_UID}) != null) {
                continue;
            }
            EbmlElement posE = ElementType.find(t, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TARGET_TYPE_VALUE});
            // A Tag without any Targets element is skipped, so it fills no slot.
            if (posE == null) {
                EbmlElement targets = ElementType.find(t, new ElementType[]{ElementType.TAG, ElementType.TARGETS});
                if (targets == null) {
                    continue;
                }
                // a missing target type value is written as 50
                SeekPosBlock value = new SeekPosBlock(ElementType.TARGET_TYPE_VALUE.id);
                value.setValue(50L);
                value.type = ElementType.TARGET_TYPE_VALUE;
                value.offset = 0L;
                value.size = value.data.array().length;
                value.dataOffset = value.offset + value.type.id.length + ByteUtils2.vintSize(value.size);
                ((ParentBlock) targets).add(value);
                posE = value;
            }
            ParentBlock p = (ParentBlock) t;
            long pos = ((SeekPosBlock) posE).getValue();
            // For 30 and 50 the first Tag found keeps the slot, and later ones are removed from
            // tagsBlock, so they are gone when the block is written. For 60 and 70 nothing is
            // removed and the last Tag seen fills the slot. Any other value is left untouched.
            if (pos == 30L) {
                if (dateFound) {
                    i.remove();
                } else {
                    this.infoSync = p;
                }
                dateFound = true;
            } else if (pos == 50L) {
                if (writtenSync50) {
                    i.remove();
                } else {
                    this.sync50Element = p;
                }
                writtenSync50 = true;
            } else if (pos == 60L) {
                this.titleSync = p;
            } else if (pos == 70L) {
                this.collectionSync = p;
            }
        }
        // Missing slots are created as new Tags appended to tagsBlock, each with a Targets from
        // buildCue. The 70 and 60 slots get a TargetType string (for 60 a non-null empty one); the
        // 50 and 30 slots get none.
        if (this.collectionSync == null) {
            this.collectionSync = ParentBlock.create(ElementType.TAG);
            this.collectionSync.add(buildCue(70L, "COLLECTION"));
            this.document.tagsBlock.add(this.collectionSync);
        }
        if (this.titleSync == null) {
            this.titleSync = ParentBlock.create(ElementType.TAG);
            this.titleSync.add(buildCue(60L, ""));
            this.document.tagsBlock.add(this.titleSync);
        }
        if (this.sync50Element == null) {
            this.sync50Element = ParentBlock.create(ElementType.TAG);
            this.sync50Element.add(buildCue(50L, null));
            this.document.tagsBlock.add(this.sync50Element);
        }
        if (this.infoSync == null) {
            this.infoSync = ParentBlock.create(ElementType.TAG);
            this.infoSync.add(buildCue(30L, null));
            this.document.tagsBlock.add(this.infoSync);
        }
    }

    /**
     * Writes document.tagsBlock back to the file, opened read-write. It needs the SeekHead entry
     * for Tags to point at a Tags child of the segment, and otherwise throws
     * IllegalArgumentException before the file is opened. Tags go over their old place when only
     * Void elements follow them, otherwise to the end of the file with SeekHead and Info
     * rewritten. Any remaining tail is then padded and the segment size rewritten; on any failure
     * the file is closed and the Throwable rethrown.
     */
    public final void rewriteTags() {
        FileProxy file = this.file;
        FixedBytes segment = this.tracksElement;
        MatroskaReader document = this.document;
        ReflectiveFileAccess raf = null;
        try {
            boolean lastBlock = true;
            EbmlElement tagsElement = null;
            // Scans the segment children from the last one back to the first Tags found. lastBlock
            // stays true only when everything after Tags is Void, so Tags can be written over
            // their old place without touching other elements.
            for (int j = segment.children.size() - 1; j >= 0; j--) {
                EbmlElement t = segment.children.get(j);
                if (!(t.type == ElementType.VOID || t.type == ElementType.TAGS)) {
                    lastBlock = false;
                }
                if (t.type == ElementType.TAGS) {
                    tagsElement = (ParentBlock) t;
                    break;
                }
            }
            Long tagPos = document.findPosition(ElementType.TAGS);
            // The SeekHead position for Tags must be positive and equal to the Tags element's
            // offset; with no Tags child, no position or any mismatch the edit stops here.
            if (tagsElement == null || tagPos == null || tagPos <= 0L || tagPos.longValue() != tagsElement.offset) {
                Log.d("MATROSKA", "Non optimum for editing tags!");
                throw new IllegalArgumentException("not_possible");
            }
            raf = file.openRandomAccess("rw");
            if (!lastBlock) {
                // tags are moved to the end of the file, so SeekHead and Info are rewritten in place
                Log.d("MATROSKA", "Not Last--------");
                // len is the file size before writing; it becomes the new Tags position.
                long len = file.getSize();
                long segmentPos = document.seekHead.offset;
                EbmlElement info = document.infoBlock;
                // infoEnd is the end of Info's data. available is the span from the start of
                // SeekHead to that end, the room that the rewritten SeekHead and Info must share.
                int infoEnd = (int) (info.dataOffset + info.size);
                long next = document.nextElementOffset(segmentPos);
                EbmlElement info2 = document.infoBlock;
                int available = (int) (infoEnd - segmentPos);
                // The code requires Info to follow SeekHead directly, since the two are written
                // back as one contiguous run starting at segmentPos.
                if (next != info2.offset) {
                    throw new IllegalArgumentException("Info is not after SeekHead!!");
                }
                // Each Seek entry's ID and position are located. CRC32 elements inside entries and
                // at SeekHead level are removed, as the values they cover change below.
                Iterator i = document.seekHead.children.iterator();
                SeekPosBlock infoSeek = null;
                while (i.hasNext()) {
                    EbmlElement t = (EbmlElement) i.next();
                    if (t instanceof ParentBlock) {
                        Iterator e = ((ParentBlock) t).children.iterator();
                        ByteArrayBase id = null;
                        SeekPosBlock pos = null;
                        while (e.hasNext()) {
                            EbmlElement n = (EbmlElement) e.next();
                            ElementType type = n.type;
                            if (type == ElementType.SEEK_ID) {
                                id = (ByteArrayBase) n;
                            } else if (type == ElementType.SEEK_POSITION) {
                                pos = (SeekPosBlock) n;
                            } else if (type == ElementType.CRC32) {
                                e.remove();
                            }
                        }
                        if (id == null || pos == null) {
                            throw new IllegalArgumentException("No SeekID or SeekPos!");
                        }
                        // getInt reads the first 4 bytes and advances the buffer; flip then sets
                        // the limit to that position and the position back to 0, so the ID can be
                        // read again when SeekHead is serialized. The int is matched against fixed
                        // element IDs to pick a type; unknown IDs give null and their entries are
                        // left unchanged.
                        int seekId = id.data.getInt();
                        ((Buffer) id.data).flip();
                        ElementType clazz;
                        switch (seekId) {
                            case 272869232:
                                clazz = ElementType.CHAPTERS;
                                break;
                            case 307544935:
                                clazz = ElementType.TAGS;
                                break;
                            case 357149029:
                                clazz = ElementType.SEEK_HEAD;
                                break;
                            case 357149030:
                                clazz = ElementType.INFO;
                                break;
                            case 374648427:
                                clazz = ElementType.TRACKS;
                                break;
                            case 423732329:
                                clazz = ElementType.ATTACHMENTS;
                                break;
                            case 475249515:
                                clazz = ElementType.CUES;
                                break;
                            case 524531317:
                                clazz = ElementType.CLUSTER;
                                break;
                            default:
                                clazz = null;
                                break;
                        }
                        // The Tags entry is pointed at len, stored relative to segmentPos. The
                        // Info entry is kept so its value can be set once the size of the new Info
                        // is known.
                        if (clazz == ElementType.TAGS) {
                            pos.setValue(len - segmentPos);
                        } else if (clazz == ElementType.INFO) {
                            infoSeek = pos;
                        }
                    } else if ((t instanceof ByteArrayBase) && t.type == ElementType.CRC32) {
                        i.remove();
                    }
                }
                ParentBlock infoBlock = document.infoBlock;
                // WritingApp and DateUTC are updated only when present; when either is absent that
                // is only logged.
                EbmlElement wa = ElementType.find(infoBlock, new ElementType[]{ElementType.INFO, ElementType.WRITING_APP});
                if (wa != null) {
                    ((StringElement) wa).setText("MiX Tagger");
                } else {
                    Log.d("MATROSKA", "No writing app!");
                }
                EbmlElement dt = ElementType.find(document.infoBlock, new ElementType[]{ElementType.INFO, ElementType.DATE_UTC});
                if (dt != null) {
                    ByteArrayBase date = (DateElement) dt;
                    // The current time in milliseconds is shifted by the fixed offset and scaled
                    // by 1000000 to nanoseconds, then stored as an 8-byte big-endian value. flip
                    // makes the buffer readable from position 0.
                    long now = (System.currentTimeMillis() - 978307200000L) * 1000000L;
                    date.data = ByteBuffer.allocate(8);
                    date.data.putLong(now);
                    ((Buffer) date.data).flip();
                } else {
                    Log.d("MATROSKA", "No date!");
                }
                // Info is serialized after its edits and placed so that it ends where the old Info
                // ended: infoPos = infoEnd - infoBytes.length.
                byte[] infoBytes = document.infoBlock.toBuffer().array();
                long infoPos = infoEnd - infoBytes.length;
                if (infoSeek == null) {
                    throw new IllegalArgumentException("No info! Won't happen!");
                }
                // This value must be set before SeekHead is serialized on the next line; otherwise
                // the written SeekHead would carry the old Info position.
                infoSeek.setValue(infoPos - segmentPos);
                byte[] seekHeadBytes = document.seekHead.toBuffer().array();
                // len2 is how far the new SeekHead and Info exceed the room they share. For
                // example with available 200, SeekHead 80 and Info 110, len2 is -10: a 10-byte
                // Void fills the gap, SeekHead ends at segmentPos+80, the Void ends at +90, and
                // Info starts at infoEnd-110, which is the same byte. A positive len2 stops the
                // edit before any write.
                int len2 = seekHeadBytes.length + infoBytes.length - available;
                int abs = Math.abs(len2);
                if (len2 > 0) {
                    Log.d("MATROSKA", "SeekHead issue!!");
                    throw new IllegalArgumentException("not_possible");
                }
                byte[] voidBytes;
                // A one-byte gap cannot hold a Void element, so the edit stops before writing.
                if (abs == 1) {
                    Log.w("MATROSKA", "abs diff size == 1");
                    throw new IllegalArgumentException("not_possible");
                } else if (len2 < 0) {
                    // When the new pair is smaller, a Void element built for abs bytes sits
                    // between SeekHead and Info; when the sizes match exactly, no Void is written.
                    voidBytes = DataBlock.create(abs, raf.getPosition()).toBuffer().array();
                } else {
                    voidBytes = null;
                }
                raf.seek(segmentPos);
                raf.write(seekHeadBytes);
                if (voidBytes != null) {
                    raf.write(voidBytes);
                }
                // After SeekHead and any Void, the write position must equal infoPos as computed
                // above; otherwise the method throws before Info is written.
                if (raf.getPosition() != infoPos) {
                    throw new IllegalArgumentException("MiX corrupted the file! Send the original file to Alex to reproduce it.");
                }
                raf.write(infoBytes);
                // The old Tags bytes are covered by a Void built for this.duration bytes, the Tags
                // size read in the constructor, and the new Tags position becomes the old file end
                // len.
                raf.seek(tagPos);
                raf.write(DataBlock.create(this.duration, tagPos.longValue()).toBuffer().array());
                tagPos = len;
            }
            // Tags are serialized after all in-memory edits and written at tagPos, which is either
            // their old place or the old end of the file.
            byte[] tagsBytes = document.tagsBlock.toBuffer().array();
            raf.seek(tagPos);
            raf.write(tagsBytes);
            long tagsEnd = raf.getPosition();
            // If bytes remain after the new Tags, as when Tags were last and shrank, they are
            // covered by a Void element built for that many bytes.
            int rest = (int) (file.getSize() - tagsEnd);
            if (rest > 0) {
                raf.write(DataBlock.create(rest, tagsEnd).toBuffer().array());
            }
            long end = raf.getPosition();
            // rewrite the segment size
            long tagStart2 = segment.offset + segment.id.length;
            raf.seek(tagStart2);
            long dataOffset = segment.dataOffset;
            raf.write(ByteUtils2.encodeVint((int) (dataOffset - tagStart2), end - dataOffset));
        } catch (Throwable th) {
            // The file is closed on any failure before the original Throwable is rethrown.
            if (raf != null) {
                raf.close();
            }
            throw th;
        }
        raf.close();
    }

    /**
     * Returns the first track of type 2 when findAudio is true, otherwise the first of type 1;
     * null when none matches.
     */
    public final TrackEntry findTrack(boolean findAudio) {
        // Tracks are checked in the order they were read, so the first match in file order wins.
        Iterator<TrackEntry> i$ = this.trackList.iterator();
        while (i$.hasNext()) {
            TrackEntry trackEntry = i$.next();
            if (findAudio && trackEntry.type == 2) {
                return trackEntry;
            }
            if (!findAudio && trackEntry.type == 1) {
                return trackEntry;
            }
        }
        return null;
    }
}
