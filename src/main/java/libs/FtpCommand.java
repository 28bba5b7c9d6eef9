/*
 * Base class for FTP command handlers that share one FtpSession and reply through it with
 * CRLF-terminated lines. createCommand turns a verb into a fresh handler instance, and one class
 * often serves several verbs through a byte variant. Paths that pass through ".lnk" entries are
 * resolved through a static linkCache that every instance shares: cacheLinkTarget fills it,
 * resolveLinkPath rewrites paths through it, and lookupFile combines both before resolveFileEntry
 * fetches the FileInfo. Every read or write of the cache synchronizes on the map itself.
 */
package libs;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Set;

public abstract class FtpCommand {
    /**
     * Maps a path prefix ending in ".lnk" to its link FileInfo; cacheLinkTarget only stores
     * entries whose isLink() is true.
     */
    public static final HashMap linkCache = new HashMap();
    public FtpSession session;
    public String commandLine;
    public String label;

    /**
     * Each stream or socket is nulled right after it is closed, so a later transfer finds no stale
     * handle, and serverConfig is reset last.
     */
    public final void closeStreams() {
        FtpSession ftpSession = this.session;
        ByteUtils2.closeStream(ftpSession.dataInput);
        ftpSession.dataInput = null;
        ByteUtils2.closeStream(ftpSession.dataOutput);
        ftpSession.dataOutput = null;
        ByteUtils2.closeSocket(ftpSession.dataSocket);
        ftpSession.dataSocket = null;
        ftpSession.serverConfig.reset();
    }

    /**
     * Returns the path unchanged when no cached key contains it. Otherwise the matched key is
     * swapped for its link target and the result is resolved again, so chained links collapse; for
     * example, key "/a/b.lnk" with target "/x" turns "/a/b.lnk/c" into joinPath("/x", "/c").
     */
    public static String resolveLinkPath(String str) {
        HashMap map = linkCache;
        synchronized (map) {
            for (String str2 : (Set<String>) map.keySet()) {
                if (StorageRegistry.isSubPath(str, str2)) {
                    FileInfo entry = (FileInfo) linkCache.get(str2);
                    if (entry == null) {
                        continue;
                    } else {
                        String targetPath = StringUtils2.joinPath(entry.linkTarget, str.substring(str2.length()));
                        // Links inside the new target are cached before the recursive call, so the
                        // recursion can see them; the reentrant lock allows these nested calls.
                        cacheLinkTarget(targetPath);
                        return resolveLinkPath(targetPath);
                    }
                }
            }
            return str;
        }
    }

    /**
     * Handles the "time path" form: the argument is split into at most two parts, and line[0]
     * holds the timestamp text even though the variable is named path. Replies are 500 for a
     * missing part, 501 for an unparsable time, 550 for a path outside the root or a missing file,
     * 500 if the file system refuses, and 213 on success.
     */
    public void handleModifyTime(FtpRequest ftpRequest) {
        String[] line = StringUtils2.split(this.getArgument(), 2, MfmtCommand.SEPARATOR);
        if (line.length < 2) {
            sendStatus(500, "Wrong parameters!");
            return;
        }
        String path = line[0];
        long tf;
        try {
            DateFormat format = (DateFormat) FtpDateFormats.unixDateFormat.get();
            // Any Throwable during parsing, including a failing getTime(), ends in the 501 reply.
            tf = format.parse(path).getTime();
        } catch (Throwable th) {
            sendStatus(501, "Could not parse time!");
            return;
        }
        String filePath = this.resolvePath(line[1]);
        if (isNotUnderRoot(filePath)) {
            sendStatus(550, "Invalid name or chroot violation!");
            return;
        }
        FileInfo file = lookupFile(filePath);
        if (file == null) {
            sendMessage("550 path does not exist!");
        } else if (!file.getFileSystem().setModifiedTime(file, tf, false, false)) {
            // This failure reply echoes the timestamp text held in path, not the file path.
            sendStatus(500, "Failed " + path);
        } else {
            // The success reply is the formatted time, "; " and the resolved file path; the
            // in-memory entry is updated and change listeners are notified only after the reply is
            // sent.
            sendStatus(213, Concat.appendAll(new StringBuilder(FtpDateFormats.formatTimestamp(tf)).append("; "), filePath, ""));
            file.setLastModified(tf);
            HubUtils.notifyChanged(file);
        }
    }

