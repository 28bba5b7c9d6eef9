package libs;

import org.apache.sshd.common.config.keys.AuthorizedKeyEntry;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.PublicKey;
import java.time.Duration;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * The running SFTP server: an SSH listener with the SFTP subsystem, each account jailed to its
 * working folder. Accounts are the server's HashKeys: text is the user name, alias the password
 * (its MD5, empty for none), label the working folder, locked makes the account read-only and publicKey
 * holds an authorized_keys line. The host key is made once and kept in the app's files folder.
 * Closing it stops the listener and drops every session.
 */
public final class ServerContext implements AutoCloseable {
    public final java.lang.String host;
    public final int port;
    public final List accounts;
    public final int timeout;
    public SshServer sshd;

    public ServerContext(java.lang.String host, int port, List accounts, int timeout) {
        this.host = host;
        this.port = port;
        this.accounts = accounts;
        this.timeout = timeout;
    }

    /** The account of the user name, or null. */
    public final HashKey findAccount(java.lang.String user) {
        for (Object item : accounts) {
            HashKey account = (HashKey) item;
            if (account.text.equals(user)) {
                return account;
            }
        }
        return null;
    }

    private boolean isReadOnly(ServerSession session) {
        HashKey account = findAccount(session.getUsername());
        return account == null || account.locked;
    }

    private boolean acceptsKey(java.lang.String user, PublicKey key) {
        HashKey account = findAccount(user);
        if (account == null || StringUtils2.isEmpty(account.publicKey)) {
            return false;
        }
        try {
            AuthorizedKeyEntry entry = AuthorizedKeyEntry.parseAuthorizedKeyEntry(account.publicKey.trim());
            return entry != null && KeyUtils.compareKeys(key, entry.resolvePublicKey(null, PublicKeyEntryResolver.FAILING));
        } catch (Throwable e) {
            AppLog.errorFormat("SFTPServer", "KEY", StringUtils2.errorMessage(e));
            return false;
        }
    }

    /** Binds to host (all addresses when null) and port and starts taking clients. */
    public final void start() throws IOException {
        SshServer server = SshServer.setUpDefaultServer();
        if (host != null) {
            server.setHost(host);
        }
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(AppContext.context.getFilesDir(), "sftp_host_key").toPath()));
        // An account with an empty password takes any password; the settings keep the MD5 of it.
        server.setPasswordAuthenticator((user, password, session) -> {
            HashKey account = findAccount(user);
            return account != null && (StringUtils2.isEmpty(account.alias) || account.alias.equals(HashUtils.hashBytes("MD5", password.getBytes())));
        });
        server.setPublickeyAuthenticator((user, key, session) -> acceptsKey(user, key));
        VirtualFileSystemFactory fileSystems = new VirtualFileSystemFactory();
        for (Object item : accounts) {
            HashKey account = (HashKey) item;
            fileSystems.setUserHomeDir(account.text, Paths.get(StringUtils2.isEmpty(account.label) ? StorageRegistry.defaultPath() : account.label));
        }
        server.setFileSystemFactory(fileSystems);
        SftpSubsystemFactory sftp = new SftpSubsystemFactory();
        sftp.addSftpEventListener(new SftpEventListener() {
            /** Opening for writing already truncates or creates the file, so it is refused here. */
            @Override
            public void opening(ServerSession session, java.lang.String remoteHandle, Handle localHandle) throws IOException {
                if (localHandle instanceof FileHandle && !Collections.disjoint(((FileHandle) localHandle).getOpenOptions(),
                        EnumSet.of(StandardOpenOption.WRITE, StandardOpenOption.APPEND))) {
                    deny(session, localHandle.getFile());
                }
            }

            @Override
            public void writing(ServerSession session, java.lang.String remoteHandle, FileHandle localHandle, long offset, byte[] data, int dataOffset, int dataLen) throws IOException {
                deny(session, localHandle.getFile());
            }

            @Override
            public void creating(ServerSession session, Path path, Map<java.lang.String, ?> attrs) throws IOException {
                deny(session, path);
            }

            @Override
            public void moving(ServerSession session, Path srcPath, Path dstPath, Collection<CopyOption> opts) throws IOException {
                deny(session, srcPath);
            }

            @Override
            public void removing(ServerSession session, Path path, boolean isDirectory) throws IOException {
                deny(session, path);
            }

            @Override
            public void linking(ServerSession session, Path source, Path target, boolean symLink) throws IOException {
                deny(session, source);
            }

            @Override
            public void modifyingAttributes(ServerSession session, Path path, Map<java.lang.String, ?> attrs) throws IOException {
                deny(session, path);
            }

            private void deny(ServerSession session, Path path) throws IOException {
                if (isReadOnly(session)) {
                    throw new AccessDeniedException(path.toString());
                }
            }
        });
        server.setSubsystemFactories(Collections.singletonList(sftp));
        // The timeout is in seconds; 0 keeps idle sessions open.
        if (timeout > 0) {
            CoreModuleProperties.IDLE_TIMEOUT.set(server, Duration.ofSeconds(timeout));
        }
        try {
            server.start();
        } catch (IOException e) {
            try {
                server.stop(true);
            } catch (IOException stopError) {
                e.addSuppressed(stopError);
            }
            throw e;
        }
        this.sshd = server;
    }

    @Override
    public final void close() throws IOException {
        SshServer server = this.sshd;
        if (server != null) {
            server.stop(true);
            this.sshd = null;
        }
    }
}
