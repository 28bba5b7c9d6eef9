package libs;

/**
 * A PDF document being written: its trailer, whether it was encrypted when read (then it is
 * written without its Encrypt entry), its encryption state, and the store its data comes from.
 */
public final class PdfDocument2 {
    public final PdfTrailerInfo trailer;
    /** Whether the document was encrypted when read. */
    public boolean encrypted;
    /** The encryption state; its dictionary is empty while the document is not to be encrypted. */
    public final Encryption state = new Encryption();
    /** Where the document's bytes come from. */
    public Store store;

    public PdfDocument2(PdfTrailerInfo trailer) {
        this.trailer = trailer;
    }

    /** The encryption to apply when writing, or null when the document is written plain. */
    public Encryption getEncryptionHandler() {
        return state.encryptDictionary.items.isEmpty() ? null : state;
    }

    /** The encryption dictionary of a document and its preparation for writing. */
    public static final class Encryption {
        public final PdfDictionary encryptDictionary = new PdfDictionary();

        /** Makes the dictionary ready to be written: its filter defaults to the standard one. */
        public void prepare() {
            if (encryptDictionary.get(PdfName.Filter) == null) {
                encryptDictionary.put(PdfName.Filter, PdfName.of("Standard"));
            }
        }
    }

    /** Opens the document's bytes for reading. */
    public interface Store {
        DocumentSource openSource() throws java.io.IOException;
    }
}
