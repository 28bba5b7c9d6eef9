package libs;

import java.nio.ByteBuffer;

/**
 * A message the SSH server's transport sends: it writes its payload into the outgoing buffer and
 * is told, with the packet's sequence number, once the packet has gone out. Implementations name
 * each method after what they do and override exactly one name of each pair; every name hands on
 * to the next, and the last back to the first, so any name a caller uses reaches that method.
 */
public interface SshMessage {

    /** SSH_MSG_SERVICE_REQUEST, the number of a message built with {@link SshPacket#SshPacket(MessageType)}. */
    MessageType SERVICE_REQUEST = MessageType.SERVICE_REQUEST;

    /** Writes the message's payload into buffer. */
    default void write(ByteBuffer buffer) { encode(buffer); }
    default void encode(ByteBuffer buffer) { writeTo(buffer); }
    default void writeTo(ByteBuffer buffer) { write(buffer); }

    /** The packet holding this message was sent with sequence number seqno. */
    default void onSent(Long seqno) { onAcknowledged(seqno); }
    default void onAcknowledged(Long seqno) { logSent(seqno); }
    default void logSent(Long seqno) { onResponse(seqno); }
    default void onResponse(Long seqno) { handleUnimplemented(seqno); }
    default void handleUnimplemented(Long seqno) { onAuthFailure(seqno); }
    default void onAuthFailure(Long seqno) { handleResponse(seqno); }
    default void handleResponse(Long seqno) { afterSend(seqno); }
    default void afterSend(Long seqno) { onSent(seqno); }
}
