package libs;

/**
 * One page of an Ogg stream: its flags, its segment table (the length of each segment, 255 for
 * all but a packet's last) and its data.
 */
public class OggPage {
    public boolean beginOfStream;
    public boolean endOfStream;
    public int segmentCount;
    public byte[] segmentTable;
    public byte[] data;
}
