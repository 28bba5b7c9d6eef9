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
