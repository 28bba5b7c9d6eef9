/*
 * Packs many unrelated roles into one object: the byte mode set by each constructor decides how
 * the three general slots primary, secondary and tertiary are read. Each method casts the slots to
 * the types its role expects, so calling it on an instance built for another role fails with a
 * ClassCastException or reads the wrong data. The roles include discrete-log and elliptic-curve
 * signing (mode 8 against every other mode), passphrase-to-key and counter-based key derivation, a
 * multipart body builder (mode 23), child-view bookkeeping that hides views behind a bit set (mode
 * 6), a once-only close handler for open files (mode 20), a random alias table and a UPnP
 * connection-manager handler. Several getters compute a value on first call and keep it in a slot,
 * so later calls return that same object.
 */
package libs;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.view.ViewGroup;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.widgets.MiImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Multi-purpose holder; {@link #mode} selects which role the three slots play.
 */
public final class Dispatcher implements Visitor, KeyDerivationFunction, DsaSigner, WriterSource, BigIntegerConstants,
        ByteStreamGenerator, PartsCallback, Predicate2 {
    /**
     * Set once by a constructor; only init, sign, verify, finalize and toString switch on it, and
     * every other method trusts the slots to match its role.
     */
    public byte mode;

    /**
     * Meaning depends on mode; each constructor documents what it stores here and in the two slots
     * below.
     */
    public java.lang.Object primary;

    public java.lang.Object secondary;

    public java.lang.Object tertiary;

    /** Mode 24: the file system the index entry is read from. */
    public java.lang.Object context;

    /** Mode 24: the file or folder the index entry opens, made once and kept. */
    public java.lang.Object cached;

    /**
     * Builds the roles that start with fresh state. Modes 8 and 10 get a new BigIntegerRandom,
     * mode 21 a date format and a native library path, and mode 23 a multipart builder with a
     * random boundary. Any other byte gets the two alias maps and a SecureRandom.
     */
    public Dispatcher(byte b) {
        mode = b;
        switch (b) {
            case 8:
                primary = new BigIntegerRandom();
                return;
            case 10:
                primary = new BigIntegerRandom();
                return;
            case 21: {
                // The timestamp format follows the system locale held by ResHelper, so month and
                // digit forms can differ per device.
                Locale locale = ResHelper.systemLocale;
                tertiary = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                java.lang.String libraryDir;
                // The native library directory is looked up from the package info only when
                // PackageHelper has not cached it yet, and the result is cached there for later
                // instances. Any failure is swallowed and the fallback path is used instead.
                try {
                    libraryDir = PackageHelper.nativeLibraryDir;
                    if (libraryDir == null) {
                        ApplicationInfo applicationInfo = PackageHelper.getSelfInfo().applicationInfo;
                        libraryDir = applicationInfo.nativeLibraryDir;
                        PackageHelper.nativeLibraryDir = libraryDir;
                    }
                } catch (Throwable e) {
                    libraryDir = "";
                }
                java.io.File file = new java.io.File(libraryDir, "libmixr.so");
                secondary = file;
                // secondary keeps the File and primary its shell-escaped path, ready to be placed
                // in a command line.
                primary = RootShell.escapeShell(file.getPath());
                return;
            }
            case 23:
                // same as the multipart builder constructor with a random boundary
                secondary = MultipartContent.MIXED;
                tertiary = new ArrayList<>();
                primary = ByteText.fromString(UUID.randomUUID().toString());
                return;
            default:
                // primary maps keys to aliases and secondary maps aliases back to keys;
                // getRandomAlias fills both and draws characters from the SecureRandom in
                // tertiary.
                primary = new ConcurrentHashMap<>();
                secondary = new ConcurrentHashMap<>();
                tertiary = new SecureRandom();
                return;
        }
    }

    /**
     * Mode 30: a node of a tree, primary the tree and secondary the node (null for the tree's
     * top level), whose children {@link ChildIterator} walks.
     */
    public Dispatcher(NodeTree tree, PropertyNode node) {
        mode = 30;
        primary = tree;
        secondary = node;
    }

    /**
     * Only the mode is stored; all three slots stay null until a method assigns them.
     */
    public Dispatcher(byte b, boolean z) {
        mode = b;
    }

    /**
     * Generic form: primary gets obj, and the other slots stay null.
     */
    public Dispatcher(java.lang.Object obj, byte b) {
        mode = b;
        primary = obj;
    }

    /**
     * Generic form with the three slots filled in order.
     */
    public Dispatcher(java.lang.Object obj, java.lang.Object obj2, java.lang.Object obj3, byte b) {
        mode = b;
        primary = obj;
        secondary = obj2;
        tertiary = obj3;
    }

    /**
     * The order differs from the other generic constructors: the string goes to primary and obj to
     * secondary.
     */
    public Dispatcher(java.lang.Object obj, java.lang.String str, Serializable serializable, byte b) {
        mode = b;
        secondary = obj;
        primary = str;
        tertiary = serializable;
    }

    /**
     * Here obj goes to tertiary while the two strings fill primary and secondary.
     */
    public Dispatcher(java.lang.Object obj, java.lang.String str, java.lang.String str2, byte b) {
        mode = b;
        tertiary = obj;
        primary = str;
        secondary = str2;
    }

    /**
     * Mode 23 with a caller-chosen boundary; the content type starts as multipart/mixed and the
     * part list is empty.
     */
    public Dispatcher(java.lang.String boundary) {
        mode = 23;
        secondary = MultipartContent.MIXED;
        tertiary = new ArrayList<>();
        primary = ByteText.fromString(boundary);
    }

    /**
     * Mode 0 credentials. The password array is copied, so later changes to the caller's array do
     * not reach this object. isAnonymous and toString read these slots.
     */
    public Dispatcher(java.lang.String user, char[] password, java.lang.String domain) {
        mode = 0;
        primary = user;
        tertiary = Arrays.copyOf(password, password.length);
        secondary = domain;
    }

    /**
     * Mode 14. The passphrase array is kept as passed, not copied, so makeKeyFromPassphrase sees
     * any later change the caller makes to it.
     */
    public Dispatcher(SlotHolder slotHolder, char[] passphrase, DigestCalculators calculators) {
        mode = 14;
        secondary = slotHolder;
        tertiary = passphrase;
        primary = calculators;
    }

    /**
     * Mode 6. primary supplies the real list view, secondary marks which raw child positions are
     * hidden, and tertiary lists the hidden views themselves.
     */
    public Dispatcher(ProviderHolder holder) {
        mode = 6;
        primary = holder;
        secondary = new LongBitSet((byte) 1);
        tertiary = new ArrayList<>();
    }

    /**
     * Mode 19 for onResult; dialogHost is not stored.
     */
    public Dispatcher(DialogHost dialogHost, android.view.View view, ConnectionSpecBuilder builder,
            FileBrowserDialog dialog) {
        mode = 19;
        primary = view;
        secondary = builder;
        tertiary = dialog;
    }

    /**
     * Mode 11 with a text password; deriveKeys turns it into bytes with the default codec kept in
     * tertiary.
     */
    public Dispatcher(CipherContext context, java.lang.String password) {
        mode = 11;
        TextCodec codec = ByteArrays.DEFAULT_CODEC;
        secondary = context;
        primary = password;
        tertiary = codec;
    }

    /**
     * Mode 11 with raw password bytes written straight into the context. primary stays null, so
     * deriveKeys skips the text conversion and uses these bytes.
     */
    public Dispatcher(CipherContext context, byte[] password) {
        mode = 11;
        secondary = context;
        tertiary = null;
        primary = null;
        context.password = password;
    }

    /**
     * Mode 20. The AtomicBoolean in tertiary makes finish run its work once, whichever close
     * callback arrives first.
     */
    public Dispatcher(ResolvedActivity owner, java.lang.String openMode) {
        mode = 20;
        tertiary = new AtomicBoolean();
        secondary = owner;
        primary = openMode;
    }

    /**
     * Mode 24. The file system context is kept in both tertiary and the context field;
     * getDirectory reads tertiary.
     */
    public Dispatcher(FileSystemContext context, IndexEntry entry) {
        mode = 24;
        tertiary = context;
        this.context = context;
        secondary = entry;
        Long.toString(entry.getUInt64(0));
    }

    /**
     * Mode 25 accepts only a record whose 16-bit value at offset 22 has bit 2 set. Otherwise it
     * logs the reason and construction ends with an exception.
     */
    public Dispatcher(FileRecord record) {
        mode = 25;
        primary = record;
        if ((record.getUInt16(22) & 2) == 0) {
            ErrorLog.invalidInput("fileRecord is not a directory");
            throw null;
        }
    }

    /**
     * Mode 9 combines writer sources. secondary is a private lock for getWriter, and prepare and
     * getWriter use only the first two array entries.
     */
    public Dispatcher(WriterSource[] sources) {
        mode = 9;
        secondary = new java.lang.Object();
        primary = sources;
    }

    /**
     * Keeps the leftmost whole bytes of the message that fit in the order's bit length. Example:
     * with a 160-bit order, a 32-byte message keeps its first 20 bytes and a 20-byte message is
     * used whole. A 161-bit order also keeps 20 bytes, because the division rounds down.
     */
    public static BigInteger truncateToBitLength(BigInteger order, byte[] message) {
        if (order.bitLength() >= message.length * 8) {
            return new BigInteger(1, message);
        }
        int length = order.bitLength() / 8;
        byte[] truncated = new byte[length];
        java.lang.System.arraycopy(message, 0, truncated, 0, length);
        return new BigInteger(1, truncated);
    }

    /**
     * Mode 0: true only when the user name is empty and the password has no characters.
     */
    public boolean isAnonymous() {
        return ((java.lang.String) primary).isEmpty() && ((char[]) tertiary).length == 0;
    }

    /**
     * Releases the flag taken by lock and wakes every waiting thread so one of them can take it.
     */
    public void unlock() {
        BooleanFlag flag = (BooleanFlag) secondary;
        synchronized (flag) {
            flag.enabled = false;
            flag.notifyAll();
        }
    }

    /**
     * Calls the public method described by the slots if the target has it. A missing, non-public
     * or wrongly typed method, or an IllegalAccessException, makes the call do nothing. A
     * RuntimeException thrown by the method is rethrown as is; any other exception is only logged.
     */
    public void invokeOptional(java.lang.Object target, java.lang.Object... args) {
        try {
            Method method = findMethod(target.getClass());
            if (method == null) {
                return;
            }
            try {
                method.invoke(target, args);
            } catch (IllegalAccessException e) {
                // not accessible: treated as absent
            }
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            }
            ErrorLog.unexpected(targetException, "Unexpected exception");
        }
    }

    /**
     * Mode 14: turns the passphrase into a symmetric key whose length comes from the algorithm
     * code. Unknown codes are rejected before any hashing. Digest outputs are concatenated until
     * the key is full, and round n prefixes n zero bytes. Example: a 32-byte key with a 20-byte
     * digest takes two rounds, with the second prefixed by one zero byte and contributing its
     * first 12 bytes. Without an s2k the plain passphrase is hashed and the calculator must be
     * kind 1.
     */
    public byte[] makeKeyFromPassphrase(int algorithm, StringToKey s2k) throws WrappedException {
        DigestCalculators calculators = (DigestCalculators) primary;
        char[] passphrase = (char[]) tertiary;
        TaggedValue calculator;
        if (s2k != null) {
            calculator = calculators.forAlgorithm(s2k.hashAlgorithm);
        } else {
            calculator = calculators.forAlgorithm(1);
        }
        DigestStream digestStream = (DigestStream) calculator.value;
        int digestAlgorithm = calculator.kind;
        // 192 bits is the default, kept for codes 2, 8 and 12; the other listed codes override it.
        int keyBits = 192;
        switch (algorithm) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 11:
                keyBits = 128;
                break;
            case 2:
            case 8:
            case 12:
                break;
            case 6:
                keyBits = 64;
                break;
            case 9:
            case 10:
            case 13:
                keyBits = 256;
                break;
            default:
                throw new WrappedException(TextUtil.concat(algorithm, "unknown symmetric algorithm: "));
        }
        ByteBuffer2 buffer = new ByteBuffer2();
        try {
            // writeUtf8 may raise an IOException it does not declare
            if (false) {
                throw (IOException) null;
            }
            StringUtils.writeUtf8(passphrase, buffer);
        } catch (IOException e) {
            Errors.illegalState("cannot encode string to byte array!");
            return null;
        }
        // The UTF-8 bytes of the passphrase; this array is zeroed before returning, but the
        // passphrase array itself is not.
        byte[] password = buffer.toByteArray();
        // Bits rounded up to whole bytes, e.g. 128 bits gives 16 and 64 bits gives 8.
        int keyLength = (keyBits + 7) / 8;
        byte[] key = new byte[keyLength];
        // The calculator chosen above must really be of the kind the s2k names, or of kind 1 when
        // no s2k is given.
        if (s2k != null) {
            if (s2k.hashAlgorithm != digestAlgorithm) {
                throw new WrappedException("s2k/digestCalculator mismatch");
            }
        } else if (digestAlgorithm != 1) {
            throw new WrappedException("digestCalculator not for MD5");
        }
        int generated = 0;
        int round = 0;
        while (generated < keyLength) {
            try {
                // each round is prefixed with one more zero byte
                for (int j = 0; j != round; j++) {
                    digestStream.write(0);
                }
                if (s2k != null) {
                    // Type 0 hashes the password alone, type 1 salt then password, and type 3
                    // repeats salt and password up to a byte count; any other type fails.
                    int type = s2k.type;
                    byte[] salt = s2k.salt;
                    if (type == 0) {
                        digestStream.write(password);
                    } else if (type == 1) {
                        digestStream.write(salt);
                        digestStream.write(password);
                    } else if (type == 3) {
                        int countByte = s2k.countByte;
                        // Addition binds tighter than the shift, so the count is (low nibble + 16)
                        // shifted left by (high nibble + 6). Example: count byte 0x60 gives 16 <<
                        // 12 = 65536 bytes.
                        long count = (countByte & 0xf) + 16 << (countByte >> 4) + 6;
                        digestStream.write(salt);
                        digestStream.write(password);
                        // The first salt and password already count toward the total. The loop
                        // then alternates salt and password and cuts the last write short so
                        // exactly count bytes are hashed. If the count is below one salt plus
                        // password, nothing more is written.
                        count -= salt.length + password.length;
                        while (count > 0L) {
                            if (count < salt.length) {
                                digestStream.write(salt, 0, (int) count);
                                break;
                            }
                            digestStream.write(salt);
                            count -= salt.length;
                            if (count < password.length) {
                                digestStream.write(password, 0, (int) count);
                                break;
                            }
                            digestStream.write(password);
                            count -= password.length;
                        }
                    } else {
                        throw new WrappedException("unknown S2K type: " + type);
                    }
                } else {
                    digestStream.write(password);
                }
                // MessageDigest.digest resets the digest, so each round starts from an empty state
                // before its zero prefix.
                digestStream.close();
                byte[] digest = digestStream.messageDigest.digest();
                // Only as many bytes as still fit are copied, so the last round may use part of
                // its digest.
                int remaining = keyLength - generated;
                if (digest.length > remaining) {
                    java.lang.System.arraycopy(digest, 0, key, generated, remaining);
                } else {
                    java.lang.System.arraycopy(digest, 0, key, generated, digest.length);
                }
                generated += digest.length;
                round++;
            } catch (IOException e) {
                throw new WrappedException(CommonUtils.appendIoMessage(e, new StringBuilder("exception calculating digest: ")), e);
            }
        }
        ExifWebpUtils.fillBytes((byte) 0, password);
        return key;
    }

    /**
     * Like invoke, but unwraps InvocationTargetException. A RuntimeException from the method
     * propagates, while any other exception is logged and null is returned. A missing method still
     * raises invoke's AssertionError.
     */
    public java.lang.Object invokeUnchecked(java.lang.Object target, java.lang.Object... args) {
        try {
            return invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            }
            ErrorLog.unexpected(targetException, "Unexpected exception");
            return null;
        }
    }

    /** Other name of finish, called when a provider descriptor closes. */
    public void onDescriptorClosed() {
        finish();
    }

    /** Other name of finish, called when a proxied descriptor closes. */
    public void release() { finish(); }

    /**
     * Mode 20. compareAndSet lets only the first call do the work, so closing twice never
     * decrements the shared open count twice.
     */
    public void finish() {
        ResolvedActivity owner = (ResolvedActivity) secondary;
        if (((AtomicBoolean) tertiary).compareAndSet(false, true)) {
            // When the last open file closes, any pending cleanup is removed first, so only one
            // cleanup is queued, 30 seconds later.
            if (OpenFiles.openCount.decrementAndGet() <= 0) {
                Handler handler = OpenFiles.handler;
                CleanupTask cleanup = OpenFiles.cleanup;
                handler.removeCallbacks(cleanup);
                handler.postDelayed(cleanup, 30000L);
            }
            java.lang.String openMode = (java.lang.String) primary;
            // A mode containing "w" in any case, such as "rw" or "wt", means the file may have
            // changed, so its entry is reloaded and, if found, announced.
            if (openMode != null && openMode.toLowerCase(Locale.ROOT).contains("w")) {
                FileInfo entry = (FileInfo) owner.entry;
                FileInfo refreshed = entry.getSource().reload(entry.path);
                if (refreshed != null) {
                    HubUtils.notifyChanged(refreshed);
                }
            }
            Action3 listener = (Action3) owner.listener;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    /** Another name of {@link #findElements}. */
    public ResultPair process(DocxElement element) { return findElements(element); }

    /**
     * Selects the children named "w:" plus primary, so a primary of "p" selects w:p. Each selected
     * child is read through a NoteReader bound to this object. The result pairs a list mapped with
     * tagged function 7 and an iterable mapped with tagged function 8, both over the same matches.
     */
    public ResultPair findElements(DocxElement element) {
        ElementList children = element.getChildren("w:".concat((java.lang.String) primary));
        TaggedFunction selector = new TaggedFunction(this, (byte) 27);
        java.util.List matches = ListOps.map(new TransformIterable(children, selector, (byte) 0),
                new NoteReader(this));
        java.util.List contents = ListOps.map(matches, new TaggedFunction((byte) 7));
        TaggedFunction mapper = new TaggedFunction((byte) 8);
        TransformIterable transformed = new TransformIterable(matches, mapper, (byte) 2);
        TypedIterable typed = new TypedIterable(transformed, (byte) 0);
        return new ResultPair(contents, typed);
    }

    /**
     * Raw access to the real list, hidden views included; getChildAt is the index-mapped form.
     */
    public android.view.View getUnfilteredChildAt(int index) {
        return ((ProviderHolder) primary).delegate.getChildAt(index);
    }

    public int getUnfilteredChildCount() {
        return ((ProviderHolder) primary).delegate.getChildCount();
    }

    /**
     * Of the login dispatcher: the account signed in with {@code token}; its key (or user name)
     * and secret are stored as the login's result.
     */
    public void dispatch(OAuthToken token) {
        onLoginFinished(new LoginResult(token.token, token.secret));
    }

    /**
     * Uses primary as the profile uri and secondary as an optional lock password. An unknown uri
     * only logs and returns, changing nothing.
     */
    public void onLoginFinished(LoginResult result) {
        java.lang.String password = (java.lang.String) secondary;
        AppLog.debug("Login finished.");
        UriDatabase store = AppImpl.appState;
        java.lang.String uri = (java.lang.String) primary;
        ProfileEntry item = store.findEntry(14, uri);
        if (item == null) {
            AppLog.info("BROWSE", "Uri item NULL > " + uri);
            return;
        }
        java.lang.String token = result.token;
        // With both a token and a password, the token is encrypted with the password bytes fitted
        // to 16 bytes and stored as "locked#" plus the encrypted text. A new entry records the MD5
        // hex of the password, and the encoded password is kept in pendingKeys under that entry's
        // index.
        if (!Texts.isEmpty(token) && !Texts.isEmpty(password)) {
            StringBuilder builder = new StringBuilder("locked#");
            if (!Texts.isEmpty(token) && !Texts.isEmpty(password)) {
                token = CryptoHelper.encryptText(token,
                        ByteArrayUtils.fit(16, Texts.toBytes(password, KeyCharsets.DEFAULT)));
            }
            token = builder.append(token).toString();
            java.lang.String hash = Hashes.digestHex("MD5", Texts.toBytes(password, HashCharsets.DEFAULT));
            ProfileEntry lockItem = AppImpl.appState.insertEntry(0, "" + item.index, "", "", hash, "");
            if (lockItem != null) {
                AppImpl.pendingKeys.put("" + lockItem.index, CryptoHelper.encodeSecret(password));
            }
        }
        // The user goes into type and the token, locked or plain, into pinned. The entry is then
        // saved and the bookmarks drawer redrawn in the BrowseActivity held in tertiary.
        item.type = result.user;
        item.pinned = token;
        AppImpl.appState.updateUri(item);
        BrowseActivity activity = (BrowseActivity) tertiary;
        activity.bookmarksDrawer.reload(activity.getFileGrid(), null);
    }

    /**
     * Looks up the public method named by primary with the parameter types in tertiary. A non-null
     * return type in secondary must be assignable from the method's return type, or null is
     * returned.
     */
    public Method findMethod(Class cls) {
        java.lang.String name = (java.lang.String) primary;
        Class[] parameterTypes = (Class[]) tertiary;
        Method method;
        try {
            method = cls.getMethod(name, parameterTypes);
            // only public methods are usable
            if ((method.getModifiers() & 1) == 0) {
                method = null;
            }
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method != null) {
            Class returnType = (Class) secondary;
            if (returnType != null && !returnType.isAssignableFrom(method.getReturnType())) {
                return null;
            }
        }
        return method;
    }

    /**
     * Waits until the flag is clear and then sets it, giving one holder at a time. It is not
     * reentrant: a second lock from the same thread before unlock waits forever. An interrupted
     * wait is logged and waiting resumes.
     */
    public void lock() {
        BooleanFlag flag = (BooleanFlag) secondary;
        synchronized (flag) {
            while (flag.enabled) {
                try {
                    flag.wait();
                } catch (Exception e) {
                    ConsoleLogger.logException(e);
                }
            }
            flag.enabled = true;
        }
    }

    /**
     * Records the view as hidden, then saves its item's accessibility importance and sets it to 4,
     * Android's no-hide-descendants value, so accessibility services skip it. unhideView restores
     * the saved value.
     */
    public void hideView(android.view.View view) {
        ((ArrayList) tertiary).add(view);
        ViewHolder holder = ItemListHelper.getHolder(view);
        if (holder != null) {
            android.view.View itemView = holder.itemView;
            holder.mWasImportantForAccessibilityBeforeHidden = AccessibilityHelper.getImportance(itemView);
            AccessibilityHelper.setImportance(itemView, 4);
        }
    }

    /**
     * With no session info, returns the algorithm byte followed by the key, e.g. algorithm 9 and a
     * 16-byte key give 17 bytes. Otherwise it decrypts the session info (mode 2 is
     * Cipher.DECRYPT_MODE) in CFB mode with an all-zero IV, and any failure is wrapped.
     */
    public byte[] recoverSessionInfo(byte[] key, int algorithm, byte[] sessionInfo) throws WrappedException {
        try {
            if (sessionInfo != null && sessionInfo.length > 0) {
                java.lang.String algorithmName = SymmetricAlgorithms.getName(algorithm);
                Cipher cipher = ((SlotHolder) secondary).slot.createCipher(algorithmName + "/CFB/NoPadding");
                cipher.init(2, new SecretKeySpec(key, algorithmName), new IvParameterSpec(new byte[cipher.getBlockSize()]));
                return cipher.doFinal(sessionInfo);
            }
            byte[] result = new byte[key.length + 1];
            result[0] = (byte) algorithm;
            java.lang.System.arraycopy(key, 0, result, 1, key.length);
            return result;
        } catch (Exception e) {
            throw new WrappedException("Exception recovering session info", e);
        }
    }

    /**
     * Maps a visible index to a raw child position by skipping hidden ones, jumping by the
     * remaining shortfall each step. Example: raw child 0 hidden, index 1: offset 1 has one hidden
     * before it, so diff is 1 and offset becomes 2; there diff is 0 and bit 2 is clear, so 2 is
     * returned. A negative index or one past the visible end gives -1.
     */
    public int getOffset(int index) {
        LongBitSet bucket = (LongBitSet) secondary;
        if (index >= 0) {
            int childCount = ((ProviderHolder) primary).delegate.getChildCount();
            int diff;
            for (int offset = index; offset < childCount; offset += diff) {
                diff = index - (offset - bucket.countBitsBefore(offset));
                if (diff == 0) {
                    // Landing on a hidden position moves forward to the next visible one.
                    while (bucket.getBit(offset)) {
                        offset++;
                    }
                    return offset;
                }
            }
        }
        return -1;
    }

    /**
     * Only a content type whose top-level type is multipart is accepted; null or any other type is
     * reported and the stored type stays unchanged.
     */
    public void setType(ContentType type) {
        if (type != null) {
            if (type.type.equals("multipart")) {
                secondary = type;
                return;
            }
            Checks.fail(type, "multipart != ");
            return;
        }
        Failures.nullValue("type == null");
    }

    /**
     * Unlike invokeOptional, a missing method is an AssertionError, and exceptions from the call
     * stay wrapped in InvocationTargetException for the caller.
     */
    public java.lang.Object invoke(java.lang.Object target, java.lang.Object... args) throws InvocationTargetException {
        Method method = findMethod(target.getClass());
        if (method == null) {
            throw new AssertionError("Method " + (java.lang.String) primary + " not supported for object " + target);
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new AssertionError("Unexpectedly could not call: " + method + e);
        }
    }

    /**
     * Only a view that was in the hidden list gets its saved accessibility importance back; the
     * saved value is then reset to 0.
     */
    public void unhideView(android.view.View view) {
        if (((ArrayList) tertiary).remove(view)) {
            ViewHolder holder = ItemListHelper.getHolder(view);
            if (holder != null) {
                AccessibilityHelper.setImportance(holder.itemView, holder.mWasImportantForAccessibilityBeforeHidden);
                holder.mWasImportantForAccessibilityBeforeHidden = 0;
            }
        }
    }

    /**
     * Must run before sign or verify: it stores the key in secondary and the random source in
     * tertiary. A RandomWrapper supplies both the key and a caller's random; otherwise params is
     * the key itself. Only signing with a non-deterministic k calculator needs randomness, and a
     * new SecureRandom is made when none was supplied. In every other case tertiary is set to
     * null.
     */
    @Override
    public void init(boolean forSigning, CipherParams params) {
        SecureRandom random = null;
        switch (mode) {
            case 8: {
                SecureRandom provided;
                if (forSigning) {
                    if (params instanceof RandomWrapper) {
                        RandomWrapper wrapper = (RandomWrapper) params;
                        secondary = (DlPrivateKey) wrapper.inner;
                        provided = wrapper.random;
                    } else {
                        secondary = (DlPrivateKey) params;
                        provided = null;
                    }
                } else {
                    secondary = (DlPublicKey) params;
                    provided = null;
                }
                if (forSigning && !((KCalculator) primary).isDeterministic()) {
                    if (provided != null) {
                        random = provided;
                    } else {
                        random = new SecureRandom();
                    }
                }
                tertiary = random;
                return;
            }
            default: {
                SecureRandom provided;
                if (forSigning) {
                    if (params instanceof RandomWrapper) {
                        RandomWrapper wrapper = (RandomWrapper) params;
                        secondary = (DsaKey) wrapper.inner;
                        provided = wrapper.random;
                    } else {
                        secondary = (DsaKey) params;
                        provided = null;
                    }
                } else {
                    secondary = (DsaPrivateKey) params;
                    provided = null;
                }
                if (forSigning && !((KCalculator) primary).isDeterministic()) {
                    if (provided != null) {
                        random = provided;
                    } else {
                        random = new SecureRandom();
                    }
                }
                tertiary = random;
                return;
            }
        }
    }

    /**
     * secondary takes the left bytes, hashed first in every block, and tertiary the right bytes,
     * which may be null and are then left out. Any other parameter type is reported.
     */
    @Override
    public void initDerivation(DigestParams params) {
        if (params instanceof BytePair) {
            BytePair pair = (BytePair) params;
            secondary = pair.leftBytes;
            tertiary = pair.rightBytes;
            return;
        }
        ErrorLog.illegalArgument("KDF parameters required for KDF2Generator");
    }

    /**
     * Answers the known action names and returns false for all others. The connection list is read
     * only while holding lock, and every path that leaves after taking it calls unlock.
     */
    @Override
    public boolean handleAction(UpnpAction action) {
        ConnectionList connections = (ConnectionList) tertiary;
        java.lang.String actionName = action.getActionName();
        switch (actionName) {
            case "PrepareForConnection":
                // Preparing a connection always reports -1 for all three ids.
                action.findArgument("ConnectionID").setInt(-1);
                action.findArgument("AVTransportID").setInt(-1);
                action.findArgument("RcsID").setInt(-1);
                return true;
            case "GetCurrentConnectionInfo": {
                java.lang.String rcsId = action.findArgument("RcsID").getState().text;
                try {
                    // A non-numeric RcsID is ignored; the parsed number is not used.
                    Integer.parseInt(rcsId);
                } catch (Exception e) {
                    // an invalid id is ignored
                }
                lock();
                if (connections.size() > 0) {
                    SubProductVO connection = (SubProductVO) connections.get(0);
                    unlock();
                    throw null;
                }
                // With no connections, the reply fills fixed values: -1 for the ids, "Output" and
                // "Unknown" for direction and status.
                action.findArgument("RcsID").setInt(-1);
                action.findArgument("AVTransportID").setInt(-1);
                action.findArgument("PeerConnectionManager").setText("");
                action.findArgument("PeerConnectionID").setInt(-1);
                action.findArgument("Direction").setText("Output");
                action.findArgument("Status").setText("Unknown");
                unlock();
                return true;
            }
            case "GetProtocolInfo":
                // Source lists the renderer's protocol infos joined by commas; Sink is always
                // empty.
                if (((SearchContext) primary).renderer.protocolInfos.size() > 0) {
                    action.findArgument("Source").setText(java.lang.String.join(",", ((SearchContext) primary).renderer.protocolInfos));
                    action.findArgument("Sink").setText("");
                    return true;
                }
                action.findArgument("Source").setText("");
                action.findArgument("Sink").setText("");
                return true;
            case "ConnectionComplete":
                return true;
            case "GetCurrentConnectionIDs": {
                lock();
                if (connections.size() > 0) {
                    SubProductVO connection = (SubProductVO) connections.get(0);
                    unlock();
                    throw null;
                }
                // With no connections, the id list is empty.
                action.findArgument("ConnectionIDs").setText("");
                unlock();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Needs init with forSigning true. Mode 8: r = (g^k mod p) mod q and s = k^-1 (m + x r) mod q,
     * with m the message truncated by whole bytes. Otherwise the message is shifted right by the
     * surplus bits, e.g. a 512-bit digest with a 256-bit order shifts by 256. r is the x
     * coordinate of k times the generator mod n, and k is redrawn until r and s are both non-zero.
     */
    @Override
    public BigInteger[] sign(byte[] message) {
        switch (mode) {
            case 8: {
                DlDomain domain = ((DlKeyParams) secondary).domain;
                BigInteger q = domain.order;
                BigInteger m = truncateToBitLength(q, message);
                BigInteger x = ((DlPrivateKey) secondary).privateValue;
                KCalculator calculator = (KCalculator) primary;
                // A deterministic calculator derives k from the order, the private value and the
                // message, so it needs no random source; otherwise it draws from the random set by
                // init.
                if (calculator.isDeterministic()) {
                    calculator.initDeterministic(q, x, message);
                } else {
                    calculator.init(q, (SecureRandom) tertiary);
                }
                BigInteger k = calculator.nextK();
                BigInteger r = domain.generator.modPow(k, domain.prime).mod(q);
                return new BigInteger[]{r, k.modInverse(q).multiply(m.add(x.multiply(r))).mod(q)};
            }
            default: {
                DomainParams domain = ((DsaParams) secondary).domain;
                BigInteger n = domain.order;
                int bitLength = n.bitLength();
                int messageBits = message.length * 8;
                BigInteger e = new BigInteger(1, message);
                if (bitLength < messageBits) {
                    e = e.shiftRight(messageBits - bitLength);
                }
                BigInteger d = ((DsaKey) secondary).privateValue;
                KCalculator calculator = (KCalculator) primary;
                if (calculator.isDeterministic()) {
                    calculator.initDeterministic(n, d, message);
                } else {
                    calculator.init(n, (SecureRandom) tertiary);
                }
                ByteUtils2 multiplier = new BigIntEngine((byte) 0);
                while (true) {
                    BigInteger k = calculator.nextK();
                    EcPoint point = multiplier.scalarMultiply(domain.generator, k).normalize();
                    point.checkNormalized();
                    BigInteger r = point.xCoord.toBigInteger().mod(n);
                    BigInteger zero = BigIntegerConstants.ZERO;
                    if (!r.equals(zero)) {
                        BigInteger s = k.modInverse(n).multiply(e.add(d.multiply(r))).mod(n);
                        if (!s.equals(zero)) {
                            return new BigInteger[]{r, s};
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the first length bytes of out with digest(left bytes, 4-byte big-endian counter, right
     * bytes) blocks, the counter starting at 1. Example: 50 bytes with a 20-byte digest take 3
     * blocks, copying 20, 20 and 10 bytes. Returns the length, fails if out is shorter, and resets
     * the digest at the end.
     */
    @Override
    public int generateBytes(int length, byte[] out) {
        DigestFunction digest = (DigestFunction) primary;
        if (out.length - length >= 0) {
            long outLength = length;
            int digestSize = digest.getDigestLength();
            if (outLength <= 8589934591L) {
                long size = digestSize;
                int blocks = (int) ((outLength + size - 1L) / size);
                byte[] block = new byte[digest.getDigestLength()];
                byte[] counter = new byte[4];
                BytePacking.intToBigEndian(1, 0, counter);
                int outOffset = 0;
                int counterBase = 0;
                for (int i = 0; i < blocks; i++) {
                    byte[] shared = (byte[]) secondary;
                    digest.update(shared, 0, shared.length);
                    digest.update(counter, 0, 4);
                    byte[] iv = (byte[]) tertiary;
                    if (iv != null) {
                        digest.update(iv, 0, iv.length);
                    }
                    digest.doFinal(0, block);
                    if (length > digestSize) {
                        java.lang.System.arraycopy(block, 0, out, outOffset, digestSize);
                        outOffset += digestSize;
                        length -= digestSize;
                    } else {
                        java.lang.System.arraycopy(block, 0, out, outOffset, length);
                    }
                    // When the low counter byte wraps from 255 to 0, the base grows by 256 and the
                    // whole counter is rewritten, so the value after 255 becomes 256.
                    if (++counter[3] == 0) {
                        counterBase += 256;
                        BytePacking.intToBigEndian(counterBase, 0, counter);
                    }
                }
                digest.reset();
                return (int) outLength;
            }
            ErrorLog.illegalArgument("Output length too large");
            return 0;
        }
        Failures.dataLength("output buffer too small");
        return 0;
    }

    /**
     * Delegates to test.
     */
    @Override
    public boolean accepts(java.lang.Object obj) {
        return test(obj);
    }

    /**
     * The key must match the two patterns in primary and secondary. If no endpoint is expected,
     * any endpoint passes. If one is expected, the input's endpoint must be present with the same
     * port and a host equal ignoring case. Example: expected present but input endpoint absent
     * leaves result empty, the fallback FALSE applies and the test fails.
     */
    public boolean test(java.lang.Object obj) {
        MatchInput input = (MatchInput) obj;
        if (Matchers.matches((Maybe) primary, (Maybe) secondary, input.key)) {
            Maybe expected = (Maybe) tertiary;
            Maybe actual = input.endpoint;
            new ErrorLog((byte) 11);
            boolean present = expected.isPresent();
            Maybe result = Maybe.EMPTY;
            if (present) {
                java.lang.Object value = expected.value;
                if (actual.isPresent()) {
                    java.lang.Object otherValue = actual.value;
                    Endpoint endpoint = (Endpoint) value;
                    Endpoint other = (Endpoint) otherValue;
                    result = Maybe.of(endpoint.port == other.port && endpoint.host.equalsIgnoreCase(other.host));
                }
                java.lang.Object fallback = Boolean.FALSE;
                java.lang.Object resultValue = result.value;
                result = Maybe.of(resultValue != null ? resultValue : fallback);
            }
            java.lang.Object fallback = Boolean.TRUE;
            java.lang.Object resultValue = result.value;
            if ((Boolean) (resultValue != null ? resultValue : fallback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 13 closes its input stream, output stream and socket when the object is garbage
     * collected, ignoring any failure. Other modes keep the default behaviour.
     */
    @Override
    public void finalize() throws Throwable {
        switch (mode) {
            case 13:
                try {
                    InputStream inputStream = (InputStream) secondary;
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    OutputStream outputStream = (OutputStream) tertiary;
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    ((Socket) primary).close();
                } catch (Exception e) {
                    // closing failures are ignored
                }
                return;
            default:
                super.finalize();
                return;
        }
    }

    /**
     * Mode 8 accepts only 0 < r, s < q and checks that ((g^u1 * y^u2) mod p) mod q equals r, with
     * w = s^-1, u1 = m w and u2 = r w mod q. Otherwise r and s must lie in [1, n), and the point
     * u1 G + u2 Q must not be infinity. Its x coordinate reduced mod n must then equal r.
     */
    @Override
    public boolean verify(BigInteger r, BigInteger s, byte[] message) {
        boolean valid = false;
        switch (mode) {
            case 8: {
                DlDomain domain = ((DlKeyParams) secondary).domain;
                BigInteger q = domain.order;
                BigInteger m = truncateToBitLength(q, message);
                BigInteger zero = BigInteger.valueOf(0L);
                if (zero.compareTo(r) < 0 && q.compareTo(r) > 0 && zero.compareTo(s) < 0 && q.compareTo(s) > 0) {
                    BigInteger w = s.modInverse(q);
                    BigInteger u1 = m.multiply(w).mod(q);
                    BigInteger u2 = r.multiply(w).mod(q);
                    BigInteger p = domain.prime;
                    valid = domain.generator.modPow(u1, p)
                            .multiply(((DlPublicKey) secondary).publicValue.modPow(u2, p)).mod(p).mod(q).equals(r);
                }
                return valid;
            }
            default: {
                DomainParams domain = ((DsaParams) secondary).domain;
                BigInteger n = domain.order;
                int bitLength = n.bitLength();
                int messageBits = message.length * 8;
                BigInteger e = new BigInteger(1, message);
                if (bitLength < messageBits) {
                    e = e.shiftRight(messageBits - bitLength);
                }
                BigInteger one = BigIntegerConstants.ONE;
                if (r.compareTo(one) >= 0 && r.compareTo(n) < 0 && s.compareTo(one) >= 0 && s.compareTo(n) < 0) {
                    BigInteger c = s.modInverse(n);
                    BigInteger u1 = e.multiply(c).mod(n);
                    BigInteger u2 = r.multiply(c).mod(n);
                    EcPoint point = CryptoHelper.sumOfTwoMultiplies(domain.generator, u1,
                            ((DsaPrivateKey) secondary).publicPoint, u2);
                    if (!point.isInfinity()) {
                        CipherKeyHolder curve = point.curve;
                        if (curve != null) {
                            BigInteger cofactor = curve.cofactor;
                            // small cofactor: compare r against the projective x without normalizing
                            if (cofactor != null && cofactor.compareTo(BigIntegerConstants.EIGHT) <= 0) {
                                int coordinateSystem = curve.coordinateSystem;
                                ColorUtils denominator;
                                // Coordinate systems 1, 6 and 7 divide by Z, and 2, 3 and 4 by Z
                                // squared. Any other system has no shortcut and falls through to
                                // normalization.
                                if (coordinateSystem != 1) {
                                    if (coordinateSystem == 2 || coordinateSystem == 3 || coordinateSystem == 4) {
                                        denominator = point.getZ().square();
                                    } else if (coordinateSystem != 6 && coordinateSystem != 7) {
                                        denominator = null;
                                    } else {
                                        denominator = point.getZ();
                                    }
                                } else {
                                    denominator = point.getZ();
                                }
                                if (denominator != null && !denominator.isZero()) {
                                    ColorUtils x = point.xCoord;
                                    for (; curve.isValidFieldElement(r); r = r.add(n)) {
                                        if (curve.fromBigInteger(r).multiply(denominator).equals(x)) {
                                            return true;
                                        }
                                    }
                                    return valid;
                                }
                            }
                        }
                        EcPoint normalized = point.normalize();
                        normalized.checkNormalized();
                        valid = normalized.xCoord.toBigInteger().mod(n).equals(r);
                    }
                }
                return valid;
            }
        }
    }

    /**
     * Hands the parts to collect, which does nothing with them.
     */
    @Override
    public void onParts(LinkedHashSet parts) {
        collect(parts);
    }

    @Override
    public void collect(LinkedHashSet set) {
    }

    /**
     * Prepares only the first two sources; the array must hold at least two.
     */
    @Override
    public void prepare() {
        WriterSource[] sources = (WriterSource[]) primary;
        for (int i = 0; i < 2; i++) {
            sources[i].prepare();
        }
    }

    /**
     * Builds the composite writer from the first two sources on first call, under the lock object
     * in secondary, and returns that same writer on every later call.
     */
    @Override
    public ChunkSink getWriter() {
        CompositeChunkWriter writer;
        synchronized (secondary) {
            writer = (CompositeChunkWriter) tertiary;
            if (writer == null) {
                ChunkSink[] writers = new ChunkSink[2];
                for (int i = 0; i < 2; i++) {
                    writers[i] = ((WriterSource[]) primary)[i].getWriter();
                }
                writer = new CompositeChunkWriter(writers);
                tertiary = writer;
            }
        }
        return writer;
    }

    /**
     * Mode 19. When the image view is found, its chart is shown and a new thread runs the task for
     * the chosen entry. The dialog is then dismissed. Any failure, including one before the
     * dismiss, only shows the failure toast.
     */
    @Override
    public void onResult(FileInfo entry) {
        try {
            MiImageView view = (MiImageView) ViewFinder.find((android.view.View) primary, StringResourceIds.media_image);
            if (view != null) {
                view.setChartVisible(true);
                ConnectionSpecBuilder builder = (ConnectionSpecBuilder) secondary;
                DispatchTask2 task = new DispatchTask2(this, view, entry, builder);
                new InterruptibleThread(task).start();
            }
            ((FileBrowserDialog) tertiary).dismiss();
        } catch (Throwable e) {
            Toaster.show(StringResourceIds.failed);
        }
    }

    /**
     * A null part is reported and not added; parts are kept in the order added.
     */
    public void addPart(FormDataPart part) {
        if (part != null) {
            ((ArrayList) tertiary).add(part);
            return;
        }
        Failures.nullValue("part == null");
    }

    /**
     * A negative index appends at the raw end; otherwise the visible index is mapped with
     * getOffset. The hidden bit is inserted at the same raw position before the view is added, so
     * bits stay aligned with raw children. The adapter learns of the attach only when both it and
     * a holder exist.
     */
    public void addView(int index, android.view.View view, boolean hidden) {
        FastScrollListView list = ((ProviderHolder) primary).delegate;
        int offset;
        if (index < 0) {
            offset = list.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((LongBitSet) secondary).insertBit(offset, hidden);
        if (hidden) {
            hideView(view);
        }
        list.addView(view, offset);
        ViewHolder holder = ItemListHelper.getHolder(view);
        BaseGridAdapter adapter = list.adapter;
        if (adapter != null && holder != null) {
            adapter.onViewAttached(holder);
        }
    }

    /**
     * Positions and records the hidden bit like addView, but attaches an existing child. Its
     * holder must be temporarily detached or ignored, and flag 0x100, the one detachViewFromParent
     * sets, is cleared before the attach.
     */
    public void attachViewToParent(android.view.View view, int index, ViewGroup.LayoutParams params, boolean hidden) {
        FastScrollListView list = ((ProviderHolder) primary).delegate;
        int offset;
        if (index < 0) {
            offset = list.getChildCount();
        } else {
            offset = getOffset(index);
        }
        ((LongBitSet) secondary).insertBit(offset, hidden);
        if (hidden) {
            hideView(view);
        }
        ViewHolder holder = ItemListHelper.getHolder(view);
        if (holder != null) {
            if (!holder.isTmpDetached() && !holder.isIgnored()) {
                Checks.fail(holder, "Called attach on a child which is not detached: ");
                return;
            }
            holder.mFlags &= ~0x100;
        }
        ItemListHelper.attachToParent(list, view, offset, params);
    }

    /** Same as {@link #setType(ContentType)}. */
    public void setMediaType(ContentType type) { setType(type); }

    /** The multipart content built so far (see {@link #build}) as a request body. */
    public MultipartBody toMultipartBody() {
        return new MultipartBody(build());
    }

    /**
     * The part list itself is passed on, not copied, so parts added later through this object
     * reach the built content. With no parts the state error is reported instead.
     */
    public MultipartContent build() {
        ArrayList parts = (ArrayList) tertiary;
        if (!parts.isEmpty()) {
            return new MultipartContent((ByteText) primary, (ContentType) secondary, parts);
        }
        Errors.illegalState("Multipart body must have at least one part.");
        return null;
    }

    /**
     * Mode 11: unlocks the EncFS volume whose configuration the context holds with the password
     * (see Bytes.unlock), as after the configuration was written.
     */
    public CipherContext prepareKeys() throws Exception {
        return Bytes.unlock((CipherContext) secondary, (java.lang.String) primary, null);
    }

    /**
     * Mode 11. Derives key material from the password and the context strength. The first
     * keyBits/8 bytes become the AES key, and exactly 16 more must follow, stored in keyBytes.
     * Example: 256-bit strength with 48 bytes of material gives a 32-byte key and 16 remaining
     * bytes. An HMAC-SHA1 keyed with the AES key bytes is stored as the context's mac.
     */
    public CipherContext deriveKeys() throws CipherSetupException, AlgorithmUnavailableException {
        CipherContext context = (CipherContext) secondary;
        AesStrength strength = context.strength;
        java.lang.String password = (java.lang.String) primary;
        // A null text password means raw bytes were already put in the context by the byte[]
        // constructor.
        if (password != null) {
            context.password = KeyMaterial.passwordToBytes(strength, password, (TextCodec) tertiary);
        }
        byte[] material;
        try {
            material = KeyMaterial.deriveKeyMaterial(context.strength, context.password);
        } catch (KeyDerivationException e) {
            throw new CipherSetupException(e);
        }
        int keyLength = context.strength.keyBits / 8;
        if (material.length < keyLength) {
            throw new CipherSetupException("Key size too large");
        }
        byte[] keyBytes = ByteArrays.copyRange(0, keyLength, material);
        context.keySpec = new SecretKeySpec(keyBytes, "AES");
        int ivLength = material.length - keyLength;
        if (ivLength != 16) {
            throw new CipherSetupException("Non-standard IV length");
        }
        context.keyBytes = ByteArrays.copyRange(keyLength, ivLength + keyLength, material);
        Mac mac;
        try {
            SecretKeySpec key = context.keySpec;
            try {
                mac = Mac.getInstance("HmacSHA1");
            } catch (NoSuchAlgorithmException e) {
                throw new AlgorithmUnavailableException(e);
            }
            mac.init(new SecretKeySpec(key.getEncoded(), "HmacSHA1"));
        } catch (InvalidKeyException e) {
            throw new CipherSetupException(e);
        }
        context.mac = mac;
        return context;
    }

    /**
     * Builds a decrypting cipher (mode 2) for the algorithm, with an all-zero IV of one block when
     * withIv is set. WrappedException passes through unchanged, and other exceptions are wrapped.
     */
    public CipherHolder createDataDecryptor(int algorithm, boolean withIv, byte[] key) {
        try {
            CipherFactory factory = ((SlotHolder) secondary).slot;
            try {
                SecretKeySpec spec = new SecretKeySpec(key, SymmetricAlgorithms.getName(algorithm));
                Cipher cipher = factory.createSymmetricCipher(algorithm, withIv);
                if (withIv) {
                    byte[] iv = new byte[cipher.getBlockSize()];
                    cipher.init(2, spec, new IvParameterSpec(iv));
                } else {
                    cipher.init(2, spec);
                }
                return new CipherHolder(cipher, (byte) 11);
            } catch (WrappedException e) {
                throw e;
            } catch (Exception e) {
                throw new WrappedException("Exception creating cipher", e);
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, is rethrown unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The visible index is mapped to a raw position, and its hidden bit is removed. The child's
     * holder is marked with flag 256 and then detached. A child already temporarily detached and
     * not ignored is reported instead.
     */
    public void detachViewFromParent(int index) {
        int offset = getOffset(index);
        ((LongBitSet) secondary).removeBit(offset);
        FastScrollListView list = ((ProviderHolder) primary).delegate;
        android.view.View childAt = list.getChildAt(offset);
        if (childAt != null) {
            ViewHolder holder = ItemListHelper.getHolder(childAt);
            if (holder != null) {
                if (holder.isTmpDetached() && !holder.isIgnored()) {
                    Checks.fail(holder, "called detach on an already detached child ");
                    return;
                }
                holder.addFlags(256);
            }
        }
        ItemListHelper.detachFromParent(list, offset);
    }

    @Override
    public java.lang.String toString() {
        switch (mode) {
            case 0:
                return "AuthenticationContext[" + (java.lang.String) primary + "@" + (java.lang.String) secondary + "]";
            case 5:
                return ((ConcurrentHashMap) primary).toString();
            case 6:
                return ((LongBitSet) secondary).toString() + ", hidden list:" + ((ArrayList) tertiary).size();
            case 24: {
                IndexEntry entry = (IndexEntry) secondary;
                return super.toString() + "(" + entry + ")";
            }
            default:
                return super.toString();
        }
    }

    /**
     * Returns the key's alias, creating a 20-character alias from the 62-character alphabet on
     * first use. The recheck inside the lock keeps two threads from creating different aliases for
     * one key, and both maps are updated together so reverse lookup stays consistent.
     */
    public java.lang.String getRandomAlias(java.lang.String key) {
        java.lang.String alias = (java.lang.String) ((ConcurrentHashMap) primary).get(key);
        if (alias == null) {
            synchronized ((ConcurrentHashMap) primary) {
                java.lang.String existing = (java.lang.String) ((ConcurrentHashMap) primary).get(key);
                if (existing == null) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < 20; i++) {
                        builder.append("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"
                                .charAt(((Random) tertiary).nextInt(62)));
                    }
                    existing = builder.toString();
                    ((ConcurrentHashMap) primary).put(key, existing);
                    ((ConcurrentHashMap) secondary).put(existing, key);
                }
                return existing;
            }
        }
        return alias;
    }

    /** Another name for {@link #getRandomAlias(java.lang.String)}. */
    public java.lang.String encode(java.lang.String key) { return getRandomAlias(key); }

    /**
     * Builds the name once and keeps it in primary. The text of the first first-name element, with
     * a space joined by appendTwo, is followed by the first last-name element; a missing element
     * adds nothing.
     */
    public java.lang.String getFullName() {
        Element element = (Element) tertiary;
        java.lang.String fullName = (java.lang.String) primary;
        if (fullName == null) {
            NodeList firstNames = element.getElementsByTagName("first-name");
            primary = firstNames.getLength() > 0 ? firstNames.item(0).getTextContent() : "";
            primary = StringHelper.appendTwo(new StringBuilder(), (java.lang.String) primary, " ");
            NodeList lastNames = element.getElementsByTagName("last-name");
            java.lang.String name = new StringBuilder().append((java.lang.String) primary)
                    .append(lastNames.getLength() > 0 ? lastNames.item(0).getTextContent() : "")
                    .toString();
            primary = name;
            return name;
        }
        return fullName;
    }

    /**
     * The title is kept in secondary after the first lookup. When no book-title element exists the
     * slot stays null, so every call searches again.
     */
    public java.lang.String getBookTitle() {
        java.lang.String title = (java.lang.String) secondary;
        if (title == null) {
            NodeList titles = ((Element) tertiary).getElementsByTagName("book-title");
            if (titles.getLength() > 0) {
                title = titles.item(0).getTextContent();
            } else {
                title = null;
            }
            secondary = title;
        }
        return title;
    }

    /**
     * Maps the visible index past hidden children before reading the real list.
     */
    public android.view.View getChildAt(int index) {
        int offset = getOffset(index);
        return ((ProviderHolder) primary).delegate.getChildAt(offset);
    }

    /**
     * Visible child count: raw children minus those in the hidden list.
     */
    public int getChildCount() {
        return ((ProviderHolder) primary).delegate.getChildCount() - ((ArrayList) tertiary).size();
    }

    /**
     * Mode 24. Only entries whose 32-bit value at offset 72 has bit 0x10000000 set open as a
     * directory; others give null. The node is created on first call from the record found through
     * the entry's volume tables and kept in primary. parent and name therefore matter only on that
     * first call.
     */
    public DirectoryNode getDirectory(DirectoryNode parent, java.lang.String name) {
        IndexEntry entry = (IndexEntry) secondary;
        if ((entry.getUInt32(72) & 0x10000000L) != 0L) {
            DirectoryNode node = (DirectoryNode) primary;
            if (node == null) {
                FileSystemContext context = (FileSystemContext) tertiary;
                RecordTable table = entry.record.volume.getRecordTable();
                RecordTable ownTable = table.getRecord(entry.getUInt64(0)).volume.getRecordTable();
                FileRecord record = ownTable.getRecord(entry.getUInt64(0));
                node = new DirectoryNode(context, record, parent, name);
                primary = node;
            }
            return (DirectoryNode) node;
        }
        return null;
    }

    /**
     * The cast to T is erased at runtime, so the original throwable escapes unwrapped. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
