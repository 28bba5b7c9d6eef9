/*
 * MessageBase subclass whose only constructor passes a message string on.
 */
package libs;

public class MessageException extends MessageBase {
   public MessageException(String s) {
      super(s);
   }
}
