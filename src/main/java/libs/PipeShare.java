package libs;

/**
 * A tree connection to the IPC$ share, on which named pipes are opened (MS-SMB2 2.2.10, share
 * type pipe).
 */
public final class PipeShare extends SmbTreeConnection {

    /** The share's path: the server and IPC$, with no path within it. */
    public final OpenRequest sharePath;

    public PipeShare(OpenRequest sharePath, SessionContext context) {
        super(sharePath, context);
        this.sharePath = sharePath;
    }
}
