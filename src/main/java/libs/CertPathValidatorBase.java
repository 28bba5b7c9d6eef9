/*
 * Abstract base that extends the JDK certificate path validator service provider interface and
 * adds nothing to it.
 */
package libs;

import java.security.cert.CertPathValidatorSpi;

public abstract class CertPathValidatorBase
    extends CertPathValidatorSpi
{

}
