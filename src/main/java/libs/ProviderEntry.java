package libs;

/**
 * An algorithm a crypto registry knows: its name and the class that implements it.
 */
public final class ProviderEntry {
    public final String name;
    public final String className;

    public ProviderEntry(String name, String className) {
        this.name = name;
        this.className = className;
    }

    /** A new instance of the implementing class, or null when it can't be made. */
    public Object create() {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            AppLog.warnTagged("Crypto", name + ": " + e);
            return null;
        }
    }
}
