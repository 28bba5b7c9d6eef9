package libs;

import com.fenbemex.ProgressListener;

import java.util.List;

/**
 * Visits the children of a folder being written into a new archive: each child that is not in
 * the excluded set is written under the folder's name in the archive, folders with their own
 * children; the walk stops when the thread is interrupted.
 */
public final class EntryCallback extends ItemType {
    /** Paths left out, or null to write every child. */
    public final List<String> excluded;
    public final Chord chord;
    /** The folder's name in the archive. */
    public final String root;
    public final ArchiveOptions handler;
    public final ProgressSink out;
    public final ProgressListener listener;

    public EntryCallback(List<String> excluded, Chord chord, String root, ArchiveOptions handler, ProgressSink out,
            ProgressListener listener) {
        this.excluded = excluded;
        this.chord = chord;
        this.root = root;
        this.handler = handler;
        this.out = out;
        this.listener = listener;
    }

    /** Shows an entry the signer digests as the path in progress. */
    public void onEntry(CentralDirectoryEntry entry) {
        if (listener != null) {
            listener.onProgressPath(entry.name, false);
        }
    }

    @Override
    public boolean isGvType(FileInfo child) {
        if (Thread.currentThread().isInterrupted()) {
            return true;
        }
        if (excluded != null && excluded.contains(child.path)) {
            return false;
        }
        String name = root + "/" + child.getFileName();
        chord.currentName = name;
        if (child.isDirectory()) {
            ApkLoader.addDirectory(child, excluded, handler, name, out, chord, listener);
        } else {
            ApkLoader.copyEntry(child, handler, out, chord, listener);
        }
        return false;
    }
}
