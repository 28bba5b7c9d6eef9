/*
 * Shape element with four Length values; its node name is always "line".
 */
package libs;

public final class LineStyle extends ShapeElement {
   public Length seriesOne;
   public Length seriesTwo;
   public Length seriesThree;
   public Length seriesFour;

   @Override
   public final String getNodeName() {
      return "line";
   }
}
