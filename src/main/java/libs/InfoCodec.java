package libs;

/**
 * An {@link InfoDecoder} that the directory listing and QUERY_INFO code use under other names:
 * the information class is both the level of a QUERY_DIRECTORY and the class of a QUERY_INFO,
 * and reading an entry is decoding it.
 */
public interface InfoCodec extends InfoDecoder, EntryDecoder {

    /**
     * Same as {@link #getInfoClass()}: the FileInformationClass of a QUERY_DIRECTORY.
     */
    default int infoLevel() {
        return getInfoClass();
    }

    /**
     * Same as {@link #getInfoClass()}: the FileInformationClass of a QUERY_INFO.
     */
    default int infoType() {
        return getInfoClass();
    }

    /**
     * Same as {@link #decode(OutputBuffer)}.
     */
    default FileInformation read(OutputBuffer buffer) throws ValidationException2 {
        return decode(buffer);
    }

    /**
     * Same as {@link #decode(OutputBuffer)}.
     */
    @Override
    default Object readEntry(OutputBuffer buffer) throws ValidationException2 {
        return decode(buffer);
    }
}
