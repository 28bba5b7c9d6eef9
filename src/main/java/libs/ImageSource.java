/*
 * Presents one file entry as a data source of type 2, in one of two modes chosen by the
 * constructor. Kind 0 carries an explicit target size (null meaning full size) and reads the
 * entry's own stream. Kind 1 takes its size from a player's display and reads a local file found
 * for the entry. Every stream handed out is recorded in openStreams under a lock on that list.
 * Path, length and metadata come from the entry in both modes.
 */
package libs;

import android.graphics.Point;

import com.fenbemex.activities.PlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import lombok.SneakyThrows;

public final class ImageSource extends DataSource {

    /**
     * 0 means source holds a Point size and 1 means it holds the PlayerActivity; getSize,
     * openStream and toString branch on it.
     */
    public final byte kind2;
    public final java.lang.Object source;
    /**
     * Holds every stream returned by openStream; each access in this class first synchronizes on
     * the list itself.
     */
    public final ArrayList openStreams;
    public final FileInfo item;

    public ImageSource(PlayerActivity player, FileInfo entry) {
        super(((byte) 2));
        this.kind2 = 1;
        this.source = player;
        this.item = entry;
        this.openStreams = new ArrayList<>();
    }

    public ImageSource(FileInfo entry, Point size) {
        super(((byte) 2));
        this.kind2 = 0;
        this.item = entry;
        this.source = size;
        this.openStreams = new ArrayList<>();
    }

    /**
     * The file at its full size: a kind 0 source that asks for no size. The byte only tells
     * this constructor from the others.
     */
    public ImageSource(FileInfo entry, byte marker) {
        this(entry, (Point) null);
    }

    /** Same as {@link #getSize()}: the largest size to decode to, null for the full size. */
    public final Point getMaxSize() {
        return getSize();
    }

    /**
     * Opens the entry from offset 0 and records it before returning, so the stream is already
     * listed when the caller receives it.
     */
    private final InputStream openEntryStream() {
        InputStream stream = item.openInputStream(0L);
        synchronized (openStreams) {
            openStreams.add(stream);
            return stream;
        }
    }

    @Override
    public final Point getSize() {
        switch (this.kind2) {
            case 0: {
                return (Point) this.source;
            }
            default: {
                PlayerActivity player = (PlayerActivity) this.source;
                boolean hwSupported = PlayerActivity.hwSupported;
                return player.getDisplaySize();
            }
        }
    }

    @Override
    public final FileInfo getOutput() {
        switch (this.kind2) {
            case 0: {
                return this.item;
            }
            default: {
                return this.item;
            }
        }
    }

    @Override
    public final java.lang.String getPath() {
        switch (this.kind2) {
            case 0: {
                return this.item.getFullPath() + ".large";
            }
            default: {
                return this.item.getFullPath() + ".large";
            }
        }
    }

    @Override
    @SneakyThrows
    public final InputStream openStream() {
        switch (this.kind2) {
            case 0: {
                return this.openEntryStream();
            }
            default: {
                // With no local file, input stays null, and that null is both recorded and
                // returned, so callers of this mode must handle a null stream.
                File file = ImageUtils.getLocalFile(this.item);
                UncheckedBufferedInputStream input;
                if (file != null) {
                    input = new UncheckedBufferedInputStream(SdStorage.openFile(file, 0L));
                } else {
                    input = null;
                }

                synchronized (this.openStreams) {
                    this.openStreams.add(input);
                    return input;
                }
            }
        }
    }

    @Override
    public final long getLength() {
        switch (this.kind2) {
            case 0: {
                return this.item.size;
            }
            default: {
                return this.item.size;
            }
        }
    }

    @Override
    public final ArchiveOptions getMetadata() {
        switch (this.kind2) {
            case 0: {
                return this.item.getArchiveOptions();
            }
            default: {
                return this.item.getArchiveOptions();
            }
        }
    }

    @Override
    public java.lang.String toString() {
        switch (this.kind2) {
            // Only kind 1 prints the file name; kind 0 uses the inherited text.
            case 1: {
                return this.item.fileName;
            }
            default: {
                return super.toString();
            }
        }
    }
}
