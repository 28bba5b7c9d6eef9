package libs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key derivation and the file search behind a search uri.
 */
public final class SymbolTable {
    private SymbolTable() {
    }

    /**
     * PBKDF2 with HMAC-SHA256 and one iteration (RFC 8018, 5.2): length bytes of output, block i
     * being HMAC(password, salt || INT(i)).
     */
    public static byte[] pbkdf2(byte[] password, int length, byte[] salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(password.length == 0 ? new byte[1] : password, "HmacSHA256"));
            ByteArrayOutputStream out = new ByteArrayOutputStream(length + 32);
            for (int block = 1; out.size() < length; block++) {
                mac.update(salt);
                mac.update(new byte[]{(byte) (block >>> 24), (byte) (block >>> 16), (byte) (block >>> 8), (byte) block});
                out.write(mac.doFinal());
            }
            byte[] result = new byte[length];
            System.arraycopy(out.toByteArray(), 0, result, 0, length);
            return result;
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException("PBKDF2 failed", e);
        }
    }

    /**
     * Searches the roots for items whose name holds text (ignoring case with ins), walking into
     * folders when recursively is set, and keeps those within the bounds given (modified before
     * and after, size bigger and smaller; 0 or -1 for no bound). With print, each found path is
     * written to the log. Returns the items found.
     */
    public static ArrayList<FileInfo> search(ArrayList roots, String text, String replace, boolean recursively, boolean ins,
            int mode, long type, long before, long after, long bigger, long smaller, boolean content,
            boolean archive, boolean metadata, Listener listener, boolean print) {
        ArrayList<FileInfo> found = new ArrayList<>();
        String needle = text == null ? "" : ins ? text.toLowerCase(Locale.ROOT) : text;
        ArrayList<FileInfo> pending = new ArrayList<>();
        for (Object root : roots) {
            pending.add((FileInfo) root);
        }
        boolean top = true;
        while (!pending.isEmpty() && !Thread.currentThread().isInterrupted()) {
            ArrayList<FileInfo> next = new ArrayList<>();
            for (FileInfo folder : pending) {
                for (Object child : folder.listChildren()) {
                    FileInfo item = (FileInfo) child;
                    String name = ins ? item.getFileName().toLowerCase(Locale.ROOT) : item.getFileName();
                    if (name.contains(needle) && within(item, before, after, bigger, smaller)) {
                        found.add(item);
                        if (print) {
                            AppLog.infoTagged("SEARCH", item.path);
                        }
                    }
                    if (item.isDirectory() && (recursively || !top)) {
                        next.add(item);
                    }
                }
            }
            if (!recursively) {
                break;
            }
            pending = next;
            top = false;
        }
        return found;
    }

    private static boolean within(FileInfo item, long before, long after, long bigger, long smaller) {
        if (before > 0 && item.timestamp >= before || after > 0 && item.timestamp <= after) {
            return false;
        }
        if (item.isDirectory()) {
            return true;
        }
        return (bigger <= 0 || item.size > bigger) && (smaller <= 0 || item.size < smaller);
    }
}
