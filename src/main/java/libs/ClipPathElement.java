/*
 * SVG group node whose node name is always clipPath.
 */
package libs;

public final class ClipPathElement extends SvgGroupNode implements Marker14 {
   public Boolean clipPathFlag;

   @Override
   public final java.lang.String getNodeName() {
      return "clipPath";
   }
}
