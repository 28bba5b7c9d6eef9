/*
 * An SVG group node whose node name is "switch".
 */
package libs;

public final class SwitchNode extends SvgGroup {

	@Override
	public final java.lang.String getNodeName() {
		return "switch";
	}
}
