package libs;

/**
 * Handles one SFTP extended request (SSH_FXP_EXTENDED) that the server registers by name: it
 * reads the request's fields from reader and answers the request with id requestId on session.
 */
public interface SftpRequestHandler {

    void handleRequest(SshWireReader reader, int requestId, SftpSubsystem session);
}
