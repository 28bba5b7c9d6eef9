/*
 * Reports a count and processes a FileInformation into an OutputBuffer.
 */
package libs;

public interface Sink {
    int count();
    void process(FileInformation writer, OutputBuffer sink);
}
