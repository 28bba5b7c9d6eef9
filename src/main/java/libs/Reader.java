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
    FileInformation read(OutputBuffer buffer);

    @Override
    default int getInfoClass() {
        return count();
    }

    @Override
    default FileInformation decode(OutputBuffer buffer) {
        return read(buffer);
    }
}
