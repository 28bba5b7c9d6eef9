package libs;

/**
 * The docx conversion under the name some callers use; the work is {@link DocxConverter#convert}.
 */
public final class DocumentUnpacker {

    private DocumentUnpacker() {
    }

    /**
     * The docx document built from the text file entry.
     */
    public static FileInfo unpack(FileInfo entry, boolean flag) throws Exception {
        return DocxConverter.convert(entry, flag);
    }
}
