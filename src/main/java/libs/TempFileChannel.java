/*
 * Presents a given file descriptor as a FileChannel and forwards each FileChannel call to an inner
 * channel. For mode "r" the inner channel comes from a FileInputStream on the descriptor. For any
 * other mode, a RandomAccessFile opened on a new temp file has its descriptor field replaced by
 * the given one before getChannel is called. Read and write calls log an IOException under
 * "FiCHANNEL" and return -1 instead of throwing; size falls back to the length passed in.
 */
package libs;

import android.system.ErrnoException;
import android.system.Os;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class TempFileChannel extends FileChannel {
    /**
     * Returned by size() when the inner channel's size query throws, e.g. a channel built with
     * 4096 then reports 4096.
     */
    public final long fallbackSize;
    /**
     * Set only in "r" mode; null otherwise.
     */
    public FileInputStream inputStream;
    public final FileChannel channel;
    /**
     * Set only in modes other than "r"; null in "r" mode.
     */
    public RandomAccessFile randomAccessFile;

    /**
     * str is a RandomAccessFile mode, compared to "r" ignoring case, so "R" also takes the
     * FileInputStream path; a mode such as "rw" goes through the temp file.
     */
    public TempFileChannel(FileDescriptor fileDescriptor, String str, long j) throws FileNotFoundException, IOException, IllegalAccessException, ErrnoException {
        this.fallbackSize = j;
        if ("r".equalsIgnoreCase(str)) {
            this.inputStream = new FileInputStream(fileDescriptor);
            this.channel = this.inputStream.getChannel();
            return;
        }
        // Named "ch-" plus the current milliseconds in the app's temp folder, and marked for
        // deletion before it is opened.
        File file = new File(FileLocator.getTempDir(), "ch-" + System.currentTimeMillis());
        FileUtils2.markForDeletion(file);
        this.randomAccessFile = new RandomAccessFile(file, str);
        FileDescriptor tempFd = this.randomAccessFile.getFD();
        // Point the file's descriptor field at the given descriptor, then close the temp file's own.
        Codec.setValue(Codec.getField(this.randomAccessFile.getClass(), "fd"), this.randomAccessFile, fileDescriptor);
        // tempFd was read before the swap, so this closes only the temp file's descriptor and
        // leaves the given one open.
        Os.close(tempFd);
        // getChannel is called only after the swap, so the channel is built on the replaced
        // descriptor field.
        this.channel = this.randomAccessFile.getChannel();
    }

    @Override
    public final int read(ByteBuffer byteBuffer) {
        try {
            return this.channel.read(byteBuffer);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final int write(ByteBuffer byteBuffer) {
        try {
            return this.channel.write(byteBuffer);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final long position() throws IOException {
        return this.channel.position();
    }

    @Override
    public final java.nio.channels.FileChannel position(long j) throws IOException {
        return this.channel.position(j);
    }

    @Override
    public final long size() {
        try {
            return this.channel.size();
        } catch (Throwable th) {
            return this.fallbackSize;
        }
    }

    @Override
    public final java.nio.channels.FileChannel truncate(long j) throws IOException {
        return this.channel.truncate(j);
    }

    @Override
    public final void force(boolean z) throws IOException {
        this.channel.force(z);
    }

    @Override
    public final long transferTo(long j, long j2, WritableByteChannel writableByteChannel) throws IOException {
        return this.channel.transferTo(j, j2, writableByteChannel);
    }

    @Override
    public final long transferFrom(ReadableByteChannel readableByteChannel, long j, long j2) throws IOException {
        return this.channel.transferFrom(readableByteChannel, j, j2);
    }

    @Override
    public final int read(ByteBuffer byteBuffer, long j) {
        try {
            return this.channel.read(byteBuffer, j);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final int write(ByteBuffer byteBuffer, long j) {
        try {
            return this.channel.write(byteBuffer, j);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final long read(ByteBuffer[] byteBufferArr, int i, int i2) {
        try {
            return this.channel.read(byteBufferArr, i, i2);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final long write(ByteBuffer[] byteBufferArr, int i, int i2) {
        try {
            return this.channel.write(byteBufferArr, i, i2);
        } catch (IOException e) {
            Logger3.errorTagged("FiCHANNEL", StringUtils.stackTraceOf(e));
            return -1;
        }
    }

    @Override
    public final void implCloseChannel() {
        if (this.channel != null && this.channel.isOpen()) {
            try {
                this.channel.close();
            } catch (Throwable th) {
            }
        }
        IoUtils.closeStream(this.inputStream);
        IoUtils.closeStream(this.randomAccessFile);
    }

    @Override
    public final MappedByteBuffer map(MapMode mapMode, long j, long j2) throws IOException {
        return this.channel.map(mapMode, j, j2);
    }

    @Override
    public final FileLock lock(long j, long j2, boolean z) throws IOException {
        return this.channel.lock(j, j2, z);
    }

    @Override
    public final FileLock tryLock(long j, long j2, boolean z) throws IOException {
        return this.channel.tryLock(j, j2, z);
    }
}
