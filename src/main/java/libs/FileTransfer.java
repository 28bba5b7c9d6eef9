/*
 * Contract for one HTTP exchange over a pooled connection: writing requests, reading or opening
 * response bodies, sizing responses and preparing, finishing or cancelling the transfer.
 */
package libs;

import java.io.IOException;

public interface FileTransfer {
   long getSize(Response response);

   void prepare();

   void finish();

   void cancel();

   RandomAccessSource open(Response response);

   StreamSink read(Request request, long contentLength);

   void write(Request request) throws IOException;

   ResponseBuilder createRequest(boolean expectContinue);

   ConnectionInfo getInfo();

   PooledConnection connection();
}
