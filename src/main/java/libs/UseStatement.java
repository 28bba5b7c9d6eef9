/*
 * SVG node named "use" with a keyword and four Length values.
 */
package libs;

public final class UseStatement extends SvgGroupNode {
    public String keyword;
    public Length first;
    public Length second;
    public Length third;
    public Length fourth;
    @Override
    public final String getNodeName() {
        return "use";
    }
}
