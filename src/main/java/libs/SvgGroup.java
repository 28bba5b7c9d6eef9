package libs;

/**
 * An SVG grouping element; all its behaviour is {@link SvgGroupNode}'s.
 */
public class SvgGroup extends SvgGroupNode {
}
