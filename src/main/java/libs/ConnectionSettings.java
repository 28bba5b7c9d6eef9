package libs;

/**
 * Mutable holder; the flags and strings start false or null after construction, and no HTTP/2
 * setting is given.
 */
public final class ConnectionSettings {
    public boolean secure;
    public boolean strict;
    public boolean verbose;
    public String label;
    public String value;
    public boolean enabled;
    /** HTTP/2 settings given, one bit per id (bit id set once setting id was given). */
    public int setFlags;
    /**
     * HTTP/2 setting values by id, as the connection numbers them: 4 the most concurrent streams,
     * 5 the largest frame, 7 the initial window size.
     */
    public final int[] values = new int[10];

    /** Gives HTTP/2 setting id the value; ids out of range are ignored. */
    public ConnectionSettings set(int id, int value) {
        if (id >= 0 && id < values.length) {
            setFlags |= 1 << id;
            values[id] = value;
        }
        return this;
    }

    /** The initial window size of a stream: setting 7 when given, else 65535. */
    public int getInitialWindowSize() {
        return (setFlags & (1 << 7)) != 0 ? values[7] : 65535;
    }

    
    public ConnectionSettings () {
	}
}
