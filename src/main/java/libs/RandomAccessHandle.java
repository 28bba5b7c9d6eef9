package libs;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** A file opened for reading at any position, through its channel. */
public final class RandomAccessHandle implements Closeable {
    public final RandomAccessFile file;
    /** The file's channel (a FileChannel); its position is where the next read starts. */
    public final Object channel;

    public RandomAccessHandle(File file, String mode) throws IOException {
        this.file = new RandomAccessFile(file, mode);
        this.channel = this.file.getChannel();
    }

    /** Fills the buffer's remaining space from the channel's position; fails at the end of file. */
    public void readFully(ByteBuffer buffer) throws IOException {
        FileChannel fileChannel = (FileChannel) this.channel;
        while (buffer.hasRemaining()) {
            if (fileChannel.read(buffer) < 0) {
                throw new EOFException();
            }
        }
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }
}
