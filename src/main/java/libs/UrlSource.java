package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbNamedPipe;

/**
 * SMB file handle built from a path string and credentials.
 */
public final class UrlSource extends Smb1File {
    public SmbHandleState state;
    public int pipeType;
    public PipeOutputStream2 info;
    /** The open pipe's file id that requests name, as the open gave it. */
    public int fid;
    /** The pipe as jcifs opens it, which carries the transactions; made on the first one. */
    public SmbNamedPipe pipe;
    /** jcifs's writing side of {@link #pipe}: each write is one transaction. */
    public OutputStream pipeOut;
    /** jcifs's reading side of {@link #pipe}, which each transaction's answer fills. */
    public InputStream pipeIn;

    public UrlSource(String pathStr, NtlmPasswordAuthentication credentials) throws MalformedURLException {
        super(pathStr, credentials);
    }

    /**
     * Sends the request's bytes to the pipe as one transaction, through jcifs's pipe of the same
     * URL, sign-in and pipe type, and hands the answer jcifs received to response.
     */
    public void send(PipeTransactionRequest request, PipeTransactionResponse response) throws IOException {
        if (pipe == null) {
            pipe = new SmbNamedPipe(getURL(), pipeType, auth);
            // The reading side must exist before the first answer arrives, or jcifs drops it.
            pipeIn = pipe.getNamedPipeInputStream();
            pipeOut = pipe.getNamedPipeOutputStream();
        }
        pipeOut.write(request.data, request.offset, request.length);
        byte[] answer = new byte[pipeIn.available()];
        int read = 0;
        while (read < answer.length) {
            int n = pipeIn.read(answer, read, answer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        response.readWireFormat(0, read, answer);
    }

    /** Closes the pipe, and ends its reading side. */
    public void close() throws IOException {
        if (state != null) {
            state.close();
        }
        if (pipeOut != null) {
            pipeOut.close();
            pipeOut = null;
            pipe = null;
        }
    }
}
