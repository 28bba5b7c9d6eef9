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
}
