/*
 * An SVG "tref" text node that holds a name string and returns its stored TextLayer parent from
 * provide().
 */
package libs;

public final class TagReference extends TextContainer implements TextContentChild {
    public java.lang.String name;
    public TextLayer parent;

    @Override
    public final TextLayer provide() {
        return this.parent;
    }

    @Override
    public final java.lang.String getNodeName() {
        return "tref";
    }
}
