package libs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Writes a Vorbis comment into a FLAC file: the comment's fields replace those the file has,
 * and its other metadata blocks (the pictures among them) stay as they are.
 */
public final class FileTagWriter {

    /**
     * Writes the fields of tag; the vendor is that of a Vorbis comment tag ({@link CommentTag}),
     * else the file keeps its own.
     */
    public void write(TextWriter tag, FileProxy file) throws AudioTagWriteException {
        java.lang.String vendorKey = CommentFieldKey.VENDOR.key;
        List<AudioTagField> fields = new ArrayList<>();
        for (Iterator it = tag.getFields(); it.hasNext(); ) {
            AudioTagField field = (AudioTagField) it.next();
            if (!vendorKey.equals(field.getId())) {
                fields.add(field);
            }
        }
        java.lang.String vendor = tag instanceof CommentTag ? ((CommentTag) tag).getFirst(vendorKey) : null;
        write(new ListTag(vendor, fields), file);
    }

    /**
     * Writes the comment into the file, which is written anew.
     *
     * @throws AudioTagWriteException when the file is no FLAC stream or cannot be written
     */
    public void write(ListTag tag, FileProxy file) throws AudioTagWriteException {
        try {
            VorbisTag flac = new VorbisTag(new ProxyMediaFile(file));
            if (tag.vendor != null) {
                flac.comment.vendor = tag.vendor;
            }
            flac.comment.fields.clear();
            for (AudioTagField field : tag.fields) {
                java.lang.String key = field.getId().toLowerCase(Locale.ROOT);
                List<java.lang.String> values = flac.comment.fields.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    flac.comment.fields.put(key, values);
                }
                values.add(field.toString());
            }
            flac.save();
        } catch (IOException | TagReadException e) {
            throw new AudioTagWriteException("Cannot write the tag of " + file + ": " + e.getMessage(), e);
        }
    }
}
