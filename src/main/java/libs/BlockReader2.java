package libs;

/**
 * What writes to an open file need: the tree connection, the FileId and the file's path, for
 * the write requests and the log.
 */
public final class BlockReader2 {

    public static final TaggedLogger LOG = new TaggedLogger(BlockReader2.class.getSimpleName());

    public final SmbTreeConnection tree;
    public final ClientHandle fileId;
    public final java.lang.String path;

    public BlockReader2(SmbTreeConnection tree, ClientHandle fileId, java.lang.String path) {
        this.tree = tree;
        this.fileId = fileId;
        this.path = path;
    }
}
