/*
 * Declares checks for read, write and execute access on a path, and a byte writer.
 */
package libs;

public interface FileOps {
    boolean canRead(final String path);

    boolean canWrite(final String path);

    boolean canExecute(final String path);

    void writeBytes(String dest, byte[] data);
}
