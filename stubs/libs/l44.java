package libs;

import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * A stand-in for the file of the SMB1 (CIFS) client library the network browser was written
 * against, whose build is not part of this source: jcifs's SmbFile under the names the code
 * calls, its failures as {@link k44}. {@link #m()} also reads the attributes into {@link #Z}, and
 * {@link #t()} the type into {@link #Psi}.
 */
public class l44 extends SmbFile {
    /** The sign-in the file was opened with, which the files listed in it share. */
    public final bo2 auth;
    /** The share the file is on, or null for a workgroup or server. */
    public final String X;
    /** The DOS attributes (1 read-only, 2 hidden, 16 directory) as the last {@link #m()} read them. */
    public int Z;
    /** The type as the last {@link #t()} read it (1 a file or folder of a share, 8 a share). */
    public int Psi;

    public l44(String url, bo2 auth) throws MalformedURLException {
        super(url, auth.ntlm);
        this.auth = auth;
        this.X = getShare();
    }

    /** Whether the file exists; its attributes go to {@link #Z}. */
    public boolean m() throws k44 {
        try {
            boolean exists = exists();
            if (exists) {
                Z = getAttributes();
            }
            return exists;
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /**
     * The files in this folder: with search attributes 22 the hidden and system ones too, with 18
     * the hidden ones but not the system ones.
     */
    public l44[] y(int searchAttributes) throws k44 {
        try {
            SmbFile[] files = listFiles();
            ArrayList<l44> out = new ArrayList<>(files.length);
            for (SmbFile file : files) {
                if ((searchAttributes & ATTR_SYSTEM) == 0 && (file.getAttributes() & ATTR_SYSTEM) != 0) {
                    continue;
                }
                out.add(new l44(file.getPath(), auth));
            }
            return out.toArray(new l44[0]);
        } catch (SmbException e) {
            throw new k44(e);
        } catch (MalformedURLException e) {
            throw new k44(e.getMessage());
        }
    }

    /** The type (see SmbFile.getType), kept in {@link #Psi}. */
    public int t() throws k44 {
        try {
            Psi = getType();
            return Psi;
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /**
     * The size of the share the file is on, for either information level the code asks (1007 the
     * full size, 1 the allocation): as one unit of one sector of a byte each.
     */
    public wi4 List(int level) throws k44 {
        try {
            return new wi4(length(), getDiskFreeSpace(), 1L, 1L);
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /** The path inside the share, "\" for the share itself, a server or a workgroup. */
    public String u() {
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
    public int String(int flags, int access, int attributes, int options) throws k44 {
        try {
            createNewFile();
            return 0;
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /**
     * Closes the handle {@link #String} gave; jcifs closed the file already, so there is nothing
     * left to close.
     */
    public void b(int handle) {
        // String(...) leaves no handle open
    }

    /** Makes the folder. */
    public void z() throws k44 {
        try {
            mkdir();
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /** Renames or moves the file to {@code target} on the same server. */
    public void View(l44 target) throws k44 {
        try {
            renameTo(target);
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /** Sets the times: {@code created} (0 leaves it) and {@code modified}, in ms since 1970. */
    public void Result(long created, long modified) throws k44 {
        try {
            if (created != 0L) {
                setCreateTime(created);
            }
            setLastModified(modified);
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /** Deletes the file, or the folder with everything in it. */
    public void e() throws k44 {
        try {
            delete();
        } catch (SmbException e) {
            throw new k44(e);
        }
    }

    /** The smb:// URL of the file. */
    public String r() {
        return getPath();
    }

    /** The size of the file in bytes. */
    public long x() throws k44 {
        try {
            return length();
        } catch (SmbException e) {
            throw new k44(e);
        }
    }
}
