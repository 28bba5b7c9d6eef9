/*
 * Describes a media track whose length is a settable field, and turns it into a MediaDescriptor
 * built from the format of its first entry.
 */
package libs;

import java.nio.ByteOrder;

public final class StreamInfo extends MediaTrack
{
    public int length;

    @Override
    public final long getLength()
    {
        return length;
    }

    @Override
    public final MediaDescriptor toDescriptor()
    {
        SampleFormat format = entries[0].getFormat();
        Size size = new Size();
        size.width = format.width;
        size.height = format.height;
        if(format.bigEndian)
        {
            ByteOrder order = ByteOrder.BIG_ENDIAN;
        } else
        {
            ByteOrder order = ByteOrder.LITTLE_ENDIAN;
        }
        // The double cast avoids integer division, e.g. 30000/1001 gives about 29.97 rather than
        // 29.
        return new MediaDescriptor(2,CodecIds.resolve(getCodecId()),((double)numerator)/denominator,length,null,null,size);
    }

    public StreamInfo(TrackReader reader)
    {
        super(reader);
    }
}
