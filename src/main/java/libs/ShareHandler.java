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
}
