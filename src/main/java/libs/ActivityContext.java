package libs;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link BlockSink} under the name some callers use (the collector a metadata reader fills, the
 * credentials of an HTTP client, the icon loader and its handler); every member is the fuller
 * class's.
 */
public class ActivityContext extends BlockSink {

    /**
     * The first value the context was built with; for the context a box reader reports to, the
     * metadata it files its directories into.
     */
    public final Object payload;

    /** The format the metadata was read from, where the reader records it. */
    public FormatKind format;

    /** The directory or collector values and errors now go to; null until one is set. */
    public Object logSink;

    /** The directories filed into this metadata: the list of {@link #entries}. */
    public final Object directories;

    public ActivityContext(byte kind) {
        super(kind);
        this.payload = null;
        this.directories = this.entries;
    }

    public ActivityContext(Object first, Object second, boolean flag, byte kind) {
        super(first, second, flag, kind);
        this.payload = first;
        this.directories = this.entries;
    }

    /** Files a directory a metadata reader filled (or an error it met) into this metadata. */
    public void attach(BaseDirectory directory) {
        accept(directory);
    }

    /** Files the directory or collector as one of this context's blocks and sends what follows to it. */
    public void setLogSink(Object sink) {
        accept(sink);
        this.logSink = sink;
    }

    /**
     * The directory this box context reports to: on first use a "JXL" directory filed into the
     * metadata (payload).
     */
    public BaseDirectory getLogger() {
        if (this.logSink == null) {
            ImageFormatDirectory directory = new ImageFormatDirectory("JXL");
            ((ActivityContext) this.payload).setLogSink(directory);
            this.logSink = directory;
        }
        return (BaseDirectory) this.logSink;
    }

    /**
     * Takes the content of one box of a JPEG XL container. The file type box gives the brand
     * (tag 1), minor version (2) and compatible brands (3); the codestream box, or the first
     * codestream part (its content after a 4-byte part index), is decoded into a "JXLC" directory
     * of the metadata. Other boxes are passed over. Later boxes report to the context returned,
     * which is this one.
     */
    public ActivityContext addChild(AtomHeader header, java.io.InputStream content) throws java.io.IOException {
        java.io.DataInputStream stream = new java.io.DataInputStream(content);
        switch (header.type) {
            case "ftyp": {
                BaseDirectory directory = getLogger();
                byte[] brand = new byte[4];
                stream.readFully(brand);
                directory.putText(1, new String(brand, java.nio.charset.StandardCharsets.US_ASCII));
                directory.putInt(2, stream.readInt());
                StringBuilder brands = new StringBuilder();
                while (stream.read(brand) == 4) {
                    if (brands.length() > 0) {
                        brands.append(", ");
                    }
                    brands.append(new String(brand, java.nio.charset.StandardCharsets.US_ASCII));
                }
                directory.putText(3, brands.toString());
                break;
            }
            case "jxlp":
                if ((stream.readInt() & 0x7fffffff) != 0) {
                    break;
                }
                // fall through: the first part starts the codestream
            case "jxlc": {
                ImageFormatDirectory directory = new ImageFormatDirectory("JXLC");
                ((ActivityContext) this.payload).setLogSink(directory);
                new JxlDecoder((byte) 6, false).decode(stream, directory, false);
                break;
            }
            default:
                break;
        }
        return this;
    }

    /**
     * Shows the icon of the file in the view, unless the view was bound to another file in the
     * meantime: its tag must still hold the file's cookie.
     */
    public final void loadThumbnail(ImageView view, FileInfo file, long cookie, boolean thumbnail, boolean tinted) {
        Bitmap icon = loadIcon(view, file, null, thumbnail, tinted);
        if (icon != null && Long.valueOf(cookie).equals(view.getTag())) {
            view.setImageBitmap(icon);
        }
    }
}
