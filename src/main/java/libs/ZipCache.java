package libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Opens the file of a ZIP archive for reading its entries. The parts of a split archive that
 * reading its central directory collected in the archive's file map (name.z01, name.z02, ...
 * name.zip, or name.zip.001, name.zip.002, ...) are read one after the other, in the order of
 * their names, as one file.
 */
public final class ZipCache {
    public final ZipArchive archive;

    public ZipCache(ZipArchive archive) {
        this.archive = archive;
    }

    /** The archive's files in reading order: its parts, or its own file alone. */
    private List<File> parts() {
        ArrayList<File> parts = new ArrayList<>();
        for (Object path : new TreeSet<Object>(archive.widths.keySet())) {
            parts.add(new File((String) path));
        }
        return parts.size() > 1 ? parts : Collections.singletonList(new File((String) archive.fileName));
    }

    /** The archive's size: its parts' sizes together. */
    public long length() {
        long length = 0L;
        for (File part : parts()) {
            length += part.length();
        }
        return length;
    }

    /** The archive's bytes from offset on. */
    public InputStream openAt(long offset) throws IOException {
        ArrayList<InputStream> streams = new ArrayList<>();
        try {
            for (File part : parts()) {
                if (offset < part.length()) {
                    FileInputStream in = new FileInputStream(part);
                    streams.add(in);
                    in.getChannel().position(offset);
                }
                offset = Math.max(0L, offset - part.length());
            }
        } catch (IOException e) {
            for (InputStream in : streams) {
                CloseStream.closeStream(in);
            }
            throw e;
        }
        return new SequenceInputStream(Collections.enumeration(streams)) {
            /** A read that meets the end of a part goes on in the next, as one file's read would. */
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int total = 0;
                while (total < len) {
                    int n = super.read(b, off + total, len - total);
                    if (n < 0) {
                        break;
                    }
                    total += n;
                }
                return total == 0 && len > 0 ? -1 : total;
            }
        };
    }
}
