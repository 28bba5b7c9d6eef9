package libs;

/**
 * One share of a server as a share listing gives it: its name ({@link #first}), its type
 * ({@link #second}: disk, printer, device, IPC, with the special bit 0x80000000 for hidden
 * administrative shares) and its comment ({@link #third}).
 */
public final class ItemBase {
    public String first;
    public int second;
    public String third;

    /** Whether the share is a disk share (type 0, ignoring the special bit). */
    public boolean isDisk() {
        return (second & 0x0fffffff) == 0;
    }

    @Override
    public String toString() {
        return first;
    }
}
