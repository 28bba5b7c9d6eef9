package libs;

/**
 * The sending side of an SSH transport: messages go out on it in their turn, global requests
 * (RFC 4254, 4) among them.
 */
public interface SshTransport {

    /** SSH_DISCONNECT_PROTOCOL_ERROR, the reason a transport is ended with on a protocol error. */
    Integer ERROR_CODE = 2;

    /** Sends message in its turn. */
    void sendMessage(SshMessage message);

    /** Sends SSH_MSG_GLOBAL_REQUEST. */
    default void sendGlobalRequest(GlobalRequest request) {
        sendMessage(request);
    }
}
