package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The files a .torrent file describes, read from its bencoded "info" dictionary: each as a
 * {@link LabeledTimestamp} whose timestamp holds the file's length and whose label its path.
 * All files start selected; totalSize is the length of the selected ones.
 */
public final class TorrentInfo {
    /** The .torrent file. */
    public final FileInfo source;
    /** The torrent's name. */
    public java.lang.String name;
    /** Every file of the torrent, in order. */
    public final ArrayList<LabeledTimestamp> files = new ArrayList<>();
    /** The files chosen for download. */
    public final ArrayList<LabeledTimestamp> selected = new ArrayList<>();
    /** The chosen files (the same list as {@link #selected}). */
    public final ArrayList<LabeledTimestamp> entries = selected;
    /** The length of the chosen files. */
    public long totalSize;

    public TorrentInfo(FileInfo source) {
        this.source = source;
    }

    /** Reads the torrent file; every file is selected. */
    public static TorrentInfo parse(FileInfo file) throws IOException {
        byte[] data;
        try (InputStream in = file.openStream(0L)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        }
        Object root = new Decoder(data).read();
        if (!(root instanceof Map) || !(((Map<?, ?>) root).get("info") instanceof Map)) {
            throw new IOException("Not a torrent file");
        }
        Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) root).get("info");
        TorrentInfo torrent = new TorrentInfo(file);
        torrent.name = text(info.get("name"));
        Object list = info.get("files");
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                Map<?, ?> entry = (Map<?, ?>) o;
                StringBuilder path = new StringBuilder(torrent.name != null ? torrent.name : "");
                for (Object part : (List<?>) entry.get("path")) {
                    if (path.length() > 0) {
                        path.append('/');
                    }
                    path.append(text(part));
                }
                torrent.files.add(new LabeledTimestamp(((Number) entry.get("length")).longValue(), path.toString()));
            }
        } else {
            torrent.files.add(new LabeledTimestamp(((Number) info.get("length")).longValue(), torrent.name));
        }
        for (LabeledTimestamp entry : torrent.files) {
            torrent.add(entry);
            torrent.totalSize += entry.timestamp;
        }
        return torrent;
    }

    /** Chooses the file; the caller keeps totalSize. */
    public void add(LabeledTimestamp entry) {
        synchronized (this.selected) {
            if (!this.selected.contains(entry)) {
                this.selected.add(entry);
            }
        }
    }

    /** The indexes (in {@link #files}) of the chosen files. */
    public int[] selectedIndexes() {
        synchronized (this.selected) {
            int[] indexes = new int[this.selected.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = this.files.indexOf(this.selected.get(i));
            }
            return indexes;
        }
    }

    private static java.lang.String text(Object value) {
        return value instanceof byte[] ? new java.lang.String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    /**
     * Reads bencoded values: integers as Long, strings as byte[], lists and dictionaries.
     */
    private static final class Decoder {
        private final byte[] data;
        private int pos;

        Decoder(byte[] data) {
            this.data = data;
        }

        Object read() throws IOException {
            if (pos >= data.length) {
                throw new IOException("Unexpected end of torrent data");
            }
            byte b = data[pos];
            if (b == 'i') {
                pos++;
                int end = indexOf('e');
                long value = Long.parseLong(new java.lang.String(data, pos, end - pos, StandardCharsets.US_ASCII));
                pos = end + 1;
                return value;
            }
            if (b == 'l') {
                pos++;
                List<Object> list = new ArrayList<>();
                while (peek() != 'e') {
                    list.add(read());
                }
                pos++;
                return list;
            }
            if (b == 'd') {
                pos++;
                Map<java.lang.String, Object> map = new LinkedHashMap<>();
                while (peek() != 'e') {
                    java.lang.String key = new java.lang.String((byte[]) read(), StandardCharsets.UTF_8);
                    map.put(key, read());
                }
                pos++;
                return map;
            }
            if (b >= '0' && b <= '9') {
                int colon = indexOf(':');
                int length = Integer.parseInt(new java.lang.String(data, pos, colon - pos, StandardCharsets.US_ASCII));
                pos = colon + 1;
                if (length < 0 || pos + length > data.length) {
                    throw new IOException("Bad string length in torrent data");
                }
                byte[] value = new byte[length];
                System.arraycopy(data, pos, value, 0, length);
                pos += length;
                return value;
            }
            throw new IOException("Bad torrent data at " + pos);
        }

        private byte peek() throws IOException {
            if (pos >= data.length) {
                throw new IOException("Unexpected end of torrent data");
            }
            return data[pos];
        }

        private int indexOf(char c) throws IOException {
            for (int i = pos; i < data.length; i++) {
                if (data[i] == c) {
                    return i;
                }
            }
            throw new IOException("Unexpected end of torrent data");
        }
    }
}
