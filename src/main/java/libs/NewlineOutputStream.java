/*
 * Wraps a stream, counts the bytes passed through, and lets ensureNewline append a single LF
 * unless nothing has been written since its last call.
 */
package libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class NewlineOutputStream extends FilterOutputStream {

  public static final byte[] CRLF = new byte[]{'\r', '\n'};
  public static final byte[] LF = new byte[]{'\n'};
  public boolean atLineStart;
  public long count;

  public NewlineOutputStream(OutputStream out) {
    super(out);
  }

  public final void ensureNewline() throws IOException {
    if (!atLineStart) {
      // write(LF) goes through the three-argument write, which clears the flag and counts the
      // byte. The flag is therefore set only after that call.
      write(LF);
      atLineStart = true;
    }
  }

  @Override
  public final void write(int b) throws IOException {
    atLineStart = false;
    out.write(b);
    ++count;
  }

  @Override
  public final void write(byte[] buf, int off, int len) throws IOException {
    atLineStart = false;
    out.write(buf, off, len);
    count += len;
  }
}
