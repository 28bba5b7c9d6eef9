/*
 * FTP directory listing whose output depends on the mode byte: 0 gives an ls-style long listing, 1
 * gives machine-readable fact lines, and any other value gives bare names. handleModifyTime
 * resolves the target path, walks it into a list of FileInfo, sorts that list, formats each entry
 * as a CRLF-terminated line, then sends a 150 reply, opens the data connection and writes the
 * encoded text, ending with 226 or an error reply. getArgument strips option tokens in a way that
 * also depends on mode.
 */
package libs;

import com.fenbemex.AppImpl;

import exceptions.NotExistsException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public final class ListCommand extends FtpCommand
{
    /**
     * Selects both the line format in handleModifyTime and how getArgument treats leading "-"
     * options.
     */
    public final byte mode;
    /**
     * Built on the first listing from the view settings of the directory listed then, and reused
     * afterwards, so later listings on this instance keep that ordering.
     */
    public ItemComparator listCache;

    public ListCommand(final byte mode)
    {
        this.listCache = null;
        this.mode = mode;
    }

    // Builds the "fact=value;" list used by machine-readable listings
    public static StringBuilder formatFacts(final FtpSession session, final FileInfo fileInfo)
    {
        final StringBuilder sb = new StringBuilder();
        // With no facts requested the builder stays empty, so a mode 1 line then starts with the
        // space before the name.
        if (session.mlstFacts != null)
        {
            for (final String fact : session.mlstFacts)
            {
                // Fact names match case-insensitively but are written back as the session spelled
                // them; unknown facts are left out.
                switch (fact.toLowerCase(Locale.ROOT))
                {
                    case "perm":
                    {
                        sb.append(fact);
                        sb.append("=");
                        // Readable directories get "el" and readable files "r", then write rights
                        // are added; a readable, writable directory gives "perm=elfpcm;".
                        sb.append(fileInfo.readable ? (fileInfo.directory ? "el" : "r") : "");
                        String writePerms;
                        if (fileInfo.writable)
                        {
                            if (fileInfo.directory)
                                writePerms = "fpcm";
                            else
                                writePerms = "adfw";
                        }
                        else
                            writePerms = "";
                        sb.append(writePerms);
                        sb.append(";");
                        continue;
                    }
                    case "modify":
                    {
                        sb.append(fact);
                        sb.append("=");
                        sb.append(FtpDateFormats.formatTimestamp(fileInfo.timestamp));
                        sb.append(";");
                        continue;
                    }
                    case "size":
                    {
                        sb.append(fact);
                        sb.append("=");
                        sb.append(fileInfo.size);
                        sb.append(";");
                        continue;
                    }
                    case "type":
                    {
                        sb.append(fact);
                        sb.append("=");
                        sb.append(fileInfo.directory ? "dir" : "file");
                        sb.append(";");
                        continue;
                    }
                }
            }
        }
        return sb;
    }

    public static boolean isForbiddenName(final String s)
    {
        // Any name containing an asterisk is logged as a warning and reported as forbidden, so
        // callers leave it out of the listing.
        if (s.contains("*"))
        {
            ByteArrays.warn("filename not allowed ".concat(s));
            return true;
        }
        return false;
    }

    @Override
    public final void handleModifyTime(final FtpRequest ftpRequest)
    {
        final String argument = this.getArgument();
        String homeDir;
        // With no argument the session home directory is listed.
        if (StringUtils.isEmpty(argument))
        {
            homeDir = this.session.homeDir;
        }
        else
        {
            // Wildcards are refused before the path is resolved, and paths resolving outside the
            // root are refused before any lookup.
            if (argument.contains("*"))
            {
                this.sendStatus(550, "not support wildcards");
                return;
            }
            homeDir = this.resolvePath(argument);
            if (this.isNotUnderRoot(homeDir))
            {
                this.sendMessage("550 not possible!");
                return;
            }
        }
        final StringBuilder sb = new StringBuilder();
        final ArrayList<FileInfo> list = new ArrayList<FileInfo>();
        // The session's passiveAllowed flag is handed to the CollectingFilter used during the
        // walk.
        final boolean passiveAllowed = this.session.passiveAllowed;
        String error = null;
        try
        {
            final FileInfo lookupFile = FtpCommand.lookupFile(homeDir);
            if (lookupFile == null)
                throw new NotExistsException();
            // For a symlink the walk starts at its link target instead of the link path.
            ArchiveWalker.walk(lookupFile.isSymlink() ? lookupFile.linkTarget : lookupFile.path, new CollectingFilter(list, passiveAllowed));
        }
        catch (Throwable t)
        {
            // Any failure is logged; only NotExistsException maps to 550, everything else to 500,
            // and the streams are closed without sending a 150 reply.
            ByteArrays.error(t.toString());
            if (t instanceof NotExistsException)
                error = "550 path does not exist!";
            else
                error = "500 listing directory.";
        }
        if (error != null)
        {
            this.sendMessage(error);
            this.closeStreams();
            return;
        }
        if (this.listCache == null)
        {
            final ListConfig listConfig = (ListConfig)AppImpl.appState.getViewSettings(8192L, homeDir, 2);
            this.listCache = new ItemComparator(listConfig);
        }
        // Sorted in place, so lines come out in the configured order.
        this.listCache.sortList(list);
        for (final FileInfo fileInfo : list)
        {
            CharSequence string = null;
            switch (this.mode)
            {
                case 0:
                {
                    final StringBuilder sb2 = new StringBuilder();
                    final String fileName = fileInfo.fileName;
                    // ".lnk" symlinks get default permissions if they have none and are stored
                    // under their path in a static map shared by all FtpCommand instances, hence
                    // the lock.
                    if (fileInfo.isSymlink() && fileName.endsWith(".lnk"))
                    {
                        if (fileInfo.permissions == null)
                            fileInfo.permissions = new Permissions("lrwxr-xr-x", "" + ShareUtils.getUserId(), "" + ShareUtils.getUserId());
                        final HashMap linkCache = FtpCommand.linkCache;
                        synchronized (linkCache)
                        {
                            linkCache.put(fileInfo.path, fileInfo);
                        }
                    }
                    // The name check comes after the caching, so a forbidden ".lnk" name is still
                    // cached although no line is produced for it.
                    if (isForbiddenName(fileName))
                    {
                        string = null;
                        break;
                    }
                    if (fileInfo.permissions != null)
                    {
                        String flags;
                        if (fileInfo.isSymlink())
                            flags = "l".concat(fileInfo.permissions.flags.substring(1));
                        else
                            flags = fileInfo.permissions.flags;
                        sb2.append(flags);
                        sb2.append(" 1 ");
                        sb2.append(fileInfo.permissions.getOwnerId());
                        sb2.append(" ");
                        sb2.append(fileInfo.permissions.getGroupId());
                    }
                    else if (fileInfo.directory)
                    {
                        // Without permissions, fixed mode strings are used with the current user
                        // id as both owner and group.
                        sb2.append("drwxr-xr-x 1 ");
                        sb2.append(ShareUtils.getUserId());
                        sb2.append(" ");
                        sb2.append(ShareUtils.getUserId());
                    }
                    else
                    {
                        sb2.append("-rw-r--r-- 1 ");
                        sb2.append(ShareUtils.getUserId());
                        sb2.append(" ");
                        sb2.append(ShareUtils.getUserId());
                    }
                    // Right-align the size in a 13 character column
                    final String sizeText = BuilderUtil.join(new StringBuilder(), fileInfo.size, "");
                    // A size of 1024 gives four characters and nine spaces of padding; a size with
                    // 13 or more digits gets none.
                    int length = 13 - sizeText.length();
                    while (length-- > 0)
                        sb2.append(" ");
                    sb2.append(sizeText);
                    sb2.append(" ");
                    final long modified = fileInfo.timestamp;
                    String dateText;
                    if (modified < 0L)
                    {
                        final String[] monthNames = FtpDateFormats.monthNames;
                        // A negative timestamp prints twelve dashes in place of a date.
                        dateText = "------------";
                    }
                    else
                    {
                        // The shared UTC calendar is cloned so setting the time here does not
                        // change it for other callers.
                        final Calendar utcCalendar = (Calendar)FtpDateFormats.utcCalendar.clone();
                        utcCalendar.setTimeInMillis(modified);
                        final StringBuilder sb3 = new StringBuilder(16);
                        // Calendar field 2 is the zero-based month used to index the month names,
                        // and field 5 is the day, padded with a space to two columns.
                        sb3.append(FtpDateFormats.monthNames[utcCalendar.get(2)]);
                        sb3.append(' ');
                        final int value = utcCalendar.get(5);
                        if (value < 10)
                            sb3.append(' ');
                        sb3.append(value);
                        sb3.append(' ');
                        // Entries older than about half a year show the year instead of the time
                        if (Math.abs(System.currentTimeMillis() - modified) > 15811200000L)
                        {
                            // The 183-day threshold applies in either direction, so far-future
                            // dates also show the year; the extra space makes " 2020" fill the
                            // same five columns as a time such as "09:05".
                            final int value2 = utcCalendar.get(1);
                            sb3.append(' ');
                            sb3.append(value2);
                        }
                        else
                        {
                            // Hour of day and minute are zero-padded, so 9:05 prints as "09:05".
                            final int value3 = utcCalendar.get(11);
                            if (value3 < 10)
                                sb3.append('0');
                            sb3.append(value3);
                            sb3.append(':');
                            final int value4 = utcCalendar.get(12);
                            if (value4 < 10)
                                sb3.append('0');
                            sb3.append(value4);
                        }
                        dateText = sb3.toString();
                    }
                    sb2.append(dateText);
                    sb2.append(" ");
                    sb2.append(fileName);
                    // The " -> target" suffix is added only to symlinks that have permissions.
                    if (fileInfo.isSymlink() && fileInfo.permissions != null)
                    {
                        sb2.append(" -> ");
                        sb2.append(fileInfo.linkTarget);
                    }
                    string = sb2.toString();
                    break;
                }
                case 1:
                {
                    final String fileName = fileInfo.fileName;
                    if (isForbiddenName(fileName))
                    {
                        string = null;
                        break;
                    }
                    string = formatFacts(this.session, fileInfo).append(" ").append(fileName).toString();
                    break;
                }
                default:
                {
                    final String fileName = fileInfo.fileName;
                    if (isForbiddenName(fileName))
                        string = null;
                    else
                        string = fileName;
                    break;
                }
            }
            // Forbidden names leave string null and produce no line; every other entry ends in
            // CRLF.
            if (string != null)
                sb.append(string).append("\r\n");
        }
        final String listing = sb.toString();
        String transferType;
        if (this.session.asciiMode)
            transferType = "BINARY";
        else
            transferType = "ASCII";
        // The 150 reply is sent before the data connection is opened, so failures after this point
        // are reported as a second reply.
        this.sendStatus(150, transferType.concat(" opening..."));
        // A true result from openDataConnection is treated as failure: streams are closed and the
        // built error text is sent.
        if (this.session.openDataConnection())
        {
            this.closeStreams();
            error = this.buildDataConnectionError("error opening socket");
        }
        else
        {
            final FtpSession session = this.session;
            boolean sendBytes;
            try
            {
                // The listing is encoded in the session charset; an unsupported charset is logged
                // and handled like a failed send, giving 426.
                final byte[] bytes = StringUtils.getBytes(listing, session.charset);
                sendBytes = session.sendBytes(0, bytes.length, bytes);
            }
            catch (UnsupportedEncodingException ex)
            {
                ByteArrays.error("encoding not supported");
                sendBytes = false;
            }
            if (!sendBytes)
            {
                this.closeStreams();
                error = "426 socket error";
            }
            else
            {
                // Streams are closed before the 226 reply, so completion is reported only after
                // the data channel is shut.
                this.closeStreams();
                this.sendStatus(226, "Done");
            }
        }
        if (error != null)
            this.sendMessage(error);
    }

    @Override
    public String getArgument()
    {
        // Mode 0 drops leading option tokens, mode 2 drops the whole argument when it starts with
        // "-", and other modes return it unchanged.
        switch (this.mode)
        {
            default:
            {
                return super.getArgument();
            }
            case 0:
            {
                // Skip leading option arguments such as "-la"
                String s;
                // Loops while the text starts with "-", replacing it each time with
                // extractArgument's result; an empty result also ends the loop.
                for (s = super.getArgument(); s.startsWith("-"); s = FtpCommand.extractArgument(s, false))
                {
                }
                return s;
            }
            case 2:
            {
                final String argument = super.getArgument();
                String s2;
                // In mode 2 an option-only argument becomes empty rather than being treated as a
                // path.
                if (argument.startsWith("-"))
                    s2 = "";
                else
                    s2 = argument;
                return s2;
            }
        }
    }
}
