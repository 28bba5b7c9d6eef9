/*
 * Helpers that close output streams and other closeables while ignoring every failure, call a
 * declared method reflectively, and read a style map. An instance only wraps a FileOperation built
 * over the given context.
 */
package libs;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class IoHelper {
    public final FileOperation contextWrapper;
    public BlockSink cnf = null;

    public IoHelper(android.content.Context context) {
        this.contextWrapper = new FileOperation(context);
    }

    public static void closeQuietly(OutputStream stream) {
        // Flushing is attempted only when isNotNull passes, but close is always attempted. For a
        // null stream, the NullPointerException from close is caught like any other Throwable.
        if (CommonUtils.isNotNull(stream)) {
            try {
                stream.flush();
            } catch (Throwable e) {
            }
        }
        try {
            stream.close();
        } catch (Throwable e) {
        }
    }

    /**
     * Closes {@code closeable} when there is one; an output stream is flushed first. Every
     * Throwable is swallowed.
     */
    public static void close(AutoCloseable closeable) {
        // A null argument is not an OutputStream, so it falls through to the null check and
        // nothing is done.
        if (closeable instanceof OutputStream) {
            closeQuietly((OutputStream) closeable);
            return;
        }
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /** Same as {@link #close(AutoCloseable)}. */
    public static void closeCursor(AutoCloseable cursor) { close(cursor); }

    public static void invokeDeclaredMethod(java.lang.Object target, java.lang.String name, Class[] parameterTypes, java.lang.Object[] args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // getDeclaredMethod searches only the target's own class, not its superclasses. Exceptions
        // thrown by the method arrive wrapped in InvocationTargetException, and its return value
        // is discarded.
        Method method = target.getClass().getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        method.invoke(target, args);
    }

    /** The styles of the type ("paragraph", "character", "table") by w:styleId (see ByteUtils2.buildStyleMap). */
    public static java.util.HashMap readStyleMap(DocxPackage styles, String type) { return ByteUtils2.buildStyleMap(styles, type); }
}
