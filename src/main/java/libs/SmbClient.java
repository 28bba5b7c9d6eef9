/*
 * Wraps one SMB server connection. negotiate builds the connection settings, connects a session
 * with retries and calls reconnectTree to attach the tree that later lookups use, so it must
 * succeed before the other methods run. lookupFile turns a path key into a FileSession through a
 * cache, and queryFileInfo opens a path on such a session to report directory status, time, size
 * and attributes in a fixed-position array. For reparse points, shortcut files and other small
 * files, resolveSymlink reads a link target and resolvePath maps it onto a URL under this client's
 * root, whether it is absolute, drive-letter, UNC or relative. The path cache and the share list
 * are shared state, cleared whenever the tree is reattached or the client is closed.
 */
package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SmbClient {
    public final static HashSet registry=new HashSet<>();
    public final static TypedThreadLocal threadLocal=new TypedThreadLocal((byte) 8);
    public final boolean dfsEnabled;
    public SmbConnector connection;
    public TreeHandle treeConnect;
    public SessionHandle session;
    public String hostName;
    /**
     * Set by negotiate from the negotiated dialect: 88 for dialect ID 785 or higher, 104 below it.
     */
    public byte mode;
    public final String url;
    public String serverName;
    public AuthInfo context;
    /**
     * Maps a path key to the FileSession returned by the tree for it; every access is wrapped in
     * synchronized on this map.
     */
    public final HashMap pathCache=new HashMap();
    /**
     * Seconds; negotiate resets it to 60 or 37 depending on the negotiated dialect.
     */
    public int timeout=60;
    /**
     * ShareInfo entries that resolvePath matches case-insensitively against leading or embedded
     * path segments; cleared by reconnectTree and close.
     */
    public final CopyOnWriteArraySet shares=new CopyOnWriteArraySet();

    public SmbClient(String url,boolean dfsEnabled){
        this.url=url;
        this.dfsEnabled=dfsEnabled;
    }

    public final String getRootUrl(){
        String url=this.url;
        int schemeEnd=url.indexOf("://");
        if(schemeEnd<0){
            return url;
        }else{
            // Step past "://" so the host search starts at the host name.
            schemeEnd+=3;
            int hostEnd=url.indexOf("/",schemeEnd);
            if(hostEnd<0){
                return StringHelper.concatStrings(url,"/");
            }else{
                // hostEnd now points just after the slash, so root keeps that slash.
                ++hostEnd;
                String root=url.substring(0,hostEnd);
                int nextSlash=url.indexOf("/",hostEnd);
                String segment;
                // a purely numeric first segment belongs to the root
                if(nextSlash>0){
                    segment=url.substring(hostEnd,nextSlash);
                    if(segment.matches("\\d+")){
                        return BuilderUtil.joinWith(root,segment,"/");
                    }
                }else if(hostEnd<url.length()){
                    segment=url.substring(hostEnd);
                    if(segment.matches("\\d+")){
                        return BuilderUtil.joinWith(root,segment,"/");
                    }
                }

                return root;
            }
        }
    }

    /** Same as {@link #splitSharePath}. */
    public final String[] splitPath(String path){ return splitSharePath(path); }

    /** Same as {@link #close}. */
    public final void disconnect(){ close(); }

    public final String[] splitSharePath(String path){
        String[] parts=new String[2];
        path=path.substring(this.url.length());
        if(StringUtils2.isNullOrEmpty(path)){
            return null;
        }else{
            // Searching from index 1 skips the leading slash left after the url is removed.
            int slash=path.indexOf("/",1);
            if(slash>0){
                parts[0]=path.substring(1,slash).replace('/','\\');
                parts[1]=path.substring(slash+1).replace('/','\\');
            }else{
                parts[0]=path.substring(1).replace('/','\\');
                parts[1]=null;
            }

            return parts;
        }
    }

    /**
     * Returns a ten-slot array: 0 directory, 2 last-write millis, 3 size, 4 read-only, 5 hidden, 7
     * link target or null, 9 whether a link was followed; slots 1, 6 and 8 are fixed. Returns null
     * when the object is missing, the share name is bad or a delete is pending, and also for
     * access denied on a ".foldericon" name; any other error is logged and rethrown.
     */
    public final Object[] queryFileInfo(FileSession fileSession,String user,String filePath){
        try{
            AtomicBoolean isDirectory=new AtomicBoolean();
            AtomicBoolean isLink=new AtomicBoolean();
            // Opening with the reparse-point option reports the link itself, so its attributes can
            // be checked for the reparse flag below.
            AbstractFileHandle handle=fileSession.open(user,EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES),null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_OPEN_REPARSE_POINT));
            FileTimes basicInfo;
            long attributes;
            long size;
            String target;
            boolean directory;
            try {
                KeyMaterial result=handle.queryInfo();
                basicInfo=(FileTimes) result.algorithm;
                attributes=basicInfo.attributes;
                Checkpoint standardInfo=result.parameters;
                size = standardInfo.offset;
                isDirectory.set(standardInfo.finished);
                // Passes the attributes as flag and the size as pathName; a zero reparse tag lets
                // any reparse point through, and a null counter skips the visit limit.
                target=this.resolveSymlink(fileSession,user,attributes,size,isDirectory,isLink,0L,null,StringUtils2.toSmbPath(filePath));
                directory = isDirectory.get();
            } catch (Throwable e) {
                // Closes the handle on failure and attaches any close error as suppressed, so the
                // original exception is the one rethrown.
                try {
                    handle.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
            handle.close();
            // the FILETIME was read as Unix time already
            Long modified = basicInfo.lastWriteTime.toMillis();
            Long fileSize = size;
            Boolean readonly = BuilderUtil.isFlagSet(attributes, FileAttributes.FILE_ATTRIBUTE_READONLY);
            Boolean hidden = BuilderUtil.isFlagSet(attributes, FileAttributes.FILE_ATTRIBUTE_HIDDEN);
            Boolean link = isLink.get();
            // Slot order is fixed; callers read the fields by position.
            return new Object[]{directory, null, modified, fileSize, readonly, hidden, false, target, false, link};
        } catch (Exception e) {
            boolean isNative = e instanceof NativeErrorException;
            if (isNative) {
                NativeErrorException nativeError = (NativeErrorException) e;
                long status = nativeError.code;
                if (SmbStatus.statusOf(status) == SmbStatus.STATUS_OBJECT_NAME_NOT_FOUND || SmbStatus.statusOf(status) == SmbStatus.STATUS_BAD_NETWORK_NAME || SmbStatus.statusOf(status) == SmbStatus.STATUS_DELETE_PENDING)
                    return null;
            }
            if (user.endsWith(".foldericon")) {
                if (isNative) {
                    NativeErrorException nativeError = (NativeErrorException) e;
                    if(SmbStatus.statusOf(nativeError.code) == SmbStatus.STATUS_ACCESS_DENIED){
                        return null;
                    }
                }
            }
            String statusText = isNative ? SmbStatus.statusOf(((NativeErrorException) e).code) + "" : "";
            AppLog.errorTagged("SmbClient", "Check >>> " + statusText + " : " + e);
            throw e;
        }
    }

    /**
     * Returns a URL for the link target, or null when there is none or it cannot be read. It sets
     * linkFlag only when a target is found and directoryFlag only from shortcut-style files.
     * Reparse points are read through an IOCTL. Otherwise, if the visit counter allows, a .lnk
     * file of 76 to 2048 bytes is parsed as a shell shortcut, and any other file of 600 to 1024
     * bytes is parsed by TaggedLogger.
     */
    public final String resolveSymlink(FileSession fileSession, String user, long flag, long pathName, AtomicBoolean directoryFlag, AtomicBoolean linkFlag,long reparseTag,int[] visitCount,String fileName){
        if(BuilderUtil.isFlagSet(flag,FileAttributes.FILE_ATTRIBUTE_REPARSE_POINT)){
            // 0x20000000: name surrogate bit of the reparse tag
            if(!BuilderUtil.isFlagSet(flag,FileAttributes.FILE_ATTRIBUTE_OFFLINE)&&(reparseTag==0L||(reparseTag&0x20000000L)!=0L)){
                String target;
                try {
                    // A second handle is opened so the reparse data can be requested on its own
                    // file id.
                    AbstractFileHandle pair = fileSession.open(user, EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_OPEN_REPARSE_POINT));
                    String linkTarget = null;
                    try {
                        SmbTreeConnection share = (FileSession) pair.session;
                        ClientHandle handle = pair.fileId;
                        // 0x900A8: FSCTL_GET_REPARSE_POINT
                        byte[] data = ((IoctlResponse) SmbTreeConnection.awaitResponse(share.sendRequestData(handle, 589992L, new byte[0]), "IOCTL", handle, StatusFilter.DEFAULT, share.transactTimeout)).outputBuffer;
                        // Fewer than 16 bytes cannot hold the tag and the name offset and length
                        // fields, so such a reply gives no target.
                        if (data != null && data.length >= 16) {
                            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                            // Masking keeps the 32-bit tag unsigned, so it can be compared with
                            // the long constants.
                            long tag = buffer.getInt(0) & 4294967295L;
                            // 0xA000000C: symbolic link (has an extra flags field), 0xA0000003: mount point
                            int pathBufferStart = tag == 2684354572L ? 20 : 16;
                            if (tag == 2684354572L || tag == 2684354563L) {
                                // The name offset is relative to the path buffer. For a symbolic
                                // link with offset 0 and length 24, bytes 20 to 43 are read as
                                // UTF-16LE.
                                int nameOffset = buffer.getShort(8) & '\uffff';
                                int nameLength = buffer.getShort(10) & '\uffff';
                                int start = pathBufferStart + nameOffset;
                                // Skips the name when the reply is too short to hold all of it.
                                if (data.length >= start + nameLength) {
                                    int end = 0;
                                    // stop at a two-byte terminator
                                    while (end < nameLength && (data[start + end] != 0 || data[start + end + 1] != 0)) {
                                        end += 2;
                                    }
                                    linkTarget = new String(data, start, end, TextEncodings.UTF_16LE);
                                    // "\??\UNC\srv\sh" becomes "\\srv\sh", and "\??\C:\d" becomes
                                    // "C:\d".
                                    if (linkTarget.startsWith("\\??\\UNC\\")) {
                                        linkTarget = "\\\\" + linkTarget.substring(8);
                                    } else if (linkTarget.startsWith("\\??\\")) {
                                        linkTarget = linkTarget.substring(4);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            pair.close();
                        } catch (Throwable e1) {
                            e.addSuppressed(e1);
                        }
                        throw e;
                    }
                    pair.close();
                    target = linkTarget;
                } catch (Throwable e) {
                    AppLog.errorTagged("SmbClient", "readLink error: " + StringUtils2.toText(e));
                    target = null;
                }
                // The target is resolved relative to fileName, the directory passed in by the
                // caller.
                if (!StringUtils2.isNullOrEmpty(target)) {
                    linkFlag.set(true);
                    try {
                        return this.resolvePath(target, fileName);
                    } catch (Throwable e) {
                        AppLog.errorTagged("SmbClient", "resolveTarget fixLink error: " + StringUtils2.toText(e));
                        return null;
                    }
                }
            }
        }else if(visitCount==null||visitCount[0]++<100){

            if(user.toLowerCase(Locale.ENGLISH).endsWith(".lnk")){
                // The size range bounds the whole-file read into one buffer.
                if(pathName>=76&&pathName<=2048) {
                    try {
                        FileHandle handle = fileSession.openFile(user, EnumSet.of(AccessMask.GENERIC_READ), null, ShareAccessFlag.ALL, 2, null);
                        int length = (int) pathName;
                        readShortcut:
                        {
                            String resolved;
                            try {
                                byte[] data = new byte[length];
                                handle.readInto(data);
                                boolean isDir;
                                String targetPath;
                                try {
                                    // Shorter files are rejected before any fixed offset is read.
                                    if (length < 100) {
                                        throw new ParseException("Small size!", 0);
                                    }
                                    // The first four bytes, read as two little-endian shorts, must
                                    // equal 76.
                                    if (length < 32 || (BufferHelper.readShort(2, data) << 16 | BufferHelper.readShort(0, data)) != 76) {
                                        throw new ParseException("Invalid shortcut; magic is missing", 0);
                                    }

                                    byte linkFlags = data[20];
                                    // Bit 16 of the byte at offset 24 gives the directory flag
                                    // reported back to the caller.
                                    isDir = (data[24] & 16) > 0;
                                    int offset;
                                    // skip the item id list when present
                                    if ((linkFlags & 1) > 0) {
                                        // With an item id list of 200 bytes, offset becomes 202,
                                        // so the block read next starts at 278.
                                        offset = BufferHelper.readShort(76, data) + 2;
                                    } else {
                                        offset = 0;
                                    }
                                    int linkInfoStart = offset + 76;
                                    // Bit 2 of the flags eight bytes into that block chooses the
                                    // network branch; when it is clear, the local base path is
                                    // used.
                                    boolean local = (2 & data[offset + 84]) == 0;
                                    // The suffix string sits at an offset stored 24 bytes into the
                                    // block, relative to the block start.
                                    String suffix = BufferHelper.readString(BufferHelper.readShort(offset + 100, data) + linkInfoStart, data);
                                    if (local) {
                                        offset += 92;
                                        // The local path's offset is stored 16 bytes into the
                                        // block, and the suffix is appended directly.
                                        targetPath = BufferHelper.readString(BufferHelper.readShort(offset, data) + linkInfoStart, data).concat(suffix);
                                    } else {
                                        offset += 96;
                                        int networkStart = BufferHelper.readShort(offset, data) + linkInfoStart;
                                        // The network entry's offset is stored 20 bytes into the
                                        // block, and the name it holds at its own offset 8 is
                                        // joined to the suffix with a backslash.
                                        targetPath = BufferHelper.readString(BufferHelper.readShort(networkStart + 8, data) + networkStart, data) + "\\" + suffix;
                                    }
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    throw new ParseException("Could not be parsed, probably not a valid WindowsShortcut", 0);
                                }

                                directoryFlag.set(isDir);
                                // "C:\Users\a" becomes "C:/Users/a" and then "C$/Users/a", which
                                // resolvePath treats as a share name.
                                String path = targetPath.replace("\\", "/").replaceFirst("\\:\\/", "\\$/");
                                // Breaking out of the block skips resolution, so the handle is
                                // closed and null returned.
                                if (StringUtils2.isNullOrEmpty(path))
                                    break readShortcut;
                                resolved = this.resolvePath(path, fileName);
                                linkFlag.set(true);
                            } catch (Throwable e) {
                                try {
                                    handle.close();
                                } catch (Throwable e1) {
                                    e.addSuppressed(e1);
                                }
                                throw e;
                            }
                            handle.close();
                            return resolved;
                        }
                        handle.close();
                        return null;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }else if(pathName>=600&&pathName<=1024) {
                try {
                    FileHandle handle = fileSession.openFile(user, EnumSet.of(AccessMask.GENERIC_READ), null, ShareAccessFlag.ALL, 2, null);
                    readUrl:
                    {
                        String resolved;
                        try {
                            // A fixed 1024-byte buffer is used; the size check above keeps the
                            // file within it.
                            byte[] data = new byte[1024];
                            handle.readInto(data);
                            TaggedLogger shortcut = new TaggedLogger(data);
                            directoryFlag.set(shortcut.verbose);
                            String target = shortcut.tag;
                            String path;
                            if (StringUtils2.isNullOrEmpty(target)) {
                                path = null;
                            } else {
                                path = target.replace("\\", "/");
                                // "//srv/sh/x" keeps only "/sh/x", dropping the host; a bare
                                // "//srv/" is kept whole.
                                if (path.startsWith("//")) {
                                    int slash = path.indexOf(47, 2);
                                    if (slash > 0 && path.length() > slash + 1) {
                                        path = path.substring(slash);
                                    }
                                }

                                if (!path.startsWith("/"))
                                    path = "/" + path;
                            }

                            if (StringUtils2.isNullOrEmpty(path))
                                break readUrl;
                            resolved = this.resolvePath(path, fileName);
                            linkFlag.set(true);
                        } catch (Throwable e) {
                            try {
                                handle.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                            }
                            throw e;
                        }
                        handle.close();
                        return resolved;
                    }
                    handle.close();
                    return null;
                } catch (Throwable e) {
                    return null;
                }
            }
        }
            return null;
        }

    public final String resolvePath(String user,String filePath){
        if(StringUtils2.isNullOrEmpty(user)){
            return null;
        }else{
            user=user.replace('\\','/');
            boolean absolute=false;
            // Absolute means a leading slash, a drive letter such as "C:", or a "UNC/" prefix in
            // any case.
            if(user.startsWith("/") || user.startsWith("//")){
                absolute=true;
            }else if(user.length()>=2 && user.charAt(1)==':'&&Character.isLetter(user.charAt(0))){
                absolute=true;
            }else if(user.regionMatches(true,0,"UNC/",0,4)){
                absolute=true;
            }
            CopyOnWriteArraySet shares=this.shares;
            if(!absolute) {
                int slash = user.indexOf('/');
                String first = slash > 0 ? user.substring(0, slash) : user;

                // a leading known share name makes the path absolute
                boolean isShare = first.endsWith("$");
                if (!isShare && !shares.isEmpty()) {
                    Iterator iterator = shares.iterator();

                    do {
                        if (!iterator.hasNext()) {
                            break;
                        }

                        ShareInfo share = (ShareInfo) iterator.next();
                        if (share.getName().equalsIgnoreCase(first)) {
                            isShare = true;
                            break;
                        }
                    } while (true);
                }
                if (isShare) {
                    absolute = true;
                    user = "/" + user;
                }
            }
            if(!absolute){
                // Example: "sub/f" with filePath "/share/dir" is joined as a relative path.
                return StringUtils2.joinPath(filePath,user);
            }else {
                // "UNC/srv/sh" is rewritten to "//srv/sh" so the host check below handles both
                // forms.
                if (user.regionMatches(true, 0, "UNC/", 0, 4)) {
                    user = "//" + user.substring(4);
                }
                if (user.startsWith("//")) {
                    int slash = user.indexOf(47, 2);
                    String host = slash > 0 ? user.substring(2, slash) : user.substring(2);
                    if (host.equalsIgnoreCase(this.serverName) || host.equalsIgnoreCase(this.hostName)) {
                        if (slash <= 0) {
                            return this.getRootUrl();
                        }
                        user = user.substring(slash);
                    } else {
                        return "smb://" + user.substring(2);
                    }
                }
                // drive letters map to administrative shares
                if (user.length() >= 2 && user.charAt(1) == ':') {
                    // "C:/dir/f" becomes "/C$/dir/f", and "C:" alone becomes "/C$/".
                    user = "/" + user.charAt(0) + "$/" + (user.length() > 2 ? user.substring(3).replaceAll("^/+", "") : "");
                } else if (user.length() >= 3 && user.startsWith("/") && user.charAt(2) == ':') {
                    user = "/" + user.charAt(1) + "$/" + (user.length() > 3 ? user.substring(4).replaceAll("^/+", "") : "");
                }
                String root = this.getRootUrl();
                // Exact share prefixes are tried first; only when none matches is the earliest
                // embedded share segment searched for.
                if (!shares.isEmpty()) {
                    Iterator iterator = shares.iterator();

                    while (iterator.hasNext()) {
                        ShareInfo share = (ShareInfo) iterator.next();
                        String name = share.getName();
                        if (user.equals("/" + name) || user.startsWith("/" + name + "/")) {
                            return StringUtils2.joinPath(root, user.substring(1));
                        }
                    }

                    // For "/mnt/data/sh/a" with share "sh", index 9 is found, giving root joined
                    // with "sh/a".
                    int firstIndex = -1;
                    Iterator shareIterator = shares.iterator();


                    while (shareIterator.hasNext()) {
                        ShareInfo share = (ShareInfo) shareIterator.next();
                        String name = share.getName();
                        String segment = "/" + name + "/";
                        int index = user.indexOf(segment);
                        // Also catches a share name at the very end with no trailing slash.
                        if (index == -1 && user.endsWith("/" + name)) {
                            index = user.length() - name.length() - 1;
                        }

                        if (index != -1 && (firstIndex == -1 || index < firstIndex)) {
                            firstIndex = index;
                        }
                    }
                    if (firstIndex != -1) {
                        return StringUtils2.joinPath(root, user.substring(firstIndex + 1));
                    }
                }
                // With no share match, the path minus its leading slash goes straight under the
                // root.
                return StringUtils2.joinPath(root, user.substring(1));
            }

    }
    }

    /**
     * Connects to port on user as host and attaches the tree, returning the negotiated dialect as
     * text. A known dialectVersion pins a single dialect; any other value uses the defaults.
     * command becomes the transact buffer size and must be positive, or null is returned. context
     * must be set, since its password length decides whether to authenticate.
     */
    public final String negotiate(String user,boolean args,int port,int timeoutSeconds,String dialectVersion,boolean encrypt,int command) throws IOException {
        String version="3.1.1";
        List dialects;
        if(StringUtils2.isNullOrEmpty(dialectVersion)){
            dialects=null;
        }else{
            switch (dialectVersion){
                case "2.0.2":
                    dialects= Collections.singletonList(FileIdentifier.SMB_2_0_2);
                    break;
                case "2.1":
                    dialects= Collections.singletonList(FileIdentifier.SMB_2_1);
                    break;
                case "3.0":
                    dialects= Collections.singletonList(FileIdentifier.SMB_3_0);
                    break;
                case "3.0.2":
                    dialects= Collections.singletonList(FileIdentifier.SMB_3_0_2);
                    break;
                case "3.1.1":
                    dialects= Collections.singletonList(FileIdentifier.SMB_3_1_1);
                    break;
                default:
                    dialects=null;
                    break;
            }
        }
        if(dialects==null){
            dialects=SmbServer.DEFAULT_DIALECTS;
        }

        FormatContext builder = SmbConnectionSettings.builder();
        SmbConnectionSettings config = (SmbConnectionSettings) builder.config;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.setTimeUnit(unit);
        // All three timeouts take the same seconds value converted to milliseconds.
        config.readTimeout = unit.toMillis((long)timeoutSeconds);
        config.writeTimeout = unit.toMillis((long)timeoutSeconds);
        config.transactTimeout = unit.toMillis((long)timeoutSeconds);
        builder.setDialects(dialects);
        if(command>0){
            config.transactBufferSize=command;
            config.authenticate=this.context.password.length>0;
            config.encryptData = encrypt;
            builder.setCiphers(EncryptionCipher.AES_128_GCM, EncryptionCipher.AES_128_CCM);
            config.securityProvider = encrypt ? new Asn1Tag((byte) 15) : new CipherSpec3((byte) 22);
            config.optionFlag = args;
            SmbConnectionSettings builtConfig = builder.build();
            // Any earlier connector is closed before a new one replaces it.
            if (this.connection != null) {
                ByteUtils2.closeStream(this.connection);
            }
            this.connection = new SmbConnector(builtConfig);
            int retries = 0;
            Thread thread = Thread.currentThread();
            // Loops until connect succeeds; a cancelled thread returns null.
            while (true) {
                try {
                    this.session = this.connection.connect(port, user);
                    break;
                } catch (Exception e) {
                    if (CancelChecks.isCancelled(thread)) {
                        InterruptHelper.onCancelled();
                        return null;
                    }
                    String message = StringUtils2.toText(e).toLowerCase(Locale.ENGLISH);
                    // retry transient network failures a few times
                    if (retries >= 3 || !message.contains("no route to host") && !message.contains("host unreachable") && !message.contains("connection refused")) {
                        throw e;
                    }
                    ++retries;
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException interrupted) {
                        thread.interrupt();
                    }
                }
            }

            try{
                reconnectTree();
            }catch (Exception e){
                String message = e + "";
                message=message.toLowerCase(Locale.ENGLISH);
                // STATUS_INVALID_PARAMETER: retry with a smaller transact buffer
                if(command!=4096&&message.contains("c000000d")){
                    // The recursive call passes 4096, so this fallback runs at most once.
                    return negotiate(user,args,port,timeoutSeconds,dialectVersion,encrypt,4096);
                }
                throw e;
            }

            FileIdentifier negotiatedDialect = this.session.connectionInfo.negotiated.dialect;
            // 0x0311 is SMB 3.1.1
            if(negotiatedDialect.ID>=785){
                this.timeout=60;
                this.mode = 88;
            }else{
                this.timeout=37;
                this.mode = 104;
            }
            // The ordinal selects the label; ordinal 6 keeps the initial "3.1.1", and unlisted
            // ordinals give "Unknown".
            switch (negotiatedDialect.ordinal()){
                case 1:
                    version="2.0.2";
                    break;
                case 2:
                    version="2.1";
                    break;
                case 3:
                    version="2.x.x";
                    break;
                case 4:
                    version="3.0";
                    break;
                case 5:
                    version="3.0.2";
                    break;
                case 6:
                    break;
                default:
                    version="Unknown";
                    break;
            }

            return version;
        }
        // Reached only for a non-positive buffer size, before any connection is made.
        ErrorLog.warn("Transact buffer size must be greater than zero");
        return null;
    }


    /**
     * Looks up a fresh tree when there is none or its encryption flag is not set, then clears the
     * path cache and share list, which were built for the previous tree.
     */
    public final void reconnectTree(){
        if (this.treeConnect == null || !this.treeConnect.context.encryptionEnabled.isSet()) {
                this.treeConnect = this.session.lookup(this.context);
                synchronized (this.pathCache) {
                    this.pathCache.clear();
                }

                synchronized (this.shares) {
                    this.shares.clear();
                }
            }
        }

    /**
     * Returns the cached FileSession for the key unless its closed flag is set; otherwise asks the
     * tree and caches the result. If the tree returns anything other than a FileSession, access
     * denied is reported and null returned.
     */
    public final FileSession lookupFile(String user) {
        synchronized (this.pathCache) {
            FileSession cached = (FileSession) this.pathCache.get(user);
            if (cached != null && !cached.closed.get()) {
                return cached;
            }
        }

            SmbTreeConnection connected = this.treeConnect.queryInfo(user);
            if (connected instanceof FileSession) {
                FileSession fileSession = (FileSession) connected;
                synchronized (this.pathCache) {
                    this.pathCache.put(user, fileSession);
                }
                return fileSession;
            } else {
                ErrorLog.denied("access_denied");
                return null;
            }

    }

    /**
     * Does nothing when no connector exists. It clears both caches, then closes the connector and
     * the session and drops the session reference.
     */
    public final void close(){
        if (this.connection == null) {
            return;
        }
        synchronized (this.pathCache) {
            this.pathCache.clear();
        }

        synchronized (this.shares) {
            this.shares.clear();
        }

        ByteUtils2.closeStream(this.connection);
        ByteUtils2.closeStream(this.session);
        this.session = null;
    }}
