/*
 * Resource table entry with size, flags, key and value that can format its value for a locale.
 */
package libs;

import java.util.Locale;

public class ResourceEntry2 {
    public char size;
    public char flags;
    public java.lang.String key;
    public ResEntry value;

    public java.lang.String resolve(FormatContext context, Locale locale) {
        // A missing value yields the text "null" instead of throwing.
        return value != null ? value.format(context, locale) : "null";
    }

    @Override
    public java.lang.String toString() {
        return "ResourceEntry{size=" + (int)this.size +
                ", flags=" + (int)this.flags +
                ", key='" + this.key + '\'' +
                ", value=" + this.value +
                '}';
    }
}
