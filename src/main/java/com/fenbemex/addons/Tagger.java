/*
 * Exposes static entry points that read, edit, clear and save media tags, choosing behaviour by
 * testing an opaque tag object against VorbisTag, Mp3File, Mp4Tag and MatroskaTag, with MediaTag
 * or TextTag as the fallback. Files are reached through Tagger$FileInfoListener, usually inside a
 * ListenerMediaFile. Field values travel as String arrays with one fixed slot per field, filled by
 * getFields and consumed by writeTags. The Mp4Tag and MatroskaTag branches of writeTags only edit
 * the in-memory tag, so commit must follow for those changes to reach the file. Matroska values
 * live in nested target blocks, picked in writeTags and getFields by the same three formulas.
 */
package com.fenbemex.addons;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import libs.Addons;
import libs.AddonInfo;
import libs.ArchiveLoader;
import libs.FileInfo;
import libs.MediaFile;
import libs.MediaUtils;
import libs.MediaTag;
import libs.MediaTags;
import libs.TagReadException;
import libs.TagWriteException;
import libs.VersionedMediaTag;
import libs.TextTag;
import libs.TagUnsupportedException;
import libs.MatroskaTag;
import libs.ElementType;
import libs.EbmlElement;
import libs.ParentBlock;
import libs.SeekPosBlock;
import libs.Mp4Data;
import libs.Mp4Tag;
import libs.MediaTypes;
import libs.Id3v1Tag;
import libs.Id3v2Tag;
import libs.UnsupportedTagException;
import libs.Mp3File;
import exceptions.NotSupportedException;
import libs.InvalidDataException;
import libs.VorbisTag;
import libs.ListenerMediaFile;
import libs.TagReader;
import libs.Logger;
import libs.Utils;

/**
 * Instances only supply the add-on identity through getFormat and getCommandsName; every tag
 * operation is static and takes the tag as Object.
 */
public class Tagger extends ArchiveLoader {

    private final boolean enabled;

    public Tagger() {
        enabled = true;
    }

    /**
     * Only Matroska and MP4 extensions produce a thumbnail; ss goes to both builders and large
     * only to the MP4 one. Other extensions give null, and any throwable is logged under TAGGER
     * and also gives null, so callers never see an exception.
     */
    public static Bitmap createThumbnail(FileInfo item, int ss, boolean large) {
        try {
            Tagger$FileInfoListener fil = new Tagger$FileInfoListener(item);
            MediaFile fi = new ListenerMediaFile(fil);
            String ext = fi.extension();
            if (MediaTypes.isMatroska(ext)) {
                return MatroskaTag.createThumbnail(fi, ss);
            }
            if ("mp4".equalsIgnoreCase(ext) || MediaTypes.isMp4(ext)) {
                return Mp4Tag.createThumbnail(fi, ss, large);
            }
        } catch (Throwable e) {
            Logger.error("TAGGER", Utils.getMessage(e));
        }
        return null;
    }

    /**
     * The mp3 check ignores case and uses the MP3-specific reader with the item's buffer size;
     * every other extension goes through TagReader.read. A null result becomes a
     * NullPointerException with message READ_TAG, so a returned tag is never null.
     */
    public static Object readTag(FileInfo item, int i) throws IOException, TagReadException {
        Object tag;
        if (item.extension.equalsIgnoreCase("mp3")) {
            tag = TagReader.readMp3(new Tagger$FileInfoListener(item), item.bufferSize(), 0);
        } else {
            tag = TagReader.read(new Tagger$FileInfoListener(item), 0);
        }
        if (tag == null) {
            throw new NullPointerException("READ_TAG");
        }
        return tag;
    }

    /**
     * Builds an Mp3File over the item whatever its extension; lazy and the item's buffer size are
     * passed through to the constructor.
     */
    public static Mp3File openTagger(FileInfo item, boolean lazy, int j) throws IOException, UnsupportedTagException, InvalidDataException {
        ListenerMediaFile fi = new ListenerMediaFile(new Tagger$FileInfoListener(item));
        return new Mp3File(fi, item.bufferSize(), lazy, 0);
    }

    /**
     * Only a MatroskaTag accepts single field writes. For any other type the thrown
     * TagUnsupportedException is caught at once, as is any failure inside MatroskaTag.setField, so
     * the call silently does nothing.
     */
    public static void setField(Object tag, String key, String value) {
        try {
            if (tag instanceof MatroskaTag) {
                ((MatroskaTag) tag).setField(key, value);
            } else {
                throw new TagUnsupportedException();
            }
        } catch (Throwable e) {
            // other tag types are ignored
        }
    }

