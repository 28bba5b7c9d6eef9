package libs;

/**
 * An {@link InfoCodec} told by the number of its information class ({@link #count()}) and read
 * through {@link #read(OutputBuffer)}.
 */
public interface Reader extends InfoCodec {

    /** The FileInformationClass number of what this reader reads. */
    int count();

    /** Reads one record at the buffer's read position. */
    @Override
    Marker2 read(OutputBuffer buffer);

    @Override
    default int getInfoClass() {
        return count();
    }

    @Override
    default Marker2 decode(OutputBuffer buffer) {
        return read(buffer);
    }
}
