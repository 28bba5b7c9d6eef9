/*
 * Pairs a section header with its body buffer.
 */
package libs;

public final class SectionPair {
    public final SectionHeader header;
    public final BufferProvider body;

    public SectionPair(SectionHeader header, BufferProvider body) {
        this.header = header;
        this.body = body;
    }

    /**
     * The payload starts 4 past the header size, so a size of 12 gives 16.
     */
    public final int payloadOffset() {
        return this.header.size + 4;
    }
}
