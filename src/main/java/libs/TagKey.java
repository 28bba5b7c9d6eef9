package libs;

/**
 * A tag a metadata directory holds, by its numeric id.
 */
public final class TagKey {
    public final int tagId;

    public TagKey(int tagId) {
        this.tagId = tagId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey && ((TagKey) o).tagId == this.tagId;
    }

    @Override
    public int hashCode() {
        return this.tagId;
    }

    @Override
    public String toString() {
        return String.format("0x%04x", this.tagId);
    }
}
