/*
 * Binary tree node with an int value, leaf and canBeFill flags, and left and right children.
 * toString leaves out the children.
 */
package libs;

public final class TreeNode {
   public int value;
   public boolean canBeFill = false;
   public boolean leaf = false;
   public TreeNode left;
   public TreeNode right;

   @Override
   public final java.lang.String toString() {
      return "[leaf=" + this.leaf + ", value=" + this.value + ", canBeFill=" + this.canBeFill + "]";
   }
}
