package libs;

/**
 * How the elements of an Open Packaging namespace (relationships, content types) are bound to
 * their reader.
 */
public final class SchemaBinding {
    public final BindingKind kind;

    public SchemaBinding(BindingKind kind) {
        this.kind = kind;
    }
}
