package libs;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An ASF metadata object and its entries, kept in reading order; entries with the same name,
 * language and stream are listed together.
 */
public final class MetadataContainer extends AbstractEntry {

    public final MetadataObjectType type;
    public final LinkedHashMap<EntryKey, List<TaskKey>> entries = new LinkedHashMap<>();

    public MetadataContainer(MetadataObjectType type, long position, BigInteger size) {
        super(type.guid, position, size);
        this.type = type;
    }

    /**
     * Adds an entry after checking it against this object's limits.
     */
    public void addEntry(TaskKey entry) {
        IllegalArgumentException error = type.checkConstraints(entry.name, entry.content, entry.valueType, entry.streamNumber, entry.languageIndex);
        if (error != null) {
            throw error;
        }
        EntryKey key = new EntryKey(entry);
        List<TaskKey> list = entries.get(key);
        if (list == null) {
            list = new ArrayList<>();
            entries.put(key, list);
        }
        list.add(entry);
    }

    @Override
    public String describe(String prefix) {
        StringBuilder sb = new StringBuilder(super.describe(prefix));
        for (List<TaskKey> list : entries.values()) {
            for (TaskKey entry : list) {
                sb.append(prefix);
                sb.append("  |-> ");
                sb.append(entry);
                sb.append(LineSeparator.value);
            }
        }
        return sb.toString();
    }
}
