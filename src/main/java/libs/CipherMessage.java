package libs;

/**
 * An outgoing SMB2 message as a {@link MessageSigner} takes it to sign: the signer gives back the
 * message to send.
 */
public interface CipherMessage {
}
