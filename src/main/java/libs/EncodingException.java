/*
 * Checked exception that carries only a message string.
 */
package libs;

public final class EncodingException
    extends Exception
{

  // Constructors

  public EncodingException(String msg)
  {
    super(msg);
  }

}
