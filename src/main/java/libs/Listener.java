/*
 * Callback that receives CertificateException2 events through its single onEvent method.
 */
package libs;

public interface Listener {
    void onEvent(final CertificateException2 event);
}
