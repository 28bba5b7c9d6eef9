package libs;

import java.util.Arrays;

public final class FileDescriptorSet extends FileFormatUtils {
   public int[] fds;

   /** The paths the descriptors are open at, one "/proc/self/fd/N" link each. */
   @Override
   public final String[] getRootPaths() {
      String[] paths = new String[this.fds.length];
      for (int i = 0; i < paths.length; i++) {
         paths[i] = "/proc/self/fd/" + this.fds[i];
      }
      return paths;
   }

   /** Same as {@link #readShortAt}: the descriptor at {@code value}. */
   @Override
   public final int mapValue(int value) { return readShortAt(value); }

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
