/*
 * A text frame body whose identifier is always "TSRC"; each constructor hands its arguments
 * unchanged to TextFrameBody.
 */
package libs;

import java.nio.ByteBuffer;

public class TsrcFrame extends TextFrameBody implements Copyable, FrameBody {
   public TsrcFrame() {
   }

   public TsrcFrame(byte encoding, String text) {
      super(encoding, text);
   }

   public TsrcFrame(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
      super(buffer, size);
   }

   public TsrcFrame(TsrcFrame source) {
      super(source);
   }

   @Override
   public final String getIdentifier() {
      return "TSRC";
   }
}
