package libs;

import java.io.File;
import java.io.IOException;

/**
 * Where the intermediate output of a chain of stream filters is kept: temporary files in one
 * directory, each owned by a {@link TransformPipe}.
 */
public final class ScratchFile {
    /** The directory of the files; null for the system's temporary directory. */
    public final File directory;

    public ScratchFile(File directory) {
        this.directory = directory;
    }

    /** A new empty file in the directory. */
    public File createFile() throws IOException {
        return File.createTempFile("scratch", ".tmp", directory);
    }
}
