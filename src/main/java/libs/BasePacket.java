package libs;

/**
 * The header of an MP4 box as a box read from it keeps it: its size, its type and, for a "uuid"
 * box, its user type.
 */
public class BasePacket {
    /** The size of the box in bytes, header included. */
    public long id;
    /** The four-character type. */
    public String name;
    /** The user type of a "uuid" box, else null. */
    public String value;
}
