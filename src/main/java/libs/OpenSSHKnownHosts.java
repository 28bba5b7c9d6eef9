package libs;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

public final class OpenSSHKnownHosts implements SignatureChecker {

    public static final java.lang.String LINE_SEPARATOR = java.lang.System.getProperty("line.separator");
    public final SshConnection settings;
    public final ArrayList<PinMatcher> entries;
    public final java.lang.String khFile;
    public final TaggedLogger log;

    public OpenSSHKnownHosts(final SshConnection sftp, final java.lang.String filename) {
        settings = sftp;
        entries = new ArrayList<>();
        khFile = filename;
        log = new TaggedLogger(getClass().getSimpleName());
        if (!StringUtils2.isNullOrEmpty(filename)) {
            final JxlDecoder jx = new JxlDecoder(this, (byte) 0xF);
            try {
                final Scanner myScanner = new Scanner(filename);
                while (myScanner.hasNextLine()) {
                    final java.lang.String line = myScanner.nextLine();
                    try {
                        entries.add(jx.parse(line));
                    } catch (final CertificateException2 ipke) {
                        log.debugFormat("Bad line ({}): {} ", ipke.toString(), line);
                    } catch (final ProcessLineException ple) {
                        log.debugFormat("Failed to process line ({}): {} ", ple.toString(), line);
                    }
                }
            } catch (final Throwable th) {
                AppLog.error("MAX_LOG_FILES", "NH", StringUtils2.getStackTrace(th));
            }
        }
    }

    @Override
    public void init() {
        java.util.List<java.lang.String> ali = Collections.emptyList();
    }

    @Override
    public boolean verify(final java.lang.String hostname, final int port, final PublicKey publicKey) {

        final HashAlgorithm algorithm = HashAlgorithm.fromKey(publicKey);

        if (algorithm != HashAlgorithm.UNKNOWN) {
            java.lang.String name = hostname.toLowerCase();
            if (port != 22) {
                name = '[' + name + "]:" + port;
            }

            boolean foundOne = false;
            for (final PinMatcher pin : entries) {
                try {
                    if (pin.matchesType(algorithm, name)) {
                        if (pin.matchesPublicKey(publicKey)) {
                            return true;
                        }
                        foundOne = true;
                    }
                } catch (IOException e) {
                    log.infoFormat("Error with {}: {}", pin, e);
                    return false;
                }
            }

            // A key other than the one stored for the host is asked about as changed.
            return confirmAndAdd(publicKey, name, foundOne);
        }

        return false;
    }

    /**
     * Asks user to confirm key
     *
     * @param publicKey ssh key
     * @param name      hostname
     * @param changed   whether another key is stored for the host
     * @return true to accept key
     */
    public boolean confirmAndAdd(final PublicKey publicKey, final java.lang.String name, final boolean changed) {
        final ArrayList<PinMatcher> toAdd = entries;
        final SshConnection conn = settings;
        try {
            boolean trust = Dialogs.confirmBlocking(ActivityTracker.current, ResHelper.getString(StringRes.key)
                            + (changed ? ": " + ResHelper.getString(StringRes.changed) : ""),
                    ResHelper.getString(StringRes.type) + ": " + HashAlgorithm.fromKey(publicKey).name() +
                            "\n\nMD5: " + HashUtils.hashBytes("MD5", publicKey.getEncoded()),
                    ResHelper.getString(StringRes.confirm), ResHelper.getString(StringRes.cancel), null);
            if (trust) {
                for (int i = toAdd.size() - 1; i >= 0; i--) {
                    try {
                        PinMatcher pin = toAdd.get(i);
                        if (pin.matchesHost(name)) {
                            toAdd.remove(i);
                        }
                    } catch (Throwable th) {

                    }
                }
                CertificatePin newEntry = new CertificatePin(0, name, HashAlgorithm.fromKey(publicKey), publicKey, "");
                if (!toAdd.contains(newEntry)) {
                    toAdd.add(newEntry);
                    // write away
                    if (conn.knownHostsFile != null) {
                        java.io.File fl = null;
                        try {
                            if (conn.ownsHostsFile) {
                                write(SdStorage.openWriter(new java.io.File(conn.knownHostsFile.path), false));
                                return trust;
                            }
                            fl = new java.io.File(ShareUtils.getTempDirectory(),
                                    "temp-" + java.lang.System.currentTimeMillis());
                            write(SdStorage.openWriter(fl, false));
                            ArchiveWalker.copyFile(SdStorage.toFileInfo(fl), conn.knownHostsFile.path, true);
                        } catch (final Throwable tr2) {
                            // not fatal
                            AppLog.warnTagged("SFTPExplorer", "known hosts file is not accessible!");
                        } finally {
                            if (fl != null) {
                                SdStorage.release(fl, false);
                            }
                        }
                    }
                }
            }
            return trust;
        } catch (Throwable th) {
            AppLog.warnFormat("SFTPExplorer", "VERIFY", StringUtils2.getStackTrace(th));
        }
        return false;
    }

    public void write(final BufferedOutput fids) throws java.io.IOException {
        java.io.OutputStream fos = null;
        try {
            fos = new BufferedOutputStream(fids, 16384);
            for (final PinMatcher pin : entries) {
                fos.write(StringUtils2.toBytesSafely(pin.toPinString() + LINE_SEPARATOR, Charsets.UTF_8));
            }
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    @Override
    public java.lang.String toString() {
        return new StringBuilder().append("OpenSSHKnownHosts{").append("khFile='").append(khFile)
                .append('\'').append('}').toString();
    }
}
