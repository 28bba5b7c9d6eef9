package libs;

import java.nio.ByteBuffer;

public class TextBody extends PackedIntField {

    public java.lang.String text;

    public TextBody(final AtomContext parent) {
        super(parent);
    }

    @Override
    public final void write(final ByteBuffer bytebuffer) {
        super.write(bytebuffer);
        ByteUtils2.writeString(this.text, bytebuffer);
    }

    @Override
    public int getSize() {
        return StringUtils2.toBytesSafely(this.text, Charsets.UTF_8).length + 13;
    }

    @Override
    public final void read(final ByteBuffer bytebuffer) {
        super.read(bytebuffer);
        this.text = ByteUtils2.readCString(bytebuffer, Charsets.UTF_8);
    }
}
