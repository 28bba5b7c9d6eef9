/*
 * Abstract base for certificate path builder providers, adding nothing to CertPathBuilderSpi.
 */
package libs;

import java.security.cert.CertPathBuilderSpi;

public abstract class AbstractCertPathBuilder extends CertPathBuilderSpi {
}