    /**
     * The switch on String is case-sensitive, so callers must pass the verb exactly as listed; a
     * null verb throws NullPointerException. Aliases such as MKD/XMKD or SHA1/SHA-1 yield the same
     * class and variant, and each call builds a new instance.
     */
    public static FtpCommand createCommand(String command) {
        switch (command) {
            case "CWD":
                return new FtpCommand2((byte) 1);
            case "MD5":
                return new FtpCommand2((byte) 2);
            case "MKD":
            case "XMKD":
                return new FtpCommandHandler2((byte) 2);
            case "PWD":
            case "XPWD":
                return new SessionCommands((byte) 4);
            case "RMD":
            case "XRMD":
                return new FtpCommandHandler((byte) 4);
            case "ABOR":
                return new SessionCommands((byte) 1);
            case "ACCT":
                return new FeatureCommands((byte) 1);
            case "APPE":
                return new StoreFileCommand((byte) 0);
            case "AUTH":
                return new SessionCommands((byte) 0);
            case "CDUP":
            case "XCUP":
                return new InfoCommands((byte) 1);
            case "CLNT":
                return new OptionCommands((byte) 1);
            case "DELE":
                return new FtpCommandHandler((byte) 1);
            case "EPRT":
                return new FtpCommandHandler2((byte) 1);
            case "EPSV":
                return new SessionCommands((byte) 2);
            case "FEAT":
                return new FeatureCommands((byte) 0);
            case "HASH":
                return new FeatureCommands((byte) 2);
            case "HELP":
                return new InfoCommands((byte) 2);
            case "LANG":
                return new OptionCommands((byte) 2);
            case "LIST":
                return new ListCommand((byte) 0);
            case "MDTM":
                return new FtpCommandHandler((byte) 2);
            case "MFMT":
                return new MfmtCommand();
            case "MLSD":
                return new ListCommand((byte) 1);
            case "MLST":
                return new SessionCommands((byte) 3);
            case "MODE":
                return new FeatureCommands((byte) 3);
            case "NLST":
                return new ListCommand((byte) 2);
            case "NOOP":
                return new InfoCommands((byte) 3);
            case "OPTS":
                return new OptionCommands((byte) 0);
            case "PASS":
                return new FtpCommand2((byte) 0);
            case "PASV":
                return new OptionCommands((byte) 3);
            case "PBSZ":
                return new FtpCommand2((byte) 3);
            case "PORT":
                return new FtpCommandHandler((byte) 3);
            case "PROT":
                return new FtpCommandHandler2((byte) 3);
            case "QUIT":
                return new FtpCommandHandler((byte) 0);
            case "RANG":
                return new FeatureCommands((byte) 4);
            case "REIN":
                return new InfoCommands((byte) 4);
            case "REST":
                return new OptionCommands((byte) 4);
            case "RETR":
                return new FtpCommand2((byte) 4);
            case "RNFR":
                return new FtpCommandHandler2((byte) 4);
            case "RNTO":
                return new SessionCommands((byte) 5);
            case "SHA1":
            case "SHA-1":
                return new FeatureCommands((byte) 5);
            case "SITE":
                return new FtpSiteCommandHandler();
            case "SIZE":
                return new InfoCommands((byte) 5);
            case "STAT":
                return new OptionCommands((byte) 5);
            case "STOR":
                return new StoreFileCommand((byte) 1);
            case "STOU":
                return new StoreFileCommand((byte) 2);
            case "STRU":
                return new FtpCommand2((byte) 5);
            case "SYST":
                return new FtpCommandHandler((byte) 5);
            case "TVFS":
                return new FtpCommandHandler2((byte) 5);
            case "TYPE":
                return new SessionCommands((byte) 6);
            case "USER":
                return new FtpCommandHandler2((byte) 0);
            case "MODEL":
                return new InfoCommands((byte) 0);
            case "XHASH":
                return new FeatureCommands((byte) 6);
            default:
                // An unknown verb gives null, which callers must handle.
                return null;
        }
    }

    /**
     * Only the parent is rewritten through links; the last name is kept, so a path that ends in a
     * link returns the cached link entry itself, because resolveFileEntry checks the cache first.
     */
    public static FileInfo lookupFile(String str) {
        cacheLinkTarget(str);
        String str2 = StringUtils2.joinPath(resolveLinkPath(StringUtils2.getParent(str)), StringUtils2.getName(str, true, false));
        return resolveFileEntry(str2);
    }

