package libs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Builds the thumbnail disk cache: a folder in the app's cache folder holding one file per key,
 * trimmed to maxSize bytes by dropping the least recently used files.
 */
public final class DiskBudget implements ValueFactory {
    public static final String FOLDER = "thumbnails";

    public final long maxSize;

    public DiskBudget(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public ProvidedValue create() {
        File dir = new File(AppContext.context.getCacheDir(), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new DiskCache(dir, maxSize);
    }

    /**
     * The cache itself. File names are the SHA-1 of the key; a file's last-modified time is its
     * last use.
     */
    public static final class DiskCache implements ProvidedValue {
        public final File dir;
        public final long maxSize;

        public DiskCache(File dir, long maxSize) {
            this.dir = dir;
            this.maxSize = maxSize;
        }

        public File fileFor(String key) {
            try {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
                StringBuilder name = new StringBuilder(digest.length * 2);
                for (byte b : digest) {
                    name.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                return new File(dir, name.toString());
            } catch (Exception e) {
                return new File(dir, Integer.toHexString(key.hashCode()));
            }
        }

        @Override
        public synchronized File getFile(String key) {
            File file = fileFor(key);
            if (!file.isFile()) {
                return null;
            }
            file.setLastModified(System.currentTimeMillis());
            return file;
        }

        @Override
        public synchronized boolean put(String key, ProvidedValue.Writer writer) {
            File file = fileFor(key);
            File temp = new File(dir, file.getName() + ".tmp");
            boolean written = false;
            try {
                written = writer.write(temp) && temp.renameTo(file);
            } finally {
                if (!written) {
                    temp.delete();
                }
            }
            if (written) {
                trim();
            }
            return written;
        }

        @Override
        public synchronized void remove(String key) {
            fileFor(key).delete();
        }

        /** Deletes the oldest files until the folder fits in maxSize. */
        public void trim() {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            long total = 0;
            for (File file : files) {
                total += file.length();
            }
            if (total <= maxSize) {
                return;
            }
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (File file : files) {
                if (total <= maxSize) {
                    break;
                }
                long length = file.length();
                if (file.delete()) {
                    total -= length;
                }
            }
        }
    }
}
