/*
 * A CharsetStringValue fixed to UTF-8: charset() returns UTF-8, and equals also requires the other
 * object to be a Utf8StringValue before deferring to the superclass check.
 */
package libs;

import java.nio.charset.Charset;

public class Utf8StringValue extends CharsetStringValue {
    public Utf8StringValue(String str, TagFrameBody valueKind) {
        super(str, valueKind);
    }

    public Utf8StringValue(Utf8StringValue utf8StringValue) {
        super(utf8StringValue);
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof Utf8StringValue) && super.equals(obj);
    }

    @Override
    public final Charset charset() {
        return Charsets.UTF_8;
    }
}
