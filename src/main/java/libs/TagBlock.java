package libs;

import java.util.ArrayList;

public final class TagBlock extends ContentPart
{
    public ArrayList frames;
    public byte[] data;
    public int headerLength;


    public TagBlock(int t, long p, long s)
    {
        super(t,p,s);
    }


    /**
     * Labels are appended without separators, for example "contentType > 3identifier >
     * TAGXheaderLength > 12".
     */
    public final java.lang.String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("contentType > ").append(contentType);
        sb.append("identifier > ").append("TAGX");
        sb.append("headerLength > ").append(headerLength);
        return sb.toString();
    }

    /**
     * Writes the TAGX block as it is read: the identifier, the header length, the number of
     * control bytes (one for each tag that ends a control byte), then the tag table. Returns the
     * bytes written.
     */
    public final byte[] writeTo(java.io.OutputStream outputStream) throws java.io.IOException
    {
        ByteBuffer2 temp = new ByteBuffer2();
        TeeOutputStream tee = new TeeOutputStream(outputStream, temp);
        int controlByteCount = 0;
        for (Object frame : frames) {
            if (((TagxEntry) frame).endFlag == 1) {
                controlByteCount++;
            }
        }
        java.io.DataOutputStream out = new java.io.DataOutputStream(tee);
        out.writeBytes("TAGX");
        out.writeInt(headerLength);
        out.writeInt(controlByteCount);
        out.write(data);
        out.flush();
        return temp.toByteArray();
    }
}
