package libs;

import java.io.Serializable;

public final class OutlineEntry implements Serializable {
    public final CharSequence text;

    public final String tag;

    public final int count;

    public final String name;

    /**
     * Argument order differs from field order: count comes third and tag last.
     */
    public OutlineEntry(String name, String text, int count, String tag) {
        this.name = name;
        this.text = text;
        this.tag = tag;
        this.count = count;
    }
}
