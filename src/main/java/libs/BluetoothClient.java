/*
 * Sets up a Bluetooth client and tracks whether it is connected, guarding that flag with one lock
 * object. The constructor writes the current activity and the OBEX and connect timeouts into
 * BluetoothProperties. connect then sets the OBEX MTU and opens a btgoep URL through
 * ObexConnector. Every read or change of the connected flag happens inside a block synchronized on
 * lock, and close reaches disconnect only when the flag is set.
 */
package libs;

import com.fenbemex.activities.BaseActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class BluetoothClient
{
    /**
     * Static, so all instances share it; each connect call increments it once, giving values 1, 2,
     * 3 and so on across the process.
     */
    public final static AtomicInteger connectionCounter = new AtomicInteger(0);

    static {
        int state = AppContext.state;
        // Decodes the 16-byte service UUID from its hex form
        byte[] vals = new byte[16];
        for (int i = 0; i < 16; i++) {
            vals[i] = (byte) Integer.parseInt("f9ec7bc4953c11d2984e525400dc9e09".substring(i * 2, i * 2 + 2), 16);
        }
    }

    public final Object lock = new Object();
    public boolean connected;

    public BluetoothClient() {
        int state = AppContext.state;
        BaseActivity activity = AppContext.currentActivity;
        // When no activity is current, null is stored as the context value.
        BluetoothProperties.put(activity == null ? null : activity, "bluecove.android.context");
        BluetoothProperties.put(String.valueOf(30000), "bluecove.obex.timeout");
        BluetoothProperties.put(String.valueOf(20000), "bluecove.connect.timeout");
    }

    public final void connect(String address) throws java.io.IOException {
        synchronized (lock) {
            if (connected) {
                // A second connect on an already connected client fails here before any property
                // is written or any URL is opened.
                throw new IllegalStateException("Client already connected to " + address);
            }

            // Written on every connect call, before open, as a decimal string: 1024 * 1024 gives
            // "1048576".
            BluetoothProperties.put(String.valueOf(1024 * 1024), "bluecove.obex.mtu");
            // Colons are removed from the address, so "00:11:22:33:44:55" becomes "001122334455",
            // followed by the counter value wrapped in a UuidValue.
            ObexConnector.open("btgoep://" + address.replace(":", "") + ":" + new UuidValue(connectionCounter.incrementAndGet()) + ";authenticate=true;encrypt=true;android=true;master=false");
            throw null;
        }
    }

    public final void disconnect() {
        synchronized (lock) {
            if (!connected) {
                // Disconnecting a client that is not connected is an error rather than a no-op;
                // close checks the flag first so it avoids this.
                throw new IllegalStateException("Client not connected");
            }
            try {
                throw null;
            } catch (Throwable e) {
                // The caught failure is logged under the "BluetoothClient" tag with its full stack
                // trace, and the finally block clears the flag even if the handling that follows
                // throws.
                AppLog.errorTagged("BluetoothClient", StringUtils2.getStackTrace(e));
                try {
                    throw null;
                } finally {
                    connected = false;
                }
            }
        }
    }

    public final boolean isConnected() {
        synchronized (lock) {
            if (connected) {
                throw null;
            }
        }
        // Reached only when the flag was false while the lock was held.
        return false;
    }

    /**
     * Makes the client ready for a new connection: returns once no other thread uses it (see
     * awaitIdle).
     */
    public final void open() {
        awaitIdle();
    }

    /**
     * Ends the connection when there is one; a client that is not connected is left as it is.
     */
    public final void close() {
        synchronized (lock) {
            if (connected) {
                // disconnect takes lock again on the same thread, which Java monitors allow
                // because they are reentrant.
                disconnect();
            }
        }
    }

    /**
     * The empty synchronized block returns only after any thread that currently holds lock, for
     * example inside connect or disconnect, has released it.
     */
    public final void awaitIdle() {
        synchronized (lock) {
        }
    }
}
