package libs;

/**
 * A named option of an OptionValues, with the value used when the option was never set.
 */
public final class OptionKey {
    public final String name;
    public final Object defaultValue;

    public OptionKey(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OptionKey && name.equals(((OptionKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "Option{key='" + name + "'}";
    }
}
