/*
 * Mutable record of an offset and a finished flag.
 */
package libs;

public final class Checkpoint implements FileInfoRecord {
    public long offset;
    public boolean finished;
}
