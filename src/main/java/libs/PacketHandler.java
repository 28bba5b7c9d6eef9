package libs;

/**
 * Takes the SSH packets of the message numbers it is given: a service of the SSH client's
 * transport gets each packet meant for it here.
 */
public interface PacketHandler {
    /**
     * Handles one packet whose message number is {@code cmd}; {@code packet} is read past it.
     */
    void handle(SshMessage cmd, SshPacket packet) throws SshException;
}
