package libs;

public final class ByteArrayBody extends BaseRecord {
    public TagHeader body;

    public ByteArrayBody(final boolean attrSelected) {
        super(attrSelected);
    }

    public ByteArrayBody(final boolean attrSelected, final TagHeader body) {
        super(attrSelected);
        this.body = body;
    }

    @Override
    public byte[] toBytes() {
        final byte[] data = new byte[1 + (this.body != null ? this.body.encodeBody(true, false).length : 0)];
        if (this.body != null) {
            data[0] = this.body.tag;
            final byte[] temp = this.body.encodeBody(true, false);
            if (temp.length > 0) {
                ByteCodec.copyInto(temp.length, 1, temp, data);
            }
        }
        return data;
    }

    @Override
    public void fromBytes(final byte[] data) {
        this.body = new TagHeader(data[0], ByteCodec.slice(1, data.length - 1, data));
    }

    @Override
    public boolean equals(final java.lang.Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) {
            return false;
        }
        final ByteArrayBody that = (ByteArrayBody) o;
        if (this.body != null ? !this.body.equals(that.body) : that.body != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.body != null ? this.body.hashCode() : 0);
        return result;
    }
}
