package libs;

import java.io.IOException;

public final class AsnRecord extends BaseIndex {
   public StringPoolBuilder tag;
   public LengthField length;
   public ValueField value;
   public Trailer trailer;

   @Override
   public final void computeOffsets() {
      BaseServerConfig frame = this.header;
      frame.chunkSize = frame.headerSize + this.value.getSize() + this.tag.getSize() + this.length.getSize();
   }

   @Override
   public final AsnRecord copy() {
      return this;
   }

   @Override
   public final void writeTo(ChunkSink writer) throws IOException {
      this.tag.writeTo(writer);
      this.length.writeTo(writer);
      this.value.writeTo(writer);
   }

   /** Writes the document's chunks after its header: the string pool, the resource map, then the root element. */
   @Override
   public final void write(PdfiumEngine out) throws IOException {
      this.tag.writeChunk(out);
      this.length.writeChunk(out);
      this.value.writeChunk(out);
   }

   /** The index of {@code name} in the document's string pool. */
   @Override
   public final int indexOf(String pkg, String name) {
      return this.tag.indexOf(pkg, name);
   }

   public AsnRecord(BaseIndex parent, ChunkType type) {
      super(parent, type);
   }
}
