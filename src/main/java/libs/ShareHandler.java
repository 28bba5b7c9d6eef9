package libs;

/**
 * The file system of a shared link's folder: the items a public share link points at, read
 * without an account (it goes on without logging in where other network file systems need a
 * profile). One handler serves each parent path.
 */
public final class ShareHandler extends AbstractFileSystem {
    /** The folder the handler serves. */
    public final String root;
    /** Whether items may be written. */
    public final boolean writable;

    public ShareHandler(String root, boolean writable) {
        this.root = root;
        this.writable = writable;
    }

    @Override
    public String getRootPath() {
        return root;
    }

    /**
     * The link's bytes from {@code offset} on (asked of the server as a range); a zero size is
     * filled from the reported length. Null when the link can't be read.
     */
    @Override
    public java.io.InputStream openStream(int bufferSize, long offset, FileInfo entry) {
        try {
            java.net.URLConnection connection = new java.net.URL(UrlParams.toUrl(entry.path)).openConnection();
            if (offset > 0L) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            java.io.InputStream source = connection.getInputStream();
            if (entry.size == 0L && connection.getContentLengthLong() > 0L) {
                entry.size = offset + connection.getContentLengthLong();
            }
            return new UncheckedBufferedInputStream(source, bufferSize);
        } catch (java.io.IOException e) {
            AppLog.errorFormat("ShareHandler", "STREAM", StringUtils2.getErrorMessage(e));
            return null;
        }
    }
}
