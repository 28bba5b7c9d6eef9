package libs;

/** How a package schema binds its elements: DEFAULT takes them under the schema's own namespace. */
public enum BindingKind {
    DEFAULT
}
