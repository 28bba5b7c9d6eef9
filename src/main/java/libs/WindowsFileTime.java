package libs;

/**
 * A Windows FILETIME: a count of 100-nanosecond ticks since 1601-01-01 UTC.
 */
public final class WindowsFileTime {

    /** The tick count. */
    public final long value;

    public WindowsFileTime(long value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof WindowsFileTime && ((WindowsFileTime) obj).value == this.value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public java.lang.String toString() {
        return java.lang.String.valueOf(this.value);
    }
}
