/*
 * Maps a byte position in a file to a StreamSlice by opening a fresh raw stream, wrapping it with
 * the archive source's codec and key, and moving it to the requested position. Each map call opens
 * its own stream and the caller owns the slice returned. The shared state counter is set to 1 once
 * a stream opens, and the file's offset may be filled in from a verified stream along the way.
 */
package libs;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class CachedStreamSource implements PositionMapper {
    public final FileInfo file;
    public final boolean fromStart;
    public final AtomicInteger state;
    public final ArchiveSource source;
    public final ArchiveOptions options;
    public final ArchiveOptions bufferOptions;
    public final byte[] key;

    public CachedStreamSource(ArchiveOptions archiveOptions, FileInfo file, boolean fromStart, ArchiveOptions bufferOptions, AtomicInteger state, ArchiveSource archiveSource, byte[] key) {
        this.options = archiveOptions;
        this.file = file;
        this.fromStart = fromStart;
        this.bufferOptions = bufferOptions;
        this.state = state;
        this.source = archiveSource;
        this.key = key;
    }

    @Override
    public final StreamSlice map(long position) {
        StreamSlice streamSlice;
        ArchiveSource archiveSource = this.source;
        byte[] key = this.key;
        // With fromStart the stream opens at 0 and is skipped forward after wrapping; otherwise it
        // opens directly at position.
        long start = this.fromStart ? 0L : position;
        int bufferSize = this.bufferOptions.getBufferSize();
        FileInfo fileInfo = this.file;
        int deviceType = fileInfo.getDeviceType();
        // The first argument passed to openStream is whichever is larger, the buffer size or the
        // file's device type value.
        InputStream inputStream = this.options.openStream(Math.max(bufferSize, deviceType), start, fileInfo);
        if (inputStream != null) {
            // Set as soon as a raw stream exists, even if wrapping or skipping below then fails.
            this.state.set(1);
            // The verified stream's start offset is recorded only for a seekable, non-streamed
            // file whose offset is still zero or negative, so a known offset is never overwritten.
            if ((inputStream instanceof VerifiedInputStream) && !fileInfo.streamed && fileInfo.offset <= 0 && fileInfo.seekable) {
                fileInfo.offset = ((VerifiedInputStream) inputStream).startOffset;
            }
            try {
                InputStream wrappedStream = FeatureFlags.wrapStream(inputStream, fileInfo.offset, fileInfo.getDeviceType(), archiveSource.codec, key);
                // The skip runs on the wrapped stream, so position counts bytes after the codec is
                // applied, not raw file bytes.
                if (this.fromStart && position > 0) {
                    IoUtils.skipFully(wrappedStream, position);
                }
                long dataOffset = FeatureFlags.dataOffset(fileInfo.offset, archiveSource.codec);
                streamSlice = new StreamSlice(wrappedStream, dataOffset, fileInfo.size);
            } catch (Throwable unused) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
                streamSlice = null;
            }
            if (streamSlice != null) {
                return streamSlice;
            }
        }
        return null;
    }
}
