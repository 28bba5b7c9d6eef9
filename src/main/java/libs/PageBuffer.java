/*
 * Holds a page of file data with its offset and length within the file, plus metadata. It
 * estimates its heap footprint from its FileInfo strings and hashes, its data, its label and its
 * tags.
 */
package libs;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PageBuffer {
    public byte[] data;
    public long timestamp;
    public ArrayList tags;
    public int flags;
    public java.lang.String label;
    public byte[] extra;
    public boolean dirty;
    public FileInfo source;
    /**
     * Taken from the file info once, at construction.
     */
    public final boolean readOnly;
    public final long offset;
    public final long length;

    public PageBuffer(FileInfo info, long offset, long length) {
        new AtomicBoolean(false);
        this.source = info;
        this.readOnly = info.isReadOnly();
        this.offset = offset;
        this.length = length;
    }

    /**
     * Rough heap cost in bytes: 140 for the file info, 2 bytes per string char, and fixed amounts
     * for the three hashes and metadata. Then 30 for this object, the data length, the
     * label and 128 per tag. Example: a 10-char file name and nothing else gives 140 + 20 + 30 =
     * 190.
     */
    public final int estimateSize() {
        FileInfo info = this.source;
        int i = 140;
        if (info.getFileName() != null) {
            i = 140;
        }
        java.lang.String name = info.fileName;
        if (name != null) {
            i += name.length() * 2;
        }
        java.lang.String parentPath = info.parentPath;
        if (parentPath != null) {
            i += parentPath.length() * 2;
        }
        java.lang.String query = info.query;
        if (query != null) {
            i += query.length() * 2;
        }
        java.lang.String preview = info.preview;
        if (preview != null) {
            i += preview.length() * 2;
        }
        java.lang.String extension = info.extension;
        if (extension != null) {
            i += extension.length() * 2;
        }
        java.lang.String displayPath = info.linkTarget;
        if (displayPath != null) {
            i += displayPath.length() * 2;
        }
        java.lang.String alias = info.alias;
        if (alias != null) {
            i += alias.length() * 2;
        }
        java.lang.String mimeTypeCache = info.mimeTypeCache;
        if (mimeTypeCache != null) {
            i += mimeTypeCache.length() * 2;
        }
        if (info.md5 != null) {
            i += 16;
        }
        if (info.sha1 != null) {
            i += 32;
        }
        if (info.sha256 != null) {
            i += 32;
        }
        if (info.adConfig != null) {
            i += 48;
        }
        // The file-info part ends here. Example: a file info worth 160, plus 30, plus 4096 bytes
        // of data, a label "abc" and two tags give 160 + 30 + 4096 + 6 + 256 = 4548.
        int total = i + 30;
        byte[] data = this.data;
        if (data != null) {
            total += data.length;
        }
        java.lang.String label = this.label;
        if (label != null) {
            total += label.length() * 2;
        }
        ArrayList tags = this.tags;
        // Each tag counts a flat 128 bytes whatever its content.
        return (tags == null || tags.isEmpty()) ? total : total + (this.tags.size() * 128);
    }
}
