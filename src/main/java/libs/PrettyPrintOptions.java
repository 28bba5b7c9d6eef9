/*
 * Output formatting options built on an option bit set from BitWriterBase.
 */
package libs;

public final class PrettyPrintOptions extends BitWriterBase
{
    public java.lang.String     indent;
    public java.lang.String     newline;
    public short           chunkSize;

    /**
     * Defaults: a two-space indent, newline line endings and a chunk size of 2048.
     */
    public PrettyPrintOptions()
    {
        indent    = "  ";
        newline   = "\n";
        chunkSize = (short)2048;
    }

    /**
     * This constructor leaves indent and newline null and chunkSize 0 until they are set later.
     */
    public PrettyPrintOptions(int options)
        throws ConfigException
    {
        super(options);
    }

    @Override
    public java.lang.Object clone()
    {
        try
        {
            // The copy is rebuilt from the same option bits, then the three fields are copied
            // over; a ConfigException here yields null.
            PrettyPrintOptions copy = new PrettyPrintOptions(options);

            copy.indent    = indent;
            copy.newline   = newline;
            copy.chunkSize = chunkSize;

            return copy;
        }
        catch (ConfigException e)
        {
            return null;
        }
    }

    @Override
    public int getValidMask()
    {
        return 13168;
    }

    public java.lang.String encodingName()
    {
        // The low two option bits pick the encoding: 2 is UTF-16BE, 3 is UTF-16LE, and 0 or 1 is
        // UTF-8; options of 6 give 6 & 3 = 2, so UTF-16BE.
        if ((options &  3) == 2)
        {
            return "UTF-16BE";
        }
        else if ((options &  3) == 3)
        {
            return "UTF-16LE";
        }

        return "UTF-8";
    }
}
