package libs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * The files an SFTP session sees: paths are taken from "/", which is the account's folder, and
 * none leads out of it; a read-only account may change nothing (SftpAccessException).
 */
public final class SftpFileSystem {

    /** The folder that "/" stands for. */
    public final File root;

    /** Whether the account may only read. */
    public final boolean readOnly;

    public SftpFileSystem(File root, boolean readOnly) {
        this.root = root;
        this.readOnly = readOnly;
    }

    /**
     * The path as the client should see it: absolute, with "." and ".." worked out, never above
     * "/". An empty path or "." is "/".
     */
    public String realPath(String path) {
        ArrayList<String> names = new ArrayList<>();
        for (String name : path.split("/")) {
            if (name.isEmpty() || name.equals(".")) {
                continue;
            }
            if (name.equals("..")) {
                if (!names.isEmpty()) {
                    names.remove(names.size() - 1);
                }
                continue;
            }
            names.add(name);
        }
        StringBuilder result = new StringBuilder();
        for (String name : names) {
            result.append('/').append(name);
        }
        return result.length() == 0 ? "/" : result.toString();
    }

    /** The file a client's path names. */
    public File resolve(String path) {
        String real = realPath(path);
        return real.equals("/") ? root : new File(root, real.substring(1));
    }

    /** Fails with SftpAccessException when the account may only read. */
    public void checkWritable(String path) {
        if (readOnly) {
            throw new SftpAccessException("Read-only access: " + path);
        }
    }

    /** Moves from to to, replacing a file that is there already. */
    public void rename(String from, String to) throws IOException {
        checkWritable(from);
        File source = resolve(from);
        if (!source.exists()) {
            throw new IOException("No such file: " + from);
        }
        Files.move(source.toPath(), resolve(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
