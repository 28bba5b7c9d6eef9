package libs;

import java.io.InputStream;
import java.security.KeyStore;

/** Settings the network parts share: the SSDP bind address and opening key stores. */
public final class Prefs {
    private Prefs() {
    }

    /**
     * The address UPnP discovery binds to: the DLNA server's address while it runs, so answers
     * go out on the interface it serves; null otherwise, for all interfaces.
     */
    public static String getBindAddress() {
        return Asn1Tag.isDlnaRunning() ? Asn1Tag.dlnaServerManager.ip : null;
    }

    /** A key store of the given type read from in and opened with password; see KeyUtils. */
    public static KeyStore loadKeyStore(InputStream in, char[] password, String type) throws Exception {
        return KeyUtils.loadKeyStore(in, password, type);
    }
}
