package libs;

import java.math.BigInteger;

/**
 * An ASF object: its GUID, where it starts in the file, and its size (header included).
 */
public class AbstractEntry {

    public final AsfGuid guid;
    public final long position;
    public final BigInteger size;

    public AbstractEntry(AsfGuid guid, long position, BigInteger size) {
        this.guid = guid;
        this.position = position;
        this.size = size;
    }

    /**
     * Where the object ends: its start plus its size.
     */
    public long getEnd() {
        return position + size.longValue();
    }

    /**
     * A readable description of the object, each line starting with prefix.
     */
    public String describe(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("-> GUID: ");
        sb.append(guid);
        if (guid != null && guid.description != null) {
            sb.append(" (").append(guid.description).append(')');
        }
        sb.append(LineSeparator.value);
        sb.append(prefix);
        sb.append("  | : Starts at position: ");
        sb.append(position);
        sb.append(LineSeparator.value);
        sb.append(prefix);
        sb.append("  | : Last byte at: ");
        sb.append(size == null ? position - 1 : getEnd() - 1);
        sb.append(LineSeparator.value);
        return sb.toString();
    }

    public String formatMessage(String prefix) { return describe(prefix); }

    public String dump(String prefix) { return formatMessage(prefix); }

    @Override
    public String toString() {
        return dump("");
    }
}
