package libs;

/**
 * The client's limits for the requests of a tree connection: the largest read, write and
 * transact buffer it offers, in bytes, and how long it waits for each kind of answer, in
 * milliseconds.
 */
public final class ClientConfig {

    public final int readBufferSize;
    public final long readTimeout;
    public final int writeBufferSize;
    public final long writeTimeout;
    public final int transactBufferSize;
    public final long transactTimeout;

    public ClientConfig(int readBufferSize, long readTimeout, int writeBufferSize, long writeTimeout, int transactBufferSize, long transactTimeout) {
        this.readBufferSize = readBufferSize;
        this.readTimeout = readTimeout;
        this.writeBufferSize = writeBufferSize;
        this.writeTimeout = writeTimeout;
        this.transactBufferSize = transactBufferSize;
        this.transactTimeout = transactTimeout;
    }
}
