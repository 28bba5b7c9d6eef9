package libs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * One MPEG-4 descriptor: a tag byte, its size in the expandable form (seven bits a byte, the top
 * bit set on all but the last), then its content.
 */
public abstract class Mp4Descriptor {
    /** The descriptor's tag. */
    public final int id;

    public Mp4Descriptor(int id) {
        this.id = id;
    }

    /** Writes the content, without tag and size. */
    public abstract void write(ByteBuffer output);

    /** Writes tag, size and content. */
    public final void writeTo(ByteBuffer output) {
        ByteBuffer content = ByteBuffer.allocate(output.remaining());
        write(content);
        content.flip();
        int size = content.remaining();
        output.put((byte) id);
        // Four size bytes always, as the writers of these descriptors do.
        output.put((byte) (0x80 | (size >>> 21) & 0x7F));
        output.put((byte) (0x80 | (size >>> 14) & 0x7F));
        output.put((byte) (0x80 | (size >>> 7) & 0x7F));
        output.put((byte) (size & 0x7F));
        output.put(content);
    }

    /** The descriptor at the buffer's position; null at the end of the buffer. */
    public static Mp4Descriptor parse(ByteBuffer input, ParseContext context) {
        return readFrom(input, context);
    }

    /**
     * Reads one descriptor with the class the context names for its tag; the position moves past
     * it. Null at the end of the buffer or for a tag no class reads.
     */
    public static Mp4Descriptor readFrom(ByteBuffer input, ParseContext context) {
        if (input.remaining() < 2) {
            return null;
        }
        int tag = input.get() & 0xFF;
        int size = 0;
        int b;
        int count = 0;
        do {
            b = input.get() & 0xFF;
            size = size << 7 | b & 0x7F;
            count++;
        } while ((b & 0x80) != 0 && count < 4 && input.hasRemaining());
        size = Math.min(size, input.remaining());
        ByteBuffer content = input.slice();
        content.limit(size);
        input.position(input.position() + size);
        Class type = context.byTag(tag);
        if (type == null) {
            return null;
        }
        try {
            Method parse = type.getMethod("parse", ByteBuffer.class, ParseContext.class);
            return (Mp4Descriptor) parse.invoke(null, content, context);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("No parse method in " + type.getName(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
