/*
 * Adds a zero-terminated UTF-8 string after the PackedIntField data. write appends the string
 * bytes and a zero only when value is set. getSize is 12 without a value, or the byte count plus
 * 13 with one. read skips the string when the inherited number is odd.
 */
package libs;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class Utf8StringField extends PackedIntField
{
    
    public java.lang.String value;
    
    public Utf8StringField(AtomContext parent)
    {
        super(parent);
    }
    
    @Override
    public final void write(ByteBuffer buf)
    {
        super.write(buf);
        Charset cs = Charset.forName("utf-8");
        if (value!=null)
        {
            ByteUtils2.putBuffer(buf, ByteBuffer.wrap(StringUtils2.toBytesSafely(value,cs)));
            // terminal zero
            buf.put((byte) 0);
        }
    }
    
    @Override
    public final int getSize()
    {
        Charset cs = Charset.forName("utf-8");
        if (value!=null)
        {
            // For example, "abc" gives 3 + 13 = 16: the 12 counted without a value, plus 1 for the
            // terminator.
            return StringUtils2.toBytesSafely(value, cs).length+13;
        } else
        {
            return 12;
        }
    }
    
    @Override
    public final void read(ByteBuffer buf)
    {
        super.read(buf);
        // With an odd number, nothing more is read and value keeps its previous content.
        if ((number%2)!=0)
        {
            return;
        }
        
        Charset cs = Charset.forName("utf-8");
        value = ByteUtils2.readCString(buf, cs);
    }
}
