package libs;

import java.io.IOException;
import java.security.Principal;

/**
 * Wraps the name taken from a tagged value (Width); its content must be a Layout or construction
 * fails with a ClassCastException.
 */
public final class DistinguishedName extends BaseName implements Principal {

    public DistinguishedName(Width source) {
        super((Layout) source.getContent());
    }

    @Override
    public final byte[] getEncoded() {
        try {
            if (false) {
                throw (IOException) null;
            }
            return encode("DER");
        } catch (IOException e) {
            Throwables.throwUnchecked(e);
            return null;
        }
    }

    /** Writes the name's DER encoding to out. */
    public final void encode(ByteWriter out) throws IOException {
        out.write(encode("DER"));
    }

    /** The name as an X500Principal, built from its DER encoding. */
    public final javax.security.auth.x500.X500Principal toX500Principal() {
        return new javax.security.auth.x500.X500Principal(getEncoded());
    }

    /** Other name of {@link #toX500Principal}. */
    public final javax.security.auth.x500.X500Principal toPrincipal() { return toX500Principal(); }
}
