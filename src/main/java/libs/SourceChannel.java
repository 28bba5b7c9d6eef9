package libs;

/**
 * A seekable byte channel that a {@link CachingReadChannel} reads blocks from; the same as
 * {@link SeekableInput}.
 */
public interface SourceChannel extends SeekableInput {
}
