/*
 * Adapts a FileChannel to SeekableInput, forwarding every call to the channel. position and size
 * do not declare IOException, so any failure from the channel is rethrown unchecked and reaches
 * the caller unwrapped.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileChannelWrapper implements SeekableInput {
    public final FileChannel channel;

    public FileChannelWrapper(FileChannel fileChannel) {
        this.channel = fileChannel;
    }

    @Override
    public final void close() throws IOException {
        this.channel.close();
    }

    @Override
    public final boolean isOpen() {
        return this.channel.isOpen();
    }

    @Override
    public final SeekableInput position(long j) {
        try {
            this.channel.position(j);
            // Returning this lets a caller chain a read straight after seeking.
            return this;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final int read(ByteBuffer byteBuffer) throws IOException {
        return this.channel.read(byteBuffer);
    }

    @Override
    public final long size() {
        try {
            return this.channel.size();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final int write(ByteBuffer byteBuffer) throws IOException {
        return this.channel.write(byteBuffer);
    }

    /**
     * The cast to the inferred type T lets a checked exception be thrown without being declared.
     * The return type exists only so callers can write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
