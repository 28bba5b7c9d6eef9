package libs;

/**
 * The header of a message, as the message holds it before it knows the header's protocol;
 * {@link MessageFields} is the SMB2 one.
 */
public interface MessageRequest {
}
