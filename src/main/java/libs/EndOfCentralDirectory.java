/*
 * Reads one record from a little-endian stream. After a matching 4-byte signature it skips three
 * shorts and keeps the fourth as totalEntries. It then skips an int, keeps the next int as
 * centralDirectoryOffset, and consumes a trailing length-prefixed string.
 */
package libs;

import java.io.IOException;

public final class EndOfCentralDirectory {
    public short totalEntries;
    public int centralDirectoryOffset;

    public static EndOfCentralDirectory readEndOfCentralDirectory(ZipArchiveStream inputStream) throws IOException {
        RandomAccessStream stream = (RandomAccessStream) inputStream.stream;
        int signature = inputStream.readIntLe();
        if (signature != 101010256) {
            // On a mismatch the stream seeks back 4 bytes, so the caller can read them again.
            stream.seek(stream.getFilePointer() - 4L);
            return null;
        }
        EndOfCentralDirectory eocd = new EndOfCentralDirectory();
        inputStream.readShortLe();
        inputStream.readShortLe();
        inputStream.readShortLe();
        eocd.totalEntries = inputStream.readShortLe();
        inputStream.readIntLe();
        eocd.centralDirectoryOffset = inputStream.readIntLe();
        inputStream.readString(inputStream.readShortLe());
        return eocd;
    }
}
