package libs;

import com.fenbemex.addons.Tagger$FileInfoListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link MediaFile} over the tagger's file listener, which answers for the app's own file
 * item.
 */
public class ListenerMediaFile implements MediaFile {
    public final Tagger$FileInfoListener listener;

    public ListenerMediaFile(Tagger$FileInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public java.lang.String extension() {
        return listener.extension();
    }

    @Override
    public java.lang.String name() {
        return listener.name();
    }

    @Override
    public java.lang.String path() {
        return listener.path();
    }

    @Override
    public java.lang.String parent() {
        return listener.parent();
    }

    @Override
    public boolean canWrite() {
        return listener.canWrite();
    }

    @Override
    public long size() {
        return listener.size();
    }

    @Override
    public byte[] bytes(long offset) {
        return listener.bytes(offset);
    }

    @Override
    public InputStream stream(long offset) {
        return listener.stream(offset);
    }

    @Override
    public OutputStream outputStream() {
        return (OutputStream) listener.outputStream();
    }

    @Override
    public MediaFile createTempFile(java.lang.String pfx, java.lang.String sfx, java.lang.String parDir) throws IOException {
        return new ListenerMediaFile((Tagger$FileInfoListener) listener.createTempFile(pfx, sfx, parDir));
    }

    @Override
    public boolean delete() {
        return listener.delete();
    }

    @Override
    public boolean renameTo(java.lang.String newName) {
        return listener.renameTo(newName);
    }
}
