/*
 * Checked exception for a rejected passphrase, with a default or caller-supplied message.
 */
package libs;

public final class InvalidPassphraseException extends Exception
{
   public InvalidPassphraseException()
   {
      super("The passphrase supplied was invalid!");
   }
   
   public InvalidPassphraseException(String msg)
   {
      super(msg);
   }
}
