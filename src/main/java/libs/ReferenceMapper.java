package libs;

/** Maps a numbering style id to its style (kind 1), or to null when the document has no such style. */
public final class ReferenceMapper implements ValueMapper {
    public final ReferenceResolver resolver;
    public final byte kind;

    public ReferenceMapper(ReferenceResolver resolver, byte kind) {
        this.resolver = resolver;
        this.kind = kind;
    }

    @Override
    public Object apply(Object styleId) {
        return this.resolver.findStyle((String) styleId).value;
    }
}
