package libs;

/** One record of a MOBI book's EXTH header: its type and its data (without the 8-byte header). */
public final class ExthRecord {
    public int type;
    public byte[] data;
}
