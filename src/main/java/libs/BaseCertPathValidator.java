/*
 * Abstract base for certificate path validators; it adds no members to the platform's
 * CertPathValidatorSpi.
 */
package libs;

import java.security.cert.CertPathValidatorSpi;

public abstract class BaseCertPathValidator extends CertPathValidatorSpi {}
