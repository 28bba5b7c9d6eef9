/*
 * Adds three ints to what PackedIntField reads and writes. They come in the order count, offset,
 * flags, and in each direction the parent's data is handled first.
 */
package libs;

import java.nio.ByteBuffer;

public class HeaderRecord extends PackedIntField
{

    public int count;
    public int offset;
    public int flags;

    public HeaderRecord(AtomContext atomcontext)
    {
        super(atomcontext);
    }

    /**
     * This must write the same fields in the same order that read uses, after the parent's data,
     * or a round trip misreads them.
     */
    @Override
    public final void write(ByteBuffer bytebuffer)
    {
        super.write(bytebuffer);
        bytebuffer.putInt(count);
        bytebuffer.putInt(offset);
        bytebuffer.putInt(flags);
    }

    @Override
    public final int getSize()
    {
        return 24;
    }

    @Override
    public final void read(ByteBuffer bytebuffer)
    {
        super.read(bytebuffer);
        count = bytebuffer.getInt();
        offset = bytebuffer.getInt();
        flags = bytebuffer.getInt();
    }
}
