/*
 * Stream helpers. copyStream pumps bytes from an input to an output in chunks through readChunk
 * and writeChunk, reports progress, sorts failures into interrupt, IO or runtime exceptions and
 * returns the bytes accounted for; the copy overloads forward to it. The other methods skip, read
 * or write through InputStream, OutputStream or RandomAccessStream, map mode strings to flag
 * values, close resources while ignoring failures, and read whole streams or exact channel
 * lengths. Checked exceptions leave copyStream through sneakyThrow, and leave readAllBytes and
 * readFully through Lombok's SneakyThrows, without being declared.
 */
package libs;

import com.fenbemex.ProgressListener;

import exceptions.ResumableInputException;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public abstract class IoUtils {
    /**
     * Chunk size: 1 MiB when the SDK level is 36 or above or the codename matches the given
     * string; otherwise 512 KiB on high-end devices and 256 KiB elsewhere.
     */
    public static final int BUFFER_SIZE = FeatureFlags.getSdkInt() < 36 && !"Baklava".equalsIgnoreCase(FeatureFlags.getCodename()) ? FeatureFlags.isHighEnd() ? 512 * 1024 : 256 * 1024 : 1024 * 1024;

    public static long copyStream(InputStream in, Closeable out, long skipCount, long totalSize, int bufferSize, ProgressListener progress, boolean closeBoth) {
        try {
            Closeable closeable;

            InputStream inputStream;
            // The assignment inside the condition runs only when out is non-null, and the message
            // names whichever stream is missing.
            if (out == null || (inputStream = in) == null) {
                throw new ResumableInputException(out == null ? "OS Null!" : "IS Null!");
            }

            int bytesRead;
            closeable = out;
            long totalRead = 0;

            // With a known size the buffer never exceeds it, so a 1000-byte copy with bufferSize
            // 65536 allocates 1000 bytes; a zero or negative size leaves bufferSize unchanged.
            if (totalSize > 0) {
                bufferSize = (int) Math.min(totalSize, bufferSize);
            }

            try {
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    bytesRead = readChunk(inputStream, buffer);
                    // A negative count ends the copy, while a zero-length read writes nothing and
                    // the loop reads again.
                    if (bytesRead < 0) {
                        break; // EOF
                    } else if (bytesRead != 0) {
                        writeChunk(out, buffer, bytesRead);
                        totalRead += bytesRead;

                        // On the read that brings skipCount plus the bytes copied to exactly
                        // totalSize, for a copy of at least 50 MiB, that last chunk is passed with
                        // its length to ByteArrays.copyOf and stored in the counting stream's
                        // scratch field.
                        if (inputStream instanceof ResumableCountingInputStream && skipCount + totalRead == totalSize && totalSize >= 50 * 1024 * 1024) {
                            ((ResumableCountingInputStream) inputStream).scratch = ByteArrays.copyOf(bytesRead, buffer);
                        }
                        if (progress != null) {
                            progress.onProgress(bytesRead, totalSize);
                        }
                    }
                }
                // Reached only when the loop ends at end of stream, not when an exception leaves
                // it.
                if (progress != null) {
                    progress.interrupted();
                }
            } catch (Throwable th) {
                // Interrupts must stay recognisable, so an InterruptedException or
                // InterruptedIOException is rethrown as itself, whether it was thrown directly or
                // found anywhere in the cause chain.
                if (th instanceof InterruptedException || th instanceof InterruptedIOException) {
                    throw th;
                }
                Throwable cause = th.getCause();
                while (cause != null) {
                    if (cause instanceof InterruptedException) {
                        throw ((InterruptedException) cause);
                    } else if (cause instanceof InterruptedIOException) {
                        throw ((InterruptedIOException) cause);
                    }
                    cause = cause.getCause();
                }

                // Other IO and runtime exceptions pass through unchanged; any remaining throwable,
                // such as an Error, is wrapped in an IOException that carries its description.
                if (th instanceof IOException) {
                    throw ((IOException) th);
                } else if (th instanceof RuntimeException) {
                    throw ((RuntimeException) th);
                }
                throw new IOException(StringUtils.describe(th));
            } finally {
                // Runs whether the copy succeeded or failed, but only when closeBoth is set;
                // otherwise the caller still owns both streams.
                if (closeBoth) {
                    ByteUtils2.closeStream(closeable);
                    ByteUtils2.closeStream(inputStream);
                }
            }
            // The result includes the bytes skipped before this call, so skipCount 100 plus 400
            // bytes copied returns 500.
            return totalRead + skipCount;
        } catch (Throwable thrown) {
            // Catches the checked exceptions thrown above, including rethrown interrupts, and
            // passes them on without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public static long copy(InputStream in, OutputStream out, int bufferSize) {
        // With zero skip and zero size there is no buffer capping and no scratch copy, and both
        // streams are closed at the end.
        return copyStream(in, out, 0, 0, bufferSize, null, true);
    }

    public static void writeString(String str, BufferedOutput bufferedOutput, Charset charsetName) {
        OutputStreamWriter writer = null;
        try {
            // Errors while encoding or writing are logged under the IOUtils tag and not rethrown.
            writer = new OutputStreamWriter(bufferedOutput, charsetName);
            writer.write(str);
        } catch (Throwable th) {
            AppLog.errorTagged("IOUtils", StringUtils.describeFully(th));
        } finally {
            // The writer is closed first so its pending characters are encoded and flushed before
            // bufferedOutput is closed; both closes also run after a failure.
            ByteUtils2.closeStream(writer);
            ByteUtils2.closeStream(bufferedOutput);
        }
    }


    /**
     * Maps a mode string to a fixed flag value. "w" and "wt" give the same value, and any other
     * string, including null, reports an error and returns 0.
     */
    public static int modeToFlags(String mode) {
        if ("r".equals(mode)) {
            return 0x10000000;
        } else if ("w".equals(mode)) {
            return 0x2C000000;
        } else if ("wt".equals(mode)) {
            return 0x2C000000;
        } else if ("wa".equals(mode)) {
            return 0x2A000000;
        } else if ("rw".equals(mode)) {
            return 0x38000000;
        } else {
            if ("rwt".equals(mode)) {
                return 0x3C000000;
            }
        }
        ErrorLog.reportError(StringHelper.concat("Invalid mode: ", mode));
        return 0;
    }

    /**
     * Reads into the whole buffer and returns the stream's count (for an InputStream, -1 at the
     * end, which stops copyStream). Any other Closeable goes to Errors.unsupported and, if that
     * returns, yields 0.
     */
    public static int readChunk(Closeable stream, byte[] buffer) throws IOException {
        if (stream instanceof InputStream) {
            return ((InputStream) stream).read(buffer);
        }
        if (stream instanceof RandomAccessStream) {
            return ((RandomAccessStream) stream).read(buffer);
        }
        Errors.unsupported();
        return 0;
    }

    /**
     * Same dispatch as readChunk, but reads at most length bytes into buffer starting at offset.
     */
    public static int readRange(Closeable stream, byte[] buffer, int offset, int length) throws IOException {
        if (stream instanceof InputStream) {
            return ((InputStream) stream).read(buffer, offset, length);
        }
        if (stream instanceof RandomAccessStream) {
            return ((RandomAccessStream) stream).read(buffer, offset, length);
        }
        Errors.unsupported();
        return 0;
    }

    /**
     * Skips exactly the requested number of bytes or reports failure. A null stream or a zero or
     * negative count returns 0. A stream that ends early logs a warning and returns 0, not the
     * partial count.
     */
    public static long skipFully(InputStream in, long bytes) throws IOException {
        if (in == null) return 0;
        long total = 0;
        long remaining = bytes;
        while (remaining > 0) {
            long skipped = in.skip(remaining);
            // skip may return 0 before the end, so one byte is read to tell a stall from the end:
            // a byte read counts as one skipped, and -1 stops. For example, 100 requested with 40
            // left: skip gives 40, then 0, read gives -1, 60 remain, and the result is 0.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            total += skipped;
            remaining -= skipped;
        }
        if (remaining <= 0) {
            return total;
        }
        ErrorLog.reportWarning("Not skipped correctly!");
        return 0;
    }


    /**
     * Writes the first length bytes of buffer to an OutputStream or RandomAccessStream; any other
     * type goes to Errors.unsupported.
     */
    public static void writeChunk(Closeable stream, byte[] buffer, int length) throws IOException {
        if (stream instanceof OutputStream) {
            ((OutputStream) stream).write(buffer, 0, length);
            return;
        }
        if (stream instanceof RandomAccessStream) {
            ((RandomAccessStream) stream).write(buffer, 0, length);
            return;
        }
        Errors.unsupported();
    }

    /**
     * A null stream goes to Errors.unsupported instead of raising a NullPointerException.
     */
    public static void writeAll(OutputStream out, byte[] buffer) throws IOException {
        if (CommonUtils.isNotNull(out)) {
            out.write(buffer);
            return;
        }
        Errors.unsupported();
    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. Callers infer T
        // as an unchecked type and need no throws clause; the RuntimeException return type only
        // lets them write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Closes the stream when there is one; a failure to close is ignored.
     */
    public static void closeStream(Closeable closeable) {
        ByteUtils2.closeStream(closeable);
    }

    /**
     * Closes {@code closeable} when there is one; any failure to close is ignored.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do: the resource is given up either way
        }
    }

    /** Same as {@link #closeQuietly(AutoCloseable)}. */
    public static void closeAutoCloseable(AutoCloseable closeable) { closeQuietly(closeable); }

    /** Same as {@link #closeQuietly(AutoCloseable)}. */
    public static void closeDescriptor(AutoCloseable descriptor) { closeQuietly(descriptor); }

    /** Same as {@link #closeQuietly(AutoCloseable)}. */
    public static void closeServerSocket(AutoCloseable socket) { closeQuietly(socket); }

    /** Same as {@link #closeQuietly}, for a resource held beside streams. */
    public static void release(AutoCloseable resource) { closeQuietly(resource); }

    /** Whether the caller runs on the main (UI) thread. */
    public static boolean isMainThread() {
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    /** Queries {@code resolver} for {@code uri} in its default order. */
    public static android.database.Cursor query(android.content.ContentResolver resolver, android.net.Uri uri,
            String[] projection, String selection, String[] selectionArgs) {
        return resolver.query(uri, projection, selection, selectionArgs, null);
    }

    /** Reads {@code in} to its end. */
    @lombok.SneakyThrows
    public static byte[] readAllBytes(InputStream in) {
        // Collects 8 KiB reads until -1. The stream is left open, and an IOException propagates
        // undeclared.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads exactly {@code length} bytes from the channel's position into a buffer ready to be
     * read; throws EOFException when the channel ends first.
     */
    @lombok.SneakyThrows
    public static java.nio.ByteBuffer readFully(java.nio.channels.ReadableByteChannel input, int length) {
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(length);
        // One read may deliver only part of the bytes or none, so reading repeats until all length
        // bytes have been consumed from the channel.
        while (buffer.hasRemaining()) {
            if (input.read(buffer) < 0) {
                throw new java.io.EOFException("End of data after " + buffer.position() + " of " + length + " bytes");
            }
        }
        // flip sets the position to 0 and the limit to length, so the caller reads the data from
        // its start.
        buffer.flip();
        return buffer;
    }

    /** Same as copyStream, to an output stream. */
    public static long copy(InputStream in, OutputStream out, long skipCount, long totalSize, int bufferSize, ProgressListener progress, boolean closeBoth) {
        return copyStream(in, out, skipCount, totalSize, bufferSize, progress, closeBoth);
    }
}
