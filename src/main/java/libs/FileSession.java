package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * A tree connection to a disk share: opens its files and directories and sets their
 * information.
 */
public final class FileSession extends SmbTreeConnection {

    /**
     * The statuses that say the path is not there (any more): the name or the path not found, or
     * a delete already pending.
     */
    public static final Set<Long> MISSING_STATUSES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            SmbStatus.STATUS_OBJECT_NAME_NOT_FOUND.value,
            SmbStatus.STATUS_OBJECT_PATH_NOT_FOUND.value,
            SmbStatus.STATUS_DELETE_PENDING.value)));

    public FileSession(OpenRequest path, SessionContext context) {
        super(path, context);
    }

    /**
     * Opens {@code path} on this share (MS-SMB2 2.2.13) and returns a directory or a file by the
     * attributes the server answers with. {@code disposition} is the CreateDisposition plus one.
     */
    public AbstractFileHandle open(java.lang.String path, Set accessMask, Set fileAttributes, Set shareAccess, int disposition, Set createOptions) {
        OpenRequest target = new OpenRequest(this.path, path);
        Smb2CreateRequest request = new Smb2CreateRequest(this.share, this.sessionId, this.treeId, 2,
                accessMask, fileAttributes, shareAccess, disposition, createOptions, target);
        CreateResponse response = (CreateResponse) sendAndAwait(request, "Create", target, StatusFilter.DEFAULT, this.transactTimeout);
        if (EnumLookup.hasAttribute(response.fileAttributes, FileAttributeFlag.FILE_ATTRIBUTE_DIRECTORY)) {
            return new SmbDirectory(response.fileId, target, this);
        }
        return new FileHandle(response.fileId, this, target);
    }

    /**
     * Opens the path within the share of {@code path} on this share: {@link #open} of its
     * {@code value}.
     */
    public AbstractFileHandle query(OpenRequest path, Set accessMask, Set fileAttributes, Set shareAccess, int disposition, Set createOptions) {
        return open(path.value, accessMask, fileAttributes, shareAccess, disposition, createOptions);
    }

    /**
     * Opens {@code path} as a file: {@link #open} with FILE_NON_DIRECTORY_FILE added.
     */
    public FileHandle openFile(java.lang.String path, Set accessMask, Set fileAttributes, Set shareAccess, int disposition, Set createOptions) {
        Set options = EnumLookup.withFlag(createOptions, CreateOptionFlag.FILE_NON_DIRECTORY_FILE, CreateOptionFlag.FILE_DIRECTORY_FILE);
        return (FileHandle) open(path, accessMask, fileAttributes, shareAccess, disposition, options);
    }

    /**
     * Opens {@code path} as a directory: {@link #open} with FILE_DIRECTORY_FILE added.
     */
    public SmbDirectory openDirectory(java.lang.String path, Set accessMask, Set fileAttributes, Set shareAccess, int disposition, Set createOptions) {
        Set options = EnumLookup.withFlag(createOptions, CreateOptionFlag.FILE_DIRECTORY_FILE, CreateOptionFlag.FILE_NON_DIRECTORY_FILE);
        return (SmbDirectory) open(path, accessMask, fileAttributes, shareAccess, disposition, options);
    }

    /**
     * Same as {@link #open}: a file or a directory, whichever is there.
     */
    public AbstractFileHandle openEntry(java.lang.String path, Set accessMask, Set fileAttributes, Set shareAccess, int disposition, Set createOptions) {
        return open(path, accessMask, fileAttributes, shareAccess, disposition, createOptions);
    }

    /**
     * Sets one information class of an open (MS-SMB2 2.2.39); the class follows from the type of
     * {@code info}.
     */
    public void setFileInfo(ClientHandle fileId, FileInformation info) {
        Sink encoder = (Sink) FileInfoCodecs.secondaryCodecs.get(info.getClass());
        if (encoder == null) {
            DocumentPartProcessor.throwIllegalArgumentValue(info.getClass(), "FileInformationClass not supported - ");
        }
        OutputBuffer buffer = new OutputBuffer();
        encoder.process(info, buffer);
        byte[] bytes = new byte[buffer.writePosition];
        System.arraycopy(buffer.data, 0, bytes, 0, bytes.length);
        sendAndAwait(new SetInfoRequest(this.share, this.sessionId, this.treeId, fileId, encoder.count(), bytes),
                "SetInfo", fileId, StatusFilter.DEFAULT, this.transactTimeout);
    }

    /**
     * Lists the directory {@code path} into {@code listing}: opens it, runs the directory queries
     * with the information class {@code infoClass} (37 or 60) and closes it again.
     */
    public void listDirectory(java.lang.String path, DirectoryListing listing, int infoClass) {
        SmbDirectory directory = openDirectory(path, EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES), null, ShareAccessFlag.ALL, 2, null);
        try {
            directory.queryDirectory(listing, infoClass);
        } finally {
            directory.close();
        }
    }

    /**
     * Deletes the file {@code path}: an open with DELETE access and FILE_DELETE_ON_CLOSE, closed
     * at once. A link is deleted itself, not its target.
     */
    public void deleteFile(java.lang.String path) {
        openFile(path, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2,
                EnumSet.of(CreateOptionFlag.FILE_DELETE_ON_CLOSE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT)).close();
    }

    /**
     * Deletes the directory {@code path}. With {@code recursive} its entries go first: the names
     * are read in full, then each is opened to tell a directory (removed the same way) from a
     * file (deleted); links are deleted themselves and not followed.
     */
    public void removeDirectory(java.lang.String path, boolean recursive) {
        if (recursive) {
            ArrayList<java.lang.String> names = new ArrayList<>();
            SmbDirectory directory = openDirectory(path, EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES), null, ShareAccessFlag.ALL, 2, null);
            try {
                for (Object entry : directory) {
                    java.lang.String name = ((NamedTimedEntry) entry).name;
                    if (!".".equals(name) && !"..".equals(name)) {
                        names.add(name);
                    }
                }
            } finally {
                directory.close();
            }
            for (java.lang.String name : names) {
                java.lang.String child = path == null || path.isEmpty() ? name : path + "\\" + name;
                AbstractFileHandle handle = openEntry(child, EnumSet.of(AccessMask.FILE_READ_ATTRIBUTES), null, ShareAccessFlag.ALL, 2, EnumSet.of(CreateOptionFlag.FILE_OPEN_REPARSE_POINT));
                boolean isDirectory = handle instanceof SmbDirectory;
                handle.close();
                if (isDirectory) {
                    removeDirectory(child, true);
                } else {
                    deleteFile(child);
                }
            }
        }
        openDirectory(path, EnumSet.of(AccessMask.DELETE), null, ShareAccessFlag.ALL, 2,
                EnumSet.of(CreateOptionFlag.FILE_DELETE_ON_CLOSE, CreateOptionFlag.FILE_OPEN_REPARSE_POINT)).close();
    }
}
