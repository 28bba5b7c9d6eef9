/*
 * Wraps a source, counts the bytes read through it, and reports completion to the owning call at
 * most once. transferTo reads chunks of at most 8192 bytes. End of stream, reaching contentLength,
 * close, or an I/O failure all go through complete, which the completed flag guards so that
 * call.handleClose runs once.
 */
package libs;

import java.io.IOException;
import java.net.ProtocolException;

public final class FixedLengthSource implements RandomAccessSource {
  public final Call call;
  public final RandomAccessSource delegate;
  public final long contentLength; // -1 if unknown
  public long bytesReceived;
  public boolean closed;
  public boolean completed;

  public FixedLengthSource(Call call, RandomAccessSource delegate, long contentLength) {
    this.call = call;
    if (delegate == null) {
      Logger2.error("delegate == null");
      // Throwing null raises a NullPointerException, so a missing delegate fails construction.
      throw null;
    }
    this.delegate = delegate;
    this.contentLength = contentLength;

    // An empty body counts as complete right away, before any read.
    if (contentLength == 0) {
      complete(null);
    }
  }

  @Override public Timeout getMetadata() {
    return delegate.getMetadata();
  }

  public void closeDelegate() throws IOException {
    delegate.close();
  }

  @Override public void close() throws IOException {
    if (closed) return;
    closed = true;

    try {
      closeDelegate();
      complete(null);
    } catch (IOException e) {
      throw complete(e);
    }
  }

  @Override public long transferTo(long byteCount, Buffer2 sink) {
    if (closed) {
      Assertions.fail("closed");
      return 0L;
    }

    try {
      long read;
      try {
        read = delegate.transferTo(Math.min(byteCount, 8192L), sink);
        if (read == -1) {
          complete(null);
          return -1;
        }
        long newBytesReceived = bytesReceived + read;
        // With contentLength 100 and 95 bytes already read, a 10-byte read gives 105 and fails
        // with ProtocolException; a length of -1 skips this check.
        if (contentLength != -1L && newBytesReceived > contentLength) {
          throw new ProtocolException("expected " + contentLength
              + " bytes but received " + newBytesReceived);
        }
        bytesReceived = newBytesReceived;

        if (bytesReceived == contentLength) {
          complete(null);
        }
      } catch (IOException e) {
        throw complete(e);
      }
      return read;
    } catch (Throwable throwable) {
      // The IOException passed through complete is rethrown unchecked, since this override
      // declares none.
      throw sneakyThrow(throwable);
    }
  }

  public IOException complete(IOException e) {
    if (completed) return e;
    completed = true;
    return call.handleClose(true, false, e);
  }

  @Override public java.lang.String toString() {
    return FixedLengthSource.class.getSimpleName() + "(" + delegate.toString() + ")";
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
