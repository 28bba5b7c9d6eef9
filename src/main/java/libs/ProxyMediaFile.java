package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A {@link MediaFile} over a {@link FileProxy}: each operation calls the method of the same name
 * on the proxied file object.
 */
public final class ProxyMediaFile implements MediaFile {
    public final FileProxy file;

    public ProxyMediaFile(FileProxy file) {
        this.file = file;
    }

    @Override
    public java.lang.String extension() {
        return file.getExtension();
    }

    @Override
    public java.lang.String name() {
        return file.getName();
    }

    @Override
    public java.lang.String path() {
        return file.getPath();
    }

    @Override
    public java.lang.String parent() {
        return (java.lang.String) file.invoke("parent", null, null);
    }

    /** False also when the call fails. */
    @Override
    public boolean canWrite() {
        return Boolean.TRUE.equals(file.invoke("canWrite", null, null));
    }

    @Override
    public long size() {
        return file.getSize();
    }

    @Override
    public byte[] bytes(long offset) {
        return (byte[]) file.invoke("bytes", new Class<?>[]{long.class}, new java.lang.Object[]{offset});
    }

    @Override
    public InputStream stream(long offset) {
        return file.openStream(offset);
    }

    @Override
    public OutputStream outputStream() {
        return (OutputStream) file.invoke("outputStream", null, null);
    }

    /** @throws IOException when the proxied file object makes no file */
    @Override
    public MediaFile createTempFile(java.lang.String pfx, java.lang.String sfx, java.lang.String parDir) throws IOException {
        java.lang.Object temp = file.invoke("createTempFile",
                new Class<?>[]{java.lang.String.class, java.lang.String.class, java.lang.String.class},
                new java.lang.Object[]{pfx, sfx, parDir});
        if (temp == null) {
            throw new IOException("Cannot create a temporary file in " + parDir);
        }
        return new ProxyMediaFile(new FileProxy(temp, (byte) 3));
    }

    @Override
    public boolean delete() {
        return file.delete();
    }

    /** False also when the call fails. */
    @Override
    public boolean renameTo(java.lang.String newName) {
        return Boolean.TRUE.equals(file.invoke("renameTo", new Class<?>[]{java.lang.String.class}, new java.lang.Object[]{newName}));
    }
}
