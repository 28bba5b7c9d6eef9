/*
 * Manages a per-volume trash area and bundles several small helpers whose behaviour is chosen by a
 * byte fixed at construction. The static methods read a trash folder's "data" file into a CacheKey
 * group, restore entries by the group's kind, write back or strip lines from data files, and list
 * or trim groups across all volumes. Each restore path builds a FileInfo for the original entry,
 * copies it, and then calls finishRestore and FileOperation.recordEvent. The instance methods
 * implement the listed interfaces by switching on kind: padding checks, parcel creation, message
 * header checks and reading, exception wrapping, key pair parsing and scroller abort.
 */
package libs;

import android.os.Parcel;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.PopupWindow;
import android.widget.Scroller;

import com.fenbemex.AppImpl;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.crypto.SecretKey;

public class ScrollerCompat implements MessageSigner, ParcelCreator, PaddingScheme, ErrorReporter, ThrowableWrapper, BlobReader, StatusChecker {
    public static ScrollerCompat instance;
    public static boolean enabled;
    /**
     * Selects the branch taken by each switching instance method; the values tested in this class
     * are 0, 5, 6, 19, 20, 21, 22 and 27, and any other value falls to each method's default
     * branch.
     */
    public final byte kind;

    public ScrollerCompat(byte b) {
        this.kind = b;
    }

    /**
     * Returns false when the copy throws or yields null; on success it reports the original and
     * the copy through finishRestore and records event code 4 with the copy's path.
     */
    public static boolean restoreFromTrash(SizeInfo info, TagHelper listener) {
        ArchiveOptions fileNode = ConnectionManager.get(info.name);
        FileInfo create = FileInfo.create(info.name, "", fileNode, info.directory);
        // Timestamp and size are set before the copy so the FileInfo handed to the copy carries
        // the values stored in the trash entry.
        create.timestamp = info.modified;
        create.setSize(info.size);
        FileInfo fileInfo = null;
        try {
            fileInfo = fileNode.copyFile(create, info.parentPath);
        } catch (Throwable th) {
            // a failed copy is reported through the null result
        }
        if (fileInfo == null) {
            return false;
        }
        finishRestore(create, fileInfo, listener);
        FileOperation.recordEvent(4, fileInfo.path, create);
        return true;
    }

    /**
     * Dispatches on the group's kind: 2, 3 and 4 go to their restore methods, while 1 and 14 fall
     * through to the in-place branch below, and any other kind does nothing. Boolean results are
     * discarded, and any Throwable is logged rather than rethrown.
     */
    public static void restoreEntry(CacheKey art, SizeInfo info, TagHelper listener) {
        try {
            int i = art.kind;
            if (i != 1) {
                if (i == 2) {
                    restoreWithCallback(info, listener);
                    return;
                } else if (i == 3) {
                    restoreItem(art, info, listener);
                    return;
                } else if (i == 4) {
                    restoreFromTrash(info, listener);
                    return;
                } else if (i != 14) {
                    return;
                }
            }
            // Kinds 1 and 14 make no copy; the entry is reported, with a null copy and event code
            // 3, only when create.hasFlag(0) is true.
            ArchiveOptions fileNode = ConnectionManager.get(info.name);
            FileInfo create = FileInfo.create(info.name, "", fileNode, info.directory);
            create.timestamp = info.modified;
            create.setSize(info.size);
            if (create.hasFlag(0)) {
                finishRestore(create, null, listener);
                FileOperation.recordEvent(3, null, create);
            }
        } catch (Throwable th) {
            Logger3.errorTagged("RecycleHelper", StringUtils.stackTraceOf(th));
        }
    }

