/*
 * Handler record with two parts: a static map that finds a HandlerType by its text code, and a
 * factory that builds a fixed record from a header plus a preset byte buffer.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class HandlerBox extends HandledPacket {
    @Override 
    public final java.lang.String toString() {
        throw null;
    }

    public static final HashMap TYPE_MAP;

    static {
        TYPE_MAP = new HashMap();
        int length = HandlerType.values().length;
        // Keyed by each HandlerType's four-character code; if two share a code, the later one
        // replaces the earlier.
        for(int index = 0; index < length; ++index) {
            HandlerType object = HandlerType.values()[index];
            TYPE_MAP.put(object.text, object);
        }

    }

    public static HandlerBox createiTunesStyleHdlrBox() {
        BoxHeader descriptor = new BoxHeader("hdlr");
        descriptor.setSize(9 + 25);
        // The absolute puts fill indices 8 to 15 and leave every other byte zero. They do not move
        // the position, so after rewind a reader starts at index 0.
        ByteBuffer data = ByteBuffer.allocate(25 + 1);
        data.put(8, (byte)109);
        data.put(9, (byte)100);
        data.put(10, (byte)105);
        data.put(11, (byte)114);
        data.put(12, (byte)97);
        data.put(13, (byte)112);
        data.put(14, (byte)112);
        data.put(15, (byte)108);
        data.rewind();
        {
            HandlerBox chunk = new HandlerBox();
            chunk.first = descriptor;
            chunk.second = data;
            return chunk;
        }
    }
}
