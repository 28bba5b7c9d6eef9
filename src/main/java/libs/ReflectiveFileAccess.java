/*
 * Wraps a data source held in target and offers random-access reads, writes, seeks and buffer
 * transfers on it. The type byte decides how close() behaves: 0 treats target as an InputStream, 1
 * as a FileChannel, and any other value closes it by reflection. Stream-style methods call the
 * same-named method on target through FeatureFlags.invoke, while the truncate, position and buffer
 * methods cast target to FileChannel. Failures reach the caller either unwrapped or as
 * IOException, without being declared.
 */
package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.Object;
import java.lang.String;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Gives access to a data source either through a FileChannel or by invoking
 * the methods of a wrapped object by name through reflection.
 */
public final class ReflectiveFileAccess implements Closeable {

    public final byte type;
    /**
     * Set by the channel constructor; after the byte-only constructor it stays null until assigned
     * from outside.
     */
    public Object target;

    public ReflectiveFileAccess(byte TYPE) {
        type = TYPE;
    }

    public ReflectiveFileAccess(FileChannel handle) {
        type = 1;
        target = handle;
    }

    /**
     * Opens the given file and returns access through its channel.
     *
     * @param file : target file object
     * @param mode : open modes
     */
    public static ReflectiveFileAccess open(FileProxy file, int... mode) {
        String flags = "";
        for (int accessMode : mode) {
            if (accessMode == 2) {
                flags = "";
            }
        }

        // Opens the file through the proxy, then wraps the channel of the opened object, so the
        // returned instance always has type 1.
        return file.openRandomAccess(flags).channel();
    }

    public int skipBytes(int count) {
        // The Object result is unboxed by the cast, so a target method returning another type
        // fails with ClassCastException.
        return (int) reflectCall("skipBytes", new Class[]{Integer.TYPE}, new Object[]{count});
    }

    public long getFilePointer() {
        return (long) reflectCall("getFilePointer", null, null);
    }

    /** Other name of {@link #getFilePointer}. */
    public long getPosition() { return getFilePointer(); }

    public long length() {
        return (long) reflectCall("length", null, null);
    }

    public void readFully(byte[] buff) {
        invokeVoid("readFully", new Class[]{byte[].class}, new Object[]{buff});
    }

    public int read(byte[] buff) {
        return (int) reflectCall("read", new Class[]{byte[].class}, new Object[]{buff});
    }

    public int read(byte[] buff, int offset, int len) {
        return (int) reflectCall("read", new Class[]{byte[].class, Integer.TYPE, Integer.TYPE},
                new Object[]{buff, offset, len});
    }

    public byte readByte() {
        // Same unboxing cast as above, here to byte.
        return (byte) reflectCall("readByte", null, null);
    }

    public short readShort() {
        return (short) reflectCall("readShort", null, null);
    }

    public void seek(long position) {
        invokeVoid("seek", new Class[]{Long.TYPE}, new Object[]{position});
    }

    public void write(byte[] buff) {
        invokeVoid("write", new Class[]{byte[].class}, new Object[]{buff});
    }

    public void write(byte[] buff, int offset, int len) {
        invokeVoid("write", new Class[]{byte[].class, Integer.TYPE, Integer.TYPE},
                new Object[]{buff, offset, len});
    }

    /**
     * Wraps the FileChannel returned by the target's getChannel().
     *
     * @return a new instance wrapping that FileChannel
     */
    public ReflectiveFileAccess channel() {
        // Needs a target with a no-argument getChannel(); closing the new instance closes that
        // channel.
        return new ReflectiveFileAccess((FileChannel) reflectCall("getChannel", null, null));
    }

    /**
     * Works only when target is a FileChannel, otherwise the cast throws ClassCastException;
     * IOException propagates as declared.
     */
    public void truncate(long length) throws IOException {
        ((FileChannel) target).truncate(length);
    }

    /**
     * Unlike truncate, any failure here, a cast failure included, is rethrown through rethrow
     * without being declared.
     */
    public void setPosition(long newPosition) {
        try {
            ((FileChannel) target).position(newPosition);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void writeBuffer(ByteBuffer buff) throws IOException {
        ((FileChannel) target).write(buff);
    }

    public void readBuffer(ByteBuffer buff) {
        // The count returned by FileChannel.read, which is -1 at end of stream, is discarded, so
        // callers must check the buffer's position.
        try {
            ((FileChannel) target).read(buff);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public Object reflectCall(String method, Class[] mApi, Object[] param) {
        try {
            return FeatureFlags.invoke(target, method, mApi, param);
        } catch (Throwable e) {
            // The cause's text is used when one exists; the new IOException carries only that
            // text, not the original exception or its stack trace.
            final Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw rethrow(new IOException(cause.toString()));
        }
    }

    public Object invoke(String method, Class[] mApi, Object[] param) { return reflectCall(method, mApi, param); }

    public void invokeVoid(String method, Class[] mApi, Object[] param) {
        try {
            FeatureFlags.invoke(target, method, mApi, param);
        } catch (Throwable e) {
            // Unlike reflectCall, an IOException caught directly is passed on as is.
            if (e instanceof IOException) {
                throw rethrow(e);
            }
            final Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw rethrow(new IOException(cause.toString()));
        }
    }

    @Override
    public void close() {
        // Types 0 and 1 close directly and swallow errors. Only type 0 clears target; for type 1
        // the isOpen check makes a repeated close do nothing.
        switch (type) {
            case 0: // inputstream
                final InputStream in = (InputStream) target;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        // eat
                    }
                    target = null;
                }
                break;
            case 1: // file channel
                final FileChannel h = (FileChannel) target;
                if (h != null && h.isOpen()) {
                    try {
                        h.close();
                    } catch (Throwable e) {
                        // eat
                    }
                }
                break;
            default: {
                // Any other type closes by reflection, so failures here surface as IOException,
                // unlike in the two cases above.
                invokeVoid("close", null, null);
            }
        }
    }

    // Throws the given throwable without wrapping it, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves unchanged. The return type only lets
        // callers write throw rethrow(...), and the method never returns.
        throw (T) thrown;
    }
}
