/*
 * Runs pushed-stream work for a MultiplexedConnection on a thread named from a format string and
 * args. The constructor used fixes kind: 0 and 1 write a reset with code 6 for the stream and then
 * stop tracking it, while 2 only removes the stream id from trackedIds. Removal from trackedIds
 * always happens while holding the connection's lock.
 */
package libs;

import java.io.IOException;
import java.util.ArrayList;

public final class PushRunnable extends NamedThreadTask {
   public final MultiplexedConnection connection;
   public final int streamId;
   /**
    * Set once by the chosen constructor: 0 for a push request, 1 for push headers, 2 for a push
    * reset.
    */
   public final byte kind;

   public PushRunnable(final MultiplexedConnection connection, Object[] args, final int streamId, final ArrayList requestHeaders) {
      super("OkHttp %s Push Request[%s]", args);
      this.kind = 0;
      this.connection = connection;
      this.streamId = streamId;
   }

   public PushRunnable(final MultiplexedConnection connection, Object[] args, final int streamId, final ArrayList headers, final boolean inFinished) {
      super("OkHttp %s Push Headers[%s]", args);
      this.kind = 1;
      this.connection = connection;
      this.streamId = streamId;
   }

   public PushRunnable(final MultiplexedConnection connection, Object[] args, final int streamId, final int errorCode) {
      super("OkHttp %s Push Reset[%s]", args);
      this.kind = 2;
      this.connection = connection;
      this.streamId = streamId;
   }

   @Override
   public final void execute() {
      switch (this.kind) {
      case 0:
         this.resetStream();
         return;
      case 1:
         this.cancelStream();
         return;
      default:
         // The connection lock guards trackedIds in every branch.
         synchronized (this.connection) {
            this.connection.trackedIds.remove(this.streamId);
         }
      }
   }

   // Resets the pushed stream with code 6, then drops it from the pending pushes.
   private void resetStream() {
      // If writing the reset throws IOException, the stream stays in trackedIds.
      try {
         this.connection.writer.writeReset(this.streamId, 6);
         synchronized (this.connection) {
            this.connection.trackedIds.remove(this.streamId);
         }
      } catch (IOException e) {
      }
   }

   /**
    * Same steps as resetStream: the reset is written first, and an IOException leaves the id in
    * trackedIds.
    */
   private void cancelStream() {
      try {
         this.connection.writer.writeReset(this.streamId, 6);
         synchronized (this.connection) {
            this.connection.trackedIds.remove(this.streamId);
         }
      } catch (IOException e) {
      }
   }

}
