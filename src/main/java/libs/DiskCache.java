package libs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A disk cache of files in one folder, least recently used first out once the files pass
 * maxSize, with a journal of what was added and removed. The journal grows with every operation;
 * {@link FlushTask} trims the cache and rewrites the journal once enough of it is redundant.
 */
public final class DiskCache {
    /** Name of the journal in the cache's folder. */
    public static final String JOURNAL_FILE = "journal";
    /** Operations the journal may hold beyond its entries before it is rewritten. */
    public static final int REDUNDANT_OP_COMPACT_THRESHOLD = 2000;

    public final File directory;
    public final long maxSize;
    /** The length of each cached file by key, least recently used first. */
    public final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(0, 0.75f, true);
    /** The bytes all cached files take. */
    public long size;
    /** Appends to the journal; null once the cache is closed. */
    public Writer writer;
    /** Journal lines written since it was last rewritten that no longer describe an entry. */
    public int opCount;

    /**
     * Opens the cache on directory: the files already in it become its entries (oldest first by
     * last-modified time), and the journal is written anew.
     */
    public DiskCache(File directory, long maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        directory.mkdirs();
        File[] files = directory.listFiles();
        if (files != null) {
            ArrayList<File> found = new ArrayList<>();
            for (File file : files) {
                if (file.isFile() && !file.getName().startsWith(JOURNAL_FILE)) {
                    found.add(file);
                }
            }
            found.sort((a, b) -> Long.compare(a.lastModified(), b.lastModified()));
            for (File file : found) {
                entries.put(file.getName(), file.length());
                size += file.length();
            }
        }
        rebuild();
    }

    /** Deletes the least recently used files until the cache fits in maxSize. */
    public synchronized void trimToSize() throws IOException {
        while (size > maxSize && !entries.isEmpty()) {
            Map.Entry<String, Long> eldest = entries.entrySet().iterator().next();
            String key = eldest.getKey();
            File file = new File(directory, key);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= eldest.getValue();
            entries.remove(key);
            opCount++;
            writer.write("REMOVE " + key + '\n');
        }
        writer.flush();
    }

    /**
     * Whether the journal should be rewritten: it holds at least 2000 redundant lines, and no
     * fewer than it has entries.
     */
    public boolean isRebuildRequired() {
        return opCount >= REDUNDANT_OP_COMPACT_THRESHOLD && opCount >= entries.size();
    }

    /**
     * Writes the journal anew, one CLEAN line per entry, into a temporary file that then takes
     * the journal's place; later operations are appended to it.
     */
    public synchronized void rebuild() throws IOException {
        if (writer != null) {
            writer.close();
        }
        File journal = new File(directory, JOURNAL_FILE);
        File temp = new File(directory, JOURNAL_FILE + ".tmp");
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.US_ASCII))) {
            for (Map.Entry<String, Long> entry : entries.entrySet()) {
                out.write("CLEAN " + entry.getKey() + ' ' + entry.getValue() + '\n');
            }
        }
        if (!temp.renameTo(journal)) {
            throw new IOException("failed to rename " + temp + " to " + journal);
        }
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journal, true), StandardCharsets.US_ASCII));
    }

    /** Closes the journal; the cache does no more work after this. */
    public synchronized void close() throws IOException {
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }
}
