package libs;

/** The key of a tag field, by its number in the tag format. */
public class FieldKey {
    public final int id;

    public FieldKey(int id) {
        this.id = id;
    }
}