    /**
     * Works like restoreFromTrash but first calls prepareCopy on the canonical path with a
     * progress adapter for the listener, copies with a progress listener adapter, and records
     * event code 2 instead of 4.
     */
    public static boolean restoreWithCallback(SizeInfo info, TagHelper listener) {
        ArchiveOptions fileNode = ConnectionManager.get(info.name);
        java.lang.String str = info.name;
        fileNode.prepareCopy(StringUtils.canonicalPath(str), new ProgressCallbackAdapter(listener, (byte) 0));
        FileInfo create = FileInfo.create(str, "", fileNode, info.directory);
        create.timestamp = info.modified;
        create.setSize(info.size);
        FileInfo fileInfo = null;
        try {
            fileInfo = fileNode.copyWithCallback(create, info.parentPath, new ProgressListenerAdapter((byte) 3));
        } catch (Throwable th) {
            // a failed copy is reported through the null result
        }
        if (fileInfo == null) {
            return false;
        }
        finishRestore(create, fileInfo, listener);
        FileOperation.recordEvent(2, fileInfo.path, create);
        return true;
    }

    /**
     * The folder name must be "<long>.<int>". For example "123.4" gives 123 and kind 4, and the
     * kind picks how each data line is parsed below. Returns null for a bad name, a kind of zero
     * or less, an unreadable data file, or a file with no valid entries.
     */
    public static CacheKey readTrashInfo(FileInfo fileInfo) {
        try {
            // With no dot, lastIndexOf is -1 and substring(0, -1) throws; the outer Throwable
            // catch logs it and returns null.
            int lastIndexOf = fileInfo.getFileName().lastIndexOf(".");
            long parseLongOr = AppContext.parseLongOr(-1L, fileInfo.getFileName().substring(0, lastIndexOf));
            if (parseLongOr == -1L) {
                return null;
            }
            int parseIntOr = AppContext.parseIntOr(0, fileInfo.getFileName().substring(lastIndexOf + 1));
            if (parseIntOr <= 0) {
                return null;
            }
            ArchiveOptions options = fileInfo.getOptions();
            FileInfo dataFile = FileInfo.create(fileInfo.path + "/data", "", options, false);
            CacheKey art = new CacheKey(fileInfo, dataFile, parseIntOr, parseLongOr);
            HashSet set = art.entries;
            InputStream openInput = dataFile.openInput(0L);
            if (openInput == null) {
                StreamUtils.closeStream(openInput);
                return null;
            }
            LineReader reader = null;
            try {
                reader = new LineReader(new InputStreamReader(openInput));
                java.lang.String readLine;
                while ((readLine = reader.readLine()) != null) {
                    // Each line holds up to five "|" fields: 0 is the stored name, 1 is "1" for a
                    // directory, 2 and 3 are numbers, and 4 is the encrypted original name. For
                    // example, "a|1|10|20|x" yields a directory entry.
                    java.lang.String[] strArr = ShareUtils.split(readLine.trim(), 5, "|");
                    try {
                        java.lang.String trim = strArr[4].trim();
                        // If decryption gives a blank result, the raw field is used as the name.
                        java.lang.String decryptWithMode = NameCipher.decryptWithMode(trim, true);
                        if (StringUtils.isBlank(decryptWithMode)) {
                            decryptWithMode = trim;
                        }
                        SizeInfo sizeInfo = null;
                        if (parseIntOr == 1 || parseIntOr == 3 || parseIntOr == 14) {
                            // For kinds 1, 3 and 14 the entry's path is the trash folder plus
                            // field 0, and the entry keeps the line itself as its text.
                            sizeInfo = new SizeInfo("1".equals(strArr[1]), Long.parseLong(strArr[2]), Long.parseLong(strArr[3]), fileInfo.path + "/" + strArr[0], decryptWithMode, art.timestamp, readLine);
                        } else if (parseIntOr == 2 || parseIntOr == 4) {
                            // these kinds keep the original parent path on a second line
                            java.lang.String nextLine = reader.readLine().trim();
                            // If the second line is missing, readLine returns null and trim
                            // throws; the catch skips the entry, and the next readLine ends the
                            // loop.
                            sizeInfo = new SizeInfo("1".equals(strArr[1]), Long.parseLong(strArr[2]), Long.parseLong(strArr[3]), nextLine, decryptWithMode, art.timestamp, readLine + nextLine);
                        }
                        if (sizeInfo != null) {
                            set.add(sizeInfo);
                            if (sizeInfo.directory) {
                                // y counts directories and x counts files; cachedName is cleared
                                // after every addition.
                                art.size.y++;
                            } else {
                                art.size.x++;
                            }
                            art.cachedName = null;
                        }
                    } catch (Throwable th) {
                        // a broken entry is skipped
                    }
                }
            } finally {
                StreamUtils.closeStream(openInput);
                StreamUtils.closeStream(reader);
            }
            // A data file whose lines all failed to parse yields null, the same as a missing file.
            return set.size() == 0 ? null : art;
        } catch (IllegalStateException e) {
            Logger3.errorTagged("RecycleHelper", StringUtils.messageOf(e));
            return null;
        } catch (Throwable th) {
            Logger3.errorFormat("RecycleHelper", "ART", StringUtils.stackTraceOf(th));
            return null;
        }
    }

