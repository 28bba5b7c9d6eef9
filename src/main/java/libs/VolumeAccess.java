package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * The folder that holds an encrypted volume, reached through the file system of the folder
 * (the helper, called by method name as the volume add-on's file provider): where the volume's
 * root and configuration file are, and reading and writing files there.
 */
public abstract class VolumeAccess {
    /** Reaches the file system the volume lies on (exists, openInputStream, upload). */
    public Object helper;
    /** Full path of the volume's root folder. */
    public String rootVolumePath;

    /** Full path of the volume's configuration file. */
    public abstract String getConfigPath();

    /** Other name of getConfigPath. */
    public String configPath() { return getConfigPath(); }

    /** Full path of the volume's root folder. */
    public String getRootPath() {
        return rootVolumePath;
    }

    /** Other name of getRootPath. */
    public String getRoot() { return getRootPath(); }

    /** Whether a file is at the path. */
    public boolean exists(String path) {
        return (Boolean) call("exists", new Class[] {String.class}, path);
    }

    /**
     * The file at the path, or null when there is none. A ".lnk" file carries the path it names
     * (its text) as the target.
     */
    public VolumeEntry findEntry(String path) throws IOException {
        if (!exists(path)) {
            return null;
        }
        VolumeEntry entry = new VolumeEntry(path);
        if (path.endsWith(".lnk")) {
            InputStream in = openStream(path);
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    text.write(buffer, 0, n);
                }
                entry.targetHandle = text.toString("UTF-8").trim();
            } finally {
                in.close();
            }
        }
        return entry;
    }

    /** Opens the file at the path for reading. */
    public InputStream openStream(String path) {
        return (InputStream) call("openInputStream", new Class[] {String.class}, path);
    }

    /** Writes the stream's data to a file at the path. */
    public void upload(InputStream in, String path) {
        call("upload", new Class[] {InputStream.class, String.class}, in, path);
    }

    /** Other name of upload. */
    public void writeStream(InputStream in, String path) { upload(in, path); }

    /** Calls the helper's public method of the name; its failure passes out unchecked. */
    private Object call(String name, Class[] types, Object... args) {
        try {
            return helper.getClass().getMethod(name, types).invoke(helper, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
