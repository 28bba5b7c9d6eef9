package libs;

import java.io.IOException;

/** What an upload reads from: opened at a byte offset, so an interrupted upload can resume. */
public interface UploadSource {

    /** A stream of the content from offset on, with its length. */
    SourceStream open(long offset) throws IOException;
}
