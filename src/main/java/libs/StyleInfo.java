/*
 * Holds a style id and an optional name, and builds a label for display.
 */
package libs;

public final class StyleInfo {
   public final java.lang.String styleId;
   public final DocxValue nameValue;

   public StyleInfo(java.lang.String styleId, DocxValue nameValue) {
      this.styleId = styleId;
      this.nameValue = nameValue;
   }

   public final java.lang.String getDisplayName() {
      // Style id "H1" with the name "Heading" gives "Heading (Style ID: H1)"; without a name the
      // label is "Style ID: H1".
      java.lang.String fallback = "Style ID: " + this.styleId;
      DocxValue result = this.nameValue.isPresent()
              ? DocxValue.of((java.lang.String) this.nameValue.value + " (" + fallback + ")")
              : DocxValue.EMPTY;

      java.lang.Object resultValue = result.value;
      return (java.lang.String)(resultValue != null ? resultValue : fallback);
   }
}
