package libs;

/**
 * One channel of a Photoshop layer: its id (0-2 colour, -1 transparency, -2 mask), the length
 * of its data, the data as stored and, once decoded, its pixels.
 */
public final class ChannelInfo {
    public int id;
    public int length;
    public byte[] data;
    public byte[] pixels;
}
