package libs;

/**
 * A pair of texts that a parser or a connection hands on, told apart by its kind: for kind 5 the
 * prefix and URI of a namespace declared in a compiled XML file, for kind 6 the namespace and
 * name of an element that ends there, for kind 1 the path of a private key file and its
 * passphrase.
 */
public final class KeyCredentials {
    public final byte kind;
    public String first;
    public String second;

    public KeyCredentials(byte kind) {
        this.kind = kind;
    }

    public KeyCredentials(byte kind, String first, String second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return kind == 1 ? "key " + first : first + ":" + second;
    }
}