    /**
     * Groups the selected files by the trash folder their link points to. Entries that are neither
     * under a selected path nor selected themselves are removed from the group and written back
     * through the group's parent output. Selected siblings found this way go into arrayList2, so
     * their own turn in the outer loop is skipped and a folder is not read twice.
     */
    public static ArrayList buildTrashGroups(HashSet set) throws IOException {
        ArrayList arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList<>();
        Iterator it = set.iterator();
        OutputStream outputStream = null;
        BufferedWriter bufferedWriter = null;
        while (it.hasNext()) {
            FileInfo fileInfo = (FileInfo) it.next();
            // The same file may already be covered by an earlier group's entries.
            if (arrayList2.contains(fileInfo)) {
                continue;
            }
            MountInfo findOrAddMount = AppImpl.storage.findOrAddMount(fileInfo.path);
            ArchiveOptions options = fileInfo.getOptions();
            FileInfo create = FileInfo.create(StringUtils.canonicalPath(fileInfo.getLink()), "", options, true);
            java.lang.String mountPath = findOrAddMount.path;
            CacheKey readTrashInfo = readTrashInfo(create);
            // A link target that is not a readable trash folder contributes no group.
            if (readTrashInfo == null) {
                continue;
            }
            try {
                outputStream = readTrashInfo.parent.openOutput(false);
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                Iterator it2 = readTrashInfo.entries.iterator();
                while (it2.hasNext()) {
                    SizeInfo sizeInfo = (SizeInfo) it2.next();
                    // Entries whose parent path is a prefix of the selected file's path stay in
                    // the group untouched.
                    if (!fileInfo.path.startsWith(sizeInfo.parentPath + "/")) {
                        ArchiveOptions options2 = fileInfo.getOptions();
                        FileInfo create2 = FileInfo.create(sizeInfo.parentPath + "/" + StringUtils.toFileName(sizeInfo.name, false, false), "", options2, sizeInfo.directory);
                        if (set.contains(create2)) {
                            arrayList2.add(create2);
                            continue;
                        }
                        // entries that are not restored now are written back to the data file
                        readTrashInfo.visible = false;
                        it2.remove();
                        bufferedWriter.write(sizeInfo.toLine());
                        bufferedWriter.newLine();
                    }
                }
                // Only the counter matching the selected file's type is set to 1; the other keeps
                // the count read from the data file.
                if (fileInfo.directory) {
                    readTrashInfo.size.y = 1;
                } else {
                    readTrashInfo.size.x = 1;
                }
                readTrashInfo.cachedName = null;
                arrayList.add(readTrashInfo);
            } finally {
                // Closed per group in finally, so a write failure still releases the streams
                // before the IOException leaves the method.
                StreamUtils.closeStream(bufferedWriter);
                StreamUtils.closeStream(outputStream);
            }
        }
        return arrayList;
    }

    /**
     * The listener is told of the original location first and that location is registered as
     * media; the copy is reported and added to media only when it is non-null. The eviction check
     * runs whether or not a listener is given.
     */
    public static void finishRestore(FileInfo fileInfo, FileInfo fileInfo2, TagHelper listener) {
        if (listener != null) {
            listener.onCreated(fileInfo);
            MediaHelper.registerMedia(fileInfo);
            if (fileInfo2 != null) {
                listener.onRestored(fileInfo2);
                MediaHelper.addMediaInternal(fileInfo2, true, false, false);
            }
        }
        if (fileInfo2 != null && !fileInfo2.exists()) {
            ConnectionManager.evictIfIdle(fileInfo2.path);
        }
    }

