/*
 * Pairs a private key and its certificate with a session reference; all session access goes
 * through a shared lock. isUsable reports whether the session exists, is active and is connected.
 * close destroys the private key, then closes and clears the session.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public final class KeyHolder implements Closeable {

    public KeyHolder(PrivateKey privateKey, Certificate cert)
    {
        this.privateKey = privateKey;
        this.certificate = cert;
        this.lock = new java.lang.Object();
    }

    public AdbConnection session;
    /** The ADB connection the keys were used for; guarded by {@link #lock}. */
    public AdbConnection connection;
    public java.lang.String alias;
    public final PrivateKey privateKey;
    public final Certificate certificate;
    public final java.lang.Object lock;

    public final boolean isUsable()
    {
        synchronized (lock) {
            return this.session != null && this.session.isActive() && this.session.connected;
        }
    }

    @Override
    public final void close()
        throws IOException
    {
        try {
            // By default PrivateKey.destroy throws DestroyFailedException for keys that cannot be
            // destroyed. Any such failure is ignored so the session still gets closed.
            privateKey.destroy();
        }
        catch (Throwable t) {
            // ignore.
        }
        synchronized (lock) {
            if(this.session != null){
                this.session.close();
                // Cleared so that later isUsable calls return false and a second close leaves the
                // session alone.
                this.session = null;
            }
        }
    }
}
