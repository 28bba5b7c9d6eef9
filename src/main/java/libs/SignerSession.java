package libs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the passwords the signers ask for while they load. A password is given as
 * "pass:&lt;password&gt;", "env:&lt;variable&gt;" or "file:&lt;path&gt;"; a file may hold several
 * passwords, one a line, which are handed out in turn to the signers that name it. Closing the
 * session closes the files it opened.
 */
public final class SignerSession implements Closeable {
    /** Password files by path, each read line by line as signers ask. */
    private final Map<String, BufferedReader> files = new HashMap<>();
    private boolean closed;

    /**
     * The password the spec names, as characters. description names the password in errors.
     */
    public char[] getPassword(String spec, String description, Charset charset) throws IOException, CryptoException {
        if (this.closed) {
            throw new IllegalStateException("Password session closed");
        }
        if (spec.startsWith("pass:")) {
            return spec.substring("pass:".length()).toCharArray();
        }
        if (spec.startsWith("env:")) {
            String name = spec.substring("env:".length());
            String value = System.getenv(name);
            if (value == null) {
                throw new CryptoException("Environment variable " + name + " specified in " + description + " not found");
            }
            return value.toCharArray();
        }
        if (spec.startsWith("file:")) {
            String path = spec.substring("file:".length());
            BufferedReader reader = this.files.get(path);
            if (reader == null) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), charset));
                this.files.put(path, reader);
            }
            String line = reader.readLine();
            if (line == null) {
                throw new CryptoException("Password file " + path + " for " + description + " has no more passwords");
            }
            return line.toCharArray();
        }
        throw new CryptoException("Unsupported password spec for " + description + ": " + spec);
    }

    @Override
    public void close() {
        for (BufferedReader reader : this.files.values()) {
            try {
                reader.close();
            } catch (IOException ignored) {
                // Closing a read-only file cannot lose data.
            }
        }
        this.files.clear();
        this.closed = true;
    }
}
