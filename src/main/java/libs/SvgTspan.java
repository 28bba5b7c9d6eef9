/*
 * An SVG tspan text node; provide returns the public parent field, which is null until assigned.
 */
package libs;

public final class SvgTspan extends PositionedTextContainer implements TextContentChild {
    public TextLayer parent;

    @Override
    public final TextLayer provide() {
        return parent;
    }

    @Override
    public final java.lang.String getNodeName() {
        return "tspan";
    }
}
