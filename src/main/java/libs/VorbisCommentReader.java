package libs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Vorbis comment of an Ogg Vorbis file: the second of the three header packets that
 * open the stream (identification, comment, setup).
 */
public final class VorbisCommentReader {

    /** The pages that hold the three header packets, and the packets themselves. */
    public static final class Headers {
        public final List<OggPageReader> pages = new ArrayList<>();
        public final byte[][] packets = new byte[3][];
    }

    /**
     * Reads the comment from the start of the file.
     *
     * @throws ValidationException when the file is no Ogg Vorbis stream or its comment is cut short
     */
    public CommentBlock read(ReflectiveFileAccess file) throws IOException, ValidationException {
        file.seek(0L);
        Headers headers = readHeaders(new BufferedInputStream(new StreamAdapter(file), 65536));
        return CommentBlock.parse(headers.packets[1], 7);
    }

    /**
     * Reads pages from in until the three header packets are complete; in is left at the first
     * page after them. Pages of other logical streams are not looked at.
     *
     * @throws ValidationException when the stream ends first, or the packets are not the Vorbis
     *                             identification and comment headers
     */
    public static Headers readHeaders(InputStream in) throws IOException, ValidationException {
        Headers headers = new Headers();
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        int done = 0;
        int serial = 0;
        while (done < 3) {
            OggPageReader page;
            try {
                if (!skipCapture(in)) {
                    throw new ValidationException("Ogg stream ends before its Vorbis headers");
                }
                page = new OggPageReader(in);
            } catch (EOFException e) {
                throw new ValidationException("Ogg stream ends before its Vorbis headers", e);
            }
            if (headers.pages.isEmpty()) {
                serial = page.serial;
            } else if (page.serial != serial) {
                continue;
            }
            headers.pages.add(page);
            int pos = 0;
            for (int i = 0; i < page.segmentCount && done < 3; i++) {
                int length = page.segmentTable[i] & 0xff;
                packet.write(page.data, pos, length);
                pos += length;
                if (length < 255) {
                    headers.packets[done++] = packet.toByteArray();
                    packet.reset();
                }
            }
        }
        if (!isHeader(headers.packets[0], 1)) {
            throw new ValidationException("Not a Vorbis stream: no identification header");
        }
        if (!isHeader(headers.packets[1], 3)) {
            throw new ValidationException("Cannot find comment block (no vorbiscomment header)");
        }
        return headers;
    }

    /** Whether packet starts with the type byte and "vorbis". */
    public static boolean isHeader(byte[] packet, int type) {
        return packet.length >= 7 && packet[0] == type && packet[1] == 'v' && packet[2] == 'o' && packet[3] == 'r'
                && packet[4] == 'b' && packet[5] == 'i' && packet[6] == 's';
    }

    /**
     * Reads the "OggS" capture pattern; false at the end of the stream.
     *
     * @throws ValidationException when other bytes stand where a page should start
     */
    public static boolean skipCapture(InputStream in) throws IOException, ValidationException {
        byte[] magic = new byte[4];
        int done = 0;
        while (done < 4) {
            int n = in.read(magic, done, 4 - done);
            if (n < 0) {
                if (done == 0) {
                    return false;
                }
                throw new EOFException("Ogg page cut short");
            }
            done += n;
        }
        if (magic[0] != 'O' || magic[1] != 'g' || magic[2] != 'g' || magic[3] != 'S') {
            throw new ValidationException("Not an Ogg page");
        }
        return true;
    }
}
