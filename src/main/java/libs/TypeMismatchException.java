/*
 * Unchecked cast failure that carries only a message string.
 */
package libs;

public final class TypeMismatchException extends ClassCastException {
   public TypeMismatchException(java.lang.String s) {
      super(s);
   }
}
