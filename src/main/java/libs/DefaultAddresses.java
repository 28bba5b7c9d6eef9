package libs;

import java.util.HashMap;

/**
 * The default way an {@link X500Name} is written and compared: attribute types by their short
 * names (CN, O, OU, ...; other types by their dotted numbers), relative names joined with ','
 * and the values of a multi-valued one with '+'; two names are equal when their relative names
 * are, in order, with values compared in their canonical form.
 */
public final class DefaultAddresses {
    /** The one instance. */
    public static final DefaultAddresses INSTANCE = new DefaultAddresses();

    /** Short names of the usual attribute types, by object identifier. */
    public final HashMap<String, String> names = new HashMap<>();

    private DefaultAddresses() {
        names.put("2.5.4.3", "CN");
        names.put("2.5.4.4", "SURNAME");
        names.put("2.5.4.5", "SERIALNUMBER");
        names.put("2.5.4.6", "C");
        names.put("2.5.4.7", "L");
        names.put("2.5.4.8", "ST");
        names.put("2.5.4.9", "STREET");
        names.put("2.5.4.10", "O");
        names.put("2.5.4.11", "OU");
        names.put("2.5.4.12", "T");
        names.put("2.5.4.42", "GIVENNAME");
        names.put("2.5.4.43", "INITIALS");
        names.put("2.5.4.46", "DNQUALIFIER");
        names.put("0.9.2342.19200300.100.1.1", "UID");
        names.put("0.9.2342.19200300.100.1.25", "DC");
        names.put("1.2.840.113549.1.9.1", "E");
    }

    /** The name as text, e.g. "CN=Alice,O=Example,C=DE". */
    public String nameToString(X500Name name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.elements.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            AttrEntry[] entries = name.elements[i].getAllItems();
            for (int j = 0; j < entries.length; j++) {
                if (j > 0) {
                    sb.append('+');
                }
                appendEntry(sb, entries[j]);
            }
        }
        return sb.toString();
    }

    /** Appends "TYPE=value" for the entry. */
    public void appendEntry(StringBuilder sb, AttrEntry entry) {
        String type = entry.type.id;
        String shortName = names.get(type);
        sb.append(shortName != null ? shortName : type).append('=').append(ChunkHeader2.valueToString(entry.value));
    }

    /**
     * Whether the names hold the same relative names in the same order, each with the same
     * attribute types and canonical values.
     */
    public boolean areEqual(X500Name a, X500Name b) {
        if (a.elements.length != b.elements.length) {
            return false;
        }
        for (int i = 0; i < a.elements.length; i++) {
            AttrEntry[] first = a.elements[i].getAllItems();
            AttrEntry[] second = b.elements[i].getAllItems();
            if (first.length != second.length) {
                return false;
            }
            for (int j = 0; j < first.length; j++) {
                if (!first[j].type.id.equals(second[j].type.id)
                        || !ChunkHeader2.canonicalize(ChunkHeader2.valueToString(first[j].value))
                                .equals(ChunkHeader2.canonicalize(ChunkHeader2.valueToString(second[j].value)))) {
                    return false;
                }
            }
        }
        return true;
    }
}
