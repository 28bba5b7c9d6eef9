package libs;

/**
 * Reads one file information class from the output buffer of a QUERY_INFO or QUERY_DIRECTORY
 * response.
 */
public interface InfoDecoder {

    /**
     * The FileInformationClass number (MS-FSCC 2.4) of what this decoder reads.
     */
    int getInfoClass();

    /**
     * Reads one record at the buffer's read position.
     */
    FileInformation decode(OutputBuffer buffer) throws ValidationException2;
}
