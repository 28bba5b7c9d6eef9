package libs;

/**
 * What an archive tells about itself as a whole, shown in its properties: encryption, comment,
 * item count and the compression method with its level. Fields an archive type does not report
 * stay empty or 0.
 */
public final class ArchiveHeader {
    public String password;
    public boolean encrypted;
    /** The archive asks for a password (ZIP: a comment or an encrypted entry). */
    public boolean hasPassword;
    public int itemCount;
    /** Count of headers (volumes or blocks) the archive holds. */
    public long headerCount;
    public String comment;
    /** The comment as shown, "" when there is none. */
    public String commentText = "";
    /** Further text the archive reports (7-Zip's comment property). */
    public String extraInfo = "";
    public int compressionType;
    public String methodName = "";
    public int methodLevel;
    public String dictionarySize = "";
    public int wordSize;
}
