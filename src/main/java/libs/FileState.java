/*
 * Holds the mutable state of one open handle: a counter for request ids starting at 1, a
 * concurrent map of pending entries keyed by id, the key material and IV, and ready, dirty and
 * closed flags. Only the counter and the map are thread-safe types; the other fields are plain.
 */
package libs;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class FileState {
    public final long handle;
    
    public FileIdentifier fileId;
    
    public final AtomicLong nextRequestId = new AtomicLong(1);
    
    public final ConcurrentHashMap<Long, Object> pending = new ConcurrentHashMap<>();

    public EncryptionCipher keyFormat;
    
    public SecretKey masterKey;
    
    public SecretKeySpec sessionKey;
    
    public SecretKeySpec encKey;
    
    public SecretKeySpec macKey;
    
    public byte[] iv;
    
    public boolean ready;
    
    public SmbStatus cipherContext;
    
    public boolean dirty;
    
    public boolean closed;

    public FileState(long handle) {
        this.handle = handle;
    }
}