    /**
     * Caches the first ".lnk" prefix of the path, then repeats on its target joined with the rest
     * of the path, so nested links get cached. For example, "/a/b.lnk/c/d.lnk/e" caches
     * "/a/b.lnk", and if its target is "/x", it continues with "/x/c/d.lnk/e".
     */
    public static void cacheLinkTarget(String str) {

        if(!str.endsWith(".lnk") && !str.contains(".lnk/")) {
            return;
        }

        // The 4 added to indexOf is the length of ".lnk", so the prefix keeps the extension.
        String subLnk = str.substring(0, str.indexOf(".lnk") + 4);
        HashMap flinkCache = linkCache;
        synchronized (flinkCache) {
            // An already cached prefix stops the recursion; an entry that is not a link is not
            // stored, so it is looked up again on the next call.
            if(!flinkCache.containsKey(subLnk)) {
                FileInfo entry = resolveFileEntry(subLnk);
                if(entry != null && entry.isLink()) {
                    flinkCache.put(subLnk, entry);
                    String cLink = StringUtils2.joinPath(entry.linkTarget, str.substring(entry.path.length()));
                    cacheLinkTarget(cLink);
                }
            }

        }
    }

    public static FileInfo resolveFileEntry(String str) {
        HashMap map = linkCache;
        synchronized (map) {
            // The cache lock is released before the slower lookups below.
            if (map.containsKey(str)) {
                return (FileInfo) map.get(str);
            }
        }
        if (!StringUtils2.isEmpty(str)) {
            String storagePath = UriParser.parse(str).getPath();
            // An empty or root URI path is served by a synthetic root entry built from the
            // connection resolved for the string, not by a file-system lookup.
            if (StringUtils2.isEmpty(storagePath) || "/".equals(storagePath)) {
                return FileInfo.create(str, "", ConnectionManager.resolve(str, null, true, true), true);
            }
        }
        FileInfo workingDir = ArchiveWalker.lookup(str);
        // A found entry is reloaded through its own file system, and a null lookup stays null.
        return workingDir != null ? workingDir.getFileSystem().reload(workingDir) : workingDir;
    }

    // static helpers
    public static String extractArgument(String command, boolean suppressLog) {
        // Returns the text after the first space with trailing whitespace removed; extra leading
        // spaces are kept, so "CWD  /a " gives " /a". With no space, or a null command, it returns
        // an empty string.
        if (command == null) return "";
        int firstSpace = command.indexOf(' ');
        if (firstSpace == -1) return "";
        String arg = command.substring(firstSpace + 1).replaceAll("\\s+$", "");
        if (!suppressLog) ByteArrays.log("Parameter > " + FtpSession.maskCommand(arg));
        return arg;
    }

    public final void sendStatus(int code, String message) {
        ByteArrays.log(label + " > " + code + " " + message);
        // The CRLF ending is added here, so callers pass only the code and the text.
        session.sendReply(code + " " + message + "\r\n");
    }

    public final void sendMessage(String message) {
        ByteArrays.log(label + " > " + message);
        session.sendReply(message.concat("\r\n"));
    }

    public final String buildDataConnectionError(String fallbackInfo) {
        String lastError = session.lastError;
        // A 522 error is passed through unchanged; any other case becomes a 425 reply, using the
        // fallback text when no error is stored, for example "425 " + fallbackInfo when lastError
        // is null.
        if(lastError != null && lastError.startsWith("522")) {
            return lastError;
        }
        return "425 " + (StringUtils2.isEmpty(lastError) ? fallbackInfo : lastError);
    }


    public String getArgument() {
        return extractArgument(commandLine, false);
    }

    public final String resolvePath(String pathArg) {
        String homeDir = session.homeDir;
        // An empty argument, or one not starting with '/', is joined onto homeDir; an argument
        // that starts with '/' is joined onto currentDir.
        String workingDir = StringUtils2.isEmpty(pathArg) || pathArg.charAt(0) != '/' ? homeDir : session.currentDir;
        return StringUtils2.joinPath(workingDir, pathArg);
    }

    /**
     * True means the caller must reject the path; relative paths are checked as given, without
     * normalization.
     */
    public final boolean isNotUnderRoot(String path) {
        // A joined path keeps its ".." segments; they are resolved first so they cannot climb out.
        return !StorageRegistry.isSubPath(path.startsWith("/") ? java.nio.file.Paths.get(path).normalize().toString() : path, session.currentDir);
    }
}
