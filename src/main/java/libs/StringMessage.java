package libs;

/**
 * Declares no members; everything comes from AbstractSftpMessage.
 */
public final class StringMessage extends AbstractSftpMessage {
}
