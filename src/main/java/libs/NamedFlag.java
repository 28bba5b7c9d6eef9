/*
 * Immutable pair of a name string and a boolean flag.
 */
package libs;

public final class NamedFlag {
   public final String name;
   public final boolean flag;

   public NamedFlag(String name, boolean flag) {
      this.name = name;
      this.flag = flag;
   }
}
