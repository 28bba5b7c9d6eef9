package libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * The SFTP server (protocol version 3, draft-ietf-secsh-filexfer-02) run as the "sftp" subsystem
 * of a session channel: each message is one request, answered on the channel, over the files of
 * the account's folder (see SftpFileSystem). Open files and directories are kept under handles
 * until CLOSE or cleanup; extended requests go to the extension registered under their name;
 * other requests are answered OP_UNSUPPORTED.
 */
public final class SftpSubsystem extends CallbackTarget {

    // Request and reply types.
    static final int SSH_FXP_INIT = 1;
    static final int SSH_FXP_VERSION = 2;
    static final int SSH_FXP_OPEN = 3;
    static final int SSH_FXP_CLOSE = 4;
    static final int SSH_FXP_READ = 5;
    static final int SSH_FXP_WRITE = 6;
    static final int SSH_FXP_LSTAT = 7;
    static final int SSH_FXP_FSTAT = 8;
    static final int SSH_FXP_OPENDIR = 11;
    static final int SSH_FXP_READDIR = 12;
    static final int SSH_FXP_REMOVE = 13;
    static final int SSH_FXP_MKDIR = 14;
    static final int SSH_FXP_RMDIR = 15;
    static final int SSH_FXP_REALPATH = 16;
    static final int SSH_FXP_STAT = 17;
    static final int SSH_FXP_RENAME = 18;
    static final int SSH_FXP_EXTENDED = 200;
    static final int SSH_FXP_STATUS = 101;
    static final int SSH_FXP_HANDLE = 102;
    static final int SSH_FXP_DATA = 103;
    static final int SSH_FXP_NAME = 104;
    static final int SSH_FXP_ATTRS = 105;

    // Status codes.
    static final int SSH_FX_OK = 0;
    static final int SSH_FX_EOF = 1;
    static final int SSH_FX_NO_SUCH_FILE = 2;
    static final int SSH_FX_PERMISSION_DENIED = 3;
    static final int SSH_FX_FAILURE = 4;
    static final int SSH_FX_BAD_MESSAGE = 5;
    static final int SSH_FX_OP_UNSUPPORTED = 8;

    // OPEN flags.
    static final int SSH_FXF_WRITE = 0x02;
    static final int SSH_FXF_APPEND = 0x04;
    static final int SSH_FXF_CREAT = 0x08;
    static final int SSH_FXF_TRUNC = 0x10;
    static final int SSH_FXF_EXCL = 0x20;

    /** The protocol version served. */
    static final int VERSION = 3;

    /** The bytes a READ reply holds at most. */
    static final int MAX_READ = 1024000;

    /** The names a READDIR reply holds at most. */
    static final int NAMES_PER_READDIR = 100;

    /** The files the session sees. */
    public SftpFileSystem fileSystem;

    /** The extended requests served, by name. */
    public final ExtensionRegistry extensions = new ExtensionRegistry();


    /** Open files (RandomAccessFile) and directories (DirectoryHandle) by handle. */
    public final HashMap<String, Object> handles = new HashMap<>();

    /** The number of the next handle. */
    public int nextHandle;

    /** A directory being listed: the names READDIR has still to send. */
    static final class DirectoryHandle {
        final File folder;
        final String[] names;
        int next;

        DirectoryHandle(File folder, String[] names) {
            this.folder = folder;
            this.names = names;
        }
    }

    /** Serves the folder of the session user's account on host; an unknown user fails. */
    @Override
    public void start(SshSessionChannel session, ServerContext host) throws IOException {
        super.start(session, host);
        HashKey account = host.findAccount(session.userName);
        if (account == null) {
            throw new IOException("Unknown user " + session.userName);
        }
        String folder = StringUtils2.isEmpty(account.label) ? StorageRegistry.defaultPath() : account.label;
        this.fileSystem = new SftpFileSystem(new File(folder), account.locked);
    }

