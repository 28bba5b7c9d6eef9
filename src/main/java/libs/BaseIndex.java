package libs;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A chunk of a binary XML document (Android's compiled resource format) as it is built for
 * writing: its parent in the chunk tree and its header ({@link BaseServerConfig}: type, header
 * size, whole size). Subclasses work out their size before writing and write their body after the
 * header; strings are written as indexes into the document's string pool.
 */
public abstract class BaseIndex {
    /** The chunk that holds this one; null for the document itself. */
    public BaseIndex parent;
    /** This chunk's header. */
    public BaseServerConfig header;
    /** The context the document is built in; set on the document. */
    public Context context;

    /** A chunk of {@code type} held by {@code parent}. */
    public BaseIndex(BaseIndex parent, ChunkType type) {
        this.parent = parent;
        this.header = createHeader(type);
    }

    /**
     * The header for a chunk of the type: a string pool header with its counts and offsets, a
     * node header (line number, comment) for the namespace and element chunks, and a plain
     * header for the others.
     */
    public static BaseServerConfig createHeader(ChunkType type) {
        switch (type) {
            case StringPool:
                return new RectRecord(type);
            case XmlStartNamespace:
            case XmlEndNamespace:
            case XmlStartElement:
            case XmlEndElement:
                return new ExtendedPanel(type);
            default:
                return new NoOpListener(type);
        }
    }

    /** The document chunk at the top of the tree (see {@link #copy()}). */
    public BaseIndex getRoot() {
        return copy();
    }

    /** The document chunk at the top of the tree: the parent's root, or this chunk at the top. */
    public BaseIndex copy() {
        return parent == null ? this : parent.getRoot();
    }

    /** The context the document was built in. */
    public Context getContext() {
        return getRoot().context;
    }

    /** The index of {@code name} (of the namespace or package {@code pkg}) in the string pool. */
    public int getStringIndex(String pkg, String name) {
        return lookup(pkg, name);
    }

    /** The same as {@link #indexOf(String, String)}. */
    public int lookup(String pkg, String name) {
        return indexOf(pkg, name);
    }

    /**
     * The index of {@code name} in the string pool: a chunk asks its parent, up to the string
     * pool or the document that holds it.
     */
    public int indexOf(String pkg, String name) {
        return parent.indexOf(pkg, name);
    }

    /** Works out this chunk's size, and its children's, before it is written. */
    public void prepare() {
        computeOffsets();
    }

    /** The same as {@link #build()}. */
    public void computeOffsets() {
        build();
    }

    /** The same as {@link #updateOffsets()}. */
    public void build() {
        updateOffsets();
    }

    /** The same as {@link #close()}. */
    public void updateOffsets() {
        close();
    }

    /** Works out the size of a chunk that has no body: its header is all of it. */
    public void close() {
        header.chunkSize = header.headerSize;
    }

    /** The whole size of the chunk in bytes, header included, worked out first. */
    public int getSize() {
        prepare();
        return header.chunkSize;
    }

    /** Writes the chunk's body, which follows its header (see {@link #writeFields}). */
    public void write(PdfiumEngine out) throws IOException {
        writeFields(out);
    }

    /** Writes the chunk's body; a chunk with no body writes nothing. */
    public void writeFields(PdfiumEngine out) throws IOException {
        // a chunk without body ends with its header
    }

    /** Writes the whole chunk, its size worked out first, then its header and its body. */
    public void writeChunk(PdfiumEngine out) throws IOException {
        prepare();
        header.writeHeader(out);
        write(out);
    }

    /** Writes the whole chunk (see {@link #writeChunk}) to {@code sink} as one byte range. */
    public void writeTo(ChunkSink sink) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeChunk(new PdfiumEngine((byte) 7, 0, bytes));
        byte[] data = bytes.toByteArray();
        sink.writeRange(0, data.length, data);
    }
}
