package libs;

import java.io.IOException;

/**
 * Handles an SFTP rename: the first string read is passed as the first rename argument, the second
 * as the second; a done rename is answered with status 0 (OK).
 */
public final class ProtocolRequestHandler implements SftpRequestHandler {
    @Override
    public final void handleRequest(final SshWireReader byteReader4, final int n, final SftpSubsystem sftpSession) {
        try {
            sftpSession.fileSystem.rename(byteReader4.readString(SshWireReader.CHARSET), byteReader4.readString(SshWireReader.CHARSET));
            sftpSession.sendStatus(n, 0, "");
        } catch (IOException ex) {
            // Replies with SFTP status 4 (failure) on I/O errors and 3 (permission denied) on
            // access errors.
            sftpSession.sendStatus(n, 4, ex.getMessage());
        } catch (SftpAccessException e) {
            sftpSession.sendStatus(n, 3, e.getMessage());
        }
    }
}