    @Override
    public void processMessage(byte[] message) throws IOException {
        SshWireReader reader = new SshWireReader(message);
        int type = reader.read();
        if (type == SSH_FXP_INIT) {
            ByteWriter reply = new ByteWriter();
            reply.write(SSH_FXP_VERSION);
            reply.writeInt(VERSION);
            sendPacket(reply.toByteArray());
            return;
        }
        int id = reader.readInt();
        try {
            switch (type) {
                case SSH_FXP_OPEN:
                    open(id, reader.readString(SshWireReader.CHARSET), reader.readInt());
                    break;
                case SSH_FXP_CLOSE:
                    closeHandle(id, handleName(reader));
                    break;
                case SSH_FXP_READ:
                    read(id, handleName(reader), readUInt64(reader), reader.readInt());
                    break;
                case SSH_FXP_WRITE:
                    write(id, handleName(reader), readUInt64(reader), reader.readBytes());
                    break;
                case SSH_FXP_OPENDIR:
                    openDirectory(id, reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_READDIR:
                    readDirectory(id, handleName(reader));
                    break;
                case SSH_FXP_STAT:
                case SSH_FXP_LSTAT:
                    stat(id, fileSystem.resolve(reader.readString(SshWireReader.CHARSET)));
                    break;
                case SSH_FXP_FSTAT:
                    fstat(id, handleName(reader));
                    break;
                case SSH_FXP_REMOVE:
                    remove(id, reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_MKDIR:
                    makeDirectory(id, reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_RMDIR:
                    removeDirectory(id, reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_REALPATH:
                    realPath(id, reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_RENAME:
                    rename(id, reader.readString(SshWireReader.CHARSET), reader.readString(SshWireReader.CHARSET));
                    break;
                case SSH_FXP_EXTENDED: {
                    String name = reader.readString(SshWireReader.CHARSET);
                    SftpRequestHandler extension = extensions.findExtension(name);
                    if (extension != null) {
                        extension.handleRequest(reader, id, this);
                    } else {
                        sendStatus(id, SSH_FX_OP_UNSUPPORTED, "Unsupported extension " + name);
                    }
                    break;
                }
                default:
                    sendStatus(id, SSH_FX_OP_UNSUPPORTED, "Unsupported request " + type);
                    break;
            }
        } catch (SftpAccessException e) {
            sendStatus(id, SSH_FX_PERMISSION_DENIED, e.getMessage());
        } catch (java.io.EOFException e) {
            sendStatus(id, SSH_FX_BAD_MESSAGE, "Truncated request");
        } catch (IOException e) {
            sendStatus(id, SSH_FX_FAILURE, e.getMessage());
        }
    }

    /** Sends a STATUS reply to request id. */
    public void sendStatus(int id, int code, String message) {
        try {
            ByteWriter reply = new ByteWriter();
            reply.write(SSH_FXP_STATUS);
            reply.writeInt(id);
            reply.writeInt(code);
            reply.writeString(message == null ? "" : message);
            reply.writeString("");
            sendPacket(reply.toByteArray());
        } catch (IOException e) {
            HubUtils.log(2, "Failed to send SFTP status", e);
        }
    }

    private static String handleName(SshWireReader reader) throws IOException {
        return new String(reader.readBytes(), "ISO-8859-1");
    }

    private static long readUInt64(SshWireReader reader) throws IOException {
        return (reader.readUInt32() << 32) | reader.readUInt32();
    }

    private String addHandle(Object handle) {
        String name = Integer.toString(nextHandle++);
        handles.put(name, handle);
        return name;
    }

    private void sendHandle(int id, String handle) throws IOException {
        ByteWriter reply = new ByteWriter();
        reply.write(SSH_FXP_HANDLE);
        reply.writeInt(id);
        reply.writeByteArray(handle.getBytes("ISO-8859-1"));
        sendPacket(reply.toByteArray());
    }

    private void open(int id, String path, int flags) throws IOException {
        File file = fileSystem.resolve(path);
        boolean writing = (flags & (SSH_FXF_WRITE | SSH_FXF_APPEND | SSH_FXF_TRUNC)) != 0;
        if (writing || (flags & SSH_FXF_CREAT) != 0) {
            fileSystem.checkWritable(path);
        }
        if ((flags & SSH_FXF_EXCL) != 0 && file.exists()) {
            sendStatus(id, SSH_FX_FAILURE, "File exists");
            return;
        }
        if (!file.exists() && (flags & SSH_FXF_CREAT) == 0 || file.isDirectory()) {
            sendStatus(id, SSH_FX_NO_SUCH_FILE, path);
            return;
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        RandomAccessFile access = new RandomAccessFile(file, writing ? "rw" : "r");
        if ((flags & SSH_FXF_TRUNC) != 0) {
            access.setLength(0);
        }
        if ((flags & SSH_FXF_APPEND) != 0) {
            access.seek(access.length());
        }
        sendHandle(id, addHandle(access));
    }

    private void closeHandle(int id, String handle) throws IOException {
        Object open = handles.remove(handle);
        if (open == null) {
            sendStatus(id, SSH_FX_FAILURE, "Invalid handle");
            return;
        }
        if (open instanceof RandomAccessFile) {
            ((RandomAccessFile) open).close();
        }
        sendStatus(id, SSH_FX_OK, "");
    }

    private void read(int id, String handle, long offset, int length) throws IOException {
        Object open = handles.get(handle);
        if (!(open instanceof RandomAccessFile)) {
            sendStatus(id, SSH_FX_FAILURE, "Invalid handle");
            return;
        }
        RandomAccessFile access = (RandomAccessFile) open;
        if (offset >= access.length()) {
            sendStatus(id, SSH_FX_EOF, "");
            return;
        }
        byte[] data = new byte[(int) Math.min(Math.min(length & 0xFFFFFFFFL, MAX_READ), access.length() - offset)];
        access.seek(offset);
        access.readFully(data);
        ByteWriter reply = new ByteWriter();
        reply.write(SSH_FXP_DATA);
        reply.writeInt(id);
        reply.writeByteArray(data);
        sendPacket(reply.toByteArray());
    }

    private void write(int id, String handle, long offset, byte[] data) throws IOException {
        Object open = handles.get(handle);
        if (!(open instanceof RandomAccessFile)) {
            sendStatus(id, SSH_FX_FAILURE, "Invalid handle");
            return;
        }
        RandomAccessFile access = (RandomAccessFile) open;
        access.seek(offset);
        access.write(data);
        sendStatus(id, SSH_FX_OK, "");
    }

    private void openDirectory(int id, String path) throws IOException {
        File folder = fileSystem.resolve(path);
        String[] names = folder.isDirectory() ? folder.list() : null;
        if (names == null) {
            sendStatus(id, SSH_FX_NO_SUCH_FILE, path);
            return;
        }
        sendHandle(id, addHandle(new DirectoryHandle(folder, names)));
    }

    private void readDirectory(int id, String handle) throws IOException {
        Object open = handles.get(handle);
        if (!(open instanceof DirectoryHandle)) {
            sendStatus(id, SSH_FX_FAILURE, "Invalid handle");
            return;
        }
        DirectoryHandle directory = (DirectoryHandle) open;
        int count = Math.min(NAMES_PER_READDIR, directory.names.length - directory.next);
        if (count <= 0) {
            sendStatus(id, SSH_FX_EOF, "");
            return;
        }
        ByteWriter reply = new ByteWriter();
        reply.write(SSH_FXP_NAME);
        reply.writeInt(id);
        reply.writeInt(count);
        for (int i = 0; i < count; i++) {
            String name = directory.names[directory.next++];
            File file = new File(directory.folder, name);
            reply.writeString(name);
            reply.writeString(longName(file, name));
            writeAttributes(reply, file);
        }
        sendPacket(reply.toByteArray());
    }

    private void stat(int id, File file) throws IOException {
        if (!file.exists()) {
            sendStatus(id, SSH_FX_NO_SUCH_FILE, file.getName());
            return;
        }
        ByteWriter reply = new ByteWriter();
        reply.write(SSH_FXP_ATTRS);
        reply.writeInt(id);
        writeAttributes(reply, file);
        sendPacket(reply.toByteArray());
    }

    private void fstat(int id, String handle) throws IOException {
        Object open = handles.get(handle);
        if (open instanceof DirectoryHandle) {
            stat(id, ((DirectoryHandle) open).folder);
        } else if (open instanceof RandomAccessFile) {
            RandomAccessFile access = (RandomAccessFile) open;
            ByteWriter reply = new ByteWriter();
            reply.write(SSH_FXP_ATTRS);
            reply.writeInt(id);
            // Only the size is known of an open file.
            reply.writeInt(0x01);
            writeUInt64(reply, access.length());
            sendPacket(reply.toByteArray());
        } else {
            sendStatus(id, SSH_FX_FAILURE, "Invalid handle");
        }
    }

    private void remove(int id, String path) throws IOException {
        fileSystem.checkWritable(path);
        File file = fileSystem.resolve(path);
        if (!file.exists()) {
            sendStatus(id, SSH_FX_NO_SUCH_FILE, path);
        } else if (file.isDirectory() || !file.delete()) {
            sendStatus(id, SSH_FX_FAILURE, "Could not remove " + path);
        } else {
            sendStatus(id, SSH_FX_OK, "");
        }
    }

    private void makeDirectory(int id, String path) throws IOException {
        fileSystem.checkWritable(path);
        if (fileSystem.resolve(path).mkdir()) {
            sendStatus(id, SSH_FX_OK, "");
        } else {
            sendStatus(id, SSH_FX_FAILURE, "Could not create " + path);
        }
    }

    private void removeDirectory(int id, String path) throws IOException {
        fileSystem.checkWritable(path);
        File folder = fileSystem.resolve(path);
        if (!folder.isDirectory()) {
            sendStatus(id, SSH_FX_NO_SUCH_FILE, path);
        } else if (folder.equals(fileSystem.root) || !folder.delete()) {
            sendStatus(id, SSH_FX_FAILURE, "Could not remove " + path);
        } else {
            sendStatus(id, SSH_FX_OK, "");
        }
    }

    private void realPath(int id, String path) throws IOException {
        String real = fileSystem.realPath(path);
        ByteWriter reply = new ByteWriter();
        reply.write(SSH_FXP_NAME);
        reply.writeInt(id);
        reply.writeInt(1);
        reply.writeString(real);
        reply.writeString(real);
        // No attributes.
        reply.writeInt(0);
        sendPacket(reply.toByteArray());
    }

    /** Version 3 renames only to a name not yet taken. */
    private void rename(int id, String from, String to) throws IOException {
        if (fileSystem.resolve(to).exists()) {
            sendStatus(id, SSH_FX_FAILURE, "Target exists: " + to);
            return;
        }
        fileSystem.rename(from, to);
        sendStatus(id, SSH_FX_OK, "");
    }

    private static void writeUInt64(ByteWriter out, long value) {
        out.writeInt((int) (value >>> 32));
        out.writeInt((int) value);
    }

    /** Writes size, permissions and times (flags SIZE, PERMISSIONS and ACMODTIME). */
    private static void writeAttributes(ByteWriter out, File file) {
        out.writeInt(0x01 | 0x04 | 0x08);
        writeUInt64(out, file.isDirectory() ? 0 : file.length());
        out.writeInt(permissions(file));
        int time = (int) (file.lastModified() / 1000);
        out.writeInt(time);
        out.writeInt(time);
    }

    /** The POSIX mode: the file type, the owner's bits as the file allows, and read and list for the rest. */
    private static int permissions(File file) {
        int mode = file.isDirectory() ? 0040000 : 0100000;
        int bits = (file.canRead() ? 4 : 0) | (file.canWrite() ? 2 : 0) | (file.isDirectory() || file.canExecute() ? 1 : 0);
        return mode | bits << 6 | (bits & 5) << 3 | (bits & 5);
    }

    /** A line as "ls -l" shows the file, which version 3 gives with each name. */
    private static String longName(File file, String name) {
        int mode = permissions(file);
        StringBuilder line = new StringBuilder(file.isDirectory() ? "d" : "-");
        String letters = "rwx";
        for (int i = 8; i >= 0; i--) {
            line.append((mode >> i & 1) != 0 ? letters.charAt(2 - i % 3) : '-');
        }
        String date = new SimpleDateFormat("MMM dd HH:mm", Locale.US).format(new Date(file.lastModified()));
        return line + " 1 user group " + (file.isDirectory() ? 0 : file.length()) + " " + date + " " + name;
    }

    /** Closes every file and directory still open. */
    @Override
    public void cleanup() {
        Iterator<Object> open = handles.values().iterator();
        while (open.hasNext()) {
            Object handle = open.next();
            if (handle instanceof RandomAccessFile) {
                try {
                    ((RandomAccessFile) handle).close();
                } catch (IOException e) {
                    HubUtils.log(2, "Failed to close SFTP file", e);
                }
            }
            open.remove();
        }
    }

    @Override
    public void close() {
        cleanup();
        channel.tryClose();
    }
}
