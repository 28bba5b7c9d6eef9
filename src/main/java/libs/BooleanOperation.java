/*
 * Abstract Operation subtype that only passes its boolean flag up to Operation.
 */
package libs;

public abstract class BooleanOperation extends Operation {
   public BooleanOperation(boolean flag) {
      super(flag);
   }
}
