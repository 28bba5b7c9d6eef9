/*
 * Opens the style data at source and wraps it by kind: StreamStyle for 0, otherwise a VariantStyle
 * with limit set to -1. source must be set before use, and getStyle rethrows IOException as an
 * unchecked EncodingFailure.
 */
package libs;

import java.io.IOException;

public final class StyleSource implements Sized, Asn1Convertible {
    public final byte kind;
    public Path source;

    public StyleSource(byte b) {
        kind = b;
    }

    @Override
    public final Style loadObject() throws IOException {
        switch (kind) {
            case 0:
                return new StreamStyle(source.open(), false);
            default: {
                VariantStyle style = new VariantStyle(source.open(), false, (byte) 0);
                style.limit = -1;
                return style;
            }
        }
    }

    @Override
    public final Style getStyle() {
        try {
            return loadObject();
        } catch (IOException e) {
            throw new EncodingFailure(e.getMessage(), e, (byte) 0);
        }
    }
}
