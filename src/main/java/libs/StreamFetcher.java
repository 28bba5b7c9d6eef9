/*
 * Supplies upload content from a PositionMapper. fetchStream asks up to four times, logging and
 * pausing one second after each null, and then throws ResumableInputException; open wraps the
 * slice in a SourceStream.
 */
package libs;

import exceptions.ResumableInputException;

public class StreamFetcher implements UploadSource {
    public final PositionMapper source;

    public StreamFetcher(PositionMapper mapper) {
        this.source = mapper;
    }

    public final StreamSlice fetchStream(long pos) {
        try {
            int i = 0;
            while (true) {
                StreamSlice data = this.source.map(pos);
                if (data != null) {
                    return data;
                }
                // On the fourth null i is already 3, so three pauses come first.
                if (i >= 3) {
                    throw new ResumableInputException("STREAM DATA NULL!");
                }
                Logger3.warnTagged("GET_STREAM", "Wait for a second and try again!");
                // A failed or interrupted sleep is ignored and the next attempt follows.
                try {
                    Thread.sleep(1000);
                } catch (Throwable th) {
                }
                i++;
            }
        } catch (Throwable thrown) {
            // Every failure, including ResumableInputException, leaves unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** The content from offset on, as an upload reads it (see fetchStream). */
    @Override
    public final SourceStream open(long offset) {
        // fetchStream either returns a slice or throws, never null.
        StreamSlice slice = fetchStream(offset);
        return new SourceStream(slice.stream, slice.length);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
