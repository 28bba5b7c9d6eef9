/*
 * Adapts a reflected method to verifyChain: the certificate list becomes an X509Certificate array
 * and is passed, with the string "RSA" and the host, to the method on the stored target, whose
 * List result is returned.
 */
package libs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateVerifier extends RequestBody {
    public final java.lang.Object target;
    public final Method method;

    public CertificateVerifier(java.lang.Object obj, Method method) {
        this.target = obj;
        this.method = method;
    }

    @Override
    public final boolean equals(java.lang.Object obj) {
        // Any two instances are equal whatever their target or method, so hashCode returns a
        // constant to match.
        return obj instanceof CertificateVerifier;
    }

    @Override
    public final java.util.List verifyChain(java.lang.String host, java.util.List list) {
        try {
            return (java.util.List) this.method.invoke(this.target, (X509Certificate[]) list.toArray(new X509Certificate[0]), "RSA", host);
        } catch (InvocationTargetException e) {
            // The target's failure is wrapped with the original kept as cause, then thrown
            // unchecked because verifyChain declares no checked exception.
            SSLPeerUnverifiedException exception = new SSLPeerUnverifiedException(e.getMessage());
            exception.initCause(e);
            throw sneakyThrow(exception);
        } catch (IllegalAccessException e2) {
            Assertions.report(e2);
            return null;
        }
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable passes through unchecked; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
