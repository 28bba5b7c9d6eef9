package libs;

import java.nio.charset.Charset;

public final class NamedText implements Cloneable {

    /**
     * markPosition starts at -1, not 0; every other non-final field keeps its default.
     */
    public NamedText(java.lang.String paramString, Charset paramCharset)
    {
        this.text = paramString;
        this.charset = paramCharset;
        this.markPosition = -1L;
    }

    public boolean dirty;

    public boolean closed;

    public long offset;

    public final java.lang.String text;

    public TextHandler handler;

    public TextReference reference;

    public FileStamp owner;

    public TextListener listener;

    public char[] chars;

    public long markPosition;

    public final Charset charset;

    /** The central directory, once read. */
    public CentralDirectory centralDirectory;

    /** The end-of-central-directory record, once read (or made for a new archive). */
    public EndOfCentralDir endRecord;

    /** The password of the archive's encrypted entries, or null. */
    public char[] password;

    /** Whether the archive carries a stamp (data before the end record, written over by a rewrite). */
    public boolean hasStamp;

    /** Where the stamp lies. */
    public FileStamp stamp;

    /** The size to split the archive into when it is written, or -1 for one file. */
    public long options = -1L;

    /**
     * super.clone is shallow, so a clone shares the chars array and every referenced object.
     */
    @Override
    public final java.lang.Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }
}
