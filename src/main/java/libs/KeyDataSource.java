package libs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import android.util.Base64;

/**
 * A private key given inline in a connection's settings, Base64-encoded; stream gives the decoded
 * key file.
 */
public final class KeyDataSource implements ContentSource {

    /** Kind 1: the text is the Base64 of a PEM or OpenSSH key file. */
    public final byte kind;
    public final String data;

    public KeyDataSource(byte kind, String data) {
        this.kind = kind;
        this.data = data;
    }

    @Override
    public String getName() {
        return "key_base64";
    }

    @Override
    public InputStream stream() {
        return new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
    }

    /** Whether the key is a public one (.pub); inline keys are private keys. */
    @Override
    public boolean isReadable() {
        return false;
    }
}
