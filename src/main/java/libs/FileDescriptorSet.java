package libs;

import java.util.Arrays;

public final class FileDescriptorSet extends FileFormatUtils {
   public int[] fds;

   @Override
   public final int readShortAt(int index) {
      // An index past the end reads as 0; a negative index or null fds still throws.
      return index < this.fds.length ? this.fds[index] : 0;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append(FileDescriptorSet.class.getName());
      sb.append("[fds=");
      sb.append(Arrays.toString(this.fds));
      sb.append("]");
      return sb.toString();
   }

   public FileDescriptorSet() {
      super(0);
   }
}
