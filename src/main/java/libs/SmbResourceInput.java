package libs;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an {@link SmbResource}: it logs in to the resource's server with the SMB client, opens
 * the file for reading and hands on its bytes; closing it closes the file and the connection.
 */
public final class SmbResourceInput extends InputStream {
    public final SmbResource resource;
    /** The access the file was opened with (1 is read). */
    public final int access;
    /** The client connection, and the open file's stream. */
    public final TypedDispatcher client;
    public final InputStream stream;

    /** Opens the resource; handle is an open file to read instead, or null to open it here. */
    public SmbResourceInput(SmbResource resource, int access, InputStream handle) throws IOException {
        this.resource = resource;
        this.access = access;
        this.client = new TypedDispatcher(new SmbClient(resource.root, true), (byte) 25);
        if (handle != null) {
            this.stream = handle;
            return;
        }
        try {
            SmbContexts context = resource.context;
            client.login(resource.host, resource.port, context.anonymous, false, null, null, null,
                    context.timeoutSeconds, null, false, null);
            InputStream in = client.openInput(0L, resource.url, 8192);
            if (in == null) {
                throw new IOException("Cannot open " + resource.url);
            }
            this.stream = in;
        } catch (Throwable e) {
            ((SmbClient) client.target).close();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        try {
            stream.close();
        } finally {
            ((SmbClient) client.target).close();
        }
    }
}
