package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes the Vorbis comment of an Ogg Vorbis file: the whole file is written anew into a second
 * file, with the new comment header and the unchanged setup header in pages of their own, and the
 * pages after them renumbered.
 */
public final class OggCommentCodec {
    /** Reads the comment the file has. */
    public final VorbisCommentReader reader = new VorbisCommentReader();

    /**
     * Writes in into out with the fields of tag, a Vorbis comment tag ({@link CommentTag}), as
     * its comment.
     *
     * @throws IOException when the tag's fields cannot be stored
     */
    public void write(TextWriter tag, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException {
        ByteBuffer body = new VendorDataBuilder().toByteBuffer(tag, 0);
        if (body == null) {
            throw new IOException("Cannot store the fields of the tag");
        }
        byte[] bytes = new byte[body.remaining()];
        body.get(bytes);
        write(bytes, in, out);
    }

    /** Writes in into out with block as its comment. */
    public void write(CommentBlock block, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException {
        write(block.toBytes(), in, out);
    }

    /** Writes in, read from its start, into out with the comment body given. */
    private void write(byte[] body, ReflectiveFileAccess in, ReflectiveFileAccess out) throws IOException, ValidationException {
        in.seek(0L);
        write(body, new StreamAdapter(in), new OutputStream() {
            @Override
            public void write(int b) {
                out.write(new byte[]{(byte) b});
            }

            @Override
            public void write(byte[] b, int off, int len) {
                out.write(b, off, len);
            }
        });
    }

    /**
     * Writes in into out with the comment body given (the vendor and the comments, as
     * {@link CommentBlock#toBytes} gives them): the identification page, the comment and setup
     * headers, then every page after the headers, its sequence number moved by the change in the
     * count of header pages.
     *
     * @throws ValidationException when in is no Ogg Vorbis stream
     */
    public void write(byte[] body, InputStream in, OutputStream out) throws IOException, ValidationException {
        InputStream stream = new BufferedInputStream(in, 65536);
        VorbisCommentReader.Headers headers = VorbisCommentReader.readHeaders(stream);
        OggPageReader first = headers.pages.get(0);
        OggPageReader last = headers.pages.get(headers.pages.size() - 1);
        // The identification header is the whole of the first page.
        out.write(page(first.headerType, first.granulePosition, first.serial, first.sequenceNumber,
                first.segmentTable, first.data));

        ByteArrayOutputStream comment = new ByteArrayOutputStream();
        comment.write(headers.packets[1], 0, 7);
        comment.write(body, 0, body.length);
        // The framing bit.
        comment.write(1);
        byte[][] packets = {comment.toByteArray(), headers.packets[2]};
        int sequence = first.sequenceNumber + 1;
        ByteArrayOutputStream lacing = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean continued = false;
        for (byte[] packet : packets) {
            int pos = 0;
            while (true) {
                int length = Math.min(255, packet.length - pos);
                lacing.write(length);
                data.write(packet, pos, length);
                pos += length;
                boolean ended = length < 255;
                if (lacing.size() == 255) {
                    // A page holds at most 255 segments.
                    out.write(page(continued ? 1 : 0, 0L, first.serial, sequence++, lacing.toByteArray(), data.toByteArray()));
                    lacing.reset();
                    data.reset();
                    continued = !ended;
                }
                if (ended) {
                    break;
                }
            }
        }
        if (lacing.size() > 0) {
            out.write(page(continued ? 1 : 0, 0L, first.serial, sequence++, lacing.toByteArray(), data.toByteArray()));
        }

        int shift = sequence - (last.sequenceNumber + 1);
        while (VorbisCommentReader.skipCapture(stream)) {
            OggPageReader next = new OggPageReader(stream);
            int number = next.serial == first.serial ? next.sequenceNumber + shift : next.sequenceNumber;
            out.write(page(next.headerType, next.granulePosition, next.serial, number, next.segmentTable, next.data));
        }
    }

    /** A page with its header, its CRC taken over the header and the data. */
    private static byte[] page(int headerType, long granule, int serial, int sequence, byte[] segmentTable, byte[] data) throws IOException {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        OpusTagger.writePage(page, headerType, granule, serial, sequence, segmentTable, data);
        return page.toByteArray();
    }
}
