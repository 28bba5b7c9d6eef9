/*
 * Carries out one of six server commands, picked by the commandType byte given at construction,
 * all inside the handleModifyTime entry point. The commands are a password check against cached
 * and configured accounts, a working-directory change, an MD5 hash of a file, a protection-buffer
 * reply that depends on TLS, a file transfer over the data connection, and a structure setting.
 * Path branches run resolvePath and then isNotUnderRoot before they touch any file. Replies go out
 * through sendStatus or sendMessage, and login state, the working directory and the data
 * connection are shared through this.session.
 */
package libs;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

import javax.net.ssl.SSLSocket;

public final class FtpCommand2 extends FtpCommand {

    /**
     * Values 0 to 4 pick the matching case, and any other value gets the structure reply.
     */
    public final byte commandType;

    @Override
    public final void handleModifyTime(final FtpRequest request) {
        // Each branch sends its final reply and returns. Any throwable reaches the outer catch and
        // is rethrown unchanged.
        try {
            switch (this.commandType) {
                case 0: {
                    // The whole argument text is taken as the password. session.digest holds the
                    // name that login compares against, and a null there is answered with 503.
                    final java.lang.String password = FtpCommand.extractArgument(this.commandLine, true);
                    final FtpSession session = this.session;
                    if (session.digest == null) {
                        sendStatus(503, "first send USER");
                        return;
                    }
                    final FtpServer server = ((ControlSession) session.context.owner).server;
                    UserEntry entry = null;
                    // First pass: look for a cached UserEntry whose name, client address and MD5
                    // hash of this password all match. The set is locked because successful logins
                    // add entries to it.
                    synchronized (server.addresses) {
                        for (final UserEntry candidate : (HashSet<UserEntry>) server.addresses) {
                            if ((candidate.userName.equals(session.digest) || session.digest == null)
                                    && candidate.address.equals(session.address)
                                    && candidate.password.equals(HashUtils.hashBytes("MD5", password.getBytes()))) {
                                entry = candidate;
                                break;
                            }
                        }
                    }
                    if (entry != null) {
                        session.applyUser(entry.userName, entry.label, entry.hidden, entry.locked);
                        session.authenticated = true;
                        sendStatus(230, "access granted");
                        return;
                    }
                    // Second pass, only for a non-empty name: configured accounts are matched by
                    // name, ignoring case. The names "anonymous" and "guest" (any case) mark the
                    // login as anonymous. An anonymous login skips the password comparison and
                    // always passes true as the third applyUser flag.
                    if (!StringUtils2.isEmpty(session.digest)) {
                        final boolean anonymous = "anonymous".equalsIgnoreCase(session.digest)
                                || "guest".equalsIgnoreCase(session.digest);
                        Iterator iterator = server.allowedUsers.iterator();
                        while (iterator.hasNext()) {
                            final HashKey user = (HashKey) iterator.next();
                            if (!user.text.equalsIgnoreCase(session.digest)) {
                                continue;
                            }
                            // An account with an empty alias accepts any password. Otherwise the
                            // alias must equal the MD5 hash of the given password, and a mismatch
                            // moves on to the next account with the same name.
                            if (!StringUtils2.isEmpty(user.alias) && !anonymous
                                    && !user.alias.equals(HashUtils.hashBytes("MD5", password.getBytes()))) {
                                continue;
                            }
                            session.applyUser(user.text, user.label, anonymous || user.locked, user.hidden);
                            // A match is cached as a UserEntry holding this name, client address
                            // and password hash, so the next login from the same address is found
                            // by the first pass.
                            synchronized (server.addresses) {
                                server.addresses.add(new UserEntry(session.digest, session.secureData, session.passiveAllowed, session.homeDir, session.address, HashUtils.hashBytes("MD5", password.getBytes())));
                            }
                            session.authenticated = true;
                            sendStatus(230, "access granted");
                            return;
                        }
                        if (anonymous) {
                            // anonymous logins fall back to any account without a password
                            iterator = server.allowedUsers.iterator();
                            // The first account with an empty alias is used.
                            while (iterator.hasNext()) {
                                final HashKey user = (HashKey) iterator.next();
                                if (!StringUtils2.isEmpty(user.alias)) {
                                    continue;
                                }
                                session.applyUser(user.text, user.label, true, user.hidden);
                                synchronized (server.addresses) {
                                    server.addresses.add(new UserEntry(session.digest, session.secureData, session.passiveAllowed, session.homeDir, session.address, HashUtils.hashBytes("MD5", password.getBytes())));
                                }
                                session.authenticated = true;
                                sendStatus(230, "access granted");
                                return;
                            }
                        }
                    }
                    // Every failed login leaves the session unauthenticated and waits one second
                    // before sending 530.
                    session.authenticated = false;
                    try {
                        Thread.sleep(1000L);
                    } catch (final Throwable ignored) {
                    }
                    sendStatus(530, "authentication failed!");
                    return;
                }
                case 1: {
                    // Only an existing directory inside the root becomes homeDir. Both results of
                    // isAccessible set it the same way, and any lookup error is answered as a
                    // missing path.
                    final java.lang.String path = this.resolvePath(this.getArgument());
                    if (this.isNotUnderRoot(path)) {
                        sendMessage("550 not possible!");
                        return;
                    }
                    try {
                        final FileInfo file = FtpCommand.lookupFile(path);
                        if (file == null) {
                            sendMessage("550 path does not exist!");
                            return;
                        }
                        if (!file.directory) {
                            sendStatus(550, "Not a directory!");
                            return;
                        }
                        if (file.isAccessible()) {
                            this.session.homeDir = path;
                            sendStatus(250, "Done");
                        } else {
                            this.session.homeDir = path;
                            sendStatus(250, "Done");
                        }
                    } catch (final Throwable error) {
                        sendMessage("550 path does not exist!");
                    }
                    return;
                }
                case 2: {
                    // Needs a non-empty argument that names an existing file that is not a
                    // directory. The file is read from offset 0 and hashed with MD5, and the
                    // result is sent with code 251.
                    final java.lang.String argument = this.getArgument();
                    if (StringUtils2.isEmpty(argument)) {
                        sendStatus(550, "No file specified");
                        return;
                    }
                    final java.lang.String path = this.resolvePath(argument);
                    if (this.isNotUnderRoot(path)) {
                        sendMessage("550 not possible!");
                        return;
                    }
                    InputStream inputStream = null;
                    try {
                        final FileInfo file = ArchiveWalker.findFile(path);
                        if (file == null || file.isDirectory()) {
                            sendStatus(550, "550 path does not exist!");
                            return;
                        }
                        inputStream = file.openStream(0L);
                        sendStatus(251, HashUtils.hashFirst(inputStream, 0, "MD5"));
                    } catch (final Throwable error) {
                        sendStatus(550, "Error hashing file: " + StringUtils2.errorMessage(error));
                    } finally {
                        // The stream is closed on every exit, whether or not hashing succeeded.
                        ByteUtils2.closeStream(inputStream);
                    }
                    return;
                }
                case 3: {
                    // Answers 200 only when the control connection has an SSL context and its
                    // socket is an SSLSocket; otherwise it answers 503.
                    final ControlSession control = (ControlSession) this.session.context.owner;
                    if (control.sslContext != null && control.socket instanceof SSLSocket) {
                        sendStatus(200, "Protection buffer size set to 0.");
                    } else {
                        sendStatus(503, "SSL is not enabled");
                    }
                    return;
                }
                case 4: {
                    // Every early failure calls closeStreams before it replies, so no data
                    // connection is left open.
                    final java.lang.String path = this.resolvePath(this.getArgument());
                    if (this.isNotUnderRoot(path)) {
                        this.closeStreams();
                        sendMessage("550 not possible!");
                        return;
                    }
                    final FileInfo file;
                    try {
                        file = ArchiveWalker.findFile(path);
                        if (file == null) {
                            closeStreams();
                            sendMessage("550 does not exist");
                            return;
                        }
                        if (file.isDirectory()) {
                            closeStreams();
                            sendMessage("550 it is a directory");
                            return;
                        }
                    } catch (final Throwable error) {
                        this.closeStreams();
                        sendMessage("550 path does not exist!");
                        return;
                    }

                    InputStream inputStream = null;
                    try {
                        inputStream = file.openStream(0L);
                        // The file is copied in 64 KiB chunks. The 150 reply goes out before the
                        // data connection is opened, and a true result from openDataConnection is
                        // treated as failure.
                        final byte[] buffer = new byte[65536];
                        sendStatus(150, "sending file");
                        if (this.session.openDataConnection()) {
                            this.closeStreams();
                            sendMessage(this.buildDataConnectionError("error opening socket"));
                            return;
                        }

                        final FtpSession session = this.session;
                        if (!session.asciiMode) {
                            // bare LF line endings are sent with a preceding CR
                            boolean previousEndedWithCr = false;
                            while (true) {
                                final int read = inputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                final byte[] crlf = {13, 10};
                                int index = 0;
                                int segmentStart = 0;
                                // Each chunk is split at every LF. The bytes before the LF are
                                // sent, then one CR is inserted unless the byte before is already
                                // CR, and the LF begins the next segment. For an LF at index 0,
                                // previousEndedWithCr stands in for the byte before. For example,
                                // "a\nb" goes out as "a", CR, "\nb", giving "a\r\nb", while
                                // "a\r\nb" passes unchanged.
                                for (; index < read; index++) {
                                    if (buffer[index] == 10) {
                                        session.sendBytes(segmentStart, index - segmentStart, buffer);
                                        if (index == 0) {
                                            if (!previousEndedWithCr) {
                                                session.sendBytes(0, 1, crlf);
                                            }
                                        } else if (buffer[index - 1] != 13) {
                                            session.sendBytes(0, 1, crlf);
                                        }
                                        segmentStart = index;
                                    }
                                }
                                // a failed write fails each later one too, so the chunk's last send tells
                                if (!session.sendBytes(segmentStart, index - segmentStart, buffer)) {
                                    this.closeStreams();
                                    sendMessage("426 socket error");
                                    return;
                                }
                                // Remembers for the next chunk whether this one ended in CR.
                                previousEndedWithCr = buffer[read - 1] == 13;
                            }
                        } else {
                            // Otherwise bytes are sent unchanged within a range, which by default
                            // is the whole file, ending at size - 1. A non-negative restartPos
                            // moves the start. lastMtime becomes the inclusive end only if it is
                            // not before that start. Example: size 1000, restartPos 100, lastMtime
                            // 199 gives remaining = 199 - 100 + 1 = 100 bytes; with lastMtime -1
                            // the end stays 999 and 900 bytes are sent.
                            long end = file.size - 1L;
                            long start = 0L;
                            final long restart = session.restartPos;
                            if (restart >= 0L) {
                                final long rangeEnd = session.lastMtime;
                                if (rangeEnd >= restart) {
                                    end = rangeEnd;
                                }
                                start = restart;
                            }
                            long remaining = end - start + 1L;
                            // The bytes before the start are skipped on the input stream and are
                            // never sent.
                            StreamUtils.skipFully(inputStream, start);
                            while (true) {
                                final int read = inputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                final boolean sent;
                                // A chunk that runs past the range is cut to remaining, and
                                // remaining becomes 0. Later chunks are still read until end of
                                // stream but are sent with length 0.
                                if (read > remaining) {
                                    sent = session.sendBytes(0, (int) remaining, buffer);
                                    remaining = 0L;
                                } else {
                                    sent = session.sendBytes(0, read, buffer);
                                    remaining -= read;
                                }
                                // request.markActive is called after each chunk, before the send
                                // result is checked.
                                request.markActive();
                                if (!sent) {
                                    this.closeStreams();
                                    sendMessage("426 socket error");
                                    return;
                                }
                            }
                        }
                    } catch (final FileNotFoundException error) {
                        // A missing file is answered with 550; any other failure during the
                        // transfer is answered with 425.
                        closeStreams();
                        sendMessage("550 file not found");
                        return;
                    } catch (final Throwable error) {
                        closeStreams();
                        sendMessage("425 socket error");
                        return;
                    } finally {
                        ByteUtils2.closeStream(inputStream);
                    }

                    // Only a transfer that reached end of stream gets here; it closes the streams
                    // and answers 226.
                    closeStreams();
                    sendStatus(226, "Done");
                    return;
                }

                default: {
                    final java.lang.String structure = this.getArgument();
                    // A null argument or "F" in any case is accepted with 200. Any other value
                    // gets 504 with the value in the text.
                    if (structure == null || structure.equalsIgnoreCase("F")) {
                        sendStatus(200, "Structure set to File");
                    } else {
                        sendStatus(504, "Structure " + structure + " not supported");
                    }
                    return;
                }
            }
        } catch (final Throwable error) {
            // Rethrows the same throwable, so checked exceptions leave the method undeclared.
            throw rethrow(error);
        }
    }

    public FtpCommand2(final byte cmd) {
        super();
        // Fixes which branch handleModifyTime runs for this instance.
        this.commandType = cmd;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
