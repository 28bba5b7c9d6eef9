package libs;

import java.util.ArrayList;

/**
 * Captures every argument of one client request so the request can run later through the
 * ServiceListener callback once the service is connected. All fields are final, so the task always replays the same values.
 */
public final class RequestTask implements ServiceListener {
   public final EditActionController client;
   public final java.lang.String requestId;
   public final ArrayList headers;
   public final boolean secure;
   public final long timeout;
   public final java.lang.String host;
   public final long offset;
   public final long length;
   public final java.lang.String tag;
   public final boolean retry;
   public final boolean cache;
   public final boolean sync;
   public final ConfigHolder listener;
   public final boolean strict;

   public RequestTask(EditActionController client, java.lang.String requestId, ArrayList headers, boolean secure, long timeout, java.lang.String host, long offset, long length, java.lang.String tag, boolean retry, boolean cache, boolean sync, ConfigHolder listener, boolean strict) {
      this.client = client;
      this.requestId = requestId;
      this.headers = headers;
      this.secure = secure;
      this.timeout = timeout;
      this.host = host;
      this.offset = offset;
      this.length = length;
      this.tag = tag;
      this.retry = retry;
      this.cache = cache;
      this.sync = sync;
      this.listener = listener;
      this.strict = strict;
   }

   @Override
   public final void onConnected() {
      // Passes the captured values through unchanged, in constructor order. Any checking is left
      // to the client's request method.
      this.client.startDuplicateSearch(this.requestId, this.headers, this.secure, this.timeout, this.host, this.offset, this.length, this.tag, this.retry, this.cache, this.sync, this.listener, this.strict);
   }

   /**
    * A lost service has nothing to undo because the task holds no state beyond its captured
    * arguments.
    */
   @Override
   public final void onDisconnected() {
   }
}
