/*
 * Pairs a selector chain with render attributes. toString labels the source as Document for 1,
 * RenderOptions for 2 and "null" for any other code.
 */
package libs;

public final class DocumentRequest {
  public final CssSelectorChain document;
  public final RenderAttributes options;
  public final int sourceType;

  public DocumentRequest(CssSelectorChain document, RenderAttributes options, int sourceType) {
    this.document = document;
    this.options = options;
    this.sourceType = sourceType;
  }

  @Override
  public final java.lang.String toString() {
    java.lang.String s = switch(this.sourceType) {
      case 1 -> "Document";
      case 2 -> "RenderOptions";
      default -> "null";
    };

    return "" + document + " {...} (src=" + s + ")";
  }
}
