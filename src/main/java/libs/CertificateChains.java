package libs;

import java.lang.reflect.Method;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Makes the certificate chain cleaners HTTP clients use to put a server's chain in order, from
 * its certificate up to a trusted root, before it is checked against pinned certificates.
 */
public final class CertificateChains {

    private CertificateChains() {
    }

    /**
     * A cleaner over Android's trust manager extensions for trustManager, which build the chain
     * the way the platform checks it for a given host. Where the extensions are missing (an older
     * platform or a plain JVM), the cleaner keeps the order the server sent.
     */
    public static RequestBody createCertificateCleaner(X509TrustManager trustManager) {
        try {
            Class<?> extensionsClass = Class.forName("android.net.http.X509TrustManagerExtensions");
            Object extensions = extensionsClass.getConstructor(X509TrustManager.class).newInstance(trustManager);
            Method checkServerTrusted = extensionsClass.getMethod("checkServerTrusted", X509Certificate[].class, String.class, String.class);
            return new CertificateVerifier(extensions, checkServerTrusted);
        } catch (Exception e) {
            return new RequestBody() {
            };
        }
    }
}
