package libs;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.X509ExtendedKeyManager;

/**
 * Presents the app's ADB key to the device during the TLS handshake: the certificate held in the
 * key holder's source and the private key in its extra.
 */
public final class AdbKeyManager extends X509ExtendedKeyManager {
    private static final String ALIAS = "adbkey";
    public final SharedHolder keys;

    public AdbKeyManager(SharedHolder keys) {
        this.keys = keys;
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[]{ALIAS};
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return ALIAS;
    }

    @Override
    public String chooseEngineClientAlias(String[] keyType, Principal[] issuers, SSLEngine engine) {
        return ALIAS;
    }

    /** The app is only ever the client, so it offers no server alias. */
    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return new String[0];
    }

    /** The app is never the server of an ADB connection: no alias. */
    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return ALIAS.equals(alias) ? new X509Certificate[]{(X509Certificate) keys.source} : new X509Certificate[0];
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return ALIAS.equals(alias) ? (PrivateKey) keys.extra : null;
    }
}
