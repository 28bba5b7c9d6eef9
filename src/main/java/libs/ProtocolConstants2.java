/*
 * Holds one shared BlockSink built from PdfFontMapper.defaultToken when the class is initialized.
 */
package libs;

public abstract class ProtocolConstants2 {
    public static final BlockSink defaultInstance = new BlockSink(PdfFontMapper.defaultToken);
}
