package libs;

import com.fenbemex.AppImpl;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;

public final class SshFileSystem extends NetFileSystem {
    public final boolean strictHost;
    /** The client that talks to the server. */
    public final SshClient store;

    public SshFileSystem(java.lang.String start, Boolean out, Charset show, boolean out1, java.lang.String in, boolean in2, boolean outputStream, boolean main, long block, java.lang.String in1, int show1, java.lang.String hex, boolean bytes, boolean filter) {
        KeyCredentials record = null;
        ProfileEntry profileEntry = AppImpl.appState.getEntry(14, start);
        java.lang.String keyPath;
        // Credentials are built only when a profile exists for start and its key_path passes the
        // StringUtils2.String check; otherwise the client gets null.
        if (profileEntry != null && !StringUtils2.isEmpty(keyPath = profileEntry.getProperty("key_path"))) {
            java.lang.String str = keyPath.trim();
            java.lang.String str2 = profileEntry.getProperty("passphrase");
            record = new KeyCredentials((byte) 4, str, str2);
        }
        this.strictHost = filter;
        this.store = new SshClient(start, out, show, out1, in, in2, outputStream, main, block, in1, show1, hex, bytes, record);
    }

    // Probes the given host and port; returns {name, url} or null on failure.
    public static java.lang.String[] probe(java.lang.String in, java.lang.String out, final int show, final java.lang.String in2) {
        SshFileSystem session = null;
        try {
            java.lang.String str = in + "://" + out + ":" + show;
            // These scheme and port pairs are refused before any connection, so 443 is probed only
            // as https and 81 only as http.
            if (show == 443 && in.equals("http")) {
                return null;
            }
            if (show == 81 && in.equals("https")) {
                return null;
            }
            session = new SshFileSystem(str, Boolean.FALSE, TextCharsets.DEFAULT, true, null, false, false, false, 300, null, 4, in2, false, false);
            try {
                session.store.connect(str, "", "", "");

                java.lang.String[] strings = null;
                // For 443 and 81 no server data is read. The name defaults to "PC" unless the
                // HostKeyEntry lookup of out yields an entry.
                if (show == 443 || show == 81) {
                    session.store.disconnect(str);
                    java.lang.String str2 = "PC";
                    try {
                        HostKeyEntry[] entries = HostKeyEntry.lookupAll(HostKeyEntry.lookup(out, 0, null));
                        if (entries.length > 0) {
                            str2 = entries[0].getHostName();
                        }
                    } catch (Throwable e2) {
                    }
                    strings = new java.lang.String[]{str2, (show == 443 ? "https" : "http") + "://" + out + ":" + show};
                } else {
                    try {
                        strings = session.store.getServerInfo(str);
                    } catch (Throwable th) {
                        session.store.disconnect(str);
                        strings = new java.lang.String[]{"", (show == 443 || show == 4430 || show == 1443 ? "https" : "http") + "://" + out + ":" + show};
                    }
                }
                // Every exit closes the session with Put(false). Errors while closing are
                // swallowed so they never replace the result.
                try {
                    session.unmount(false);
                } catch (Throwable e2) {
                }
                return strings;
            } catch (Throwable th2) {
                if (session != null) {
                    try {
                        session.unmount(false);
                    } catch (Throwable e2) {
                    }
                }
                return null;
            }
        } catch (Throwable th3) {
            if (session != null) {
                try {
                    session.unmount(false);
                } catch (Throwable e2) {
                }
            }
            return null;
        }
    }

    public final boolean Msg(boolean in) {
        // The argument is ignored; this returns the filter flag given to the constructor.
        return this.strictHost;
    }

    @Override
    public final LinkedHashMap getDefaultOptions() {
        LinkedHashMap defaultOptions = super.getDefaultOptions();
        defaultOptions.put("limited", "yes");
        defaultOptions.put("auth_type", "");
        defaultOptions.put("direct_copy", "");
        defaultOptions.put("key_path", "");
        defaultOptions.put("passphrase", "");
        return defaultOptions;
    }

    @Override
    public final java.lang.String getRemotePath(FileInfo in) {
        return in.path;
    }

    @Override
    public final java.lang.String encodeName(java.lang.String in) {
        return in;
    }
}
