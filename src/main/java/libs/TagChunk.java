package libs;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Stack;

/**
 * One element of a binary XML document as it is built for writing: the namespaces it declares,
 * its start element chunk, the elements inside it, its end element chunk and the ends of its
 * namespaces. It has no header of its own; it writes those chunks one after another.
 */
public final class TagChunk extends ValueField {
    /** The elements inside this one, in document order. */
    public LinkedList children;
    /** The start element chunk, with the name and attributes. */
    public FontSectionTable startElement;
    /** The end element chunk. */
    public SimpleChunk endElement;
    /** The namespaces the element declares, written before its start. */
    public Stack namespaces;
    /** The ends of those namespaces, written after its end. */
    public LinkedList endNamespaces;

    /** A tag held by {@code parent} (the document or the element around it). */
    public TagChunk(BaseIndex parent, ChunkType type) {
        super(parent, type);
    }

    /** The size of all the chunks the element writes, those of the elements inside included. */
    @Override
    public void computeOffsets() {
        int size = 0;
        for (Object namespace : this.namespaces) {
            size += ((BaseIndex) namespace).getSize();
        }
        size += this.startElement.getSize();
        for (Object child : this.children) {
            size += ((BaseIndex) child).getSize();
        }
        size += this.endElement.getSize();
        for (Object end : this.endNamespaces) {
            size += ((BaseIndex) end).getSize();
        }
        this.header.chunkSize = size;
    }

    /** Writes the element's chunks, each with its own header; the tag adds no header. */
    @Override
    public void writeChunk(PdfiumEngine out) throws IOException {
        for (Object namespace : this.namespaces) {
            ((BaseIndex) namespace).writeChunk(out);
        }
        this.startElement.writeChunk(out);
        for (Object child : this.children) {
            ((BaseIndex) child).writeChunk(out);
        }
        this.endElement.writeChunk(out);
        for (Object end : this.endNamespaces) {
            ((BaseIndex) end).writeChunk(out);
        }
    }
}
