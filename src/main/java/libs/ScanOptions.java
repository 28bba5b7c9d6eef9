package libs;

/**
 * Scan settings. Any field not set here starts at Java's zero, false or null.
 */
public final class ScanOptions {
    public java.lang.String host;
    public boolean secure;
    public int timeout;
    public int port;
    public java.lang.String user;
    public int retries;
    public java.lang.String suffix;
    public long limit;
    public boolean verbose;
    public int level;
    public java.lang.String prefix;
    public int depth;
    public java.lang.String mode;
    public java.lang.String label;
    public boolean strict;
    public boolean enabled;
    /** Whether the archive takes its name from its first file and {@link #extension}. */
    public boolean autoName;
    /** Extension of the archive to write, with its dot (".zip", ".gz"). */
    public java.lang.String extension;

    /**
     * Defaults: empty prefix and suffix, mode "NONE", level 5, depth 0.
     */
    public ScanOptions() {
        this.prefix = "";
        this.mode = "NONE";
        this.level = 5;
        this.suffix = "";
        this.depth = 0;
    }
}
