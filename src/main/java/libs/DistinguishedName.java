package libs;

import java.io.IOException;
import java.security.Principal;

/**
 * Wraps the name taken from a DataSource; its content must be a Layout or construction fails with
 * a ClassCastException.
 */
public final class DistinguishedName extends BaseName implements Principal {

    public DistinguishedName(DataSource source) {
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
}
