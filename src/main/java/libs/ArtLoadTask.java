package libs;

import java.io.InputStream;

/**
 * The image file picked as a track's cover art, as a source the image loader decodes. Kind 0, the
 * only one, reads the file as it is.
 */
public final class ArtLoadTask extends DataSource {
    /** Which source this is; 0 reads the picked file. */
    public final byte kind2;
    /** The picked image file. */
    public final FileInfo art;

    public ArtLoadTask(FileInfo art, byte kind) {
        super((byte) 2);
        this.kind2 = kind;
        this.art = art;
    }

    @Override
    public FileInfo getOutput() {
        return this.art;
    }

    /** The file's full path, which keys the decoded bitmap. */
    @Override
    public java.lang.String getPath() {
        return this.art.getFullPath();
    }

    @Override
    public InputStream openStream() {
        return this.art.openStream(0L);
    }

    @Override
    public long getLength() {
        return this.art.size;
    }

    @Override
    public ArchiveOptions getMetadata() {
        return this.art.getArchiveOptions();
    }
}
