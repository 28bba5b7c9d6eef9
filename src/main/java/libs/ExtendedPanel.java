/*
 * Adds nothing to WritableSubtable; it only passes the chunk type through.
 */
package libs;

public final class ExtendedPanel extends WritableSubtable {
   public ExtendedPanel(ChunkType chunkType) {
      super(chunkType);
   }
}
