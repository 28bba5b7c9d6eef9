/*
 * Holds a caption's text, its start and end hosts, and an optional range, with a readable debug
 * form.
 */
package libs;

public final class Caption {
    public java.lang.String text = "";
    public DialogHost start;
    public DialogHost end;
    public CaptionRange range;

    @Override
    public final java.lang.String toString() {
        StringBuilder builder = new StringBuilder("Caption{");
        builder.append(this.start);
        builder.append("..");
        builder.append(this.end);
        builder.append(", ");
        // The range is read once into a local, so a missing range prints as "null" instead of
        // failing on the label lookup.
        CaptionRange range = this.range;
        builder.append(range != null ? range.label : null);
        builder.append(", ");
        builder.append(this.text);
        builder.append('}');
        return builder.toString();
    }
}
