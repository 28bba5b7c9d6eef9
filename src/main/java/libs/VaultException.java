package libs;

/**
 * Exception carrying a numeric code.
 */
public final class VaultException extends Exception {

   /**
    * The code is supplied by the thrower, and no message or cause is set.
    */
   public final int code;

   public VaultException(int code) {
      this.code = code;
   }
}
