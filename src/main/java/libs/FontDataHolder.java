package libs;

/** The bytes of a font file as FontFileParser reads them; null until read. */
public final class FontDataHolder {
    public byte[] data;
}
