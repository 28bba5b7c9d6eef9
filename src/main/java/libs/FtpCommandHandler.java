/*
 * Answers several FTP control commands in one FtpCommand subclass; mode, fixed at construction,
 * selects which reply handleModifyTime produces whatever its name. Each path-taking mode resolves
 * the argument with resolvePath and refuses anything isNotUnderRoot flags before looking the file
 * up. Results go out through sendStatus or sendMessage with FTP numeric reply codes.
 * deleteRecursive serves the directory-removal mode and walks a tree depth first, deleting
 * children before their parent.
 */
package libs;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.ArrayList;

public final class FtpCommandHandler extends FtpCommand {
    /**
     * 0 ends the session, 1 deletes a file, 2 reports a modification time, 3 sets the data
     * connection's remote address and port, 4 removes a directory tree, and any other value sends
     * the system type reply.
     */
    public final byte mode;

    public FtpCommandHandler(byte type) {
        mode = type;
    }

    @Override
    public final void handleModifyTime(FtpRequest request) {
        switch (mode) {
            case 0: {
                sendStatus(
                        221,
                        "Goodbye!"
                );

                // The goodbye reply is sent before the sockets close, so it can still reach the
                // client; both the control socket and the data socket are then closed.
                ControlSession control =
                        (ControlSession) this.session.context.payload;

                ByteUtils2.closeSocket(control.socket);
                ByteUtils2.closeSocket(this.session.dataSocket);
                return;
            }
            case 1: {
                String argument = getArgument();
                String resolvedPath = resolvePath(argument);
                // Paths outside the served root are refused before any lookup, so no file outside
                // it is touched.
                if (isNotUnderRoot(resolvedPath)) {
                    sendMessage("550 not possible!");
                    return;
                }
                try {
                    FileInfo file =
                            FtpCommand.lookupFile(resolvedPath);

                    if (file == null) {
                        sendMessage("550 path does not exist!");
                        return;
                    }

                    // A path that runs through a ".lnk/" segment and resolves to a file with a
                    // different path is left alone but answered with 250, so the client sees
                    // success although nothing was deleted.
                    if (resolvedPath.contains(".lnk/") && !file.path.equals(resolvedPath)) {
                        sendStatus(250, "won't delete inside symlink");
                        return;
                    }

                    // Directories are refused here; removing them goes through mode 4.
                    if (file.isDirectory()) {
                        sendStatus(550, "can't delete directory");
                        return;
                    }

                    if (!file.deleteWithFlags(0)) {
                        sendStatus(450, "can't delete file");
                    } else {
                        sendStatus(250, "Done");
                        Log2.applyResult(file, file.isDirectory());
                    }

                } catch (Throwable t) {
                    // Any exception during lookup or deletion is answered as a missing path.
                    sendMessage("550 path does not exist!");
                }
                return;
            }

            case 2: {
                String argument = getArgument();
                String path = resolvePath(argument);
                if (isNotUnderRoot(path)) {
                    sendMessage("550 not possible!");
                    return;
                }
                FileInfo file =
                        FtpCommand.lookupFile(path);

                if (file != null) {
                    // Unlike modes 1 and 4, errors here are not caught, so an exception from
                    // lookupFile or the formatting leaves this method.
                    String formattedTime =
                            FtpDateFormats.formatTimestamp(file.timestamp);

                    sendStatus(
                            213,
                            formattedTime
                    );
                } else {
                    sendMessage("550 path does not exist!");
                }
                return;
            }

            case 4: {
                String argument = getArgument();
                if (argument.length() < 1) {
                    sendStatus(550, "Invalid argument");
                    return;
                }
                String resolved = resolvePath(argument);
                if (isNotUnderRoot(resolved)) {
                    sendMessage("550 not possible!");
                    return;
                }
                try {
                    // A null lookup makes file.directory throw, and the catch answers with the
                    // missing-path 550.
                    FileInfo file = FtpCommand.lookupFile(resolved);
                    if (!file.directory) {
                        sendStatus(550, "Not a folder!");
                        return;
                    }
                    // The root itself is never removed, even when it is a directory inside the
                    // served area.
                    if ("/".equals(resolved)) {
                        sendStatus(550, "It is root directory");
                        return;
                    }
                    // deleteRecursive reports failure if any single entry in the tree could not be
                    // deleted, even when the rest were.
                    if (!deleteRecursive(file)) {
                        sendStatus(550, "Failed");
                    } else {
                        sendStatus(250, "Done");
                    }

                } catch (Throwable t) {
                    sendMessage("550 path does not exist!");
                }
                return;
            }

            case 3: {
                String arg = getArgument();

               // Arguments holding both "|" and "::" are refused as IPv6 forms before any comma
               // splitting.
               if (arg.contains("|") && arg.contains("::")) {
                    sendMessage("550 IPv6 not supported");
                    return;
                }
                String[] parts = StringUtils2.splitWithCachedPattern(arg, 0, ",");
                // Only fewer than six parts are refused here; extra parts pass this check.
                if (parts.length < 6) {
                    sendMessage("550 invalid argument > " + arg);
                    return;
                }
                for (String part : parts) {
                    // Each part must be at most three characters, all digits, so values such as
                    // "1000" or "-1" are refused; the port bytes get a range check below.
                    if (part.length() > 3 || !TextUtils.isDigitsOnly(part)) {
                        sendMessage("550 invalid argument > " + part);
                        return;
                    }
                }
                InetAddress address = NetworkUtils.parseAddress(parts);
                if (address == null) {
                    sendMessage("550 unknown host");
                    return;
                }
                // The data connection may only point back at the address the control connection
                // came from.
                if (!address.getHostAddress().equals(this.session.address)) {
                    sendStatus(500, "Address must match client address.");
                    return;
                }
                // Port is sent as two bytes: high * 256 + low
                int high = AppContext.parseInt(-1, parts[4]);
                int low = AppContext.parseInt(-1, parts[5]);
                if (high < 0 || high > 255 || low < 0 || low > 255) {
                    sendMessage("550 invalid argument > " + arg);
                    return;
                }
                // Example: parts "4" and "1" give 4 * 256 + 1 = 1025.
                int port = high * 256 + low;

                DataConnection connection = this.session.serverConfig;
                connection.reset();
                connection.remoteAddress = address;
                connection.remotePort = port;
                sendStatus(200, "Done");
                return;
            }
            default: {
                // Any mode without its own case answers with the fixed system type line.
                sendMessage("215 UNIX Type: L8");
                return;
            }
        }
    }

    /**
     * Returns false for null. For a directory, each child is deleted first and then the directory
     * itself, and the result is true only if every child and the directory were deleted.
     */
    public static boolean deleteRecursive(FileInfo file) {
        if (file == null) return false;
        if (file.isDirectory()) {
            ArrayList<FileInfo> children = null;
            try {
                // A listing error is swallowed and leaves children null, so the directory deletion
                // is still attempted and alone decides the result.
                children = ArchiveWalker.listFiles(file.path);
            } catch (Throwable ignore) {

            }
            boolean all = true;
            if (children != null) {
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    FileInfo child = children.get(i);
                    // Compound &= always evaluates the call, so every child is attempted even
                    // after an earlier one fails.
                    all &= deleteRecursive(child);
                }
            }
            ByteArrays.debug("Recursively deleted: " + file);
            boolean alldel = file.deleteWithFlags(0);
            if (alldel) {
                Log2.applyResult(file, true);
            }
            return all && alldel;
        } else {
            ByteArrays.debug("RMD deleting file: " + file);
            boolean del = file.deleteWithFlags(0);
            if (del) {
                Log2.applyResult(file, file.isDirectory());
            }
            return del;
        }
    }
}
