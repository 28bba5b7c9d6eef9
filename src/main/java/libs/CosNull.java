/*
 * Represents the PDF null object as one shared instance whose accept writes the bytes of the
 * keyword null to the writer's stream and returns null.
 */
package libs;

/**
 * {@code null}.
 */
public final class CosNull extends PdfObject {
  public static final byte[] NULL_BYTES = {'n', 'u', 'l', 'l'};

  public static final CosNull INSTANCE = new CosNull();

  @Override
  public java.lang.Object accept(PdfWriter writer) throws java.io.IOException {
    writer.writer.write(NULL_BYTES);
    return null;
  }

  @Override
  public java.lang.String toString() {
    return "COSNull{}";
  }
}
