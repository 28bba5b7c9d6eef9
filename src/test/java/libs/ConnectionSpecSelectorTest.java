package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.net.UnknownServiceException;
import java.util.Arrays;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import java.security.Provider;
import java.security.Security;
import org.junit.BeforeClass;
import org.junit.Test;

/** Choosing the TLS mode for a socket and falling back to the next one, on the JDK's own sockets. */
public class ConnectionSpecSelectorTest {

    /**
     * Tests that start the app insert its security providers ahead of the JDK's in this JVM;
     * these tests are about the JDK's own sockets, so only the JDK's providers stay.
     */
    @BeforeClass
    public static void jdkProvidersOnly() {
        for (Provider provider : Security.getProviders()) {
            ClassLoader loader = provider.getClass().getClassLoader();
            if (loader != null && loader != ClassLoader.getPlatformClassLoader()) {
                Security.removeProvider(provider.getName());
            }
        }
    }

    private static SSLSocket socket() throws Exception {
        // The JDK's own provider: the app inserts others ahead of it when a test starts it.
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, null, null);
        return (SSLSocket) context.getSocketFactory().createSocket();
    }

    private static ConnectionSpec spec(boolean tls, String[] versions, String... suites) {
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder();
        builder.tls = tls;
        if (versions != null) builder.setTlsVersions(versions);
        if (suites.length > 0) builder.setCipherSuites(suites);
        return new ConnectionSpec(builder);
    }

    @Test
    public void eachRetryTakesTheNextCompatibleModeUntilNoneIsLeft() throws Exception {
        ConnectionSpec modern = spec(true, new String[] {"TLSv1.3"}, "TLS_NO_SUCH_SUITE", "TLS_AES_128_GCM_SHA256");
        ConnectionSpec compatible = spec(true, null);
        ConnectionSpecSelector selector = new ConnectionSpecSelector(Arrays.asList(modern, compatible));

        SSLSocket first = socket();
        assertSame(modern, selector.selectSpec(first));
        assertArrayEquals(new String[] {"TLSv1.3"}, first.getEnabledProtocols());
        assertArrayEquals(new String[] {"TLS_AES_128_GCM_SHA256"}, first.getEnabledCipherSuites());
        assertTrue(selector.isFallbackPossible);

        SSLSocket second = socket();
        String[] protocols = second.getEnabledProtocols();
        String[] suites = second.getEnabledCipherSuites();
        selector.isFallback = true; // the JDK offers no TLS_FALLBACK_SCSV, so nothing is added
        assertSame(compatible, selector.selectSpec(second));
        assertArrayEquals(protocols, second.getEnabledProtocols());
        assertArrayEquals(suites, second.getEnabledCipherSuites());
        assertFalse(selector.isFallbackPossible);

        UnknownServiceException e = assertThrows(UnknownServiceException.class, () -> selector.selectSpec(socket()));
        assertTrue(e.getMessage(), e.getMessage().contains("isFallback=true"));
    }

    @Test
    public void incompatibleModesAreSkippedAndSuitesMatchEitherPrefix() throws Exception {
        ConnectionSpec cleartext = spec(false, null);
        ConnectionSpec oldOnly = spec(true, new String[] {"SSLv3"});
        ConnectionSpec unknownSuites = spec(true, null, "TLS_NO_SUCH_SUITE");
        ConnectionSpec sslNamed = spec(true, null, "SSL_AES_256_GCM_SHA384", "SSL_ECDHE_RSA_WITH_AES_128_GCM_SHA256");
        ConnectionSpecSelector selector =
                new ConnectionSpecSelector(Arrays.asList(cleartext, oldOnly, unknownSuites, sslNamed));

        SSLSocket socket = socket();
        assertSame(sslNamed, selector.selectSpec(socket));
        assertEquals(4, selector.nextModeIndex);
        assertFalse(selector.isFallbackPossible);
        // The socket keeps its own names, in its own order.
        assertArrayEquals(new String[] {"TLS_AES_256_GCM_SHA384", "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"},
                socket.getEnabledCipherSuites());
    }
}
