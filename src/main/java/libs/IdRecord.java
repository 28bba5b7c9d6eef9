/*
 * Holds one identifier record: a source message, a UUID and a sequence number, with the sequence
 * also kept as text and the creation time stamped at construction.
 */
package libs;

import java.util.Date;
import java.util.UUID;

public final class IdRecord {

    public final EncodedMessage source;
    public final UUID uuid;
    public final Date createdAt;
    public final TextValue sequenceText;
    public final long sequence;

    public long elapsed;

    public IdRecord(EncodedMessage source, long sequence, UUID uuid) {
        this.source = source;
        this.sequence = sequence;
        this.uuid = uuid;
        createdAt = new Date();
        sequenceText = new TextValue(String.valueOf(sequence));
    }
}
