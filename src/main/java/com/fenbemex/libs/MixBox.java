package com.fenbemex.libs;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import libs.AppContext;

/**
 * The app's own helper library: file operations on paths the shell reaches, shell commands, the
 * scrypt mixing step, SMB AES-CCM/GCM and SMB directory parsing.
 */
public final class MixBox
{
    private MixBox() {}

    /**
     * Lists dirPath, handing each entry to filter until it returns true. Hidden (dot) entries are
     * skipped unless hidden is set; followLinks reports a link's target kind and size.
     */
    public static void ls(String dirPath, MixBox$FileFilter filter, boolean hidden, boolean followLinks) throws IOException
    {
        File dir = new File(dirPath);
        String[] names = dir.list();
        if(names == null) throw new IOException("Cannot list " + dirPath);
        for(String name : names)
        {
            if(!hidden && name.startsWith(".")) continue;
            MixBox$FileData data = stat(new File(dir, name), followLinks);
            if(data != null && filter.accept(data)) return;
        }
    }

    /** The entry at path, or null when it does not exist. */
    public static MixBox$FileData file(String path)
    {
        return stat(new File(path), true);
    }

    public static boolean exists(String path)
    {
        return Files.exists(new File(path).toPath(), LinkOption.NOFOLLOW_LINKS);
    }

    /**
     * Creates a directory (and its parents when parents is set) and sets mode where it is not -1,
     * read as octal digits (755).
     */
    public static MixBox$FileData mkdir(String path, int mode, boolean parents) throws IOException
    {
        File dir = new File(path);
        if(!dir.isDirectory() && !(parents ? dir.mkdirs() : dir.mkdir())) throw new IOException("Cannot create " + path);
        if(mode != -1) chmod(path, false, Integer.parseInt(Integer.toString(mode), 8));
        return stat(dir, true);
    }

