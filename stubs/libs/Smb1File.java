package libs;

import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * jcifs's SmbFile with the members the network browser's SMB1 path calls that jcifs keeps to
 * itself: {@link #existsReadingAttributes()} also reads the attributes into {@link #attributes},
 * {@link #readType()} the type into {@link #type}; the files of a folder as this class, the path
 * inside the share, the size of the share, and an open and close by handle.
 */
public class Smb1File extends SmbFile {
    /** The sign-in the file was opened with, which the files listed in it share. */
    public final NtlmPasswordAuthentication auth;
    /**
     * The DOS attributes (1 read-only, 2 hidden, 16 directory) as the last
     * {@link #existsReadingAttributes()} read them.
     */
    public int attributes;
    /** The type as the last {@link #readType()} read it (1 a file or folder of a share, 8 a share). */
    public int type;

    public Smb1File(String url, NtlmPasswordAuthentication auth) throws MalformedURLException {
        super(url, auth);
        this.auth = auth;
    }

    /** Whether the file exists; its attributes go to {@link #attributes}. */
    public boolean existsReadingAttributes() throws SmbException {
        boolean exists = exists();
        if (exists) {
            attributes = getAttributes();
        }
        return exists;
    }

    /**
     * The files in this folder: with search attributes 22 the hidden and system ones too, with 18
     * the hidden ones but not the system ones.
     */
    public Smb1File[] listFiles(int searchAttributes) throws SmbException, MalformedURLException {
        SmbFile[] files = listFiles();
        ArrayList<Smb1File> out = new ArrayList<>(files.length);
        for (SmbFile file : files) {
            if ((searchAttributes & ATTR_SYSTEM) == 0 && (file.getAttributes() & ATTR_SYSTEM) != 0) {
                continue;
            }
            out.add(new Smb1File(file.getPath(), auth));
        }
        return out.toArray(new Smb1File[0]);
    }

    /** The type (see SmbFile.getType), kept in {@link #type}. */
    public int readType() throws SmbException {
        type = getType();
        return type;
    }

    /**
     * The size of the share the file is on, for either information level the code asks (1007 the
     * full size, 1 the allocation): as one unit of one sector of a byte each.
     */
    public Smb1AllocationInfo queryFSInformation(int level) throws SmbException {
        return new Smb1AllocationInfo(length(), getDiskFreeSpace(), 1L, 1L);
    }

    /** The path inside the share, "\" for the share itself, a server or a workgroup. */
    public String getUncPathInShare() {
        String path = getURL().getPath();
        int shareEnd = path.indexOf('/', 1);
        String inside = shareEnd < 0 ? "" : path.substring(shareEnd + 1);
        if (inside.endsWith("/")) {
            inside = inside.substring(0, inside.length() - 1);
        }
        return "\\" + inside.replace('/', '\\');
    }

    /**
     * Creates the file, as the open the code asks with these flags, access, attributes and
     * options does (51: create if missing, never truncate); the handle number, always 0, since
     * the file is closed again at once.
     */
    public int openHandle(int flags, int access, int attributes, int options) throws SmbException {
        createNewFile();
        return 0;
    }

    /**
     * Closes the handle {@link #openHandle} gave; jcifs closed the file already, so there is
     * nothing left to close.
     */
    public void closeHandle(int handle) {
        // openHandle(...) leaves no handle open
    }
}
