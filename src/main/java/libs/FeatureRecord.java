/*
 * Holds a feature tag and its feature table; toString shows only the tag.
 */
package libs;

public final class FeatureRecord {
   public String featureTag;
   public FeatureTable featureParams;

   @Override
   public String toString() {
      return Texts.concat("FeatureRecord[featureTag=", this.featureTag, "]");
   }
}
