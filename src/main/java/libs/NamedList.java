/*
 * Pairs a name with its own new, empty ArrayList; the no-argument constructor uses an empty string
 * as the name.
 */
package libs;

public final class NamedList {

   public final java.util.ArrayList items;
   public final java.lang.String name;

   public NamedList() {
      this("");
   }

   public NamedList(java.lang.String name) {
      this.items = new java.util.ArrayList();
      this.name = name;
   }
}
