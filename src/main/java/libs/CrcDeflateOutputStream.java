/*
 * Passes every written byte to a ByteBuffer2, either unchanged or deflated when deflate is
 * non-zero. It also keeps a CRC32 and a count of the uncompressed bytes. close flushes and closes
 * the inner stream and only then copies the checksum into crcValue, which stays zero until then.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class CrcDeflateOutputStream extends OutputStream {
	public final OutputStream out;

	public CrcDeflateOutputStream(final int deflate, final ByteBuffer2 out) {
		this.sink = out;
		// Level 9 with nowrap true gives bare deflate data with no zlib header or trailer. The
		// close override ends the Deflater, which DeflaterOutputStream leaves open when one is
		// passed in.
		this.out = deflate == 0 ? out : new DeflaterOutputStream(out, new Deflater(9, true)) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					this.def.end();
				}
			}
		};
                return;
	}

	@Override
	public final void close() throws IOException {
		this.out.flush();
		this.out.close();
		
		this.crcValue = (int)(this.crc.getValue());
	}

	@Override
	public final void flush() throws IOException {
		this.out.flush();
	}

        public int bytesWritten;

        public int crcValue;

        public final ByteBuffer2 sink;

        public final CRC32 crc;

        {
            this.crc = new CRC32();
            this.bytesWritten = 0;
            this.crcValue = 0;
        }

        @Override
        public final void write(final byte[] b, final int off, final int len) throws IOException {
            this.out.write(b, off, len);
            this.crc.update(b, off, len);
            this.bytesWritten += len;
        }

        @Override
        public final void write(final byte[] b) throws IOException {
            this.out.write(b);
            this.crc.update(b);
            this.bytesWritten += b.length;
        }

        @Override
        public final void write(final int b) throws IOException {
            this.out.write(b);
            this.crc.update(b);
            this.bytesWritten++;
        }

}
