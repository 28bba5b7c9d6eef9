package libs;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 distinguished name kept as the ASN.1 sequence of its relative distinguished names.
 */
public abstract class BaseName extends Token {
    /** The name's relative distinguished names, in order. */
    public final Layout sequence;

    /** The name made of the relative distinguished names of {@code sequence}. */
    public BaseName(Layout sequence) {
        this.sequence = sequence;
    }

    /** The sequence of relative distinguished names. */
    @Override
    public Style getStyle() {
        return sequence;
    }

    /** The name in the string form of RFC 2253, worked out from its DER encoding. */
    public String getName() {
        return new X500Principal(getEncoded()).getName();
    }
}
