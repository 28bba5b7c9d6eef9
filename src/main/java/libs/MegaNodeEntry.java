package libs;

/**
 * One node (file or folder) as a MEGA folder listing gives it, before its key and attributes are
 * decrypted into a {@link MegaNode}.
 */
public final class MegaNodeEntry {
    /** The node's handle. */
    public String handle;
    /** The handle of the folder that holds it. */
    public String parentHandle;
    /** The handle of the user who owns it; empty for the listing's own user. */
    public String owner;
    /** The node's own key, as the listing gives it. */
    public String nodeKey;
    /** The encrypted key: the handle of the key it is encrypted with, a colon, the key itself. */
    public String keyData;
    /** The encrypted attributes (base64), which hold the name. */
    public String attributes;
    /** The share key of a shared folder with its handle, or empty. */
    public String shareKeyInfo;
    /** The size in bytes of a file. */
    public long size;
    /** When it was last changed. */
    public long modifiedTime;
}