    /**
     * Reports each volume's trash folder to the engine's listener. A failed entry check throws on
     * purpose so that it shares the per-volume logging catch and the loop goes on to the next
     * volume.
     */
    public static void scanRootFolders() {
        TagHelper listener = (TagHelper) AppImpl.muHandler.engine;
        for (MountInfo mountInfo : (java.util.List<MountInfo>) AppImpl.storage.getVolumeList(true)) {
            java.lang.String trashPath = FileUtils.getTrashPath(mountInfo);
            try {
                if (!ArchiveWalker.checkEntry(trashPath)) {
                    throw new Exception();
                }
                listener.onCreated(FileInfo.create(trashPath, "", ConnectionManager.get(trashPath), true));
            } catch (Throwable th) {
                Logger3.errorFormat("RecycleHelper", "RA", StringUtils.messageOf(th));
            }
        }
    }

    /**
     * Keys are trash folder paths and values are lists of trashed FileInfo items. Each item's
     * stored text is removed from that folder's data file. For example, the data "A\nB\n" with
     * item "A" leaves "\nB\n", which is not blank and is written back. An empty map returns before
     * taking the lock.
     */
    public static void rewriteDataFiles(HashMap hashMap) {
        if (hashMap.size() <= 0) {
            return;
        }
        synchronized (hashMap) {
            for (java.lang.String str : (java.util.Set<java.lang.String>) hashMap.keySet()) {
                java.util.List list = (java.util.List) hashMap.get(str);
                // The first item supplies the options used to open the data file and to delete the
                // folder, so each list must be non-empty.
                FileInfo fileInfo = (FileInfo) list.get(0);
                try {
                    ArchiveOptions options = fileInfo.getOptions();
                    FileInfo create = FileInfo.create(str + "/data", "", options, false);
                    java.lang.String readToString = FeatureFlags.readToString(create.openInput(0L), 1024);
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        // replace removes every occurrence of the text, not just the first.
                        readToString = readToString.replace(((FileInfo) it.next()).sizeInfo.text(), "");
                    }
                    if (StringUtils.isBlank(readToString.trim())) {
                        // When nothing remains, the whole folder is deleted; if that fails, the
                        // data file is truncated to zero bytes instead.
                        if (!FileInfo.create(str, "", options, true).delete()) {
                            IoUtils.writeAll(create.openOutput(false), new byte[0]);
                        }
                    } else {
                        IoUtils.writeAll(create.openOutput(false), readToString.getBytes());
                    }
                } catch (Throwable th) {
                    // A failure for one folder is logged and the loop continues with the next key.
                    Logger3.debugDefault("REWRITE_DATA_FILE");
                }
            }
        }
    }

    public static boolean restoreItem(CacheKey art, SizeInfo info, TagHelper listener) throws Exception {
        FileInfo fileInfo = art.owner;
        fileInfo.getOptions().prepareCopy(StringUtils.canonicalPath(info.name), new ProgressCallbackAdapter(listener, (byte) 1));
        ArchiveOptions options = fileInfo.getOptions();
        java.lang.String str = info.parentPath;
        java.lang.String str2 = info.name;
        FileInfo create = FileInfo.create(str + "/" + StringUtils.toFileName(str2, false, false), "", options, info.directory);
        create.timestamp = info.modified;
        create.setSize(info.size);
        FileInfo fileInfo2;
        try {
            fileInfo2 = fileInfo.getOptions().copyWithCallback(create, str2, null);
        } catch (Throwable th) {
            Logger3.errorTagged("RecycleHelper", StringUtils.stackTraceOf(th));
            fileInfo2 = null;
        }
        if (fileInfo2 == null) {
            return false;
        }
        FileInfo create2 = FileInfo.create(str, "", fileInfo.getOptions(), true);
        fileInfo.getOptions().deleteEntry(create2, 0, null, false);
        if (listener != null) {
            listener.onCreated(create2);
        }
        finishRestore(create, fileInfo2, listener);
        FileOperation.recordEvent(2, fileInfo2.path, create);
        return true;
    }

    @Override
    public boolean checkSignature(NestedMessage message, SecretKey secretKey) {
        // Returns true for any message and key.
        return true;
    }

    @Override
    public EncodedMessage applyKey(EncodedMessage message, SecretKey secretKey) {
        // Returns the message unchanged.
        return message;
    }

    /**
     * Checks PKCS#7-style padding and returns the pad length. The last byte gives the count n, and
     * n must be between 1 and the array length. Every byte is scanned, and only the last n must
     * equal n. For example, [9, 3, 3, 3] returns 3, while [9, 1, 3, 3] fails.
     */
    @Override
    public int update(byte[] bArr) {
        try {
            int count = bArr[bArr.length - 1] & 0xff;
            byte padByte = (byte) count;
            // every byte is checked so the timing does not depend on where the padding breaks
            int failed = (count > bArr.length ? 1 : 0) | (count == 0 ? 1 : 0);
            for (int i = 0; i < bArr.length; i++) {
                // length - i <= count is true exactly for the last count positions; with length 8
                // and count 3 those are i = 5, 6 and 7.
                failed |= (bArr.length - i <= count ? 1 : 0) & (bArr[i] != padByte ? 1 : 0);
            }
            if (failed != 0) {
                throw new PaddingException("pad block corrupted");
            }
            return count;
        } catch (Throwable undeclared) {
            // An empty array makes the first index -1 and throws; that exception and the
            // PaddingException are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public java.lang.Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.kind) {
            case 0:
                ParcelRecord record = new ParcelRecord(parcel);
                ClassLoader classLoader2 = classLoader == null ? ParcelRecord.class.getClassLoader() : classLoader;
                record.kind = parcel.readInt();
                record.payload = parcel.readParcelable(classLoader2);
                record.loader = classLoader2;
                return record;
            default:
                ParcelBundle bundle = new ParcelBundle(parcel, classLoader);
                if (classLoader == null) {
                    classLoader = StateOwner.class.getClassLoader();
                }
                bundle.payload = parcel.readParcelable(classLoader);
                return bundle;
        }
    }

    /**
     * Kind 27 expects a Scroller and any other kind an OverScroller; an object of the other type
     * throws ClassCastException.
     */
    public void abortScroll(java.lang.Object obj) {
        switch (this.kind) {
            case 27:
                ((Scroller) obj).abortAnimation();
                return;
            default:
                ((OverScroller) obj).abortAnimation();
                return;
        }
    }

    @Override
    public Throwable wrap(Throwable th) {
        switch (this.kind) {
            case 19:
                return th instanceof WrappedRuntimeException ? (WrappedRuntimeException) th : new WrappedRuntimeException(th);
            default:
                return th instanceof CertificateException2 ? (CertificateException2) th : new CertificateException2(th);
        }
    }

    /**
     * Deletes the owner folder of every group collected for the given value; owners that are null
     * are skipped, and delete results are ignored.
     */
    public void cleanupEntries(int i) {
        java.util.List<CacheKey> trash = collectTrash(i);
        for (CacheKey art : trash) {
            FileInfo owner = art.owner;
            if (owner != null) {
                owner.delete();
            }
        }
    }

    public float distanceOf(MotionEvent motionEvent, int i) {
        return 0.0f;
    }

    public int pointerCountOf(MotionEvent motionEvent) {
        return 0;
    }

    /**
     * Both branches return 0.
     */
    public float scrollOffset(java.lang.Object obj) {
        switch (this.kind) {
            case 27:
                return 0.0f;
            default:
                return 0.0f;
        }
    }

    @Override
    public boolean matches(long j) {
        return j == 0L || j == 2147483693L;
    }

    /**
     * Walks every volume's trash folder and lets TrashScanCallback add groups to the list, using
     * this instance, the volume and the given int. A blank or missing trash path is skipped;
     * existence is checked through StorageAccessHelper for visible volumes and through
     * java.io.File otherwise. A sort failure is logged and the list is returned unsorted.
     */
    public ArrayList collectTrash(int i) {
        ArrayList arrayList = new ArrayList<>();
        for (MountInfo mountInfo : (java.util.List<MountInfo>) AppImpl.storage.getVolumeList(true)) {
            java.lang.String trashPath = FileUtils.getTrashPath(mountInfo);
            if (StringUtils.isBlank(trashPath) || (AppImpl.storage.isVisible(mountInfo.path) ? !StorageAccessHelper.pathExists(trashPath) : !new java.io.File(trashPath).exists())) {
                continue;
            }
            try {
                ConnectionManager.get(trashPath).scan(trashPath, new TrashScanCallback(this, mountInfo, i, arrayList));
            } catch (Throwable th) {
                // an unreadable trash folder is skipped
            }
        }
        try {
            Collections.sort(arrayList, new SortComparator((byte) 15));
        } catch (Throwable th2) {
            Logger3.errorFormat("RecycleHelper", "TRASH2", StringUtils.messageOf(th2));
        }
        return arrayList;
    }

    @Override
    public void seed(SecureRandom secureRandom) {
    }

    // one marker byte followed by "SMB"
    @Override
    public boolean verify(byte[] bArr) {
        // Needs at least four bytes; the kinds differ only in the marker value expected in the
        // first byte, and shorter input gives false.
        switch (this.kind) {
            case 20:
                return bArr.length >= 4 && bArr[0] == -1 && bArr[1] == 83 && bArr[2] == 77 && bArr[3] == 66;
            case 21:
                return bArr.length >= 4 && bArr[0] == -2 && bArr[1] == 83 && bArr[2] == 77 && bArr[3] == 66;
            case 22:
                return bArr.length >= 4 && bArr[0] == -4 && bArr[1] == 83 && bArr[2] == 77 && bArr[3] == 66;
            default:
                if (bArr.length >= 4 && bArr[0] == -3 && bArr[1] == 83 && bArr[2] == 77 && bArr[3] == 66) {
                    return true;
                }
                return false;
        }
    }

    @Override
    public java.lang.Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new ParcelRecord[i];
            default:
                return new ParcelBundle[i];
        }
    }

    /**
     * Does nothing.
     */
    public void reset() {
    }

    @Override
    public int transform(int i, byte[] bArr) {
        byte length = (byte) (bArr.length - i);
        while (i < bArr.length) {
            bArr[i] = length;
            i++;
        }
        return length;
    }

    @Override
    public Object read(byte[] bArr) throws SmbV1Exception {
        switch (this.kind) {
            case 20:
                throw new SmbV1Exception();
            case 21:
                return new NestedMessage(bArr);
            case 22:
                return new RawMessage(bArr);
            default:
                return new CipherMessageWrapper(new MessageFactory(), bArr);
        }
    }

    /**
     * Parses a DER sequence into a public and private key pair. Kind 5 needs six elements and
     * reads elements 1 to 5, so element 0 is not used. Kind 6 reads tagged objects 0 and 1 for the
     * parameters and the public key. The default needs nine elements and builds an RSA pair.
     * IOExceptions pass through unchanged; other exceptions become a PemException whose message
     * names the key type.
     */
    public KeyPairHolder toKeyPair(byte[] bArr) {
        try {
            switch (this.kind) {
                case 5:
                    try {
                        Layout sequence = Layout.from(bArr);
                        if (sequence.size() != 6) {
                            throw new PemException("malformed sequence in DSA private key");
                        }
                        Url prime = Url.from(sequence.get(1));
                        Url subPrime = Url.from(sequence.get(2));
                        Url base = Url.from(sequence.get(3));
                        Url publicValue = Url.from(sequence.get(4));
                        Url privateValue = Url.from(sequence.get(5));
                        Asn1ObjectId algorithm;
                        // The public and private halves each get their own parameter triple, built
                        // from the same three values.
                        return new KeyPairHolder(
                                new KeyInfoSequence(new TokenPair(algorithm = KeyType.dsa, new UrlTriple(prime.value(), subPrime.value(), base.value())), publicValue),
                                new PrivateKeyData(new TokenPair(algorithm, new UrlTriple(prime.value(), subPrime.value(), base.value())), privateValue));
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new PemException(BuilderUtil.appendMessage(e, new StringBuilder("problem creating DSA private key: ")), e);
                    }
                case 6:
                    try {
                        if (false) {
                            throw (IOException) null;
                        }
                        EcPrivateKeyStructure ecKey = EcPrivateKeyStructure.wrap(Layout.from(bArr));
                        TokenPair algorithmId = new TokenPair(KeyType.ecPublicKey, ecKey.findTaggedObject(0));
                        PrivateKeyData privateKey = new PrivateKeyData(algorithmId, ecKey);
                        KeyInfoSequence publicKey = new KeyInfoSequence(algorithmId, ((BitString) ecKey.findTaggedObject(1)).getKeyData());
                        return new KeyPairHolder(publicKey, privateKey);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new PemException(BuilderUtil.appendMessage(e, new StringBuilder("problem creating EC private key: ")), e);
                    }
                default:
                    try {
                        Layout sequence = Layout.from(bArr);
                        if (sequence.size() != 9) {
                            throw new PemException("malformed sequence in RSA private key");
                        }
                        RsaKeyStructure rsaKey = RsaKeyStructure.parse(sequence);
                        RsaPublicKeyData publicKeyData = new RsaPublicKeyData(rsaKey.modulus, rsaKey.publicExponent);
                        TokenPair algorithmId = new TokenPair(PbeAlgorithmSet.rsaEncryption, NullParameters.INSTANCE);
                        return new KeyPairHolder(new KeyInfoSequence(algorithmId, publicKeyData), new PrivateKeyData(algorithmId, rsaKey));
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new PemException(BuilderUtil.appendMessage(e, new StringBuilder("problem creating RSA private key: ")), e);
                    }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void report(java.lang.String str, Exception exc) {
    }

    public void showDropDown(PopupWindow popupWindow, android.view.View view, int i, int i2) {
        // The offsets are passed through unchanged.
        popupWindow.showAsDropDown(view, i, i2);
    }

    /**
     * If both the trash and auto-trim preferences are off, a background task runs over all volumes
     * and nothing is trimmed here. Otherwise groups are sorted with comparator 14 and the first 30
     * kept.
     */
    public void trimTrash() {
        Logger3.debugTagged("RecycleHelper", "Trim trashed files\u2026");
        if (!AppImpl.preferences.isTrashEnabled() && !AppImpl.preferences.isAutoTrimEnabled()) {
            java.util.List volumeList = AppImpl.storage.getVolumeList(true);
            new InterruptibleThread(new CloseTask(volumeList, (byte) 25)).start();
            return;
        }
        int i = 0;
        ArrayList arrayList = collectTrash(0);
        if (arrayList.size() != 0) {
            try {
                // A sort failure is logged and the loop then uses the unsorted order.
                Collections.sort(arrayList, new SortComparator((byte) 14));
            } catch (Throwable th) {
                Logger3.errorFormat("RecycleHelper", "TRASH1", StringUtils.messageOf(th));
            }
            for (java.lang.Object item : arrayList) {
                CacheKey art = (CacheKey) item;
                int artKind = art.kind;
                FileInfo fileInfo = art.owner;
                // Kind 3 groups are never deleted here and do not count toward the 30 kept.
                if (artKind == 3) {
                    continue;
                }
                // everything after the first 30 entries is removed
                if (i >= 30 && fileInfo.delete()) {
                    // The result is applied only when delete succeeded; a failed delete still
                    // counts toward the 30.
                    Log2.applyResult(fileInfo, fileInfo.directory);
                }
                i++;
            }
        }
    }

    /**
     * The generic cast is erased, so the original throwable is thrown unchanged, and callers can
     * let checked exceptions out of methods that do not declare them. The return type lets call
     * sites write "throw sneakyThrow(...)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
