package libs;

import java.security.PrivateKey;
import java.security.cert.Certificate;

/**
 * The app's ADB client: its key pair, and the connection to the device it talks to now. The
 * connection is opened and replaced while holding {@link #lock}.
 */
public final class AdbClient {
    /** Held while the connection is checked, opened or replaced. */
    public final Object lock = new Object();
    /** The key the client signs the device's tokens with. */
    public final PrivateKey privateKey;
    /** The certificate of the client's public key. */
    public final Certificate certificate;
    /** The connection to the device, or null before the first one. */
    public volatile AdbConnection connection;
    /** The address of the device the connection goes to. */
    public volatile String host;

    public AdbClient(PrivateKey privateKey, Certificate certificate) {
        this.privateKey = privateKey;
        this.certificate = certificate;
    }

    /** Whether a connection to the device is open. */
    public boolean isReady() {
        AdbConnection current = this.connection;
        return current != null && current.isConnected();
    }
}
