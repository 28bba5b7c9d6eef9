/*
 * Certificate exception type that carries only a message, passed straight to its superclass.
 */
package libs;

public final class NamedError2 extends CertificateException2 {
    public NamedError2(java.lang.String msg) {
        super(msg);
    }
}
