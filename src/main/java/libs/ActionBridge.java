package libs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small carrier that several callers share, told apart by how it was made:
 * <ul>
 * <li>{@code new ActionBridge(count)}: the string table of a binary resource file, whose
 * {@link #strings} (a String[count]) the reader fills;</li>
 * <li>{@code new ActionBridge(text)}: a text being rewritten in place ({@link #text}, a
 * StringBuilder) by {@link #replaceAll} and {@link #deleteAll};</li>
 * <li>{@code new ActionBridge(owner, kind)}: a listener or handle acting for its owner (kind 1:
 * the image page whose load errors it reports; kind 7: the entry a device stream writes);</li>
 * <li>{@code new ActionBridge((byte) 8)}: a fresh insets builder, in {@link #target} and
 * {@link #value}.</li>
 * </ul>
 */
public class ActionBridge implements ImageLoadListener {
    /** The strings of a string table (String[]). */
    public Object strings;
    /** The text being rewritten (StringBuilder). */
    public Object text;
    /** The object this bridge acts for. */
    public Object owner;
    /** The content a span covers (an EditableText). */
    public Object content;
    /** The built object (an insets builder for kind 8); the same as {@link #value}. */
    public Object target;
    /** The same as {@link #target}. */
    public Object value;
    public final byte kind;

    /** A string table of count strings. */
    public ActionBridge(int count) {
        this.kind = 0;
        this.strings = new String[count];
    }

    /** A text to rewrite in place. */
    public ActionBridge(String text) {
        this.kind = 0;
        this.text = new StringBuilder(text == null ? "" : text);
    }

    /** A bridge acting for owner. */
    public ActionBridge(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.content = owner;
    }

    /** Kind 8: an empty insets builder. */
    public ActionBridge(byte kind) {
        this.kind = kind;
        if (kind == 8) {
            this.target = new InsetsBuilder();
            this.value = this.target;
        }
    }

    /** The string at index of a string table, or null when out of range. */
    public String getString(int index) {
        String[] table = (String[]) strings;
        return table == null || index < 0 || index >= table.length ? null : table[index];
    }

    /** Replaces every match of the regular expression in the text; returns this. */
    public ActionBridge replaceAll(String regex, String replacement) {
        StringBuilder sb = (StringBuilder) text;
        Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(sb);
        String replaced = m.replaceAll(Matcher.quoteReplacement(replacement));
        sb.setLength(0);
        sb.append(replaced);
        return this;
    }

    /** Deletes every match of the regular expression from the text; returns this. */
    public ActionBridge deleteAll(String regex) {
        return replaceAll(regex, "");
    }

    /**
     * Reports that loading failed in the named stage ("Image", "Tile"): the error is logged and,
     * for an image page, the user is told.
     */
    public void reportError(String stage, Throwable error) {
        Errors.exception("ActionBridge", stage, error);
        if (owner instanceof ImagePage) {
            Toaster.show(StringResourceIds.failed);
        }
    }

    @Override
    public String toString() {
        return text != null ? text.toString() : super.toString();
    }
}
