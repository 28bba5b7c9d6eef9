/*
 * Handles a server response by adding the count in the message header's base field to the shared
 * credit window's semaphore permits. It then logs the new total and forwards the message to the
 * next handler.
 */
package libs;

import java.util.concurrent.Semaphore;

public final class CreditGrantHandler extends BaseHandler {
   public static final TaggedLogger log = new TaggedLogger(CreditGrantHandler.class.getSimpleName());
   public FormatContext creditWindow;

   @Override
   public final void handleResponse(NestedMessage m) throws IOFailureException {
      FormatContext window = this.creditWindow;
      int credits = m.header.base;
      ((Semaphore)window.permits).release(credits);
      log.debugFormat(new java.lang.Object[] {"Server granted us {} credits for {}, now available: {} credits", m.header.base, m, ((Semaphore)window.permits).availablePermits()});
      ((MessageReceiver)this.next).forward(m);
   }
}
