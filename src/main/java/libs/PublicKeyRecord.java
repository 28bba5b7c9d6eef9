/*
 * Key store entry named "key" that writes the public key's encoded bytes to a ByteWriter through
 * an intermediate buffer.
 */
package libs;

import java.io.IOException;
import java.security.PublicKey;

public final class PublicKeyRecord implements KeyStoreLoader {
    public PublicKey publicKey;

    @Override
    public final void load(ByteWriter writer) throws IOException {
        // Needs publicKey to be set, since a null key throws here; toString, by contrast, returns
        // an empty string for a null key.
        ByteWriter keyWriter = new ByteWriter();
        keyWriter.write(this.publicKey.getEncoded());
        writer.write(keyWriter.toByteArray());
    }

    @Override
    public final java.lang.String getName() {
        return "key";
    }

    @Override
    public final java.lang.String toString() {
        if (this.publicKey == null) {
            return "";
        }
        return this.publicKey.toString();
    }
}
