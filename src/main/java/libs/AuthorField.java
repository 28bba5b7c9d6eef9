/*
 * Lyrics3 field body with identifier "AUT" that stores one value under the "Author" key;
 * setupObjectList registers a single UniformCharsetKey bound to this body.
 */
package libs;

public final class AuthorField extends Lyrics3FieldBody {
    public AuthorField(java.lang.String value) {
        setField(value, "Author");
    }

    @Override // libs.Lyrics3FieldBody
    public final java.lang.String getIdentifier() {
        return "AUT";
    }

    @Override // libs.Lyrics3FieldBody
    public final void setupObjectList() {
        UniformCharsetKey key = new UniformCharsetKey("Author", this);
        this.fields.add(key);
    }
}
