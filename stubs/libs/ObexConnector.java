package libs;

import java.io.IOException;

/**
 * A stand-in for the connector of the Bluetooth OBEX stack the client was built on, which opens
 * an OBEX session from a "btgoep://address:channel;params" URL. That stack is outside code no
 * package serves, so no session can be opened here: every open fails with an IOException that
 * names the URL, which the Bluetooth explorer reports as a failed sign-in.
 */
public final class ObexConnector {

    private ObexConnector() {
    }

    /** Fails: the OBEX transport is not part of this build. */
    public static Object open(String url) throws IOException {
        throw new IOException("Bluetooth OBEX transport is not available: " + url);
    }
}
