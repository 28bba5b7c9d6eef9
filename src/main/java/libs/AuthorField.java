package libs;

public final class AuthorField extends Echo {
    public AuthorField(java.lang.String value) {
        setField(value, "Author");
    }

    @Override // libs.Echo
    public final java.lang.String getIdentifier() {
        // The field key set up below uses the same "Author" name as the constructor.
        return "AUT";
    }

    @Override // libs.Echo
    public final void setupObjectList() {
        UniformCharsetKey key = new UniformCharsetKey("Author", this);
        this.fields.add(key);
    }
}
