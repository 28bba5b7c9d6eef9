package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The kinds of EBML elements of a Matroska file that are read: each with its id (as in the
 * Matroska specification) and the class that holds its value; {@link #BY_ID} finds a kind by its
 * id read as a number, and {@link #CHILDREN} lists the kinds each master element may hold.
 */
public final class ElementType {
    /** Every kind, in the order declared. */
    public static final ArrayList<ElementType> ALL = new ArrayList<>();
    /** The kinds by their id bytes read big-endian as a number. */
    public static final HashMap<Long, ElementType> BY_ID = new HashMap<>();
    /** The kinds a master element may hold, by the master's kind. */
    public static final HashMap<ElementType, Set<ElementType>> CHILDREN = new HashMap<>();

    public static final ElementType EBML_HEADER = new ElementType(new byte[]{(byte) 0x1A, (byte) 0x45, (byte) 0xDF, (byte) 0xA3}, ParentBlock.class);
    public static final ElementType EBML_VERSION = new ElementType(new byte[]{(byte) 0x42, (byte) 0x86}, SeekPosBlock.class);
    public static final ElementType EBML_READ_VERSION = new ElementType(new byte[]{(byte) 0x42, (byte) 0xF7}, SeekPosBlock.class);
    public static final ElementType EBML_MAX_ID_LENGTH = new ElementType(new byte[]{(byte) 0x42, (byte) 0xF2}, SeekPosBlock.class);
    public static final ElementType EBML_MAX_SIZE_LENGTH = new ElementType(new byte[]{(byte) 0x42, (byte) 0xF3}, SeekPosBlock.class);
    public static final ElementType DOC_TYPE = new ElementType(new byte[]{(byte) 0x42, (byte) 0x82}, StringElement.class);
    public static final ElementType DOC_TYPE_VERSION = new ElementType(new byte[]{(byte) 0x42, (byte) 0x87}, SeekPosBlock.class);
    public static final ElementType DOC_TYPE_READ_VERSION = new ElementType(new byte[]{(byte) 0x42, (byte) 0x85}, SeekPosBlock.class);
    public static final ElementType VOID = new ElementType(new byte[]{(byte) 0xEC}, DataBlock.class);
    public static final ElementType CRC32 = new ElementType(new byte[]{(byte) 0xBF}, ByteArrayBase.class);
    public static final ElementType SEGMENT = new ElementType(new byte[]{(byte) 0x18, (byte) 0x53, (byte) 0x80, (byte) 0x67}, FixedBytes.class);
    public static final ElementType SEEK_HEAD = new ElementType(new byte[]{(byte) 0x11, (byte) 0x4D, (byte) 0x9B, (byte) 0x74}, ParentBlock.class);
    public static final ElementType SEEK = new ElementType(new byte[]{(byte) 0x4D, (byte) 0xBB}, ParentBlock.class);
    public static final ElementType SEEK_ID = new ElementType(new byte[]{(byte) 0x53, (byte) 0xAB}, ByteArrayBase.class);
    public static final ElementType SEEK_POSITION = new ElementType(new byte[]{(byte) 0x53, (byte) 0xAC}, SeekPosBlock.class);
    public static final ElementType INFO = new ElementType(new byte[]{(byte) 0x15, (byte) 0x49, (byte) 0xA9, (byte) 0x66}, ParentBlock.class);
    public static final ElementType SEGMENT_UID = new ElementType(new byte[]{(byte) 0x73, (byte) 0xA4}, ByteArrayBase.class);
    public static final ElementType TIMECODE_SCALE = new ElementType(new byte[]{(byte) 0x2A, (byte) 0xD7, (byte) 0xB1}, SeekPosBlock.class);
    public static final ElementType DURATION = new ElementType(new byte[]{(byte) 0x44, (byte) 0x89}, ByteBlock.class);
    public static final ElementType DATE_UTC = new ElementType(new byte[]{(byte) 0x44, (byte) 0x61}, DateElement.class);
    public static final ElementType TITLE = new ElementType(new byte[]{(byte) 0x7B, (byte) 0xA9}, StringElement.class);
    public static final ElementType MUXING_APP = new ElementType(new byte[]{(byte) 0x4D, (byte) 0x80}, StringElement.class);
    public static final ElementType WRITING_APP = new ElementType(new byte[]{(byte) 0x57, (byte) 0x41}, StringElement.class);
    public static final ElementType CLUSTER = new ElementType(new byte[]{(byte) 0x1F, (byte) 0x43, (byte) 0xB6, (byte) 0x75}, ParentBlock.class);
    public static final ElementType TIMECODE = new ElementType(new byte[]{(byte) 0xE7}, SeekPosBlock.class);
    public static final ElementType SIMPLE_BLOCK = new ElementType(new byte[]{(byte) 0xA3}, SimpleBlockElement.class);
    public static final ElementType BLOCK_GROUP = new ElementType(new byte[]{(byte) 0xA0}, ParentBlock.class);
    public static final ElementType BLOCK = new ElementType(new byte[]{(byte) 0xA1}, BlockElement.class);
    public static final ElementType TRACKS = new ElementType(new byte[]{(byte) 0x16, (byte) 0x54, (byte) 0xAE, (byte) 0x6B}, ParentBlock.class);
    public static final ElementType TRACK_ENTRY = new ElementType(new byte[]{(byte) 0xAE}, ParentBlock.class);
    public static final ElementType TRACK_NUMBER = new ElementType(new byte[]{(byte) 0xD7}, SeekPosBlock.class);
    public static final ElementType TRACK_UID = new ElementType(new byte[]{(byte) 0x73, (byte) 0xC5}, SeekPosBlock.class);
    public static final ElementType TRACK_TYPE = new ElementType(new byte[]{(byte) 0x83}, SeekPosBlock.class);
    public static final ElementType FLAG_ENABLED = new ElementType(new byte[]{(byte) 0xB9}, SeekPosBlock.class);
    public static final ElementType FLAG_DEFAULT = new ElementType(new byte[]{(byte) 0x88}, SeekPosBlock.class);
    public static final ElementType FLAG_FORCED = new ElementType(new byte[]{(byte) 0x55, (byte) 0xAA}, SeekPosBlock.class);
    public static final ElementType FLAG_LACING = new ElementType(new byte[]{(byte) 0x9C}, SeekPosBlock.class);
    public static final ElementType DEFAULT_DURATION = new ElementType(new byte[]{(byte) 0x23, (byte) 0xE3, (byte) 0x83}, SeekPosBlock.class);
    public static final ElementType TRACK_NAME = new ElementType(new byte[]{(byte) 0x53, (byte) 0x6E}, StringElement.class);
    public static final ElementType LANGUAGE = new ElementType(new byte[]{(byte) 0x22, (byte) 0xB5, (byte) 0x9C}, StringElement.class);
    public static final ElementType CODEC_ID = new ElementType(new byte[]{(byte) 0x86}, StringElement.class);
    public static final ElementType CODEC_PRIVATE = new ElementType(new byte[]{(byte) 0x63, (byte) 0xA2}, ByteArrayBase.class);
    public static final ElementType CODEC_NAME = new ElementType(new byte[]{(byte) 0x25, (byte) 0x86, (byte) 0x88}, StringElement.class);
    public static final ElementType VIDEO = new ElementType(new byte[]{(byte) 0xE0}, ParentBlock.class);
    public static final ElementType PIXEL_WIDTH = new ElementType(new byte[]{(byte) 0xB0}, SeekPosBlock.class);
    public static final ElementType PIXEL_HEIGHT = new ElementType(new byte[]{(byte) 0xBA}, SeekPosBlock.class);
    public static final ElementType DISPLAY_WIDTH = new ElementType(new byte[]{(byte) 0x54, (byte) 0xB0}, SeekPosBlock.class);
    public static final ElementType DISPLAY_HEIGHT = new ElementType(new byte[]{(byte) 0x54, (byte) 0xBA}, SeekPosBlock.class);
    public static final ElementType AUDIO = new ElementType(new byte[]{(byte) 0xE1}, ParentBlock.class);
    public static final ElementType SAMPLING_FREQUENCY = new ElementType(new byte[]{(byte) 0xB5}, ByteBlock.class);
    public static final ElementType CHANNELS = new ElementType(new byte[]{(byte) 0x9F}, SeekPosBlock.class);
    public static final ElementType BIT_DEPTH = new ElementType(new byte[]{(byte) 0x62, (byte) 0x64}, SeekPosBlock.class);
    public static final ElementType CUES = new ElementType(new byte[]{(byte) 0x1C, (byte) 0x53, (byte) 0xBB, (byte) 0x6B}, ParentBlock.class);
    public static final ElementType ATTACHMENTS = new ElementType(new byte[]{(byte) 0x19, (byte) 0x41, (byte) 0xA4, (byte) 0x69}, ParentBlock.class);
    public static final ElementType CHAPTERS = new ElementType(new byte[]{(byte) 0x10, (byte) 0x43, (byte) 0xA7, (byte) 0x70}, ParentBlock.class);
    public static final ElementType TAGS = new ElementType(new byte[]{(byte) 0x12, (byte) 0x54, (byte) 0xC3, (byte) 0x67}, ParentBlock.class);
    public static final ElementType TAG = new ElementType(new byte[]{(byte) 0x73, (byte) 0x73}, ParentBlock.class);
    public static final ElementType TARGETS = new ElementType(new byte[]{(byte) 0x63, (byte) 0xC0}, ParentBlock.class);
    public static final ElementType TARGET_TYPE_VALUE = new ElementType(new byte[]{(byte) 0x68, (byte) 0xCA}, SeekPosBlock.class);
    public static final ElementType TARGET_TYPE = new ElementType(new byte[]{(byte) 0x63, (byte) 0xCA}, StringElement.class);
    public static final ElementType TAG_TRACK_UID = new ElementType(new byte[]{(byte) 0x63, (byte) 0xC5}, SeekPosBlock.class);
    public static final ElementType TAG_EDITION_UID = new ElementType(new byte[]{(byte) 0x63, (byte) 0xC9}, SeekPosBlock.class);
    public static final ElementType TAG_CHAPTER_UID = new ElementType(new byte[]{(byte) 0x63, (byte) 0xC4}, SeekPosBlock.class);
    public static final ElementType TAG_ATTACHMENT_UID = new ElementType(new byte[]{(byte) 0x63, (byte) 0xC6}, SeekPosBlock.class);
    public static final ElementType SIMPLE_TAG = new ElementType(new byte[]{(byte) 0x67, (byte) 0xC8}, ParentBlock.class);
    public static final ElementType TAG_NAME = new ElementType(new byte[]{(byte) 0x45, (byte) 0xA3}, StringElement.class);
    public static final ElementType TAG_LANGUAGE = new ElementType(new byte[]{(byte) 0x44, (byte) 0x7A}, StringElement.class);
    public static final ElementType TAG_DEFAULT = new ElementType(new byte[]{(byte) 0x44, (byte) 0x84}, SeekPosBlock.class);
    public static final ElementType TAG_STRING = new ElementType(new byte[]{(byte) 0x44, (byte) 0x87}, StringElement.class);
    public static final ElementType TAG_BINARY = new ElementType(new byte[]{(byte) 0x44, (byte) 0x85}, ByteArrayBase.class);

    static {
        CHILDREN.put(EBML_HEADER, new HashSet<>(Arrays.asList(EBML_VERSION, EBML_READ_VERSION, EBML_MAX_ID_LENGTH, EBML_MAX_SIZE_LENGTH, DOC_TYPE, DOC_TYPE_VERSION, DOC_TYPE_READ_VERSION)));
        CHILDREN.put(SEGMENT, new HashSet<>(Arrays.asList(SEEK_HEAD, INFO, CLUSTER, TRACKS, CUES, ATTACHMENTS, CHAPTERS, TAGS)));
        CHILDREN.put(SEEK_HEAD, new HashSet<>(Arrays.asList(SEEK)));
        CHILDREN.put(SEEK, new HashSet<>(Arrays.asList(SEEK_ID, SEEK_POSITION)));
        CHILDREN.put(INFO, new HashSet<>(Arrays.asList(SEGMENT_UID, TIMECODE_SCALE, DURATION, DATE_UTC, TITLE, MUXING_APP, WRITING_APP)));
        CHILDREN.put(CLUSTER, new HashSet<>(Arrays.asList(TIMECODE, SIMPLE_BLOCK, BLOCK_GROUP)));
        CHILDREN.put(BLOCK_GROUP, new HashSet<>(Arrays.asList(BLOCK)));
        CHILDREN.put(TRACKS, new HashSet<>(Arrays.asList(TRACK_ENTRY)));
        CHILDREN.put(TRACK_ENTRY, new HashSet<>(Arrays.asList(TRACK_NUMBER, TRACK_UID, TRACK_TYPE, FLAG_ENABLED, FLAG_DEFAULT, FLAG_FORCED, FLAG_LACING, DEFAULT_DURATION, TRACK_NAME, LANGUAGE, CODEC_ID, CODEC_PRIVATE, CODEC_NAME, VIDEO, AUDIO)));
        CHILDREN.put(VIDEO, new HashSet<>(Arrays.asList(PIXEL_WIDTH, PIXEL_HEIGHT, DISPLAY_WIDTH, DISPLAY_HEIGHT)));
        CHILDREN.put(AUDIO, new HashSet<>(Arrays.asList(SAMPLING_FREQUENCY, CHANNELS, BIT_DEPTH)));
        CHILDREN.put(TAGS, new HashSet<>(Arrays.asList(TAG)));
        CHILDREN.put(TAG, new HashSet<>(Arrays.asList(TARGETS, SIMPLE_TAG)));
        CHILDREN.put(TARGETS, new HashSet<>(Arrays.asList(TARGET_TYPE_VALUE, TARGET_TYPE, TAG_TRACK_UID, TAG_EDITION_UID, TAG_CHAPTER_UID, TAG_ATTACHMENT_UID)));
        CHILDREN.put(SIMPLE_TAG, new HashSet<>(Arrays.asList(TAG_NAME, TAG_LANGUAGE, TAG_DEFAULT, TAG_STRING, TAG_BINARY, SIMPLE_TAG)));
    }

    /** The id as it appears in the file. */
    public final byte[] id;
    /** The class of the elements of this kind. */
    public final Class elementClass;

    private ElementType(byte[] id, Class elementClass) {
        this.id = id;
        this.elementClass = elementClass;
        long key = 0;
        for (byte b : id) {
            key = key << 8 | b & 0xFF;
        }
        ALL.add(this);
        BY_ID.put(key, this);
    }

    /**
     * The first element under root along the path of kinds (path[0] being root's own kind), or
     * null when there is none.
     */
    public static EbmlElement findChild(EbmlElement root, ElementType[] path) {
        if (root == null || path.length == 0 || root.type != path[0]) {
            return null;
        }
        EbmlElement current = root;
        for (int i = 1; i < path.length; i++) {
            if (!(current instanceof ParentBlock)) {
                return null;
            }
            EbmlElement next = null;
            for (EbmlElement child : ((ParentBlock) current).children) {
                if (child.type == path[i]) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            current = next;
        }
        return current;
    }

    /** Other name of {@link #findChild}. */
    public static EbmlElement find(EbmlElement root, ElementType[] path) { return findChild(root, path); }

    /**
     * Adds to found every element under parent reached along path (path[0] being the kind of
     * parent's children), in file order.
     */
    public static void collect(ParentBlock parent, List<ElementType> path, List found) {
        if (path.isEmpty()) {
            return;
        }
        List<ElementType> rest = path.subList(1, path.size());
        for (EbmlElement child : parent.children) {
            if (child.type != path.get(0)) {
                continue;
            }
            if (rest.isEmpty()) {
                found.add(child);
            } else if (child instanceof ParentBlock) {
                collect((ParentBlock) child, rest, found);
            }
        }
    }
}