    /**
     * Applies the field array to a tag. Vorbis, MP3 and generic MediaTag objects hand the array
     * and fi to their own write method; the MP4 and Matroska branches edit the tag in memory and
     * leave saving to commit. The MP4 branch always reads up to tags[19] and the Matroska branch
     * always reads tags[21], so the array needs at least 20 and 22 entries respectively or an
     * ArrayIndexOutOfBoundsException follows. Objects of none of these types are ignored.
     */
    public static void writeTags(Object tag, String[] tags, FileInfo item, boolean overWrite, boolean removeArt, boolean setArt) throws Exception {
        Tagger$FileInfoListener fil = new Tagger$FileInfoListener(item);
        MediaFile fi = new ListenerMediaFile(fil);
        if (tag instanceof VorbisTag) {
            ((VorbisTag) tag).write(tags, fi, overWrite, removeArt, setArt);
        } else if (tag instanceof Mp3File) {
            ((Mp3File) tag).write(tags, fi, overWrite, removeArt, setArt);
        } else if (tag instanceof Mp4Tag) {
            Mp4Tag tagM4a = (Mp4Tag) tag;

            // Each MP4 field follows one rule: it is touched when Utils.isEmpty reports content,
            // or when it is non-null and overWrite is set (&& binds tighter than ||). A touched
            // value that trims to nothing removes its key; anything else replaces the key with a
            // text item. So with overWrite set, "" or "  " erases the field.
            if (!Utils.isEmpty(tags[0]) || tags[0] != null && overWrite) {
                if (tags[0].trim().length() == 0) {
                    tagM4a.items.remove(0xa96e616d);
                } else {
                    tagM4a.items.put(0xa96e616d, Mp4Data.text(tags[0]));
                }
            }
            if (!Utils.isEmpty(tags[1]) || tags[1] != null && overWrite) {
                if (tags[1].trim().length() == 0) {
                    tagM4a.items.remove(0xa9636d74);
                } else {
                    tagM4a.items.put(0xa9636d74, Mp4Data.text(tags[1]));
                }
            }
            if (!Utils.isEmpty(tags[2]) || tags[2] != null && overWrite) {
                if (tags[2].trim().length() == 0) {
                    tagM4a.items.remove(0xa9415254);
                } else {
                    tagM4a.items.put(0xa9415254, Mp4Data.text(tags[2]));
                }
            }
            if (!Utils.isEmpty(tags[3]) || tags[3] != null && overWrite) {
                if (tags[3].trim().length() == 0) {
                    tagM4a.items.remove(0x61415254);
                } else {
                    tagM4a.items.put(0x61415254, Mp4Data.text(tags[3]));
                }
            }
            if (!Utils.isEmpty(tags[4]) || tags[4] != null && overWrite) {
                if (tags[4].trim().length() == 0) {
                    tagM4a.items.remove(0xa9616c62);
                } else {
                    tagM4a.items.put(0xa9616c62, Mp4Data.text(tags[4]));
                }
            }
            if (!Utils.isEmpty(tags[5]) || tags[5] != null && overWrite) {
                if (tags[5].trim().length() == 0) {
                    tagM4a.items.remove(0xa967656e);
                } else {
                    tagM4a.items.put(0xa967656e, Mp4Data.text(tags[5]));
                }
            }
            if (!Utils.isEmpty(tags[6]) || tags[6] != null && overWrite) {
                if (tags[6].trim().length() == 0) {
                    tagM4a.items.remove(0xa9646179);
                } else {
                    tagM4a.items.put(0xa9646179, Mp4Data.text(tags[6]));
                }
            }
            if (!Utils.isEmpty(tags[7]) || tags[7] != null && overWrite) {
                if (tags[7].trim().length() == 0) {
                    tagM4a.items.remove(0xa9777274);
                } else {
                    tagM4a.items.put(0xa9777274, Mp4Data.text(tags[7]));
                }
            }
            if (!Utils.isEmpty(tags[8]) || tags[8] != null && overWrite) {
                if (tags[8].trim().length() == 0) {
                    tagM4a.items.remove(0x6f776e72);
                } else {
                    tagM4a.items.put(0x6f776e72, Mp4Data.text(tags[8]));
                }
            }
            // Index 9 has no MP4 key here, and neither do 14 to 16; indices follow the shared slot
            // layout rather than a running count.
            if (!Utils.isEmpty(tags[10]) || tags[10] != null && overWrite) {
                if (tags[10].trim().length() == 0) {
                    tagM4a.items.remove(0xa9746f6f);
                } else {
                    tagM4a.items.put(0xa9746f6f, Mp4Data.text(tags[10]));
                }
            }
            if (!Utils.isEmpty(tags[11]) || tags[11] != null && overWrite) {
                if (tags[11].trim().length() == 0) {
                    tagM4a.items.remove(0x63707274);
                } else {
                    tagM4a.items.put(0x63707274, Mp4Data.text(tags[11]));
                }
            }
            if (!Utils.isEmpty(tags[12]) || tags[12] != null && overWrite) {
                if (tags[12].trim().length() == 0) {
                    tagM4a.items.remove(0x74726b6e);
                } else {
                    // track number as a big-endian int
                    int tn = 0;
                    // Only an all-digit value is parsed; text such as "3/10" or " 7" with a space
                    // stores 0. An all-digit string too large for int makes parseInt throw
                    // NumberFormatException, which leaves writeTags. The int is written big-endian
                    // into four bytes, so "7" becomes 00 00 00 07.
                    if (TextUtils.isDigitsOnly(tags[12])) {
                        tn = Integer.parseInt(tags[12]);
                    }
                    byte[] trackNo = new byte[4];
                    ByteBuffer bb = ByteBuffer.wrap(trackNo);
                    bb.order(ByteOrder.BIG_ENDIAN);
                    bb.putInt(tn);
                    tagM4a.items.put(0x74726b6e, new Mp4Data(21, 0, trackNo));
                }
            }
            if (!Utils.isEmpty(tags[13]) || tags[13] != null && overWrite) {
                if (tags[13].trim().length() == 0) {
                    tagM4a.items.remove(0xa96c7972);
                } else {
                    tagM4a.items.put(0xa96c7972, Mp4Data.text(tags[13]));
                }
            }
            if (!Utils.isEmpty(tags[17]) || tags[17] != null && overWrite) {
                if (tags[17].trim().length() == 0) {
                    tagM4a.items.remove(0x2d2d2d2d);
                } else {
                    tagM4a.items.put(0x2d2d2d2d, Mp4Data.text(tags[17]));
                }
            }
            if (!Utils.isEmpty(tags[18]) || tags[18] != null && overWrite) {
                if (tags[18].trim().length() == 0) {
                    tagM4a.items.remove(0x7476736e);
                } else {
                    tagM4a.items.put(0x7476736e, Mp4Data.text(tags[18]));
                }
            }
            if (!Utils.isEmpty(tags[19]) || tags[19] != null && overWrite) {
                if (tags[19].trim().length() == 0) {
                    tagM4a.items.remove(0x7476656e);
                } else {
                    tagM4a.items.put(0x7476656e, Mp4Data.text(tags[19]));
                }
            }

            // removeArt takes priority and drops the artwork key even when setArt is also true;
            // with neither flag the artwork is left as it is.
            if (!removeArt) {
                if (setArt) {
                    boolean isPng = "png".equalsIgnoreCase(fi.extension());
                    // The artwork comes from item itself through fi, so for this call item is the
                    // image file, and its extension picks the data type: 14 for png in any letter
                    // case, 13 otherwise. A null read aborts with an exception after the text
                    // fields above have already been changed in memory.
                    byte[] artwork = fi.bytes(0);
                    if (artwork == null) {
                        throw new Exception("Image Null!");
                    }
                    tagM4a.items.put(0x636f7672, new Mp4Data(isPng ? 14 : 13, 0, artwork));
                }
            } else {
                tagM4a.items.remove(0x636f7672);
            }

        } else if (tag instanceof MatroskaTag) {
            // Matroska fields are spread over topTarget, upperTarget, middleTarget and
            // lowerTarget; PART_NUMBER values on the lower three decide the layout, and two flags
            // derived from them choose the block for every other field.
            MatroskaTag tagFlac = (MatroskaTag) tag;

            boolean hasPart = false;
            boolean hasPartC = false;
            // Season (tags[18] on upperTarget) and episode (tags[19] on middleTarget) numbers are
            // only written when the tag is not read-only; otherwise both flags stay false.
            if (!tagFlac.readOnly) {
                // season and episode numbers
                if (!Utils.isEmpty(tags[18]) || tags[18] != null && overWrite) {
                    if (tags[18].trim().length() != 0) {
                        tagFlac.setTag(new ParentBlock[]{tagFlac.upperTarget}, "PART_NUMBER", tags[18], "und");
                        hasPartC = true;
                    } else {
                        MatroskaTag.removeTag(new ParentBlock[]{tagFlac.upperTarget}, "PART_NUMBER");
                    }
                }

                if (!Utils.isEmpty(tags[19]) || tags[19] != null && overWrite) {
                    if (tags[19].trim().length() != 0) {
                        tagFlac.setTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER", tags[19], "und");
                        hasPart = true;
                    } else {
                        MatroskaTag.removeTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER");
                    }
                }
            }

            // Season layout applies only when both numbers were non-blank in this call; one alone
            // leaves its PART_NUMBER written but the targets untyped. On a read-only tag this is
            // always false, so the target types are cleared.
            hasPart = hasPartC && hasPart;
            ParentBlock GRP = tagFlac.upperTarget;

            if (hasPart) {
                MatroskaTag.setTargetType(GRP, "SEASON");
                MatroskaTag.setTargetType(tagFlac.middleTarget, "EPISODE");
            } else {
                MatroskaTag.clearTargetType(GRP);
                MatroskaTag.clearTargetType(tagFlac.middleTarget);
            }

            // disc and track numbers
            {
                boolean hasCount = false;
                // Disc and track numbers are only handled outside the season layout. tags[17]
                // targets the same middleTarget PART_NUMBER as the episode above, so when it is
                // touched it replaces or removes what tags[19] just wrote. A non-blank track
                // (tags[12]) on lowerTarget sets hasCount.
                if (!hasPart) {
                    if (!Utils.isEmpty(tags[17]) || tags[17] != null && overWrite) {
                        if (tags[17].trim().length() == 0) {
                            MatroskaTag.removeTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER");
                        } else {
                            tagFlac.setTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER", tags[17], "und");
                        }
                    }

                    if (!Utils.isEmpty(tags[12]) || tags[12] != null && overWrite) {
                        if (tags[12].trim().length() != 0) {
                            tagFlac.setTag(new ParentBlock[]{tagFlac.lowerTarget}, "PART_NUMBER", tags[12], "und");
                            hasCount = true;
                        } else {
                            MatroskaTag.removeTag(new ParentBlock[]{tagFlac.lowerTarget}, "PART_NUMBER");
                        }
                    }
                }

                // Worked cases: season 2 with episode 5 gives GRV1 topTarget, GRV2 upperTarget,
                // GRV_ALT middleTarget; track 3 without season gives middle, middle, lower;
                // neither gives upper, middle, middle.
                ParentBlock[] GRV1 = {hasPart ? tagFlac.topTarget : hasCount ? tagFlac.middleTarget : tagFlac.upperTarget};
                ParentBlock[] GRV2 = {hasPart ? tagFlac.upperTarget : tagFlac.middleTarget};
                ParentBlock[] GRV_ALT = {hasCount ? tagFlac.lowerTarget : tagFlac.middleTarget};

                // GRV1 receives tags[4] as TITLE, tags[3] as ARTIST and tags[8], [11] and [20];
                // GRV2 the genre and date; GRV_ALT the rest, each with the MP4 branch's touched
                // and blank rule and language "und".
                if (!Utils.isEmpty(tags[4]) || tags[4] != null && overWrite) {
                    if (tags[4].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV1, "TITLE");
                    } else {
                        tagFlac.setTag(GRV1, "TITLE", tags[4], "und");
                    }
                }
                if (!Utils.isEmpty(tags[3]) || tags[3] != null && overWrite) {
                    if (tags[3].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV1, "ARTIST");
                    } else {
                        tagFlac.setTag(GRV1, "ARTIST", tags[3], "und");
                    }
                }
                if (!Utils.isEmpty(tags[5]) || tags[5] != null && overWrite) {
                    if (tags[5].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV2, "GENRE");
                    } else {
                        tagFlac.setTag(GRV2, "GENRE", tags[5], "und");
                    }
                }
                // The date is stored under both DATE_RELEASED and YEAR, and a blank value removes
                // both; getFields prefers DATE_RELEASED and falls back to YEAR.
                if (!Utils.isEmpty(tags[6]) || tags[6] != null && overWrite) {
                    if (tags[6].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV2, "DATE_RELEASED");
                        MatroskaTag.removeTag(GRV2, "YEAR");
                    } else {
                        tagFlac.setTag(GRV2, "DATE_RELEASED", tags[6], "und");
                        tagFlac.setTag(GRV2, "YEAR", tags[6], "und");
                    }
                }

                if (!Utils.isEmpty(tags[8]) || tags[8] != null && overWrite) {
                    if (tags[8].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV1, "PUBLISHER");
                    } else {
                        tagFlac.setTag(GRV1, "PUBLISHER", tags[8], "und");
                    }
                }
                if (!Utils.isEmpty(tags[11]) || tags[11] != null && overWrite) {
                    if (tags[11].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV1, "COPYRIGHT");
                    } else {
                        tagFlac.setTag(GRV1, "COPYRIGHT", tags[11], "und");
                    }
                }

                if (!Utils.isEmpty(tags[20]) || tags[20] != null && overWrite) {
                    if (tags[20].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV1, "DIRECTOR");
                    } else {
                        tagFlac.setTag(GRV1, "DIRECTOR", tags[20], "und");
                    }
                }
                if (!Utils.isEmpty(tags[21]) || tags[21] != null && overWrite) {
                    if (tags[21].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "WRITTEN_BY");
                    } else {
                        tagFlac.setTag(GRV_ALT, "WRITTEN_BY", tags[21], "und");
                    }
                }

                // tags[0] is stored as TITLE on GRV_ALT, which in every flag combination is a
                // different block from GRV1, so it never collides with the TITLE written from
                // tags[4].
                if (!Utils.isEmpty(tags[0]) || tags[0] != null && overWrite) {
                    if (tags[0].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "TITLE");
                    } else {
                        tagFlac.setTag(GRV_ALT, "TITLE", tags[0], "und");
                    }
                }


                if (!Utils.isEmpty(tags[2]) || tags[2] != null && overWrite) {
                    if (tags[2].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "ARTIST");
                    } else {
                        tagFlac.setTag(GRV_ALT, "ARTIST", tags[2], "und");
                    }
                }

                if (!Utils.isEmpty(tags[1]) || tags[1] != null && overWrite) {
                    if (tags[1].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "COMMENT");
                    } else {
                        tagFlac.setTag(GRV_ALT, "COMMENT", tags[1], "und");
                    }
                }
                if (!Utils.isEmpty(tags[7]) || tags[7] != null && overWrite) {
                    if (tags[7].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "COMPOSER");
                    } else {
                        tagFlac.setTag(GRV_ALT, "COMPOSER", tags[7], "und");
                    }
                }
                if (!Utils.isEmpty(tags[10]) || tags[10] != null && overWrite) {
                    if (tags[10].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "ENCODED_BY");
                    } else {
                        tagFlac.setTag(GRV_ALT, "ENCODED_BY", tags[10], "und");
                    }
                }
                if (!Utils.isEmpty(tags[13]) || tags[13] != null && overWrite) {
                    if (tags[13].trim().length() == 0) {
                        MatroskaTag.removeTag(GRV_ALT, "LYRICS");
                    } else {
                        tagFlac.setTag(GRV_ALT, "LYRICS", tags[13], "und");
                    }
                }
            }


            // drop targets that hold nothing but their target info
            if (tagFlac.upperTarget.children.size() <= 1) {
                // Runs even for read-only tags and after every removal above, so a block emptied
                // in this call is detached as well.
                tagFlac.upperTarget.parent.children.remove(tagFlac.upperTarget);
            }
            if (tagFlac.topTarget.children.size() <= 1) {
                tagFlac.topTarget.parent.children.remove(tagFlac.topTarget);
            }
            if (tagFlac.middleTarget.children.size() <= 1) {
                tagFlac.middleTarget.parent.children.remove(tagFlac.middleTarget);
            }
            if (tagFlac.lowerTarget.children.size() <= 1) {
                tagFlac.lowerTarget.parent.children.remove(tagFlac.lowerTarget);
            }

        } else if (tag instanceof MediaTag) {
            ((MediaTag) tag).write(tags, fi, overWrite, removeArt, setArt);
        }
    }

    /**
     * True for a MatroskaTag when hasTags is set or the segment has a tags entry; every other
     * type, and any throwable such as a null segment, gives false.
     */
    public static boolean isTagged(Object tag) {
        try {
            if (tag instanceof MatroskaTag) {
                MatroskaTag t = ((MatroskaTag) tag);
                if (t.hasTags || t.segment.tagsEntry != null) {
                    return true;
                }
                return false;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Delegates to TagReader.load; unwrap routes Mp3File objects through the same call.
     */
    public static Object loadTags(Object tag) {
        return TagReader.load(tag);
    }

    /**
     * Same as the Mp3File branch of writeTags but with an unchecked cast: any other tag type
     * throws ClassCastException before anything is written.
     */
    public static void saveTags(Object tag, String[] tags, FileInfo item, boolean overWrite, boolean removeArt, boolean setArt) throws Exception {
        Tagger$FileInfoListener fil = new Tagger$FileInfoListener(item);
        MediaFile fi = new ListenerMediaFile(fil);
        Mp3File mp3 = ((Mp3File) tag);
        mp3.write(tags, fi, overWrite, removeArt, setArt);
    }

    /**
     * Negated readOnly flag of the matching type; the MediaTag branch only sees objects that
     * matched neither earlier type, and unknown types or any throwable give false.
     */
    public static boolean isWritable(Object tag) {
        try {
            if (tag instanceof Mp4Tag) {
                Mp4Tag tagM4a = (Mp4Tag) tag;
                return !tagM4a.readOnly;
            } else if (tag instanceof MatroskaTag) {
                MatroskaTag tagFlac = (MatroskaTag) tag;
                return !tagFlac.readOnly;
            } else if (tag instanceof MediaTag) {
                return !((MediaTag) tag).readOnly;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Vorbis, MP4 and Matroska tags are returned as they are and Mp3File goes through
     * TagReader.load. Everything else is cast to MediaTag, so another type throws
     * ClassCastException and null fails with NullPointerException at the unwrap call.
     */
    public static Object unwrap(Object tag) {
        if (tag instanceof VorbisTag) {
            return tag;
        } else if (tag instanceof Mp3File) {
            return TagReader.load((Object) tag);
        } else if (tag instanceof Mp4Tag) {
            return tag;
        } else if (tag instanceof MatroskaTag) {
            return tag;
        } else {
            return ((MediaTag) tag).unwrap();
        }
    }

    /**
     * Empties a tag and saves it at once, unlike writeTags. Vorbis drops all comment fields,
     * Mp3File removes its tags, and MP4 clears both atoms and items before saving.
     */
    public static void clearTags(Object tag) throws IOException, TagWriteException, NotSupportedException {
        if (tag instanceof VorbisTag) {
            VorbisTag tagFlac = ((VorbisTag) tag);
            tagFlac.comment.fields.clear();
            tagFlac.save();

        } else if (tag instanceof Mp3File) {
            Mp3File tagMp3 = (Mp3File) tag;
            tagMp3.removeTags();
            tagMp3.save();

        } else if (tag instanceof Mp4Tag) {
            Mp4Tag tagM4a = (Mp4Tag) tag;
            tagM4a.atoms.clear();
            tagM4a.items.clear();
            tagM4a.save();
        } else if (tag instanceof MatroskaTag) {
            MatroskaTag tagFlac = (MatroskaTag) tag;
            // drop repeated tags of one target and empty the simple tags of the rest
            List<Long> ts = new ArrayList<Long>();
            // Only TAG blocks with no TAG_ATTACHMENT_UID under Targets and whose TAG_TRACK_UID is
            // a SeekPosBlock take part; others stay intact. The first block for each track UID
            // keeps its other children but loses every SimpleTag, and later blocks with the same
            // UID are removed whole. Example: UIDs 1, 1, 2 leave two blocks, both without simple
            // tags.
            Iterator<EbmlElement> it = tagFlac.segment.tagsMaster.children.iterator();
            while (it.hasNext()) {
                EbmlElement m = it.next();
                if (m instanceof ParentBlock && m.type == ElementType.TAG && null == ElementType.findChild((ParentBlock) m, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TAG_ATTACHMENT_UID})) {
                    EbmlElement uid = ElementType.findChild((ParentBlock) m, new ElementType[]{ElementType.TAG, ElementType.TARGETS, ElementType.TAG_TRACK_UID});
                    if (uid != null && uid instanceof SeekPosBlock) {
                        long targetUid = ((SeekPosBlock) uid).getValue();
                        if (ts.contains(targetUid)) {
                            // Iterator.remove lets the child list shrink during the walk without a
                            // ConcurrentModificationException.
                            it.remove();
                            continue;
                        }
                        ts.add(targetUid);

                        Iterator<EbmlElement> it2 = ((ParentBlock) m).children.iterator();
                        while (it2.hasNext()) {
                            EbmlElement child = it2.next();
                            if (child.type == ElementType.SIMPLE_TAG) {
                                it2.remove();
                            }
                        }
                    }
                }
            }
            tagFlac.save();
        } else {
            // Any other type is cast to MediaTag and cleared by MediaTags.clear; no save call is
            // made here for it.
            MediaTags.clear((MediaTag) tag);
        }
    }

    /**
     * Persists pending edits, calling save on the four known types and commit on the MediaTag
     * fallback; an unknown type throws ClassCastException.
     */
    public static void commit(Object tag) throws IOException, TagWriteException, NotSupportedException {
        if (tag instanceof VorbisTag) {
            ((VorbisTag) tag).save();
        } else if (tag instanceof Mp3File) {
            ((Mp3File) tag).save();
        } else if (tag instanceof Mp4Tag) {
            ((Mp4Tag) tag).save();
        } else if (tag instanceof MatroskaTag) {
            ((MatroskaTag) tag).save();
        } else {
            ((MediaTag) tag).commit();
        }
    }

    /**
     * Returns a 12-slot stream-info array for Mp3File and generic MediaTag objects and delegates
     * for the other known types; unknown types give null. Slot order: VBR flag, channel mode,
     * sample rate, bitrate, length, format, video codec, frame rate, size text, formatted
     * resolution, VBR bitrate list, tag version.
     */
    public static Object[] getValues(Object tag) {
        if (tag instanceof VorbisTag) {
            return ((VorbisTag) tag).getValues();
        } else if (tag instanceof Mp3File) {
            Mp3File tagMp3 = (Mp3File) tag;
            Object[] values = new Object[12];
            values[0] = tagMp3.isVbr();
            values[1] = tagMp3.channelMode;
            values[2] = tagMp3.sampleRate;
            // A positive frame bitrate wins; zero or less falls back to averageBitrate.
            values[3] = tagMp3.bitrate > 0 ? (double) tagMp3.bitrate : tagMp3.averageBitrate;
            values[4] = tagMp3.getLengthInMillis();
            values[5] = tagMp3.getFormat();
            values[6] = null;
            values[7] = null;
            values[8] = null;
            values[9] = null;
            if (tagMp3.isVbr()) {
                String s = "";
                // For VBR files slot 10 lists the bitrate keys in stored order, space-separated
                // with no trailing space, so keys 128, 192 and 320 give "128 192 320".
                for (int j = 0; j < tagMp3.bitrates.size(); j++) {
                    s += Integer.toString(tagMp3.bitrates.keyAt(j));
                    if (j < tagMp3.bitrates.size() - 1) {
                        s += " ";
                    }
                }
                values[10] = s;
            } else {
                values[10] = null;
            }
            // ID3v2 version when present, else ID3v1, else -1.
            values[11] = tagMp3.hasId3v2Tag() ? tagMp3.id3v2Tag.getVersion() : tagMp3.hasId3v1Tag() ? tagMp3.id3v1Tag.getVersion() : -1;
            return values;
        } else if (tag instanceof Mp4Tag) {
            return ((Mp4Tag) tag).getValues();
        } else if (tag instanceof MatroskaTag) {
            return ((MatroskaTag) tag).getValues();
        } else if (tag instanceof MediaTag) {
            Object[] result = new Object[12];
            MediaTag tagOgg = (MediaTag) tag;

            result[0] = tagOgg.getStreamInfo().isVbr();
            result[1] = tagOgg.getStreamInfo().getChannelMode();
            result[2] = tagOgg.getStreamInfo().getSampleRate();
            result[3] = tagOgg.getStreamInfo().getBitrate();
            // Slot 4 is the duration multiplied by 1000, in the slot the Mp3File branch fills from
            // getLengthInMillis.
            result[4] = tagOgg.getStreamInfo().getDuration() * 1000L;
            result[5] = tagOgg.getStreamInfo().getFormat();
            result[6] = tagOgg.getStreamInfo().getVideoCodec();
            result[7] = tagOgg.getStreamInfo().getFrameRate();
            // Size text only when height is positive, so 1920 and 1080 give "1920x1080"; otherwise
            // an empty string.
            result[8] = tagOgg.getStreamInfo().getHeight() > 0 ? (tagOgg.getStreamInfo().getWidth() + "x" + tagOgg.getStreamInfo().getHeight()) : "";
            result[9] = MediaUtils.formatResolution(tagOgg.getStreamInfo().getWidth(), tagOgg.getStreamInfo().getHeight());
            result[10] = null;
            // Version only from a VersionedMediaTag whose versionInfo is set, else -1 as in the
            // MP3 branch.
            result[11] = tagOgg instanceof VersionedMediaTag && ((VersionedMediaTag) tagOgg).versionInfo != null ? ((VersionedMediaTag) tagOgg).versionInfo.getVersion() : -1;

            return result;
        }
        return null;
    }

    /**
     * Path of the file the tag was read from; null for unknown types.
     */
    public static String getLocation(Object tag) {
        if (tag instanceof VorbisTag) {
            return ((VorbisTag) tag).file.path();
        } else if (tag instanceof Mp3File) {
            return ((Mp3File) tag).file.path();
        } else if (tag instanceof Mp4Tag) {
            return ((Mp4Tag) tag).file.path();
        } else if (tag instanceof MatroskaTag) {
            return ((MatroskaTag) tag).file.path();
        } else if (tag instanceof MediaTag) {
            return ((MediaTag) tag).getFile().path();
        }
        return null;
    }


    public static String[] getFields(Object tag) {
        if (tag instanceof VorbisTag) {
            Map<String, List<String>> content = ((VorbisTag) tag).comment.fields;
            String title = null;
            String comment = null;
            String artist = null;
            String albumAlt = null;
            String album = null;
            String genre = null;
            String year = null;
            String composer = null;
            String org = null;
            String encodedBy = null;
            String copyright = null;
            String trackNo = null;
            String lyrics = null;
            String discNo = null;

            Set<String> keys = content.keySet();
            Iterator<String> itkeys = keys.iterator();
            while (itkeys.hasNext()) {
                String s = itkeys.next();
                List<String> values = content.get(s);
                String value = null;
                // Only the first value of each key is used; an empty list or a null first value
                // leaves the field null.
                if (values.size() > 0) {
                    value = values.get(0);
                }
                if (value != null) {
                    // Keys match exactly, so only lowercase names are recognised. year and date
                    // both write year, so when both exist the one iterated later wins; date goes
                    // through normalizeYear, year is kept verbatim.
                    switch (s) {
                        case "title":
                            title = value;
                            break;
                        case "artist":
                            artist = value;
                            break;
                        case "albumartist":
                            albumAlt = value;
                            break;
                        case "album":
                            album = value;
                            break;
                        case "genre":
                            genre = value;
                            break;
                        case "year":
                            year = value;
                            break;
                        case "composer":
                            composer = value;
                            break;
                        case "comment":
                            comment = value;
                            break;
                        case "organization":
                            org = value;
                            break;
                        case "copyright":
                            copyright = value;
                            break;
                        case "encoded-by":
                            encodedBy = value;
                            break;
                        case "tracknumber":
                            trackNo = value;
                            break;
                        case "lyrics":
                            lyrics = value;
                            break;
                        case "date":
                            year = MediaUtils.normalizeYear(value);
                            break;
                        case "discnumber":
                            discNo = value;
                            break;
                    }
                }
            }

            String[] fields = new String[18];
            fields[0] = title;
            fields[1] = comment;
            fields[2] = artist;
            fields[3] = albumAlt;
            fields[4] = album;
            fields[5] = genre;
            fields[6] = year;
            fields[7] = composer;
            fields[8] = org;
            // Slots 9 and 14 to 16 have no Vorbis key and stay null.
            fields[9] = null;
            fields[10] = encodedBy;
            fields[11] = copyright;
            fields[12] = trackNo;
            fields[13] = lyrics;
            fields[14] = null;
            fields[15] = null;
            fields[16] = null;
            fields[17] = discNo;

            return fields;
        } else if (tag instanceof Mp3File) {
            Mp3File mp3 = (Mp3File) tag;
            String[] fields = new String[40];
            // ID3v2 takes precedence over ID3v1; with neither tag all 40 slots stay null. ID3v1
            // fills only slots 0 to 2, 4 to 6 and 12, and its year is not normalised.
            if (mp3.hasId3v2Tag()) {
                Id3v2Tag id3v24 = mp3.id3v2Tag;
                fields[0] = id3v24.getTitle();
                fields[1] = id3v24.getComment();
                fields[2] = id3v24.getArtist();
                fields[3] = id3v24.getAlbumArtist();
                fields[4] = id3v24.getAlbum();
                fields[5] = id3v24.getGenre();
                fields[6] = MediaUtils.normalizeYear(id3v24.getYear());
                fields[7] = id3v24.getComposer();
                fields[8] = id3v24.getPublisher();
                fields[9] = id3v24.getOriginalArtist();
                fields[10] = id3v24.getEncoder();
                fields[11] = id3v24.getCopyright();
                fields[12] = id3v24.getTrack();
                fields[13] = id3v24.getLyrics();
                fields[14] = id3v24.getUrl();
                fields[15] = null;
                // The custom tag bytes are decoded with the platform default charset by new
                // String(byte[]).
                fields[16] = mp3.hasCustomTag() ? new String(mp3.customTag) : null;
                fields[17] = id3v24.getDisc();

            } else if (mp3.hasId3v1Tag()) {
                Id3v1Tag id3v23 = mp3.id3v1Tag;
                fields[0] = id3v23.getTitle();
                fields[1] = id3v23.getComment();
                fields[2] = id3v23.getArtist();
                fields[3] = null;
                fields[4] = id3v23.getAlbum();
                fields[5] = id3v23.getGenre();
                fields[6] = id3v23.getYear();
                fields[7] = null;
                fields[8] = null;
                fields[9] = null;
                fields[10] = null;
                fields[11] = null;
                fields[12] = id3v23.getTrack();
                fields[13] = null;
                fields[14] = null;
                fields[15] = null;
                fields[16] = null;
                fields[17] = null;
            }
            return fields;
        } else if (tag instanceof Mp4Tag) {
            Mp4Tag tagM4a = (Mp4Tag) tag;
            // The year is read first and normalised; slot 6 is empty when normalizeYear returns
            // null.
            String year = MediaUtils.normalizeYear("" + String.valueOf(tagM4a.items.get(0xa9646179)));

            // Missing keys become empty strings and present items become text through string
            // concatenation, that is their toString; each key matches the one writeTags uses for
            // the same slot.
            String title = tagM4a.items.get(0xa96e616d) != null ? "" + tagM4a.items.get(0xa96e616d) : "";
            String comment = tagM4a.items.get(0xa9636d74) != null ? "" + tagM4a.items.get(0xa9636d74) : "";
            String artist = tagM4a.items.get(0xa9415254) != null ? "" + tagM4a.items.get(0xa9415254) : "";
            String albumArtist = tagM4a.items.get(0x61415254) != null ? "" + tagM4a.items.get(0x61415254) : "";
            String album = tagM4a.items.get(0xa9616c62) != null ? "" + tagM4a.items.get(0xa9616c62) : "";
            String genre = tagM4a.items.get(0xa967656e) != null ? "" + tagM4a.items.get(0xa967656e) : "";
            String encodedBy = tagM4a.items.get(0xa9746f6f) != null ? "" + tagM4a.items.get(0xa9746f6f) : "";
            String copyright = tagM4a.items.get(0x63707274) != null ? "" + tagM4a.items.get(0x63707274) : "";
            String trackNo = tagM4a.items.get(0x74726b6e) != null ? "" + tagM4a.items.get(0x74726b6e) : "";
            String lyrics = tagM4a.items.get(0xa96c7972) != null ? "" + tagM4a.items.get(0xa96c7972) : "";
            String composer = tagM4a.items.get(0xa9777274) != null ? "" + tagM4a.items.get(0xa9777274) : "";
            String org = tagM4a.items.get(0x6f776e72) != null ? "" + tagM4a.items.get(0x6f776e72) : "";
            String iTV = tagM4a.items.get(0x2d2d2d2d) != null ? "" + tagM4a.items.get(0x2d2d2d2d) : "";
            String tvSeason = tagM4a.items.get(0x7476736e) != null ? "" + tagM4a.items.get(0x7476736e) : "";
            String tvEpisode = tagM4a.items.get(0x7476656e) != null ? "" + tagM4a.items.get(0x7476656e) : "";

            // Slots without an MP4 key (9, 14 to 16, and 20 onward) stay null, while every mapped
            // slot is non-null.
            String[] fields = new String[40];
            fields[0] = title;
            fields[1] = comment;
            fields[2] = artist;
            fields[3] = albumArtist;
            fields[4] = album;
            fields[5] = genre;
            fields[6] = year != null ? "" + year : "";
            fields[7] = composer;
            fields[8] = org;
            fields[10] = encodedBy;
            fields[11] = copyright;
            fields[12] = trackNo;
            fields[13] = lyrics;
            fields[17] = iTV;
            fields[18] = tvSeason;
            fields[19] = tvEpisode;

            return fields;
        } else if (tag instanceof MatroskaTag) {
            MatroskaTag tagFlac = (MatroskaTag) tag;

            // The season PART_NUMBER on upperTarget decides the layout: a non-empty value means
            // the episode comes from middleTarget; otherwise middleTarget holds the disc and
            // lowerTarget the track, and a non-empty track sets hasCount. Unlike writeTags, no
            // episode is needed for the season layout.
            String season = MatroskaTag.getTag(new ParentBlock[]{tagFlac.upperTarget}, "PART_NUMBER");
            boolean hasPart = season != null && !Utils.isEmpty("" + season);
            String episode = null;
            String disc = null;
            String track = null;
            boolean hasCount = false;
            if (hasPart) {
                episode = MatroskaTag.getTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER");
            } else {
                disc = MatroskaTag.getTag(new ParentBlock[]{tagFlac.middleTarget}, "PART_NUMBER");
                track = MatroskaTag.getTag(new ParentBlock[]{tagFlac.lowerTarget}, "PART_NUMBER");
                hasCount = track != null && !Utils.isEmpty("" + track);
            }
            ParentBlock[] GRV1 = new ParentBlock[]{hasPart ? tagFlac.topTarget : hasCount ? tagFlac.middleTarget : tagFlac.upperTarget};
            ParentBlock[] GRV2 = new ParentBlock[]{hasPart ? tagFlac.upperTarget : tagFlac.middleTarget};
            ParentBlock[] GRV_ALT = new ParentBlock[]{hasCount ? tagFlac.lowerTarget : tagFlac.middleTarget};

            String album = MatroskaTag.getTag(GRV1, "TITLE");
            String albumArtist = MatroskaTag.getTag(GRV1, "ARTIST");
            String genre = MatroskaTag.getTag(GRV2, "GENRE");
            // DATE_RELEASED is preferred; YEAR is only consulted when that normalises to null or
            // to something Utils.isEmpty treats as empty.
            String date = MediaUtils.normalizeYear(MatroskaTag.getTag(GRV2, "DATE_RELEASED"));
            if (date == null || Utils.isEmpty("" + date)) {
                date = MediaUtils.normalizeYear(MatroskaTag.getTag(GRV2, "YEAR"));
            }

            String org = MatroskaTag.getTag(GRV1, "PUBLISHER");
            String copyright = MatroskaTag.getTag(GRV1, "COPYRIGHT");
            String director = MatroskaTag.getTag(GRV1, "DIRECTOR");

            String title = MatroskaTag.getTag(GRV_ALT, "TITLE");
            String artist = MatroskaTag.getTag(GRV_ALT, "ARTIST");
            String comment = MatroskaTag.getTag(GRV_ALT, "COMMENT");
            String composer = MatroskaTag.getTag(GRV_ALT, "COMPOSER");
            String encodedBy = MatroskaTag.getTag(GRV_ALT, "ENCODED_BY");
            String lyrics = MatroskaTag.getTag(GRV_ALT, "LYRICS");
            String writer = MatroskaTag.getTag(GRV_ALT, "WRITTEN_BY");

            // Each mapped Matroska slot holds a string, with "" for a missing tag; slots 9, 14 to
            // 16 and 22 onward stay null.
            String[] fields = new String[40];
            fields[0] = title != null ? "" + title : "";
            fields[1] = comment != null ? "" + comment : "";
            fields[2] = artist != null ? "" + artist : "";
            fields[3] = albumArtist != null ? "" + albumArtist : "";
            fields[4] = album != null ? "" + album : "";
            fields[5] = genre != null ? "" + genre : "";
            fields[6] = date != null ? "" + date : "";
            fields[7] = composer != null ? "" + composer : "";
            fields[8] = org != null ? "" + org : "";
            fields[10] = encodedBy != null ? "" + encodedBy : "";
            fields[11] = copyright != null ? "" + copyright : "";
            fields[12] = track != null ? "" + track : "";
            fields[13] = lyrics != null ? "" + lyrics : "";
            fields[17] = disc != null ? "" + disc : "";
            fields[18] = season != null ? "" + season : "";
            fields[19] = episode != null ? "" + episode : "";
            fields[20] = director != null ? "" + director : "";
            fields[21] = writer != null ? "" + writer : "";

            return fields;
        } else if (tag instanceof TextTag) {
            // TextTag has getters for every slot of the 18-entry layout except 9 and 16, including
            // grouping in slot 15 and URL in 14.
            TextTag tagOgg = (TextTag) tag;
            String[] fields = new String[18];
            fields[0] = tagOgg.getTitle();
            fields[1] = tagOgg.getComment();
            fields[2] = tagOgg.getArtist();
            fields[3] = tagOgg.getAlbumArtist();
            fields[4] = tagOgg.getAlbum();
            fields[5] = tagOgg.getGenre();
            fields[6] = MediaUtils.normalizeYear(tagOgg.getYear());
            fields[7] = tagOgg.getComposer();
            fields[8] = tagOgg.getPublisher();
            fields[9] = null;
            fields[10] = tagOgg.getEncoder();
            fields[11] = tagOgg.getCopyright();
            fields[12] = tagOgg.getTrack();
            fields[13] = tagOgg.getLyrics();
            fields[14] = tagOgg.getUrl();
            fields[15] = tagOgg.getGrouping();
            fields[16] = null;
            fields[17] = tagOgg.getDisc();
            return fields;
        }
        return null;
    }

    public static Object[] getArtwork(Object tag) {
        if (tag instanceof VorbisTag) {
            return ((VorbisTag) tag).getArtwork();
        } else if (tag instanceof Mp3File) {
            Mp3File tagMp3 = (Mp3File) tag;
            // Only ID3v2 carries art here; the result is a two-element array of MIME type then
            // image bytes.
            byte[] artwork = tagMp3.hasId3v2Tag() ? tagMp3.id3v2Tag.getAlbumImage() : null;
            if (artwork == null) {
                return null;
            }
            Object[] rt = new Object[]{tagMp3.id3v2Tag.getAlbumImageMimeType(), artwork};
            return rt;
        } else if (tag instanceof Mp4Tag) {
            // Looked up under the same key writeTags stores artwork under.
            Mp4Data art = ((Mp4Tag) tag).items.get(0x636f7672);
            return Mp4Tag.getArtwork(art);
        } else if (tag instanceof MatroskaTag) {
            MatroskaTag tagFlac = ((MatroskaTag) tag);
            // Matroska artwork is read from the file on first request and cached on the tag; later
            // calls return the cached value without re-reading, while a null result is retried on
            // the next call.
            if (tagFlac.artwork == null) {
                tagFlac.artwork = MatroskaTag.readArtwork(tagFlac.segment, tagFlac.file);
            }
            return tagFlac.artwork;
        } else if (tag instanceof TextTag) {
            return ((TextTag) tag).getArtwork();
        }
        return null;
    }

    /**
     * Saves an Mp3File; any other type throws ClassCastException.
     */
    public static void flushTags(Object tag) throws IOException, NotSupportedException {
        ((Mp3File) tag).save();
    }

    public final AddonInfo getFormat() {
        return Addons.TAGGER;
    }

    /**
     * Derived from getFormat, so it follows whatever package name Addons.TAGGER carries, with
     * ".Commands" appended.
     */
    public final String getCommandsName() {
        return getFormat().packageName + ".Commands";
    }
}
