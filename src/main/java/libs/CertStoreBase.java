/*
 * Abstract certificate store base that passes null store parameters to CertStoreSpi.
 */
package libs;

import java.security.cert.CertStoreSpi;

public abstract class CertStoreBase extends CertStoreSpi {

    protected CertStoreBase() throws java.security.InvalidAlgorithmParameterException {
        super(null);
    }


}
