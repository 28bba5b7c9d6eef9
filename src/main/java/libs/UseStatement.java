package libs;

/**
 * Element whose kind is "use", holding a keyword and four resource references.
 */
public final class UseStatement extends SvgElement {
    public String keyword;
    public ResourceRef first;
    public ResourceRef second;
    public ResourceRef third;
    public ResourceRef fourth;
    @Override
    public final String getKind() {
        return "use";
    }
}
