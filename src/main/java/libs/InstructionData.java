package libs;

import java.util.LinkedHashMap;

/**
 * The pseudo-attributes of an XML processing instruction, such as
 * {@code type="text/css" href="style.css"}, by name in their order.
 */
public final class InstructionData {
    public final java.lang.String data;
    public final LinkedHashMap attributes = new LinkedHashMap();

    /** Reads name="value" (or 'value') pairs; reading stops at the first malformed pair. */
    @SuppressWarnings("unchecked")
    public InstructionData(java.lang.String data) {
        this.data = data;
        int pos = 0;
        int len = data.length();
        while (true) {
            while (pos < len && Character.isWhitespace(data.charAt(pos))) {
                pos++;
            }
            int nameStart = pos;
            while (pos < len && data.charAt(pos) != '=' && !Character.isWhitespace(data.charAt(pos))) {
                pos++;
            }
            if (pos == nameStart) {
                return;
            }
            java.lang.String name = data.substring(nameStart, pos);
            while (pos < len && Character.isWhitespace(data.charAt(pos))) {
                pos++;
            }
            if (pos >= len || data.charAt(pos) != '=') {
                return;
            }
            pos++;
            while (pos < len && Character.isWhitespace(data.charAt(pos))) {
                pos++;
            }
            if (pos >= len || (data.charAt(pos) != '"' && data.charAt(pos) != '\'')) {
                return;
            }
            char quote = data.charAt(pos++);
            int end = data.indexOf(quote, pos);
            if (end < 0) {
                return;
            }
            this.attributes.put(name, data.substring(pos, end));
            pos = end + 1;
        }
    }

    /** The value of the named pseudo-attribute, or null. */
    public java.lang.String get(java.lang.String name) {
        return (java.lang.String) this.attributes.get(name);
    }
}
