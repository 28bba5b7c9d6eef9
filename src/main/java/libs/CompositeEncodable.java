/*
 * Encodes four items by writing each to the message stream in field order, first to fourth; all
 * four must be assigned before handleMessage, because a null item throws.
 */
package libs;

import java.io.IOException;

public final class CompositeEncodable extends ByteUtils3 implements PgpKeyMaterial {
    public EncodableItem firstItem;
    public EncodableItem secondItem;
    public EncodableItem thirdItem;
    public EncodableItem fourthItem;

    @Override // libs.PgpKeyMaterial
    public final void handleMessage(BufferOutputStream message) throws IOException {
        this.firstItem.writeTo(message);
        this.secondItem.writeTo(message);
        this.thirdItem.writeTo(message);
        this.fourthItem.writeTo(message);
    }

    public CompositeEncodable() {
        super(0);
    }
}
