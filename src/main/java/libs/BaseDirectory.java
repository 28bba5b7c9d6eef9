package libs;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * A directory of image or media metadata: the tag values one part of a file holds, by numeric
 * tag id, with the errors met while reading that part. Each kind of directory names itself and
 * its tags; its descriptor turns a tag's value into the text shown to the user.
 */
public abstract class BaseDirectory {
    /** Turns this directory's values into text; each subclass sets its own. */
    public TagDescriptor descriptor;

    /** The values set so far, by tag id. */
    public final HashMap values = new HashMap();

    /** The tags set so far, in the order they were first set. */
    public final Collection tagKeys = new LinkedHashSet();

    /** The errors met while this directory was read. */
    public final ArrayList entries = new ArrayList(4);

    /** The directory's name as shown to the user. */
    public abstract String getName();

    /** The names of the tags this kind of directory knows, by tag id. */
    public abstract HashMap getTagNameMap();

    /**
     * Sets a tag's value; a tag set for the first time joins {@link #tagKeys}.
     *
     * @param tag   the tag id
     * @param value the value, never null
     */
    public void setObject(int tag, Object value) {
        if (value == null) {
            throw new NullPointerException("cannot set a null object");
        }
        if (!values.containsKey(tag)) {
            tagKeys.add(new TagKey(tag));
        }
        values.put(tag, value);
    }

    /** Sets a tag to an int value. */
    public void putInt(int tag, int value) {
        setObject(tag, value);
    }

    /** Sets a tag to a long value. */
    public void putLong(int tag, long value) {
        setObject(tag, value);
    }

    /** Sets a tag to a byte value. */
    public void putByte(int tag, byte value) {
        setObject(tag, value);
    }

    /** The same as {@link #putLong}. */
    public void putLongValue(int tag, long value) { putLong(tag, value); }

    /** Sets a tag to a byte array. */
    public void putBytes(int tag, byte[] value) {
        setObject(tag, value);
    }

    /** Sets a tag to a text value. */
    public void putText(int tag, String value) {
        setObject(tag, value);
    }

    /** Sets a tag to a yes/no value. */
    public void putFlag(int tag, boolean value) {
        setObject(tag, value);
    }

    /** Sets a tag to a floating-point value. */
    public void setFloat(int tag, float value) {
        setObject(tag, value);
    }

    /** Same as {@link #putInt}. */
    public void setInt(int tag, int value) { putInt(tag, value); }

    /** Same as {@link #putFlag}. */
    public void setBoolean(int tag, boolean value) { putFlag(tag, value); }

    /** Same as {@link #putInt}. */
    public void putNumber(int tag, int value) { putInt(tag, value); }

    /** Sets a tag to the text its code stands for; same as {@link #putText}. */
    public void putMapped(int tag, String value) { putText(tag, value); }

    /** The value set for a tag, or null when the tag is not set. */
    public Object getValue(int tag) {
        return values.get(tag);
    }

    /** Whether the tag has a value. */
    public boolean containsTag(int tag) {
        return values.containsKey(tag);
    }

    /** Records an error met while reading this directory. */
    public void setError(String message) {
        entries.add(message);
    }

    /** Same as {@link #setError(String)}. */
    public void addError(String message) { setError(message); }

    /** Same as {@link #setError(String)}. */
    public void logError(String message) { setError(message); }

    /** Whether errors were met while reading this directory. */
    public boolean hasErrors() {
        return !entries.isEmpty();
    }

    /** Whether this directory holds neither a tag nor an error. */
    public boolean isEmpty() {
        return entries.isEmpty() && tagKeys.isEmpty();
    }

    /** Whether this kind of directory has a name for the tag. */
    public boolean hasTagName(int tag) {
        return getTagNameMap().containsKey(tag);
    }

    /** The tag's name, or "Unknown tag (0x....)" for a tag this directory does not name. */
    public String getTagName(int tag) {
        Object name = getTagNameMap().get(tag);
        if (name == null) {
            return String.format("Unknown tag (0x%04x)", tag);
        }
        return (String) name;
    }

    /** The text of a tag's value, from the descriptor; null when the tag is not set. */
    public String getDescription(int tag) {
        if (descriptor != null) {
            return descriptor.getDescription(tag);
        }
        return getString(tag);
    }

    /**
     * A tag's value as text: arrays are joined with spaces, other values by their own text; null
     * when the tag is not set.
     */
    public String getString(int tag) {
        Object value = values.get(tag);
        if (value == null) {
            return null;
        }
        if (value.getClass().isArray()) {
            int length = Array.getLength(value);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (i != 0) {
                    sb.append(' ');
                }
                Object item = Array.get(value, i);
                if (item instanceof Byte) {
                    sb.append(((Byte) item) & 0xFF);
                } else {
                    sb.append(item);
                }
            }
            return sb.toString();
        }
        return value.toString();
    }

    @Override
    public String toString() {
        int count = values.size();
        return String.format("%s Directory (%d %s)", getName(), count, count == 1 ? "tag" : "tags");
    }
}
