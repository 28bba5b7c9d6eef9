/*
 * CertificateException subclass, so methods that declare certificate failures can throw it with a
 * message.
 */
package androidx.exceptions;

import java.security.cert.CertificateException;

public class MiSSLException extends CertificateException {

	public MiSSLException(String message) {
		super(message);
	}
}
