package libs;

/**
 * A registered XMP property alias: the namespace, prefix and name of the actual property the
 * alias stands for, and the form (array options) of that actual property.
 */
public final class AliasEntry {
    /** The namespace URI of the actual property. */
    public final String namespace;
    /** The prefix of the actual property's namespace, with its trailing colon. */
    public final String prefix;
    /** The name of the actual property. */
    public final String propName;
    /** The form of the actual property. */
    public final AliasOptions aliasForm;

    public AliasEntry(String namespace, String prefix, String propName, AliasOptions aliasForm) {
        this.namespace = namespace;
        this.prefix = prefix;
        this.propName = propName;
        this.aliasForm = aliasForm;
    }

    @Override
    public String toString() {
        return prefix + propName + " NS(" + namespace + "), FORM (" + aliasForm + ")";
    }
}
