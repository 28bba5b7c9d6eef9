/*
 * Sends written bytes over an SMB session as pipe transaction requests. Every write overload
 * funnels into write(byte[], int, int). That method builds one request per call on the session's
 * file id and sends it with a matching response object bound to the same session. Both session and
 * singleByteBuffer must be assigned before any write, and close closes the session.
 */
package libs;

public final class PipeOutputStream2
        extends SmbStreamBase {
    public boolean limitedResponse;
    /**
     * Must be assigned with at least one element before write(int); it is reused, so single-byte
     * writes from several threads would overwrite each other.
     */
    public byte[] singleByteBuffer;
    /**
     * Not set by the constructor; write and close both dereference it.
     */
    public UrlSource session;


    public PipeOutputStream2(SmbFileHandle file, long offset, int type, OpcodeLoadCommand pipe) {
        super(file, offset, type, pipe);
    }

    @Override
    public final void close() throws java.io.IOException {
        this.session.close();
    }

    @Override
    public final void write(byte[] byArray) throws java.io.IOException {
        this.write(byArray, 0, byArray.length);
    }

    @Override
    public final void write(int n) throws java.io.IOException {
        byte[] byArray = this.singleByteBuffer;
        byArray[0] = (byte)n;
        this.write(byArray, 0, 1);
    }

    @Override
    public final void write(byte[] byArray, int n, int n2) throws java.io.IOException {
        UrlSource urlSource = this.session;
        if (n2 < 0) {
            // A negative length is clamped, so write(b, 0, -5) sends a request with length 0.
            n2 = 0;
        }
        // Data is sent as a pipe transaction only when flag 0x200 is set
        if ((urlSource.pipeType & 0x200) != 512) return;
        // Runs before the request is built, and only when the flag check above passes.
        this.flushPending();
        int fid = urlSource.fid;
        PipeTransactionRequest request = new PipeTransactionRequest();
        request.fid = fid;
        request.data = byArray;
        request.offset = n;
        request.length = n2;
        request.command = 37;
        request.subCommand = 38;
        request.maxParameterCount = 0;
        // 65535 is the default reply limit, lowered to 1024 when limitedResponse is set.
        request.maxDataCount = 65535;
        request.setupCount = 2;
        request.name = "\\PIPE\\";
        if (this.limitedResponse) {
            request.maxDataCount = 1024;
        }
        PipeTransactionResponse response = new PipeTransactionResponse();
        // The response is bound to the same session that sends the request.
        response.session = urlSource;
        urlSource.send(request, response);
    }
}
