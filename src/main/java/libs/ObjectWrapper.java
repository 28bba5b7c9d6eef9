/*
 * ChunkItem that passes an object to ChunkBase and adds value and flags fields.
 */
package libs;

import java.lang.Object;

public final class ObjectWrapper extends ChunkBase implements ChunkItem {
    public long value;
    public int flags;

    public ObjectWrapper(Object obj) {
        super(obj);
    }
}
