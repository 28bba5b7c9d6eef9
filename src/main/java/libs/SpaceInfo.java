package libs;

/**
 * The space of a volume or share, in bytes: its size and how much of it is free.
 */
public final class SpaceInfo {
    public final long total;
    public final long free;

    public SpaceInfo(long total, long free) {
        this.total = total;
        this.free = free;
    }

    /** The bytes in use. */
    public long used() {
        return total - free;
    }
}
