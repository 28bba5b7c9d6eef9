/*
 * InterruptedException subclass that hands its catcher an arbitrary result object.
 */
package androidx.exceptions;

public class FoundException extends InterruptedException {
    public Object result;

   public FoundException(Object result) {
       this.result = result;
   }
}
