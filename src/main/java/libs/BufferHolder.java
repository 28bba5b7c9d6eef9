/*
 * An OpenResult variant that adds one public byte array, which is null until assigned.
 */
package libs;

public final class BufferHolder extends OpenResult {
    public byte[] data;
}
