/*
 * Holds a required feature index plus feature indices; toString reports only the required index.
 */
package libs;

public final class LangSysTable {
   public int requiredFeatureIndex;
   public int[] featureIndices;

   @Override
   public final String toString() {
      return String.format("LangSysTable[requiredFeatureIndex=%d]", new Object[]{Integer.valueOf(this.requiredFeatureIndex)});
   }
}
