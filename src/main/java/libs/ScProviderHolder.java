/*
 * Builds a JxlDecoder on the security provider registered as "SC", falling back to a new
 * CryptoProvider when none is registered.
 */
package libs;

import java.security.Security;

public final class ScProviderHolder extends JxlDecoder {
    public ScProviderHolder() {
        super(Security.getProvider("SC") != null ? Security.getProvider("SC") : new CryptoProvider(), (byte) 20);
    }

}
