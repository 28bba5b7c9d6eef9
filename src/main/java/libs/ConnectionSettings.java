package libs;

/**
 * Mutable holder; every field starts false or null after construction.
 */
public final class ConnectionSettings {
    public boolean secure;
    public boolean strict;
    public boolean verbose;
    public String label;
    public String value;
    public boolean enabled;

    
    public ConnectionSettings () {
	}
}
