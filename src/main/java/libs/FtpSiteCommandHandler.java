/*
 * Handles FTP SITE subcommands by splitting the argument into words, dispatching on the
 * lower-cased first word and sending back one reply line. The chmod, chown, chgrp and symlink
 * subcommands resolve the path against the session home directory, make the change through
 * ConnectionManager and build their reply with formatReply. The other known words answer with
 * fixed 200 text. Unknown words get a 200 "unknown command" reply. Any thrown error, such as a bad
 * number or too few words, is logged and answered with 550.
 */
package libs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public final class FtpSiteCommandHandler extends FtpCommand {
    /**
     * The pattern that ShareUtils.split receives, with a limit of 3, to break the SITE argument
     * into words.
     */
    public static final Pattern WHITESPACE = Pattern.compile("\\S+");

    /**
     * Builds the reply for a file-changing subcommand. For example, "chmod" with success false
     * gives "550 CHMOD failed.". Only the success path calls HubUtils.notifyChanged on the file
     * found for the resolved name.
     */
    public static String formatReply(String command, String fileName, boolean success) {
        if (success) {
            HubUtils.notifyChanged(FtpCommand.lookupFile(fileName));
            return "200 " + command.toUpperCase(Locale.ROOT) + " done.";
        }
        return "550 " + command.toUpperCase(Locale.ROOT) + " failed.";
    }

    @Override // libs.FtpCommand
    public final void handleModifyTime(FtpRequest request) {
        // Starts empty so that the catch block can still build a reply when splitting fails before
        // the command word is known.
        String command = "";
        String reply = null;
        
        try {
            String[] parts = ShareUtils.split(getArgument(), WHITESPACE, 3);
            command = parts[0].toLowerCase(Locale.ROOT);
            String fileName;
            // Switches on the string's hash and then checks with equals, because different strings
            // can share a hash. A hash match with another word leaves reply null.
            switch (command.hashCode()) {
                case -1743146175:
                    if (command.equals("symlink")) {
                        fileName = parts[1];
                        String link = parts[2];
                        // The recursive flag defaults to true when there is no fourth word.
                        boolean recursive = parts.length > 3 ? Boolean.parseBoolean(parts[3]) : true;
                        fileName = StringUtils2.resolvePath(this.session.homeDir, fileName);
                        reply = formatReply(command, fileName, ConnectionManager.resolve(fileName, null, true, true).createSymlink(fileName, link, recursive) != null);
                    }
                    break;
                case 117694:
                    if (command.equals("who")) {
                        reply = "200 WHO ";
                    }
                    break;
                case 3198785:
                    if (command.equals("help")) {
                        // Reads the optional topic, but the reply is the same either way.
                        StringUtils2.stringOf(parts.length > 1 ? parts[1] : null);
                        reply = "200 no help!";
                    }
                    break;
                case 3540564:
                    if (command.equals("stat")) {
                        reply = "200 STAT ";
                    }
                    break;
                case 3744684:
                    if (command.equals("zone")) {
                        reply = "200 TIMEZONE " + new SimpleDateFormat("Z", Locale.US).format(new Date());
                    }
                    break;
                case 94629472:
                    if (command.equals("chgrp")) {
                        // The word after the subcommand must parse as an int. Otherwise the
                        // NumberFormatException reaches the catch and produces a 550 reply.
                        int perms = Integer.parseInt(parts[1]);
                        fileName = parts[2];
                        fileName = StringUtils2.resolvePath(this.session.homeDir, fileName);
                        reply = formatReply(command, fileName, ConnectionManager.get(fileName).setGroup(perms, fileName, false));
                    }
                    break;
                case 94635133:
                    if (command.equals("chmod")) {
                        int perms = Integer.parseInt(parts[1]);
                        fileName = parts[2];
                        fileName = StringUtils2.resolvePath(this.session.homeDir, fileName);
                        reply = formatReply(command, fileName, ConnectionManager.get(fileName).setMode(perms, fileName, false));
                    }
                    break;
                case 94637313:
                    if (command.equals("chown")) {
                        int perms = Integer.parseInt(parts[1]);
                        fileName = parts[2];
                        fileName = StringUtils2.resolvePath(this.session.homeDir, fileName);
                        reply = formatReply(command, fileName, ConnectionManager.get(fileName).setOwner(perms, fileName, false));
                    }
                    break;
                case 1018313180:
                    if (command.equals("descuser")) {
                        reply = "200 DESCUSER ";
                    }
                    break;
            }
            // Unrecognised words still get code 200. For example, "site foo" answers "200 FOO
            // unknown command.".
            if (reply == null) {
                reply = "200 " + command.toUpperCase(Locale.ROOT) + " unknown command.";
            }
        } catch (Throwable error) {
            ByteArrays.log(error.toString());
            reply = "550 " + command + "failed.";
        }
        
        sendMessage(reply + "");
    }
}
