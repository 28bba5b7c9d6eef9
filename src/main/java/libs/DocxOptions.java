package libs;

/**
 * How a document's external files (images linked rather than embedded) are read. kind 13 is a
 * document read from a package with no folder of its own to resolve them against.
 */
public final class DocxOptions {
    public final byte kind;

    public DocxOptions(byte kind) {
        this.kind = kind;
    }
}
