/*
 * Holds write and MAC keys for client and server, an IV and two flags, with no behaviour of its
 * own.
 */
package libs;

import javax.crypto.spec.SecretKeySpec;

public final class KeySet {

    public SecretKeySpec clientWriteKey;
    public SecretKeySpec clientMacKey;
    public SecretKeySpec serverWriteKey;
    public SecretKeySpec serverMacKey;

    public byte[] iv;
    public boolean ready;

    public boolean initialized;
}
