/*
 * Serves a book read by MobiBook as a read-only virtual tree under root.path. Plain child names
 * are page numbers, and the link/ and image/ subtrees give link targets and image records. The
 * shared reader is built by list, or by open on the first read, and both getText and openStream
 * use it. Write-like operations either throw the unsupported error or return null, and any failure
 * while opening a stream is logged and turned into a null stream.
 */
package libs;

import com.fenbemex.ProgressListener;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

public final class BookStreamHandler extends ArchiveOptions {

    public final FileInfo root;
    public MobiBook reader;

    static {
        Pattern.compile("(.*?)/([^/]+)\\.(?i)(mobi|prc|azw)/(.*?)$");
    }

    public BookStreamHandler(FileInfo root2) {
        root = root2;
    }

    /**
     * The index becomes the last path segment, e.g. root.path "/books/a.mobi" and index 3 give
     * "/books/a.mobi/3"; openStream later reads that name back as a number.
     */
    public final java.lang.String buildUrl(int index) {
        return root.path + "/" + index;
    }

    /** The HTML text of page n, loading the book on first use; null past the last page. */
    public java.lang.String getText(int n) {
        // The constructor does not set up reader, so the first call goes through open on the root
        // path; getPage below needs reader to be set by then.
        if (reader == null) {
            open(root.path, null);
        }
        ByteContent page = reader.getPage(n);
        // A missing page passes through as null; otherwise the page bytes are decoded as UTF-8.
        return page == null ? null : StringUtils2.convertText(page.bytes, CharsetHolder.UTF8);
    }

    @Override
    public InputStream openStream(int direction, long timeout, FileInfo file) {
        try {
            if (reader == null) {
                open(root.path, null);
            }
            // The file name is read as a number, with -1 passed as the default for a name that is
            // not one.
            int i = AppContext.valueOrDefault(-1, file.getFileName());
            // Under link/ the number is a link target, which findOffset turns into a page; a
            // negative offset gives a stream over null content instead of failing.
            if (file.path.startsWith(root.path + "/link/")) {
                int off = reader.findOffset(i);
                ByteContent content = off >= 0 ? reader.getPage(off) : null;
                MimeInputStream sis = new ThumbnailResult(content);
                sis.mimeType = "text/html";
                sis.encoding = CharsetHolder.DEFAULT.name();
                return sis;
            } else if (file.path.startsWith(root.path + "/image/")) {
                // Under image/ the number keys recordMap; the record's bytes are read through
                // root. A missing key ends in the catch below, so the caller gets null.
                ContentPart contentPart = (ContentPart) ((HashMap) reader.recordMap).get(i);
                ByteSource2 byteSource2 = new ByteSource2(contentPart.readChunk(root));
                MimeInputStream sis = new ThumbnailResult(byteSource2);
                // Only a generic image MIME type is given, with no encoding.
                sis.mimeType = "image/*";
                return sis;
            } else {
                // Any other path is taken as a plain page index.
                MimeInputStream sis = new ThumbnailResult(reader.getPage(i));
                sis.mimeType = "text/html";
                sis.encoding = CharsetHolder.DEFAULT.name();
                return sis;
            }
        } catch (Throwable th) {
            // Every Throwable, runtime errors included, is logged under the "Explorer" tag, so
            // callers must expect a null stream rather than an exception.
            Logger3.errorTagged("Explorer", StringUtils2.toErrorMessage(th));
            return null;
        }
    }

    @Override
    public InputStream openThumbnail(int direction, int start, java.lang.String pos) {
        return null;
    }

    @Override
    public FileInfo rename(FileInfo old, java.lang.String name) {
        throw unsupported();
    }

    @Override
    public FileInfo writeStream(StreamFetcher fact, long timeout, java.lang.String name, ProgressListener pl2, Properties format, boolean end) {
        throw unsupported();
    }

    @Override
    public boolean deleteEntryFlags(FileInfo files, int copyFlag, ProgressListener pl2, boolean pl3) {
        throw unsupported();
    }

    /**
     * Unlike the other write operations this returns null instead of throwing.
     */
    @Override
    public FileInfo createDirectoryWithMode(java.lang.String path, ProgressListener pl2, int copyFlag) {
        return null;
    }

    @Override
    public FileInfo delete(java.lang.String name) {
        throw unsupported();
    }

    @Override
    public FileInfo moveTo(FileInfo old, java.lang.String newFile, ProgressListener pl2) {
        throw unsupported();
    }

    @Override
    public FileInfo getItem(java.lang.String name) {
        // Builds the item from the name alone, without touching the book.
        FileInfo files = FileInfo.create(name, "", this, false);
        return files;
    }

    @Override
    public int getBufferSize() {
        // 262144 bytes is 256 KiB.
        return 262144;
    }

    @Override
    public FileInfo list(java.lang.String path, ItemType node) {
        // Each call replaces reader with a freshly loaded book, loaded from position 0, and
        // returns no listing.
        reader = new MobiBook();
        reader.load(root, 0);
        return null;
    }

    @Override
    public java.lang.String normalizePath(java.lang.String path) {
        return path;
    }
}
