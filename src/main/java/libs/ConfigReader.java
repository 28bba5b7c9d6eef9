package libs;

/**
 * Keeps no fields, and the given buffer is not retained.
 */
public final class ConfigReader {

    public ConfigReader(RecordBuffer recordBuffer) {
        int size = recordBuffer.size;
    }
}
