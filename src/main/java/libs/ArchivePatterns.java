package libs;

import com.fenbemex.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Writes files into an archive stream. */
public final class ArchivePatterns {

    private ArchivePatterns() {
    }

    /**
     * Writes the files (folders with everything in them) as a zip archive to out, compressed at
     * options.level (0 stores, 9 compresses most). Files whose name matches exclude are left out;
     * null leaves out none. The listener hears the bytes written of the total. out is finished
     * but left open. format names the archive kind (a ZipArchive).
     */
    public static void load(ZipArchive format, OutputStream out, ScanOptions options, List files, Pattern exclude,
            ProgressListener listener) throws IOException {
        long total = 0L;
        ArrayList<Object[]> entries = new ArrayList<>();
        for (Object file : files) {
            total += collect((FileInfo) file, "", exclude, entries);
        }
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.setLevel(Math.max(0, Math.min(9, options.level)));
        byte[] buffer = new byte[65536];
        long done = 0L;
        for (Object[] entry : entries) {
            FileInfo file = (FileInfo) entry[0];
            String name = (String) entry[1];
            ZipEntry zipEntry = new ZipEntry(name);
            if (file.getTimestamp() > 0L) {
                zipEntry.setTime(file.getTimestamp());
            }
            zip.putNextEntry(zipEntry);
            if (!file.directory) {
                InputStream in = file.openStream(0L);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (Thread.currentThread().isInterrupted()) {
                            throw new IOException("Interrupted");
                        }
                        zip.write(buffer, 0, read);
                        done += read;
                        if (listener != null) {
                            listener.onProgress(done, total);
                        }
                    }
                } finally {
                    IoUtils.closeStream(in);
                }
            }
            zip.closeEntry();
        }
        zip.finish();
    }

    /** Adds the file (and a folder's contents) under parent to entries; returns their bytes. */
    private static long collect(FileInfo file, String parent, Pattern exclude, ArrayList<Object[]> entries) {
        String name = file.getFileName();
        if (exclude != null && exclude.matcher(name).matches()) {
            return 0L;
        }
        String path = parent + name;
        if (!file.directory) {
            entries.add(new Object[]{file, path});
            return Math.max(0L, file.getSize());
        }
        entries.add(new Object[]{file, path + "/"});
        long size = 0L;
        for (Object child : file.listChildren()) {
            size += collect((FileInfo) child, path + "/", exclude, entries);
        }
        return size;
    }
}
