/*
 * Declares a buffered byte sink that is also a writable NIO channel. Each write method returns a
 * BufferedSink, so calls can be chained, and the underlying Buffer2 and an OutputStream view are
 * exposed as well.
 */
package libs;

import java.io.OutputStream;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends StreamSink, WritableByteChannel {
   BufferedSink emit();

   @Override
   void flush();

   Buffer2 buffer();

   OutputStream outputStream();

   BufferedSink writeRange(int c, byte[] bytes);

   BufferedSink writeByteString(ByteString byteString);

   BufferedSink write(byte[] efile);

   BufferedSink writeByte(int b);

   BufferedSink writeShort(int s);

   BufferedSink writeInt(int i);

   BufferedSink writeHexLong(long lo);

   BufferedSink writeDecimalLong(long res);

   BufferedSink writeUtf8(java.lang.String string);
}
