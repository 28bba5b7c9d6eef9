/*
 * CertificateException subtype, therefore checked, that only forwards a detail message to its
 * parent.
 */
package exceptions;

import java.security.cert.CertificateException;

public class MiSSLException extends CertificateException {
    public MiSSLException(String message) {
        super(message);
    }

}
