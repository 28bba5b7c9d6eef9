/*
 * Built from a RecordBuffer; the constructor reads only the buffer's size field.
 */
package libs;

public final class ConfigReader {

    public ConfigReader(RecordBuffer recordBuffer) throws WrappedException {
        int size = recordBuffer.size;
    }
}