    /** Copies src into dst (appending when append is set), telling listener the bytes copied. */
    public static MixBox$FileData cat(String src, String dst, boolean append, MixBox$OnProgressListener listener) throws IOException
    {
        try(InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst, append))
        {
            copy(in, out, listener);
        }
        return stat(new File(dst), true);
    }

    /** Moves src to dst; overwrite replaces an existing dst. */
    public static MixBox$FileData mv(String src, String dst, boolean overwrite) throws IOException
    {
        if(overwrite) Files.move(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
        else Files.move(new File(src).toPath(), new File(dst).toPath());
        return stat(new File(dst), false);
    }

    /** Makes dst a symbolic link to target. */
    public static MixBox$FileData ln(String target, String dst) throws IOException
    {
        Files.createSymbolicLink(new File(dst).toPath(), new File(target).toPath());
        return stat(new File(dst), false);
    }

    /**
     * Copies src to dst; flags holding "r" copies a directory tree. listener, when given, hears
     * the bytes copied.
     */
    public static MixBox$FileData cp(String src, String dst, String flags, int mode, MixBox$OnProgressListener listener) throws IOException
    {
        copyTree(new File(src), new File(dst), flags != null && flags.contains("r"), listener);
        return stat(new File(dst), true);
    }

    /** Deletes path, a directory with its contents when recursive is set. */
    public static boolean rm(String path, boolean recursive, boolean force, boolean root)
    {
        File f = new File(path);
        if(recursive && f.isDirectory() && !Files.isSymbolicLink(f.toPath()))
        {
            File[] children = f.listFiles();
            if(children != null) for(File child : children) rm(child.getPath(), true, force, root);
        }
        return f.delete() || (force && !f.exists());
    }

    /** Creates path if missing and sets its modified time (ms; 0 keeps "now"). */
    public static boolean touch(String path, boolean noCreate, long time) throws IOException
    {
        File f = new File(path);
        if(!f.exists())
        {
            if(noCreate) return false;
            if(!f.createNewFile()) return false;
        }
        return f.setLastModified(time > 0 ? time : System.currentTimeMillis());
    }

    /** Creates an empty file with the given octal-digit mode (644). */
    public static MixBox$FileData touch(String path, int mode) throws IOException
    {
        File f = new File(path);
        if(!f.exists() && !f.createNewFile()) throw new IOException("Cannot create " + path);
        if(mode > 0) chmod(path, false, Integer.parseInt(Integer.toString(mode), 8));
        return stat(f, true);
    }

    /** Sets the mode bits of path (and below it when deep); the shell's output, or null on failure. */
    public static String chmod(String path, boolean deep, int mode)
    {
        return execute("chmod " + (deep ? "-R " : "") + Integer.toOctalString(mode) + " \"" + path + "\"", 6000);
    }

    /** Sets the owner and/or group of path; -1 leaves one unchanged. Null on failure. */
    public static String chown(String path, boolean deep, int uid, int gid)
    {
        String owner = (uid == -1 ? "" : Integer.toString(uid)) + (gid == -1 ? "" : ":" + gid);
        return execute("chown " + (deep ? "-R " : "") + owner + " \"" + path + "\"", 6000);
    }

    /** Bytes used by path and everything below it; followLinks counts link targets too. */
    public static long du(String path, boolean followLinks)
    {
        File f = new File(path);
        if(!followLinks && Files.isSymbolicLink(f.toPath())) return 0;
        if(!f.isDirectory()) return f.length();
        long total = 0;
        File[] children = f.listFiles();
        if(children != null) for(File child : children) total += du(child.getPath(), false);
        return total;
    }

    /**
     * Runs command in sh and returns its output, or null when it fails or takes longer than
     * timeoutMs.
     */
    public static String execute(String command, int timeoutMs)
    {
        try
        {
            Process p = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Thread reader = new Thread(() -> {
                try(InputStream in = p.getInputStream()) { copy(in, out, null); }
                catch(IOException ignored) {}
            });
            reader.start();
            if(!p.waitFor(timeoutMs, TimeUnit.MILLISECONDS))
            {
                p.destroy();
                return null;
            }
            reader.join(timeoutMs);
            return p.exitValue() == 0 ? out.toString("UTF-8") : null;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /** Sorts list in place with comparator. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sort(List list, Comparator comparator)
    {
        Collections.sort(list, comparator);
    }

    /**
     * The first maxLines lines of a text file, each cut to lineLength characters. A .webloc
     * (plist) gives its URL; zipLike reads past markup and keeps only text lines.
     */
    public static String getTextSnippet(String path, int maxLines, int lineLength, boolean webloc, boolean zipLike) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        try(BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)))
        {
            String line;
            int lines = 0;
            while(lines < maxLines && (line = r.readLine()) != null)
            {
                line = line.trim();
                if(webloc)
                {
                    int start = line.indexOf("<string>");
                    if(start >= 0)
                    {
                        int end = line.indexOf("</string>", start);
                        return line.substring(start + 8, end < 0 ? line.length() : end);
                    }
                    continue;
                }
                if(zipLike) line = line.replaceAll("<[^>]*>", "").trim();
                if(line.isEmpty()) continue;
                if(sb.length() > 0) sb.append('\n');
                sb.append(line.length() > lineLength ? line.substring(0, lineLength) : line);
                lines++;
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** An APK's label, version name and version code, or null when it cannot be read. */
    public static String[] readMan(String apkPath)
    {
        PackageManager pm = AppContext.context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if(info == null) return null;
        ApplicationInfo app = info.applicationInfo;
        String label = info.packageName;
        if(app != null)
        {
            app.sourceDir = apkPath;
            app.publicSourceDir = apkPath;
            CharSequence l = app.loadLabel(pm);
            if(l != null) label = l.toString();
        }
        return new String[] {label, info.versionName, "(" + info.versionCode + ")"};
    }

    /**
     * AES-CCM as SMB 3 uses it. Encrypting writes len bytes of ciphertext and the tag; decrypting
     * reads the tag after the len ciphertext bytes. Returns the bytes written, or -1 when the tag
     * does not match.
     */
    public static int smbAesCcm(boolean encrypt, byte[] key, byte[] nonce, byte[] aad, byte[] in, int inOff, int len, byte[] out, int outOff, int tagLen) throws Exception
    {
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        int q = 15 - nonce.length;
        byte[] ctr = new byte[16];
        ctr[0] = (byte) (q - 1);
        System.arraycopy(nonce, 0, ctr, 1, nonce.length);
        byte[] plain = new byte[len];
        byte[] block = new byte[16];
        // CTR: counter 0 masks the tag, counters from 1 the data.
        for(int i = 0; i < len; i += 16)
        {
            setCounter(ctr, q, i / 16 + 1);
            byte[] ks = aes.doFinal(ctr);
            for(int j = 0; j < 16 && i + j < len; j++)
            {
                byte b = (byte) (in[inOff + i + j] ^ ks[j]);
                if(encrypt)
                {
                    plain[i + j] = in[inOff + i + j];
                    out[outOff + i + j] = b;
                }
                else plain[i + j] = b;
            }
        }
        // CBC-MAC over B0, the associated data and the plaintext.
        byte[] b0 = new byte[16];
        int adLen = aad == null ? 0 : aad.length;
        b0[0] = (byte) ((adLen > 0 ? 0x40 : 0) | (((tagLen - 2) / 2) << 3) | (q - 1));
        System.arraycopy(nonce, 0, b0, 1, nonce.length);
        for(int i = 0, l = len; i < q; i++, l >>>= 8) b0[15 - i] = (byte) l;
        byte[] mac = aes.doFinal(b0);
        if(adLen > 0)
        {
            byte[] ad = new byte[2 + adLen];
            ad[0] = (byte) (adLen >>> 8);
            ad[1] = (byte) adLen;
            System.arraycopy(aad, 0, ad, 2, adLen);
            mac = cbcMac(aes, mac, ad);
        }
        mac = cbcMac(aes, mac, plain);
        setCounter(ctr, q, 0);
        byte[] s0 = aes.doFinal(ctr);
        for(int j = 0; j < tagLen; j++) block[j] = (byte) (mac[j] ^ s0[j]);
        if(encrypt)
        {
            System.arraycopy(block, 0, out, outOff + len, tagLen);
            return len + tagLen;
        }
        int diff = 0;
        for(int j = 0; j < tagLen; j++) diff |= block[j] ^ in[inOff + len + j];
        if(diff != 0) return -1;
        System.arraycopy(plain, 0, out, outOff, len);
        return len;
    }

    /** AES-GCM with the same layout and results as smbAesCcm. */
    public static int smbAesGcm(boolean encrypt, byte[] key, byte[] nonce, byte[] aad, byte[] in, int inOff, int len, byte[] out, int outOff, int tagLen) throws Exception
    {
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tagLen * 8, nonce));
        if(aad != null && aad.length > 0) c.updateAAD(aad);
        try
        {
            return c.doFinal(in, inOff, encrypt ? len : len + tagLen, out, outOff);
        }
        catch(javax.crypto.AEADBadTagException e)
        {
            return -1;
        }
    }

    /**
     * scrypt's ROMix over lane index of block (128 * r bytes a lane), with N = cost and
     * r = blockFactor. Mode 0 keeps V in one array, 1 in per-block arrays, 2 in the file at path.
     * progress hears each of the 2N steps and stops the work by returning false. Returns the
     * mode used.
     */
    public static int smix(byte[] block, int index, int cost, int blockFactor, String path, int mode, MixBox$OnProgressListener progress) throws Exception
    {
        int len = 128 * blockFactor;
        int off = index * len;
        int[] x = new int[len / 4];
        ByteBuffer.wrap(block, off, len).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(x);
        int[] y = new int[x.length];
        RandomAccessFile file = null;
        int[][] chunks = null;
        int[] flat = null;
        byte[] io = null;
        if(mode == 2)
        {
            file = new RandomAccessFile(path, "rw");
            io = new byte[len];
        }
        else if(mode == 1) chunks = new int[cost][];
        else flat = new int[cost * x.length];
        try
        {
            for(int i = 0; i < cost; i++)
            {
                if(progress != null && !progress.onProgress(i)) throw new InterruptedException();
                if(mode == 2)
                {
                    ByteBuffer.wrap(io).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(x);
                    file.seek((long) i * len);
                    file.write(io);
                }
                else if(mode == 1) chunks[i] = x.clone();
                else System.arraycopy(x, 0, flat, i * x.length, x.length);
                blockMix(x, y, blockFactor);
            }
            int[] v = new int[x.length];
            for(int i = 0; i < cost; i++)
            {
                if(progress != null && !progress.onProgress(cost + i)) throw new InterruptedException();
                int j = x[(2 * blockFactor - 1) * 16] & (cost - 1);
                if(mode == 2)
                {
                    file.seek((long) j * len);
                    file.readFully(io);
                    ByteBuffer.wrap(io).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(v);
                }
                else if(mode == 1) v = chunks[j];
                else System.arraycopy(flat, j * x.length, v, 0, x.length);
                for(int k = 0; k < x.length; k++) x[k] ^= v[k];
                blockMix(x, y, blockFactor);
            }
        }
        finally
        {
            if(file != null) file.close();
        }
        ByteBuffer.wrap(block, off, len).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(x);
        return mode;
    }

    /**
     * Parses an SMB directory listing (FILE_ID_BOTH_DIR_INFORMATION when mode is not 0, else
     * FILE_BOTH_DIR_INFORMATION). Each entry fills six longs: attributes, size, modified time (ms),
     * name offset and length in bytes (the UTF-16LE name is copied there), file id. Returns the
     * number of entries.
     */
    public static int smbParseDir(byte[] data, int mode, long[] longs, byte[] bytes)
    {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int nameAt = mode != 0 ? 104 : 94;
        int pos = 0, count = 0, used = 0;
        while(pos + nameAt <= data.length && (count + 1) * 6 <= longs.length)
        {
            int next = b.getInt(pos);
            int nameLen = b.getInt(pos + 60);
            if(pos + nameAt + nameLen > data.length || used + nameLen > bytes.length) break;
            int idx = count * 6;
            longs[idx] = b.getInt(pos + 56) & 0xffffffffL;
            longs[idx + 1] = b.getLong(pos + 40);
            longs[idx + 2] = b.getLong(pos + 24) / 10000L - 11644473600000L;
            longs[idx + 3] = used;
            longs[idx + 4] = nameLen;
            longs[idx + 5] = mode != 0 ? b.getLong(pos + 96) : 0;
            System.arraycopy(data, pos + nameAt, bytes, used, nameLen);
            used += nameLen;
            count++;
            if(next == 0) break;
            pos += next;
        }
        return count;
    }

    private static MixBox$FileData stat(File f, boolean followLinks)
    {
        try
        {
            Path p = f.toPath();
            boolean link = Files.isSymbolicLink(p);
            BasicFileAttributes a = followLinks && link && Files.exists(p)
                    ? Files.readAttributes(p, BasicFileAttributes.class)
                    : Files.readAttributes(p, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            MixBox$FileData d = new MixBox$FileData();
            d.name = f.getName();
            d.isdir = a.isDirectory();
            d.linkedTo = link ? Files.readSymbolicLink(p).toString() : null;
            d.read = f.canRead();
            d.write = f.canWrite();
            d.size = a.size();
            d.timestamp = a.lastModifiedTime().toMillis();
            d.atime = a.lastAccessTime().toMillis();
            FileTime created = a.creationTime();
            d.ctime = created == null ? d.timestamp : created.toMillis();
            return d;
        }
        catch(IOException e)
        {
            return null;
        }
    }

    private static void copyTree(File src, File dst, boolean recursive, MixBox$OnProgressListener listener) throws IOException
    {
        if(src.isDirectory())
        {
            if(!recursive) throw new IOException(src + " is a directory");
            if(!dst.isDirectory() && !dst.mkdirs()) throw new IOException("Cannot create " + dst);
            String[] names = src.list();
            if(names != null) for(String n : names) copyTree(new File(src, n), new File(dst, n), true, listener);
            return;
        }
        try(InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
        {
            copy(in, out, listener);
        }
    }

    private static void copy(InputStream in, OutputStream out, MixBox$OnProgressListener listener) throws IOException
    {
        byte[] buf = new byte[65536];
        long total = 0;
        int n;
        while((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
            total += n;
            if(listener != null && !listener.onProgress(total)) throw new IOException("Cancelled");
        }
    }

    private static void setCounter(byte[] ctr, int q, int value)
    {
        for(int i = 0; i < q; i++, value >>>= 8) ctr[15 - i] = (byte) value;
    }

    private static byte[] cbcMac(Cipher aes, byte[] mac, byte[] data) throws Exception
    {
        for(int i = 0; i < data.length; i += 16)
        {
            byte[] x = mac.clone();
            for(int j = 0; j < 16 && i + j < data.length; j++) x[j] ^= data[i + j];
            mac = aes.doFinal(x);
        }
        return mac;
    }

    /** scrypt BlockMix with Salsa20/8 on the 2r 64-byte blocks of x; y is scratch of the same size. */
    private static void blockMix(int[] x, int[] y, int r)
    {
        int[] t = new int[16];
        System.arraycopy(x, (2 * r - 1) * 16, t, 0, 16);
        for(int i = 0; i < 2 * r; i++)
        {
            for(int k = 0; k < 16; k++) t[k] ^= x[i * 16 + k];
            salsa8(t);
            System.arraycopy(t, 0, y, ((i & 1) == 0 ? i / 2 : r + i / 2) * 16, 16);
        }
        System.arraycopy(y, 0, x, 0, x.length);
    }

    private static void salsa8(int[] b)
    {
        int[] x = b.clone();
        for(int i = 0; i < 8; i += 2)
        {
            x[4] ^= Integer.rotateLeft(x[0] + x[12], 7); x[8] ^= Integer.rotateLeft(x[4] + x[0], 9);
            x[12] ^= Integer.rotateLeft(x[8] + x[4], 13); x[0] ^= Integer.rotateLeft(x[12] + x[8], 18);
            x[9] ^= Integer.rotateLeft(x[5] + x[1], 7); x[13] ^= Integer.rotateLeft(x[9] + x[5], 9);
            x[1] ^= Integer.rotateLeft(x[13] + x[9], 13); x[5] ^= Integer.rotateLeft(x[1] + x[13], 18);
            x[14] ^= Integer.rotateLeft(x[10] + x[6], 7); x[2] ^= Integer.rotateLeft(x[14] + x[10], 9);
            x[6] ^= Integer.rotateLeft(x[2] + x[14], 13); x[10] ^= Integer.rotateLeft(x[6] + x[2], 18);
            x[3] ^= Integer.rotateLeft(x[15] + x[11], 7); x[7] ^= Integer.rotateLeft(x[3] + x[15], 9);
            x[11] ^= Integer.rotateLeft(x[7] + x[3], 13); x[15] ^= Integer.rotateLeft(x[11] + x[7], 18);
            x[1] ^= Integer.rotateLeft(x[0] + x[3], 7); x[2] ^= Integer.rotateLeft(x[1] + x[0], 9);
            x[3] ^= Integer.rotateLeft(x[2] + x[1], 13); x[0] ^= Integer.rotateLeft(x[3] + x[2], 18);
            x[6] ^= Integer.rotateLeft(x[5] + x[4], 7); x[7] ^= Integer.rotateLeft(x[6] + x[5], 9);
            x[4] ^= Integer.rotateLeft(x[7] + x[6], 13); x[5] ^= Integer.rotateLeft(x[4] + x[7], 18);
            x[11] ^= Integer.rotateLeft(x[10] + x[9], 7); x[8] ^= Integer.rotateLeft(x[11] + x[10], 9);
            x[9] ^= Integer.rotateLeft(x[8] + x[11], 13); x[10] ^= Integer.rotateLeft(x[9] + x[8], 18);
            x[12] ^= Integer.rotateLeft(x[15] + x[14], 7); x[13] ^= Integer.rotateLeft(x[12] + x[15], 9);
            x[14] ^= Integer.rotateLeft(x[13] + x[12], 13); x[15] ^= Integer.rotateLeft(x[14] + x[13], 18);
        }
        for(int i = 0; i < 16; i++) b[i] += x[i];
    }
}
