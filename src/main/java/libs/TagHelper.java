/*
 * Reads and writes audio tags, keeps the browser's grids and task dialogs current, registers the
 * SSH ciphers, MACs, public-key types and digests the JCE can provide, and signs OAuth 1.0
 * requests. All of this runs through one set of untyped Object fields whose meaning depends on the
 * role an instance plays. getInstance builds the cryptographic instance: the byte constructor
 * prepares providers and the loadAlgorithms cache in checker, then initCiphers fills six
 * AlgorithmRegistry objects into those same fields. UI instances get a BrowseActivity through
 * setActivity and post their screen changes to the Handler from getHandler. readTags leaves its
 * result in tagData, where encryptText takes its detection sample, and applyTags plus writeTags
 * put edited tags back on disk.
 */
package libs;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.addons.Tagger;
import com.fenbemex.addons.Tagger$FileInfoListener;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public final class TagHelper {

    /**
     * The cryptographic singleton that getInstance creates under LOCK. It is set back to null when
     * setup fails, so the next getInstance call tries again instead of handing out a half-built
     * helper.
     */
    public static TagHelper instance;

    /**
     * Monitor that getInstance holds while it checks and builds instance, so two threads cannot
     * both construct and initialise a singleton.
     */
    public static final Object LOCK = new Object();

    /**
     * One shared SecureRandom that supplies every oauth_nonce addOAuthParams adds, so nonces do
     * not come from a freshly seeded generator on each request.
     */
    private static final SecureRandom NONCE_SOURCE = new SecureRandom();

    // Each field serves several roles of this class; the cast at each use gives its type.
    public Object tagData;
    /** The file-exists dialog open for this helper, or null. */
    public Object authenticator;

    /** The auto-rename pattern field of the tag editor dialog, or null. */
    public Object signer;

    /**
     * Holds the upload MessageDialog that setActivity(null) dismisses, the public-key registry
     * after initCiphers, the extra OAuth parameters signRequest merges first, or the
     * EncodingGuesser that encryptText creates on first use.
     */
    public Object uploader;

    /**
     * Holds the attached BrowseActivity that the grid and dialog methods read, or null when
     * detached. The TagOwner constructor starts it as the main Handler, and the byte constructor
     * stores the set of supported method names here.
     */
    public Object activity;

    /**
     * Holds the TagOwner given to the first constructor, the task or progress dialog that
     * setActivity builds, the per-repository HashMap cache that loadAlgorithms needs, or the OAuth
     * consumer key String that addOAuthParams and signRequest read.
     */
    public Object checker;

    /**
     * Holds the DispatchTask that refreshItem and refreshPath reschedule (made by the byte
     * constructor in mode 2), the digest registry, the OAuthParams that signRequest builds, or the
     * charset name that encryptText detected.
     */
    public Object refreshTask;

    /**
     * Holds the failure MessageDialog that showResult opens, the client-to-server HMAC registry,
     * or the OAuthSigner that computes signatures in signRequest.
     */
    public Object mailClient;

    /**
     * Holds the file-exists dialog that setActivity(null) dismisses, the server-to-client HMAC
     * registry, or the OAuthSigner2 that attaches a signature to a request.
     */
    public Object rssClient;

    /**
     * Holds the TagEditorView that decides how createTagger opens files, the server-to-client
     * cipher registry, or the OAuth consumer secret that signRequest requires.
     */
    public Object tagEditor;

    /** The digests registry initCiphers builds, which makes the digests it holds. */
    public Object cipherParams;

    /**
     * tagEditor is set only when the tagger add-on is installed. createTagger falls back to
     * Mp3File when it is null.
     */
    public TagHelper(TagOwner owner) {
        // Until setActivity runs, activity holds the main Handler rather than a screen, and
        // setActivity replaces it with the BrowseActivity or with null.
        activity = AppContext.getMainHandler();
        mailClient = null;
        rssClient = null;
        // The owner is kept in checker only until setActivity replaces checker with the task
        // dialog.
        checker = owner;
        // checkInstalled(null) is asked once here; installing or removing the add-on later does
        // not change this helper, because createTagger only tests whether tagEditor is null.
        tagEditor = AddonRegistry.tagger.checkInstalled(null) ? new TagEditorView() : null;
    }

    /**
     * The main Handler is fetched once and cached in tagData; setActivity clears tagData, so the
     * next call fetches it again. The cast expects tagData to be null or a Handler at this point.
     */
    public Handler getHandler() {
        Handler mainHandler = (Handler) tagData;
        if (mainHandler == null) {
            mainHandler = AppContext.getMainHandler();
            tagData = mainHandler;
        }
        return mainHandler;
    }


    /**
     * Detaching (null) first dismisses every dialog still showing, then in all cases resets
     * checker and tagData. Attaching also builds a fresh task dialog for the new screen, so no
     * dialog outlives the screen it was made for.
     */
    public void setActivity(BrowseActivity activity) {
        if (activity == null) {
            // Any Throwable while dismissing, including a field holding a value of another type,
            // is swallowed so that detaching always reaches the field resets below.
            try {
                BuilderUtil taskDialog = (BuilderUtil) checker;
                if (taskDialog != null && taskDialog.isShowing()) {
                    ((BuilderUtil) checker).dismiss();
                }
                BaseDialog messageDialog = (MessageDialog) mailClient;
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                BaseDialog fileExistsDialog = (FileExistsDialog) rssClient;
                if (fileExistsDialog != null && fileExistsDialog.isShowing()) {
                    fileExistsDialog.dismiss();
                }
                Dialog uploadDialog = (MessageDialog) uploader;
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    ((MessageDialog) uploader).dismiss();
                }
            } catch (Throwable th) {
            }
        }
        // The resets run before the null check, so a detached helper keeps no dialog and no cached
        // Handler.
        this.activity = activity;
        checker = null;
        tagData = null;
        if (activity == null) {
            return;
        }
        // The new task dialog gets two click listeners on the same holder, told apart by the byte
        // code 0 for the primary action and 1 for the secondary one.
        BuilderUtil holder = new BuilderUtil(activity);
        holder.primaryListener = new TaskClickListener(holder, (byte) 0);
        holder.secondaryListener = new TaskClickListener(holder, (byte) 1);
        checker = holder;
    }

    /**
     * The whole check-and-create runs inside LOCK, so only one thread builds the singleton. The
     * byte constructor with mode 0 takes its default branch, which sets up the JCE providers and
     * the loadAlgorithms cache before initCiphers uses them.
     */
    public static TagHelper getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                try {
                    instance = new TagHelper((byte) 0);
                    instance.initCiphers();
                } catch (Throwable th) {
                    // Clearing instance before rethrowing lets a later call retry the full setup;
                    // the cause is kept inside the RuntimeException.
                    instance = null;
                    throw new RuntimeException("Unable to locate a cryptographic provider", th);
                }
            }
        }

        return instance;
    }

    /**
     * A taskId of 0 means the dialog follows no task, so a finished task or a call without force
     * just detaches the dialog. Otherwise the dialog is tied to the task, marked not dismissed,
     * and ActionRunnable2 (code 1) shows it on the main thread.
     */
    public void showTaskDialog(ArchiveSource task, boolean force) {
        BuilderUtil holder = (BuilderUtil) checker;
        if (holder == null) {
            return;
        }
        if (task.isFinished() || !force) {
            holder.taskId = 0;
        } else {
            holder.taskId = task.id;
            holder.dismissed = false;
            getHandler().post(new ActionRunnable2(this, task, holder, (byte) 1));
        }
    }

    /**
     * Makes dialog the progress dialog of task: from now on it shows that task (its number, its
     * kind and its state), and a dialog closed before is shown again.
     */
    public void bind(ArchiveSource task, ProgressDialog dialog) {
        dialog.taskId = task.id;
        dialog.operation = task.type;
        dialog.state = task.state;
        dialog.dismissed = false;
    }

    /**
     * Does nothing for a finished task or a closed holder. Otherwise it copies the task state and
     * message into the holder and shows the action and cancel views only while
     * FileOperation.isRunning reports the state as running (0 is View.VISIBLE, 8 is View.GONE).
     */
    public void bindTaskView(final ArchiveSource task, BuilderUtil holder) {
        if (task.isFinished() || holder.isClosed()) {
            return;
        }
        holder.state = task.state;
        holder.actionView.setVisibility(FileOperation.isRunning(holder.state) ? 0 : 8);
        holder.cancelView.setVisibility(FileOperation.isRunning(holder.state) ? 0 : 8);
        holder.update(task.message);

        // The close button gets a ClickHandler2 with code 16, bound to this task and holder,
        // before the holder redraws itself.
        holder.closeButton
                .setOnClickListener(new ClickHandler2(this, task, holder, (byte) 16));
        holder.refresh(false);
    }

    /**
     * Redraws an entry that already exists: the bookmarks drawer gets it with false, and every
     * loaded grid whose folder is the item's parent replaces its row through adapter.updateItem.
     * Grids waiting for a reload are skipped, since their reload will show the item anyway.
     */
    public void refreshItem(FileInfo item) {
        DispatchTask task = (DispatchTask) refreshTask;
        BrowseActivity act = (BrowseActivity) activity;
        if (act == null || item == null)
            return;
        if (act.bookmarksDrawer != null) {
            act.bookmarksDrawer.updateItem(item, false);
        }
        MiPager pager = act.pager;
        if (pager != null) {
            for (FileGridView grid : pager.getGrids()) {
                GridBase adapter = grid.getIAdapter();
                if (adapter == null || adapter.needsReload) {
                    continue;
                }
                String dir = adapter.currentPath;
                // A grid path under /data/data/ also matches an item whose parent is reported
                // under /data/user/0/. Example: a grid at "/data/data/pkg/files" matches an item
                // whose parent is "/data/user/0/pkg/files". The reverse spelling is not mapped.
                if (dir.equals(item.getParentPath())
                        || (dir.startsWith("/data/data/") && item.getParentPath()
                        .equals(dir.replace("/data/data/",
                                "/data/user/0/")))) {
                    // A negative index means the adapter found no row for the item, so nothing is
                    // redrawn, but the delayed task below is still rescheduled.
                    int idx = adapter.updateItem(item);
                    if (idx >= 0) {
                        getHandler()
                                .post(new ItemUpdateRunnable(adapter, grid, idx, (byte) 0));
                    }
                    // Removing and reposting the task each time makes a burst of changes run it
                    // only once, 300 ms after the last change.
                    getHandler().removeCallbacks(task);
                    getHandler().postDelayed(task, 300);
                }
            }
        }
    }

    /** Shows a newly saved file in the grids that show its folder (as {@link #refreshPath}). */
    public void register(FileInfo item) {
        refreshPath(item);
    }

    /**
     * Shows a new or changed entry. A grid showing the item itself reloads through TaskRunnable6.
     * Grids of its parent folder, any OTG grid and the /data/data alias insert it through
     * adapter.addItem. The drawer gets the item with true, unlike refreshItem's false.
     */
    public void refreshPath(FileInfo item) {
        DispatchTask task = (DispatchTask) refreshTask;
        BrowseActivity act = (BrowseActivity) activity;
        if (act == null || item == null)
            return;
        if (act.bookmarksDrawer != null) {
            act.bookmarksDrawer.updateItem(item, true);
        }
        MiPager pager = act.pager;
        if (pager != null) {
            for (FileGridView grid : pager.getGrids()) {
                GridBase adapter = grid.getIAdapter();
                if (adapter == null || adapter.needsReload) {
                    continue;
                }
                String dir = adapter.currentPath;
                // When the item is the folder a grid shows, that grid is reloaded instead of
                // having its own folder inserted into its listing, hence the continue.
                if (dir.equals(item.path)) {
                    getHandler().post(
                            new TaskRunnable6(adapter, grid,
                                    item, act));
                    continue;
                }
                // OTG grids (isOtgPath not negative) take the item whatever their folder; addItem
                // then gives the index of the new row, or a negative value when no row was added.
                if (dir.equals(item.getParentPath())
                        || FileUtils.isOtgPath(dir) >= 0
                        || (dir.startsWith("/data/data/") && item.getParentPath()
                        .equals(dir.replace("/data/data/",
                                "/data/user/0/")))) {
                    int idx = adapter.addItem(item);
                    if (idx >= 0) {
                        getHandler().post(
                                new ItemUpdateRunnable(adapter, grid, idx, (byte) 1));
                    }
                    // Same debounce as refreshItem: at most one run of the task, 300 ms after the
                    // last change.
                    getHandler().removeCallbacks(task);
                    getHandler().postDelayed(task, 300);
                }
            }
        }
    }

    /** Same as {@link #refreshGrid}. */
    public void applyTags(FileGridView grid) { refreshGrid(grid); }

    /**
     * Needs an attached screen, since act is used without a null check. For the grid on screen
     * only the bookmarks drawer is refreshed. Any other grid is reset, refreshed and marked
     * needsReload, so refreshItem and refreshPath skip it until it reloads.
     */
    public void refreshGrid(FileGridView grid) {
        BrowseActivity act = (BrowseActivity) activity;
        if (act.getCurrentGrid().getId() == grid.getId()) {
            if (act.bookmarksDrawer != null) {
                act.bookmarksDrawer.refresh(null);
            }
        } else {
            GridBase adapter = grid.getIAdapter();
            adapter.reset(true);
            adapter.refresh();
            adapter.needsReload = true;
        }
    }

    public void postTagUpdate(final int type, final boolean tags,
                              final boolean art, final String jpg, final String newName,
                              final int scanType, final LinkedHashSet<String> finalPath) {
        // With no screen attached there is nothing to update, so no runnable is posted.
        final BrowseActivity act = (BrowseActivity) activity;
        if (act == null) {
            return;
        }

        // Every argument is handed unchanged to TagUpdateRunnable on the main thread, where the
        // screen is updated after a tag edit.
        getHandler().post(new TagUpdateRunnable(this, act, scanType, finalPath,
                tags, type, art, jpg, newName));
    }

    /**
     * Decodes the artwork on the calling thread and hands only the finished bitmap to the view's
     * own message queue. A null view does nothing, and a null item posts ClearImageRunnable (mode
     * 1) to blank the view.
     */
    public void loadArt(final MiImageView dummy, FileInfo item) {
        if (dummy == null)
            return;
        if (item == null) {
            dummy.post(new ClearImageRunnable(dummy, (byte) 1));
            return;
        }
        // The edge is the smaller of size45 times 27 and a third of the screen width. Example: if
        // size45 is 40, 40 * 27 = 1080, and on a 1080-pixel-wide screen the third is 360, so 360
        // is used for both width and height.
        final int maxSize = Math.min(ScreenUtil.size45 * 27,
                ScreenUtil.getScreenSize().x / 3);
        final BitmapHolder b = ImageUtils.decodeWith(
                new DecodeSource(), item.openStream(0L),
                item.size, null, maxSize, maxSize,
                ImageUtils.defaultConfig, 1, null);

        dummy.post(new TaskRunnable6(this, b,
                item, dummy, (byte) 24));
    }

    /**
     * Skipped when there is no dialog or the user dismissed it. Otherwise the dialog is tied to
     * this task's id, which showResult later compares, and BackgroundTask (code 6) puts the title
     * and sub-title on screen.
     */
    public void notifyProgress(final ArchiveSource ai, final String titleJob,
                               final String subJob) {
        final BuilderUtil holder = (BuilderUtil) checker;
        if (holder == null || holder.dismissed) {
            return;
        }
        holder.taskId = ai.id;
        getHandler().post(new BackgroundTask(this, ai, holder, titleJob,
                subJob, (byte) 6));
    }

    /**
     * Fills six registries and stores each in a field, replacing that field's UI role: tagEditor
     * gets server-to-client ciphers, tagData client-to-server ciphers, rssClient and mailClient
     * the two HMAC sets, uploader the public keys, and refreshTask and cipherParams the digests.
     * loadAlgorithms needs the HashMap the byte constructor leaves in checker.
     */
    public void initCiphers() throws UnreadableKeyException {
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing SSH2 server->client ciphers");
        }
        AlgorithmRegistry ciphersServer2Client = new AlgorithmRegistry(this);
        tagEditor = ciphersServer2Client;
        registerCiphers(ciphersServer2Client);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing SSH2 client->server ciphers");
        }
        AlgorithmRegistry ciphersClient2Server = new AlgorithmRegistry(this);
        tagData = ciphersClient2Server;
        registerCiphers(ciphersClient2Server);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing SSH2 server->client HMACs");
        }
        AlgorithmRegistry hmacsServer2Client = new AlgorithmRegistry(this);
        rssClient = hmacsServer2Client;
        registerMacs(hmacsServer2Client);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing SSH2 client->server HMACs");
        }
        AlgorithmRegistry hmacsClient2Server = new AlgorithmRegistry(this);
        mailClient = hmacsClient2Server;
        registerMacs(hmacsClient2Server);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing public keys");
        }
        AlgorithmRegistry publicKeys = new AlgorithmRegistry(this);
        uploader = publicKeys;
        // registerKey adds each key type itself, and leaves out a type that is disabled by a
        // system property or whose class fails to instantiate, so the registry holds only usable
        // types.
        registerKey("ssh-dss", DsaKey.class, publicKeys);
        registerKey("ssh-rsa", RsaPublicKeyImpl.class, publicKeys);
        registerKey("rsa-sha2-256", RsaSha256PublicKey.class, publicKeys);
        registerKey("rsa-sha2-512", RsaSha512PublicKey.class, publicKeys);
        registerKey("ecdsa-sha2-nistp256", EcdsaP256Algorithm.class, publicKeys);
        registerKey("ecdsa-sha2-nistp384", EcdsaP384PublicKey.class, publicKeys);
        registerKey("ecdsa-sha2-nistp521", EcdsaSha2Nistp521.class, publicKeys);
        // Extra key types listed in any publickey.properties on the classpath are added after the
        // built-in ones.
        loadAlgorithms("publickey.properties", publicKeys);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing digests");
        }
        // The digest registry is stored in both refreshTask and cipherParams, so either field
        // reaches the same object.
        AlgorithmRegistry digests = new DigestFactory(this);
        refreshTask = digests;
        cipherParams = digests;
        // Each digest is probed by registerDigest before it is added. SHA-1 is probed separately
        // for both of its names, while SHA-256, SHA-384 and SHA-512 are probed once and then added
        // under the dashed and undashed names.
        if (registerDigest(Md5DigestWrapper.class, "MD5")) {
            digests.add(Md5DigestWrapper.class, "MD5");
        }
        if (registerDigest(Sha1Digest.class, "SHA-1")) {
            digests.add(Sha1Digest.class, "SHA-1");
        }
        if (registerDigest(Sha1Digest.class, "SHA1")) {
            digests.add(Sha1Digest.class, "SHA1");
        }
        if (registerDigest(SshSha256Digest.class, "SHA-256")) {
            digests.add(SshSha256Digest.class, "SHA-256");
            digests.add(SshSha256Digest.class, "SHA256");
        }
        if (registerDigest(Sha384Digest.class, "SHA-384")) {
            digests.add(Sha384Digest.class, "SHA-384");
            digests.add(Sha384Digest.class, "SHA384");
        }
        if (registerDigest(Sha512Digest.class, "SHA-512")) {
            digests.add(Sha512Digest.class, "SHA-512");
            digests.add(Sha512Digest.class, "SHA512");
        }

        loadAlgorithms("digest.properties", digests);
        if (HubUtils.isLoggable(4)) {
            HubUtils.logDebug("Initializing Secure Random Number Generator");
        }

        // Drawing one value makes a failing random source throw here, inside getInstance's catch,
        // rather than at first use.
        newSecureRandom().random.nextInt();
    }

    /**
     * Returns false when a system property named "disable." plus the algorithm exists (any value;
     * for example a disable.MD5 property switches MD5 off) or when the wrapper class cannot be
     * created. Success means only that the constructor ran; the provider name is just logged at
     * level 5.
     */
    public static boolean registerDigest(Class<?> digestClass, String algorithm) {
        if (System.getProperties().containsKey("disable.".concat(algorithm))) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + algorithm +
                        " WILL NOT be supported because it has been explicitly disabled by a system property");
            }
            return false;
        }
        DigestWrapper bl = null;
        try {
            bl = (DigestWrapper) digestClass.newInstance();
            if (bl != null && HubUtils.isLoggable(5)) {
                MessageDigest digest = bl.digest;
                HubUtils.logInfo("   " + algorithm + " will be supported using JCE Provider " + (digest == null ? null : digest.getProvider().getName()));
            }
            return true;
        } catch (Throwable t) {
            if (HubUtils.isLoggable(5)) {
                // The wrapper is still null when its constructor threw, so the provider name is
                // only logged when creation succeeded and something later failed.
                MessageDigest digest = bl == null ? null : bl.digest;
                String providerName = digest == null ? null : digest.getProvider().getName();
                if (providerName != null) {
                    HubUtils.logInfo("   " + algorithm + " WILL NOT be supported from JCE Provider " + providerName + ": " + t.getMessage());
                } else {
                    HubUtils.logInfo("   " + algorithm + " WILL NOT be supported: " + t.getMessage());
                }
            }
            return false;
        }
    }

    /**
     * Besides the system-property switch, the cipher must be created and initialised with mode 0,
     * using one 1024-byte random buffer as both key and IV argument. Any Throwable, such as a
     * missing JCE algorithm, makes it false.
     */
    public static boolean registerCipher(Class<?> cipherClass, String algorithm) {
        if (System.getProperties().containsKey("disable.".concat(algorithm))) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + algorithm +
                        " WILL NOT be supported because it has been explicitly disabled by a system property");
            }
            return false;
        }
        try {
            CipherProbe pcw = (CipherProbe) cipherClass.newInstance();
            byte[] tmp = new byte[1024];
            ProviderLookup.getSecureRandom().nextBytes(tmp);
            pcw.init(tmp, 0, tmp);
            if (HubUtils.isLoggable(5)) {
                Cipher cipher = pcw.cipher;
                HubUtils.logInfo("   " + algorithm + " will be supported using JCE Provider " + (cipher == null ? null : cipher.getProvider().getName()));
            }
            return true;
        } catch (Throwable t) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + algorithm + " WILL NOT be supported: " + t.getMessage());
            }
            return false;
        }
    }

    /**
     * The MAC is probed by creating it and setting a 1024-byte all-zero key; success only means
     * the JCE accepted that key. Any Throwable gives false.
     */
    public static boolean registerMac(Class<?> macClass, String algorithm) {
        if (System.getProperties().containsKey("disable.".concat(algorithm))) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + algorithm +
                        " WILL NOT be supported because it has been explicitly disabled by a system property");
            }
            return false;
        }
        try {
            MacEngine engine = (MacEngine) macClass.newInstance();
            engine.setKey(new byte[1024]);
            if (HubUtils.isLoggable(5)) {
                Mac mac = engine.mac;
                HubUtils.logInfo("   " + algorithm + " will be supported using JCE Provider " + (mac == null ? null : mac.getProvider().getName()));
            }
            return true;
        } catch (Throwable t) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + algorithm + " WILL NOT be supported: " + t.getMessage());
            }
            return false;
        }
    }

    /**
     * Adds the algorithms named in every classpath resource called repository, where each property
     * maps an algorithm name to a class name. The name-to-class map is cached per repository in
     * the HashMap in checker. An empty map adds nothing.
     */
    public void loadAlgorithms(String repository, AlgorithmRegistry registry) {
        HashMap cache = (HashMap) checker;
        Map<String, Class<?>> map = (Map<String, Class<?>>) cache.get(repository);
        if (map == null) {
            HashMap<String, Class<?>> loaded = new HashMap<String, Class<?>>();
            try {
                // Several jars can each carry a file with this name. All are read into one map, so
                // for a duplicate name the file read last decides the class.
                Enumeration<URL> urls = getClass().getClassLoader().getResources(repository);
                while (urls.hasMoreElements()) {
                    InputStream is = null;
                    try {
                        is = urls.nextElement().openStream();
                        // A null stream returns from the whole method, so entries loaded from
                        // earlier files never reach the registry on this call.
                        if (is == null) {
                            HubUtils.logDebug("No further components to add");
                            return;
                        }
                        Properties props = new Properties();
                        props.load(is);
                        for (Object k : props.keySet()) {
                            String v = props.getProperty(k.toString());
                            try {
                                // A class missing from the classpath only drops that one entry;
                                // the rest of the file still loads.
                                Class<?> c = Class.forName(v);
                                loaded.put(k.toString(), c);
                            } catch (ClassNotFoundException ex) {
                                HubUtils.logTrace("Cannot find class %s for algorithm %s", v, k);
                            }
                        }

                        // The shared map is cached after each file, so later calls reuse it
                        // without reading the classpath again. When no resource exists nothing is
                        // cached, and each call searches again.
                        cache.put(repository, loaded);
                    } catch (IOException ex) {
                        HubUtils.logAt(2, "Error processing %s", ex, repository);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                HubUtils.logAt(2, "Error processing %s", ex, repository);
            }
            map = loaded;
        }
        // Each entry registers its class under its property key, which is the algorithm name.
        for (Map.Entry<String, Class<?>> en : map.entrySet()) {
            registry.add(en.getValue(), en.getKey());
        }
    }

    /**
     * Each family is probed once through one class under one name. When that probe passes, all its
     * names are added, including encrypt-then-MAC names served by sibling classes that are not
     * probed themselves. hmac.properties can then add more.
     */
    public void registerMacs(AlgorithmRegistry macs) {
        if (registerMac(HmacSha256.class, "hmac-sha256")) {
            macs.add(HmacSha256.class, "hmac-sha256");
            macs.add(HmacSha256.class, "hmac-sha2-256");
            macs.add(HmacSha256Mac.class, "hmac-sha256@ssh.com");
            macs.add(HmacSha256Etm.class, "hmac-sha2-256-etm@openssh.com");
        }
        if (registerMac(HmacSha256_96.class, "hmac-sha2-256-96")) {
            macs.add(HmacSha256_96.class, "hmac-sha2-256-96");
        }
        if (registerMac(HmacSha512Engine.class, "hmac-sha512")) {
            macs.add(HmacSha512Engine.class, "hmac-sha512");
            macs.add(HmacSha512Engine.class, "hmac-sha2-512");
            macs.add(HmacSha512Engine.class, "hmac-sha512@ssh.com");
            macs.add(HmacSha512Etm.class, "hmac-sha2-512-etm@openssh.com");
        }
        if (registerMac(HmacSha512_96.class, "hmac-sha2-512-96")) {
            macs.add(HmacSha512_96.class, "hmac-sha2-512-96");
        }
        if (registerMac(HmacSha1.class, "hmac-sha1")) {
            macs.add(HmacSha1.class, "hmac-sha1");
            macs.add(HmacSha1Etm.class, "hmac-sha1-etm@openssh.com");
        }
        if (registerMac(HmacSha1Mac.class, "hmac-sha1-96")) {
            macs.add(HmacSha1Mac.class, "hmac-sha1-96");
        }
        if (registerMac(HmacRipeMd160.class, "hmac-ripemd160")) {
            macs.add(HmacRipeMd160.class, "hmac-ripemd160");
            macs.add(HmacRipeMd160.class, "hmac-ripemd160@openssh.com");
            macs.add(HmacRipeMd160Mac.class, "hmac-ripemd160-etm@openssh.com");
        }
        if (registerMac(HmacMD5Impl.class, "hmac-md5")) {
            macs.add(HmacMD5Impl.class, "hmac-md5");
            macs.add(HmacMd5.class, "hmac-md5-etm@openssh.com");
        }
        if (registerMac(HmacMd5Mac.class, "hmac-md5-96")) {
            macs.add(HmacMd5Mac.class, "hmac-md5-96");
        }
        loadAlgorithms("hmac.properties", macs);
    }

    public void registerCiphers(AlgorithmRegistry ciphers) {
        if (registerCipher(Aes128Ctr.class, "aes128-ctr")) {
            ciphers.add(Aes128Ctr.class, "aes128-ctr");
        }
        if (registerCipher(Aes192Ctr.class, "aes192-ctr")) {
            ciphers.add(Aes192Ctr.class, "aes192-ctr");
        }
        if (registerCipher(Aes256Ctr.class, "aes256-ctr")) {
            ciphers.add(Aes256Ctr.class, "aes256-ctr");
        }
        if (registerCipher(TripleDesCtr.class, "3des-ctr")) {
            ciphers.add(TripleDesCtr.class, "3des-ctr");
        }
        if (registerCipher(ArcFourCipher.class, "arcfour")) {
            ciphers.add(ArcFourCipher.class, "arcfour");
        }
        if (registerCipher(ArcFour128.class, "arcfour128")) {
            ciphers.add(ArcFour128.class, "arcfour128");
        }
        if (registerCipher(ArcFour256.class, "arcfour256")) {
            ciphers.add(ArcFour256.class, "arcfour256");
        }
        // Codec.supportsGcm chooses which class implements aes128-gcm; the same check chooses the
        // aes256-gcm class below.
        if(Codec.supportsGcm()) {
            if (registerCipher(Aes128Gcm.class, "aes128-gcm@openssh.com")) {
                ciphers.add(Aes128Gcm.class, "aes128-gcm@openssh.com");
                ciphers.add(Aes128Gcm.class, "aes128-gcm");
            }
        }
        else {
            if (registerCipher(Aes128GcmNoOpt.class, "aes128-gcm@openssh.com")) {
                ciphers.add(Aes128GcmNoOpt.class, "aes128-gcm@openssh.com");
                ciphers.add(Aes128GcmNoOpt.class, "aes128-gcm");
            }
        }
        if(Codec.supportsGcm()) {
            if (registerCipher(Aes256Gcm.class, "aes256-gcm@openssh.com")) {
                ciphers.add(Aes256Gcm.class, "aes256-gcm@openssh.com");
                ciphers.add(Aes256Gcm.class, "aes256-gcm");
            }
        }
        else {
            if (registerCipher(AesGcmCipher.class, "aes256-gcm@openssh.com")) {
                ciphers.add(AesGcmCipher.class, "aes256-gcm@openssh.com");
                ciphers.add(AesGcmCipher.class, "aes256-gcm");
            }
        }
        loadAlgorithms("cipher.properties", ciphers);
    }

    /**
     * Unlike registerDigest, registerCipher and registerMac, this adds the type to the registry
     * itself. Both creating the key class and reading its provider name must succeed; any failure
     * only logs at level 5.
     */
    public static void registerKey(String publicKeyAlgorithm, Class<?> cls,
                                   AlgorithmRegistry algorithmRegistry) {
        if (System.getProperties().containsKey("disable.".concat(publicKeyAlgorithm))) {
            if (HubUtils.isLoggable(5)) {
                HubUtils.logInfo("   " + publicKeyAlgorithm +
                        " WILL NOT be supported because it has been explicitly disabled by a system property");
            }
        } else {
            try {
                SshPublicKey pk = (SshPublicKey) cls.newInstance();
                String name = pk.getProviderName();
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("   " + publicKeyAlgorithm + " will be supported using JCE Provider " + name);
                }
                algorithmRegistry.add(cls, publicKeyAlgorithm);
            } catch (Throwable t) {
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("   " + publicKeyAlgorithm + " will not be supported: " + t.getMessage());
                }
            }
        }
    }

    /**
     * True only for non-null objects that are not Mp3File, which are the tagger add-on's other
     * tag objects. MP3 files are an Mp3File with or without the add-on.
     */
    public static boolean isNotTrack(Object object) {
        return object != null && !(object instanceof Mp3File);
    }

    /** Other name of isNotTrack. */
    public static boolean isAlternateTag(Object object) { return isNotTrack(object); }

    /** Other name of isNotTrack. */
    public static boolean isTagObject(Object object) { return isNotTrack(object); }

    /**
     * Tagger add-on objects take the first branch and Mp3File takes the second. A null
     * mediaFile also takes the Mp3File branch, where the first field access throws and an empty
     * AudioTagData comes back after a toast.
     */
    public AudioTagData readTags(Object mediaFile, boolean getArt) {
        // id3log starts as the media object and is replaced below only for tagger objects whose
        // text tags sit in an inner tag.
        Object id3log = mediaFile;
        // This only logs; the previous tag data is replaced at the end either way.
        if ((AudioTagData) tagData != null) {
            Logger3.verbose("TAG_HELPER", "Already got tags ************************");
        }
        boolean hasTagEditor = isNotTrack(mediaFile);
        if (hasTagEditor) {
            AudioTagData newTagData = new AudioTagData();
            try {
                // Positions 0 to 4 are always read: VBR flag, channel mode, sample rate, bitrate
                // and a duration that may be an Integer or a Long. A sample rate of 0 or less
                // shows as "-"; for example 44100 becomes "44100Hz".
                Object[] tags = Tagger.getValues(mediaFile);
                newTagData.vbr = (Boolean) tags[0];
                newTagData.channelMode = channelModeName((Integer) tags[1]);
                newTagData.sampleRate = (((Integer) tags[2]) > 0 ? (Integer) tags[2] + "Hz" : "-");
                newTagData.bitrate = formatBitrate(tags[3]);

                Object duration = tags[4];
                newTagData.duration = Strings
                        .formatDuration(Strings.durationOf(duration instanceof Integer
                                ? ((Integer) duration).intValue()
                                : ((Long) duration).longValue()));
                // Entries from position 5 on are optional; the length checks let shorter arrays
                // from some taggers pass, leaving those fields unset.
                if (tags.length > 5 && tags[5] != null) {
                    newTagData.format = "" + tags[5];
                }
                if (tags.length > 6 && tags[6] != null) {
                    newTagData.videoFormat = "" + tags[6];
                }
                if (tags.length > 7 && tags[7] != null && ((Integer) tags[7]) > 0) {
                    newTagData.frameRate = tags[7] + "fps";
                }
                if (tags.length > 8 && tags[8] != null) {
                    newTagData.topInfo = "" + tags[8];
                }
                if (tags.length > 9 && tags[9] != null) {
                    newTagData.topDetail = "" + tags[9];
                }
                //VBR
                if (tags.length > 10 && tags[10] != null && !("" + tags[10]).equals("-1")) {
                    // A value of -1 means no VBR figure; otherwise, for example, 192 becomes
                    // "[192] kb/s".
                    newTagData.vbrBitrate = "[" + tags[10] + "] kb/s";
                }
                //ID3V2
                if (tags.length > 11 && tags[11] != null && !("" + tags[11]).equals("-1")) {
                    // The ID3v2 major version is mapped to 0 for 2, 1 for 3 and 2 for 4, and
                    // anything else to 1. applyTags turns these back into "2", "4" and "3".
                    newTagData.tagVersion = 2 == (((Integer) tags[11])) ? 0
                            : (3 == (((Integer) tags[11])) ? 1 : (4 == (((Integer) tags[11])) ? 2
                            : 1));
                }
                // Opus, FLV, MP4, Matroska and FLAC taggers give their text tags directly. Any other
                // tagger object is treated as an Id3Log and its tag is read.
                if (!(mediaFile instanceof OpusTagger) && !(mediaFile instanceof FlvTag)) {
                    if (mediaFile instanceof Mp3File) {
                        id3log = Tagger.unwrap(mediaFile);
                    } else if (!(mediaFile instanceof Mp4Tag)
                            && !(mediaFile instanceof MatroskaTag) && !(mediaFile instanceof VorbisTag)) {
                        // Every other tagger type is cast to Id3Log; a type that is not one throws
                        // here, which the catch below turns into a toast.
                        id3log = ((Id3Log) mediaFile).getTag();
                    }
                }
                // Indices 0 to 16 are always read from the field array; 17 to 21 (disc, disc
                // total, track total, BPM, ISRC) only when the tagger supplies them.
                String[] tagsText = Tagger.getFields(id3log);
                newTagData.title = tagsText[0];
                newTagData.comment = tagsText[1];
                newTagData.artist = tagsText[2];
                newTagData.albumArtist = tagsText[3];
                newTagData.album = tagsText[4];
                newTagData.genre = tagsText[5];
                newTagData.year = tagsText[6];
                newTagData.composer = tagsText[7];
                newTagData.publisher = tagsText[8];
                newTagData.copyright = tagsText[9];
                newTagData.encodedBy = tagsText[10];
                newTagData.originalArtist = tagsText[11];
                newTagData.track = tagsText[12];
                newTagData.conductor = tagsText[13];

                newTagData.url = tagsText[14];

                newTagData.rating = tagsText[15];
                newTagData.lyrics = tagsText[16];

                if (tagsText.length > 17)
                    newTagData.disc = tagsText[17];

                if (tagsText.length > 18)
                    newTagData.discTotal = tagsText[18];

                if (tagsText.length > 19)
                    newTagData.trackTotal = tagsText[19];

                if (tagsText.length > 20)
                    newTagData.bpm = tagsText[20];

                if (tagsText.length > 21)
                    newTagData.isrc = tagsText[21];

                // The artwork is loaded with an edge of size45 times 27 pixels, from the same file
                // located through Tagger.getLocation.
                if (getArt) {
                    String fpath = Tagger.getLocation(mediaFile);
                    int size = ScreenUtil.size45 * 27;
                    BitmapHolder b = ImageUtils.loadArtwork(mediaFile,
                            ArchiveWalker.fromPath(fpath), size, size);
                    newTagData.artwork = b != null ? b.bitmap : null;
                }
            } catch (Throwable th) {
                String msg = StringUtils.describe(th);
                Logger3.info("GET_TAGS", msg);
                Toaster.show(msg);
            }
            // Kept in tagData for encryptText, which builds its charset sample from these fields.
            tagData = newTagData;
            return newTagData;
        } else {
            Mp3File track = (Mp3File) mediaFile;
            AudioTagData newTagData = new AudioTagData();
            try {
                // More than one distinct bitrate in the frames counts as variable bitrate.
                newTagData.vbr = track.bitrates.size() > 1;
                newTagData.channelMode = channelModeName(track.channelMode);
                // '\0' is the char value 0, so this is the same "more than zero" test as above,
                // with "-" for an unknown rate.
                newTagData.sampleRate = (track.sampleRate > '\0' ? track.sampleRate + "Hz" : "-");
                // A fixed bitrate wins; 0 or less falls back to the average bitrate, passed as a
                // double so formatBitrate rounds it.
                int bitrate = track.bitrate;
                newTagData.bitrate = formatBitrate(bitrate > 0 ? (double) bitrate
                        : track.averageBitrate);
                newTagData.duration = Strings
                        .formatDuration(Strings.durationOf(track.getLengthInMillis()));
                newTagData.format = track.getFormat();
                // Defaults to 1 (ID3v2.3 when written back); an ID3v2 tag may change it below.
                newTagData.tagVersion = 1;
                if (track.hasId3v2Tag()) {
                    Id3v2Tag id3v2 = track.id3v2Tag;
                    // Version text "2.0", "3.0" and "4.0" maps to 0, 1 and 2, and anything else to
                    // 1, matching the add-on branch.
                    newTagData.tagVersion = "2.0".equals(id3v2.version) ? 0
                            : ("3.0".equals(id3v2.version) ? 1 : ("4.0"
                            .equals(id3v2.version) ? 2 : 1));
                    newTagData.title = id3v2.getTitle();
                    newTagData.comment = id3v2.getComment();
                    newTagData.artist = id3v2.getArtist();
                    newTagData.albumArtist = id3v2.getAlbumArtist();
                    newTagData.album = id3v2.getAlbum();
                    newTagData.genre = id3v2.getGenre();
                    newTagData.year = id3v2.getYear();
                    newTagData.composer = id3v2.getComposer();

                    newTagData.publisher = id3v2.getPublisher();
                    newTagData.copyright = id3v2.getCopyright();
                    newTagData.encodedBy = id3v2.getEncodedBy();
                    newTagData.originalArtist = id3v2.getOriginalArtist();
                    newTagData.track = id3v2.getTrack();
                    newTagData.disc = id3v2.getDisc();
                    newTagData.conductor = id3v2.getConductor();
                    newTagData.url = id3v2.getUrl();
                    // Lyrics come from the file's custom tag bytes, decoded with
                    // Charsets2.DEFAULT, and stay unset when there are none.
                    byte[] lyrics = track.customTag;
                    if (lyrics != null) {
                        newTagData.lyrics = StringUtils.decode(lyrics, Charsets2.DEFAULT);
                    }
                    if (getArt) {
                        // size45 times 81, halved, gives an edge of 40.5 times size45 pixels,
                        // larger than the 27 times size45 used in the add-on branch.
                        int size = ScreenUtil.size45 * 81;
                        FileInfo tempTrack = ArchiveWalker.fromPath(track.file
                                .path());
                        BitmapHolder metaBit = ImageUtils.loadArtwork(
                                track, tempTrack, size / 2,
                                size / 2);
                        newTagData.artwork = metaBit != null ? metaBit.bitmap
                                : null;
                    }
                } else if (track.hasId3v1Tag()) {
                    Id3v1Tag id3v1 = track.id3v1Tag;
                    if (newTagData.title == null) {
                        newTagData.title = id3v1.title;
                    }
                    if (newTagData.comment == null) {
                        newTagData.comment = id3v1.comment;
                    }
                    if (newTagData.artist == null) {
                        newTagData.artist = id3v1.artist;
                    }
                    if (newTagData.album == null) {
                        newTagData.album = id3v1.album;
                    }
                    if (newTagData.genre == null) {
                        String genre = "Unknown";
                        try {
                            // A genre number outside the GENRES table, including a negative one,
                            // throws ArrayIndexOutOfBoundsException and leaves "Unknown".
                            genre = Id3v1Tag.GENRES[id3v1.genre];
                        } catch (ArrayIndexOutOfBoundsException e) {
                        }
                        newTagData.genre = genre;
                    }
                    if (newTagData.year == null) {
                        newTagData.year = id3v1.year;
                    }
                    if (newTagData.track == null) {
                        newTagData.track = id3v1.track;
                    }
                    if (newTagData.disc == null) {
                        // ID3v1 carries no disc number, so the disc is set to an empty string
                        // rather than left null.
                        newTagData.disc = "";
                    }
                }
            } catch (Throwable th) {
                String msg = StringUtils.describe(th);
                Logger3.info("GET_TAGS", msg);
                Toaster.show(msg);
            }
            tagData = newTagData;
            return newTagData;
        }
    }

    /**
     * Only visible audio files whose extension FileNode.isTaggable accepts, and which live on a
     * local node that is neither an EncfsFileSystem nor a RegexHolderTwo, can be tagged.
     */
    public static boolean canTagFile(FileInfo file) {
        return !file.hidden
                && FileUtils.isAudioFile(file.path)
                && FileNode.isTaggable(file.extension)
                && !(file.getNode() instanceof EncfsFileSystem)
                && !(file.getNode() instanceof RegexHolderTwo)
                && !file.getNode().isRemote();
    }

    /** Other name of canTagFile. */
    public static boolean isTaggable(FileInfo file) { return canTagFile(file); }

    /**
     * Saves the tags, then finds the file again and, as asked, renames it from its tags, stores
     * new artwork in the thumbnail cache or the art folder and in the MediaStore album-art table,
     * and exports tag data next to it. Returns the item under its final path, or null when the
     * file can no longer be found.
     */
    public FileInfo writeTags(FileInfo file,
                              Object mediaFile, boolean convertTitles,
                              final String selectedPattern,
                              boolean moveTagData, Bitmap modifyArt)
            throws IOException, ValidationException, ApiException {
        // Each tagger type is saved with its own save method; FLV objects have nothing to save.
        if (isNotTrack(mediaFile)) {
            if (mediaFile instanceof OpusTagger) {
                ((OpusTagger) mediaFile).save();
            } else if (mediaFile instanceof FlvTag) {
                // nothing to save for FLV files
            } else if (mediaFile instanceof Mp3File) {
                ((Mp3File) mediaFile).save();
            } else if (mediaFile instanceof Mp4Tag) {
                ((Mp4Tag) mediaFile).save();
            } else if (mediaFile instanceof MatroskaTag) {
                ((MatroskaTag) mediaFile).save();
            } else if (mediaFile instanceof VorbisTag) {
                ((VorbisTag) mediaFile).save();
            } else {
                ((Id3Log) mediaFile).save();
            }
        } else {
            ((Mp3File) mediaFile).save();
        }
        UsbMassStorage.sync();
        // The saved file is looked up again on its node, and every later step uses that item; when
        // the lookup fails the method returns null before any rename or artwork work.
        FileInfo toTag = file.getNode().getItem(file.path);
        if (toTag == null) {
            return null;
        }
        // A rename needs both a title and a pattern; fields are read back from the saved tags.
        // Example: pattern "%track - %artist - %title" with track "3", artist "A" and title "Song"
        // gives "03 - A - Song".
        if (convertTitles) {
            Object mTitle = Tagger.unwrap(mediaFile);
            if (mTitle != null) {
                String[] tags = Tagger.getFields(mTitle);
                String title = tags[0];
                if (!StringUtils.isEmpty(title)
                        && !StringUtils.isEmpty(selectedPattern)) {
                    String trackText = tags[12];
                    int number;
                    String track;
                    if (!StringUtils.isEmpty(trackText)
                            && (number = AppContext.parseInt(-1, trackText)) > 0) {
                        Pattern pattern = FileLocator.pattern;
                        track = String.format("%02d", Integer.valueOf(number));
                    } else {
                        track = "";
                    }

                    String artist = tags[2];
                    if (artist == null)
                        artist = "";
                    String album = tags[4];
                    if (album == null)
                        album = "";
                    String disc = tags[17];
                    if (disc == null)
                        disc = "";
                    String newName = selectedPattern.replace("%album", album)
                            .replace("%artist", artist).replace("%track", track)
                            .replace("%title", title).replace("%disc", disc);
                    // The pattern is saved as the last one used even when the name ends up
                    // unchanged.
                    AppImpl.settings.put("auto_rename_tag", selectedPattern);
                    // Tags may hold characters a file name cannot, so the built name is passed
                    // through toValidFileName before it is compared and used.
                    newName = StringUtils.toValidFileName(newName);
                    if (!newName.equals(file.getFileName())) {
                        final String path = StringUtils.joinPath(file
                                .getParentPath(), newName + "." + file.extension);
                        // The node picks a free path close to the wanted one, so the rename does
                        // not replace another file that already has that name.
                        String uniquePath = StringUtils.normalizePath(file
                                .getNode().uniquePath(false, path, null,
                                        new AtomicInteger(1), false, false),
                                false, false);
                        FileInfo dest = file.getNode().rename(
                                toTag, uniquePath);
                        // A failed rename keeps the old item; a successful one drops the old
                        // thumbnail and continues with the renamed item.
                        if (dest != null) {
                            AppImpl.thumbnails.invalidate(toTag.getId());
                            HubUtils.logItem(toTag, false);
                            toTag = dest;
                        }
                    }
                }
            }
        }
        // The thumbnail is invalidated by the id of the final item, after any rename.
        long fid = toTag.getId();
        AppImpl.thumbnails.invalidate(fid);
        // The picture is scaled first, and a recycled result is skipped. It is then written either
        // to the thumbnail cache under the file id (and recycled at once) or compressed into the
        // art folder, where write errors are ignored.
        if (modifyArt != null) {
            BitmapHolder scaledArt = ImageUtils.wrap(ImageUtils.scale(
                    modifyArt, false));
            if (scaledArt != null) {
                final Bitmap dart = scaledArt.bitmap;
                if (!dart.isRecycled()) {
                    File art;
                    if (AppImpl.settings.isThumbCacheEnabled()) {
                        String dest = toTag.getNode().getIdentifier();
                        WorkerLoop.storeToDisk(scaledArt, "" + fid,
                                new DecodeOptions(), false, dest);
                        ImageUtils.recycle(dart);
                        art = UsbHelper.getInstance().getFile("" + fid);
                    } else {
                        art = new File(FileLocator.getArtDir(), "" + fid);
                        OptionValues jpegOpts = new OptionValues();
                        try {
                            CharStringBase.compress(dart, new FileOutputStream(art), jpegOpts);
                        } catch (Throwable e) {
                        }
                    }
                    String musicFile = toTag.path;
                    String artPath = art.getPath();
                    String[] proj = MediaHelper.projection;
                    try {
                        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        long albumId = -1L;
                        Cursor cursor = null;
                        try {
                            // Finds the album id of this file in the MediaStore. The path is
                            // escaped for LIKE: backslash first, so the escapes added after it are
                            // not doubled, then % and _. Example: "/sd/my_song.mp3" is matched as
                            // "/sd/my\_song.mp3". Query errors leave the id at -1.
                            String[] albumProjection = {"album_id"};
                            cursor = IoUtils.query(AppContext.resolver, uri, albumProjection,
                                    "_data LIKE ? ESCAPE '\\'", new String[]{musicFile.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")});
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                albumId = cursor.getLong(
                                        cursor.getColumnIndexOrThrow(albumProjection[0]));
                            }
                        } catch (Throwable th) {
                        }
                        IoUtils.closeQuietly(cursor);
                        // The album's art row is deleted and inserted again, pointing at the new
                        // picture; without an album id nothing changes, and any error here is
                        // ignored.
                        if (albumId >= 0L) {
                            Uri albumArtUri = ContentUris.withAppendedId(
                                    MediaHelper.ALBUM_ART_URI, albumId);
                            AppContext.resolver.delete(albumArtUri, null, null);
                            ContentValues values = new ContentValues();
                            values.put("album_id", Long.valueOf(albumId));
                            values.put("_data", artPath);
                            AppContext.resolver.insert(albumArtUri, values);
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
        // The item is announced after the rename and artwork steps, so listeners see its final
        // path.
        HubUtils.notifyItem(toTag);
        // The tag data goes into a folder named after the file plus "-data" beside it. Failing to
        // create it is ignored because it may already exist; only whether it exists afterwards
        // decides whether the export runs.
        if (moveTagData) {
            String dataFolder = StringUtils.joinPath(toTag.getParentPath(),
                    toTag.getFileName() + "-data");
            try {
                toTag.getNode().mkdir(dataFolder, null);
            } catch (Throwable th) {
            }
            FileInfo dataFile = toTag.getNode().getItem(dataFolder);
            if (dataFile != null) {
                String name = toTag.getFileName();
                try {
                    TagBridge.exportData(mediaFile, dataFolder, name);
                } catch (Throwable th) {
                }
            } else {
                Logger3.error("TAG_HELPER", "Folder doesn't exist! > "
                        + dataFolder);
            }
            HubUtils.notifyItem(dataFile);
        }
        return toTag;
    }

    public FileInfo applyOnlineTags(Object mediaFile, FileInfo file, LookupResult result,
                                    String selectedPattern)
            throws IOException, ValidationException, ApiException, Exception {
        // The current tags are read first, artwork included, so fields the lookup leaves empty
        // keep their values when everything is written back.
        AudioTagData newTagData = readTags(mediaFile, true);
        String coverUrl = result.coverUrl;
        FileInfo cover = null;
        if (coverUrl != null) {
            try {
                // The cover URL is asked for at 1200x1200 by replacing the "100x100bb" size in it.
                // The file is fetched and decoded to thumbSize pixels. Any failure only logs and
                // leaves the existing artwork.
                cover = ArchiveWalker.fromUrl(coverUrl.replace("100x100bb", "1200x1200bb"), false);
                cover = FileUtils2.fromFile(cover.fetch(null, null));
                int size = ScreenUtil.thumbSize;
                BitmapHolder holder = ImageUtils.decodeWith(new DecodeSource(), cover.openStream(0L),
                        cover.size, null, size, size, ImageUtils.defaultConfig, 1, null);
                if (holder != null) {
                    newTagData.artwork = holder.bitmap;
                    // Marking the art as downloaded, with its file, lets applyTags write this
                    // picture into the file.
                    newTagData.artDownloaded = true;
                    newTagData.artFile = cover;
                }
            } catch (Throwable th) {
                Logger3.log("TAG_HELPER", "CHROMA_ART", StringUtils.describe(th));
            }
        }
        FileInfo written = null;
        try {
        // Nothing is written and null is returned unless the result has both a title and an
        // artist. Other fields replace the old ones only when they have text.
        if (!StringUtils.isEmpty(result.title) && !StringUtils.isEmpty(result.artist)) {
            newTagData.title = result.title;
            newTagData.artist = result.artist;
            if (!StringUtils.isEmpty(result.album)) {
                newTagData.album = result.album;
            }
            if (!StringUtils.isEmpty(result.albumArtist)) {
                newTagData.albumArtist = result.albumArtist;
            }
            if (!StringUtils.isEmpty(result.genre)) {
                newTagData.genre = result.genre;
            }
            if (!StringUtils.isEmpty(result.track)) {
                newTagData.track = result.track;
            }
            if (!StringUtils.isEmpty(result.disc)) {
                newTagData.disc = result.disc;
            }
            if (!StringUtils.isEmpty(result.year)) {
                newTagData.year = result.year;
            }
            // Art changes are allowed here, and writeTags then renames the file by the pattern and
            // stores the new artwork.
            applyTags(mediaFile, newTagData, true, false);
            written = writeTags(file, mediaFile, true, selectedPattern, false, newTagData.artwork);
        }
        } finally {
            // The downloaded cover is released whether writing succeeded or threw.
            if (cover != null) {
                cover.release(0);
            }
        }
        return written;
    }

    /**
     * Mode 2 only creates the DispatchTask (code 12) that refreshItem and refreshPath reschedule.
     * Every other mode prepares the crypto singleton: the method-name set, the loadAlgorithms
     * cache in checker, and the JCE providers.
     */
    public TagHelper(byte mode) {
        switch (mode) {
            case 2:
                refreshTask = new DispatchTask(this, (byte) 12);
                return;
            default:
                HashSet<String> supportedMethods = new HashSet<String>();
                activity = supportedMethods;
                checker = new HashMap<String, Map<String, Class<?>>>();
                supportedMethods.add("ssh-dss");
                // The property defaults to "true", so only the value "false", in any case, turns
                // automatic BouncyCastle setup off.
                String bcProv = System.getProperty("maverick.enableBCProvider", "true");
                if (!bcProv.equalsIgnoreCase("false")) {
                    Boolean bcEnabled = ProviderLookup.bcEnabled;
                    // An undecided (null) or true bcEnabled lets setup go ahead; false, which this
                    // constructor itself may store below, sends every later instance down the
                    // disabled path.
                    if (bcEnabled == null || bcEnabled) {
                        try {
                            ProviderLookup.installBouncyCastle(false);
                        } catch (IllegalStateException ise) {
                            HubUtils.logTrace("Bouncycastle JCE not found in classpath");
                        }
                        try {
                            // The Ed25519 provider is added on this path; if that fails, ed25519
                            // keys simply stay unavailable, and the maverick.verbose property
                            // decides whether the stack trace is logged.
                            Security.addProvider(new Ed25519Provider((byte) 0));
                        } catch (Throwable t) {
                            IllegalStateException ise = new IllegalStateException(t.getMessage(), t);
                            if (Boolean.getBoolean("maverick.verbose")) {
                                HubUtils.logAt(3, "ed25519 provider not installed. Support for ed25519 keys cannot be enabled", ise);
                            } else {
                                HubUtils.logRaw("ed25519 provider not installed. Support for ed25519 keys cannot be enabled");
                            }
                        }
                        // This path ends here, so the EC and RSA-OAEP name probes below run only
                        // when BouncyCastle setup is off.
                        return;
                    }
                }
                if (HubUtils.isLoggable(5)) {
                    HubUtils.logInfo("Automatic configuration of BouncyCastle is disabled");
                }
                CryptoProvider provider = ProviderLookup.provider;
                try {
                    // Providers disagree on the EC key-pair name, so "ECDSA" is tried first and
                    // then "EC"; the name that works is stored in ProviderLookup.ecAlgorithm.
                    CryptoProviders.getKeyPairGenerator("ECDSA");
                    ProviderLookup.ecAlgorithm = "ECDSA";
                } catch (Exception ex) {
                    try {
                        CryptoProviders.getKeyPairGenerator("EC");
                        ProviderLookup.ecAlgorithm = "EC";
                    } catch (Exception ex2) {
                        HubUtils.logTrace("Unable to determine correct Elliptic Curve algorithm name ");
                    }
                }
                // The SHA-256 OAEP name is probed in the dashed and then the undashed spelling,
                // and the working one is stored.
                try {
                    CryptoProviders.getCipher("RSA/NONE/OAEPWithSHA-256AndMGF1Padding");
                    ProviderLookup.rsaOaepAlgorithm = "RSA/None/OAEPWithSHA-256AndMGF1Padding";
                } catch (Exception ex) {
                    try {
                        CryptoProviders.getCipher("RSA/NONE/OAEPWithSHA256AndMGF1Padding");
                        ProviderLookup.rsaOaepAlgorithm = "RSA/None/OAEPWithSHA256AndMGF1Padding";
                    } catch (Exception ex2) {
                        HubUtils.logTrace("Unable to determine correct JCE algorithm name for RSA/None/OAEPWithSHA256AndMGF1Padding");
                    }
                }
                // This probe runs after the SHA-256 one and overwrites rsaOaepAlgorithm when it
                // succeeds, so the SHA-1 name is what remains when both are available.
                try {
                    CryptoProviders.getCipher("RSA/NONE/OAEPWithSHA-1AndMGF1Padding");
                    ProviderLookup.rsaOaepAlgorithm = "RSA/None/OAEPWithSHA-1AndMGF1Padding";
                } catch (Exception ex) {
                    try {
                        CryptoProviders.getCipher("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
                        ProviderLookup.rsaOaepAlgorithm = "RSA/None/OAEPWithSHA1AndMGF1Padding";
                    } catch (Exception ex2) {
                        HubUtils.logTrace("Unable to determine correct JCE algorithm name for RSA/None/OAEPWithSHA1AndMGF1Padding");
                    }
                }
                // A BouncyCastle provider that is still active is removed from the JCE, and
                // ProviderLookup's provider and its DH entry are cleared.
                if (ProviderLookup.isActive()) {
                    if (HubUtils.isLoggable(4)) {
                        HubUtils.logDebug("Disabling support for Bouncycastle " + ProviderLookup.bcProvider.getName() + " provider");
                    }
                    Security.removeProvider(ProviderLookup.bcProvider.getName());
                    ProviderLookup.provider = null;
                    ProviderLookup.algorithmProviders.remove("DH");
                }
                // Records that BouncyCastle is off, so later instances skip installing it even
                // when the property allows it.
                ProviderLookup.bcEnabled = Boolean.FALSE;
        }
    }

    /**
     * Builds a DsaKey from p, q, g and y. Any Throwable from its constructor becomes an
     * UnreadableKeyException carrying the cause.
     */
    public DsaKey newRsaKey(
            BigInteger p, BigInteger q, BigInteger g, BigInteger y)
            throws UnreadableKeyException {
        try {
            return new DsaKey(p, q, g, y);
        } catch (Throwable t) {
            throw new UnreadableKeyException(t.getMessage(), t);
        }
    }

    /**
     * The JCE KeyFactory checks the modulus and private exponent, and the returned key supplies
     * the values stored in the wrapper. The RSA provider from ProviderLookup is used when one is
     * set, else the platform default. Every failure becomes UnreadableKeyException.
     */
    public RsaPrivateKeyImpl newRsaPrivateKey(
            BigInteger modulus, BigInteger privateExponent)
            throws UnreadableKeyException {
        try {
            RsaPrivateKeyImpl key = new RsaPrivateKeyImpl();
            KeyFactory keyFactory;
            if (ProviderLookup.providerFor("RSA") == null) {
                keyFactory = KeyFactory
                        .getInstance("RSA");
            } else {
                keyFactory = KeyFactory
                        .getInstance("RSA", ProviderLookup.providerFor("RSA"));
            }
            RSAPrivateKey generated = (RSAPrivateKey) keyFactory
                    .generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
            key.modulus = generated.getModulus();
            key.privateExponent = generated.getPrivateExponent();
            return key;
        } catch (Throwable t) {
            throw new UnreadableKeyException(t.getMessage(), t);
        }
    }

    /**
     * Wraps the modulus and public exponent in an RsaPublicKeyImpl, turning any failure into
     * UnreadableKeyException.
     */
    public RsaPublicKeyImpl newRsaPublicKey(
            BigInteger modulus, BigInteger publicExponent)
            throws UnreadableKeyException {
        try {
            return new RsaPublicKeyImpl(modulus, publicExponent);
        } catch (Throwable t) {
            throw new UnreadableKeyException(t.getMessage(), t);
        }
    }

    /**
     * Generates a key pair of the given size with the configured RSA provider, or the default one.
     * The private key must be a CRT key, since RsaPrivateCrtKeyImpl needs its extra factors. Only
     * a missing algorithm is wrapped; errors such as an unsupported size propagate as thrown.
     */
    public RsaKeyPair generateRsaKeyPair(int bits)
            throws UnreadableKeyException {
        try {
            KeyPairGenerator kpg;
            if (ProviderLookup.providerFor("RSA") == null) {
                kpg = KeyPairGenerator.getInstance("RSA");
            } else {
                kpg = KeyPairGenerator
                        .getInstance("RSA", ProviderLookup.providerFor("RSA"));
            }
            kpg.initialize(bits);
            KeyPair kp = kpg.genKeyPair();
            PrivateKey privateKey = kp.getPrivate();
            PublicKey publicKey = kp.getPublic();
            RsaKeyPair wrapper = new RsaKeyPair();
            if (privateKey instanceof RSAPrivateCrtKey) {
                wrapper.privateKey = new RsaPrivateCrtKeyImpl(
                        (RSAPrivateCrtKey) privateKey);
                wrapper.publicKey = new RsaPublicKeyImpl((RSAPublicKey) publicKey);
            } else {
                throw new UnreadableKeyException(
                        "RSA key generation requires RSAPrivateCrtKey as private key type.",
                        null);
            }
            return wrapper;
        } catch (NoSuchAlgorithmException ex) {
            throw new UnreadableKeyException(ex.getMessage(), ex);
        }
    }

    /** Other name of generateRsaKeyPair. */
    public RsaKeyPair newRsaKey(int bits) throws UnreadableKeyException { return generateRsaKeyPair(bits); }

    /**
     * Each call returns a new wrapper around the SecureRandom that ProviderLookup supplies.
     */
    public SecureRandomWrapper newSecureRandom() throws UnreadableKeyException {
        SecureRandomWrapper securityWrapper = new SecureRandomWrapper();
        securityWrapper.random = ProviderLookup.getSecureRandom();
        return securityWrapper;
    }

    /**
     * Adds the OAuth 1.0 protocol parameters the request lacks and keeps any already present. The
     * consumer key comes from checker and the token from tagData, and a null or empty token is
     * left out.
     */
    public void addOAuthParams(OAuthParams results) {
        TreeMap sMap = results.params;
        if (!sMap.containsKey("oauth_consumer_key")) {
            results.put("oauth_consumer_key", (String) checker, true);
        }

        if (!sMap.containsKey("oauth_signature_method")) {
            results.put("oauth_signature_method", "HMAC-SHA1", true);
        }

        if (!sMap.containsKey("oauth_timestamp")) {
            // Seconds since the epoch, by integer division; for example 12345678 ms gives "12345".
            long nowSecs = System.currentTimeMillis() / 1000;
            results.put("oauth_timestamp", Long.toString(nowSecs), true);
        }

        if (!sMap.containsKey("oauth_nonce")) {
            // nextLong can be negative, so a nonce may begin with a minus sign.
            results.put("oauth_nonce", Long.toString(NONCE_SOURCE.nextLong()), true);
        }

        if (!sMap.containsKey("oauth_version")) {
            results.put("oauth_version", "1.0", true);
        }

        if (!sMap.containsKey("oauth_token")) {
            String authToken = (String) tagData;
            if (authToken != null && !authToken.equals("")) {
                results.put("oauth_token", (String) tagData, true);
            }
        }
    }

    /**
     * Parses an existing "OAuth ..." Authorization header into name-value pairs and merges them
     * into results. Each comma part is split at "=", and quotes and surrounding spaces are
     * dropped. Example: OAuth realm="x", oauth_token="abc" gives realm=x and oauth_token=abc.
     * Other headers add nothing.
     */
    public static void addOAuthHeader(OAuthHttpRequest request, OAuthParams results) {
        String h = request.getAuthHeader();
        OAuthParams headerParams = new OAuthParams();
        if (h != null && h.startsWith("OAuth ")) {
            String headerParamsStr = h.substring(6);
            String parts[] = headerParamsStr.split(",");
            for (String part : parts) {
                String params[] = part.split("=");
                headerParams.put(params[0].trim(), params[1].replace("\"", "").trim(), false);
            }
        }
        results.putAll(headerParams, false);
    }

    /**
     * Joins the format, the sample rate, one bitrate part and the channel mode with two spaces,
     * skipping empty parts. Example: "MP3", "44100Hz", "320kb/s" and "Joint stereo" give "MP3
     * 44100Hz  320kb/s  Joint stereo".
     */
    public static String formatTagLine(AudioTagData tagData,
                                       boolean alternateForMedium) {
        String fmt = tagData.format
                + (StringUtils.isEmpty(tagData.sampleRate) ? "" : "  "
                + tagData.sampleRate);
        // alternateForMedium drops the bitrate part. Otherwise a VBR file with a VBR figure shows
        // "VBR [192] kb/s" in place of the plain bitrate.
        fmt += alternateForMedium ? ""
                : (tagData.vbr && !StringUtils.isEmpty(tagData.vbrBitrate) ? ("  VBR " + tagData.vbrBitrate)
                : (!StringUtils.isEmpty(tagData.bitrate) ? ("  " + tagData.bitrate)
                : ""));
        fmt += "";
        fmt += StringUtils.isEmpty(tagData.channelMode) ? ""
                : "  " + tagData.channelMode;
        return fmt;
    }


    /**
     * Joins topInfo and topDetail with two spaces, leaving the detail out when it is empty.
     */
    public static String getTopLine(AudioTagData tagData) {
        String fmt = tagData.topInfo
                + (StringUtils.isEmpty(tagData.topDetail) ? "" : "  "
                + tagData.topDetail);
        return fmt;
    }

    /**
     * Joins the video format and the frame rate, such as "25fps", with two spaces, leaving the
     * rate out when it is empty.
     */
    public static String getBottomLine(AudioTagData tagData) {
        String fmt = tagData.videoFormat
                + (StringUtils.isEmpty(tagData.frameRate) ? "" : "  "
                + tagData.frameRate);
        return fmt;
    }

    /**
     * Without the tag editor add-on, every file is opened as an Mp3File, whatever its extension.
     */
    public Object createTagger(FileInfo mediaFileTemp, boolean reading)
            throws TaggerException, IOException, TagReadException, UnsupportedTagException, InvalidDataException {
        if ((TagEditorView) tagEditor == null) {
            ListenerMediaFile file = new ListenerMediaFile(
                    new Tagger$FileInfoListener(mediaFileTemp));
            return new Mp3File(file, mediaFileTemp.bufferSize(), reading, 0);
        }
        // With the add-on, the extension chooses the tagger: Opus, FLV, Matroska and a group of
        // MP4-family containers have their own types, and everything else goes through the generic
        // TagReader.
        ListenerMediaFile file = new ListenerMediaFile(
                new Tagger$FileInfoListener(mediaFileTemp));
        String ext = file.extension();
        try {
            if ("opus".equalsIgnoreCase(ext)) {
                return new OpusTagger(file);
            }

            if ("flv".equalsIgnoreCase(ext)) {
                return new FlvTag(new FileProxy(file, (byte) 3));
            }

            // Wrapping the list and the extension in commas matches whole names only; for example
            // "mk" becomes ",mk," and matches nothing, where a bare contains would hit "mkv".
            if (",mkv,mka,webm,mk3d,"
                    .contains("," + ext.toLowerCase(Locale.ROOT) + ",")) {
                return new MatroskaTag(file);
            }

            if (",3g2,mov,3gp,m4v,"
                    .contains("," + ext.toLowerCase(Locale.ROOT) + ",")) {
                return new Mp4Tag(file);
            }
            // These TagOptions settings are global and are set again before every generic read.
            TagOptions.getInstance().tagVersion = 2;
            TagOptions.getInstance().textEncoding = 8;
            TagOptions.getInstance().padding = 5;
            TagOptions.getInstance().writeMode = 1;
            // mp4 is not in the Mp4Tag list above, so an .mp4 file goes through the generic reader
            // first.
            return TagReader.read(file.listener, 0);
        } catch (Throwable e) {
            // A FormatException from any file, or any error while reading an .mp4, falls back to
            // Mp4Tag; all other errors propagate.
            if (e instanceof FormatException || "mp4".equalsIgnoreCase(ext)) {
                return new Mp4Tag(file);
            } else {
                throw e;
            }
        }
    }

    /**
     * Accepts a positive Double (rounded to whole kb/s), Long or Integer; anything else, or a
     * value of 0 or less, returns null. Rates from 1024 up are divided by 1024 and shown as Mb/s.
     * Example: 320 is shown with "kb/s", and 1411 as about 1.38 with "Mb/s".
     */
    public static String formatBitrate(Object bitrate) {
        float rate;
        if ((bitrate instanceof Double) && (Double) bitrate > 0.0) {
            rate = Math.round(Double.parseDouble(Double
                    .toString((Double) bitrate)));
        } else if ((bitrate instanceof Long) && (Long) bitrate > 0L) {
            rate = (Long) bitrate;
        } else if ((bitrate instanceof Integer) && (Integer) bitrate > 0) {
            rate = (Integer) bitrate;
        } else {
            rate = 0.0F;
        }
        if (rate > 0.0F) {
            return rate >= 1024.0F ? ScreenUtil
                    .formatDecimalSize(1, rate / 1024.0F)
                    + "Mb/s"
                    : ScreenUtil.formatDecimalSize(1, rate) + "kb/s";
        } else {
            return null;
        }
    }

    /**
     * Maps 0 to 3 to stereo, joint stereo, dual mono and mono from the string resources; any other
     * value gives an empty string, which formatTagLine then leaves out.
     */
    public static String channelModeName(int intMode) {
        String ch = "";
        switch (intMode) {
            case 0:
                ch = Strings.getString(StringRes.meta_stereo);
                break;
            case 1:
                ch = Strings.getString(StringRes.meta_joint_stereo);
                break;
            case 2:
                ch = Strings.getString(StringRes.meta_dual_mono);
                break;
            case 3:
                ch = Strings.getString(StringRes.meta_mono);
                break;
        }
        return ch;
    }

    /**
     * Removes bracketed parts, "ft." and "feat" (also inside words), and turns dots, underscores
     * and dashes into spaces. Example: "My_Song (Live) - Band ft. Other" becomes "My Song Band
     * Other". The bracket patterns are greedy, so "(a) x (b)" loses everything from the first "("
     * to the last ")". Null gives "".
     */
    public static String cleanTitle(String titleString) {
        String title = "";
        if (titleString != null) {
            titleString = titleString.replaceAll("\\(.*\\)", "");
            titleString = titleString.replaceAll("\\[.*\\]", "");
            titleString = titleString.replaceAll("ft\\.", " ");
            titleString = titleString.replaceAll("feat", " ");
            titleString = titleString.replaceAll("\\.", " ");
            titleString = titleString.replaceAll("_", " ");
            titleString = titleString.replaceAll("-", " ");
            // Runs of whitespace collapse to one space, but a leading or trailing space is kept.
            titleString = titleString.replaceAll("\\s+", " ");
            title = titleString;
        }
        return title;
    }


    /**
     * Synchronized because the parameter set is built in the shared refreshTask field. Needs the
     * consumer key in checker and the secret in tagEditor as Strings, plus an OAuthSigner in
     * mailClient and an OAuthSigner2 in rssClient.
     */
    public synchronized void signRequest(OAuthHttpRequest request) throws Exception {
        if ((String) checker == null) {
            throw new Exception("consumer key not set");
        }
        if ((String) tagEditor == null) {
            throw new Exception("consumer secret not set");
        }
        OAuthParams authParams = new OAuthParams();
        refreshTask = authParams;
        try {
            // Parameters are gathered in order: the extra set in uploader, the request's
            // Authorization header, the URL query, then a form body.
            OAuthParams extraParams = (OAuthParams) uploader;
            if (extraParams != null) {
                authParams.putAll(extraParams, false);
            }
            addOAuthHeader(request, (OAuthParams) refreshTask);
            OAuthParams urlcont = (OAuthParams) refreshTask;
            String rurl = request.getUrl();
            // Only the text after the first "?" is decoded as query parameters; a URL without one
            // adds none.
            int paramsStart = rurl.indexOf('?');
            if (paramsStart >= 0) {
                urlcont.putAll(
                        ContentUri.decodeQuery(rurl.substring(paramsStart + 1)),
                        true);
            }
            OAuthParams rcont = (OAuthParams) refreshTask;
            String ctype = request.getContentType();
            // Only form-encoded bodies are decoded into the signed parameters; other bodies do not
            // take part.
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
                rcont.putAll(
                        ContentUri.decodeForm(request.getBody()),
                        true);
            }
            // Protocol defaults are filled after all request parameters so the values the request
            // already carries win. An oauth_signature already present is then removed so an old
            // signature is not part of what is signed.
            addOAuthParams((OAuthParams) refreshTask);
            ((OAuthParams) refreshTask).params.remove("oauth_signature");
        } catch (IOException ex) {
            // I/O errors while reading the header or body reach the caller as a plain Exception
            // carrying the cause.
            throw new Exception(ex);
        }
        // The signature is computed over the request and the full parameter set, then attached by
        // the second signer and logged with the final URL.
        final String signature = ((OAuthSigner) mailClient).computeSignature(request, (OAuthParams) refreshTask);

        ContentUri.debug("signature", signature);
        ((OAuthSigner2) rssClient).sign(signature, request, (OAuthParams) refreshTask);

        ContentUri.debug("Request URL", request.getUrl());
    }

    /**
     * Writes what the fingerprint service found for the file (title, artist, album and year, each
     * when it has text) into its tags, keeping the other tags, and saves it; with a name pattern
     * the file is then renamed after its tags, as {@link #writeTags} does. Returns the item under
     * its final path, or null when it is gone.
     */
    public FileInfo writeResult(Object mediaFile, FileInfo item, ChromaprintResult result, String namePattern) throws Exception {
        AudioTagData tags = readTags(mediaFile, false);
        if (!StringUtils.isEmpty(result.title)) {
            tags.title = result.title;
        }
        if (!StringUtils.isEmpty(result.artist)) {
            tags.artist = result.artist;
        }
        if (!StringUtils.isEmpty(result.album)) {
            tags.album = result.album;
        }
        if (!StringUtils.isEmpty(result.year)) {
            tags.year = result.year;
        }
        // modifyArt is false, so the file's artwork is not changed by this write.
        applyTags(mediaFile, tags, false, false);
        // The rename step runs only when a name pattern was given.
        return writeTags(item, mediaFile, !StringUtils.isEmpty(namePattern), namePattern, false, null);
    }

    public void applyTags(Object mediaFile, AudioTagData newTagData,
                          boolean modifyArt, boolean saveArt) throws UnsupportedEncodingException, Exception {
        // A null tag set returns without touching the file.
        if (newTagData == null) {
            return;
        }
        // Slots 0 to 21 follow the index order of Tagger.getFields and slot 22 holds the
        // ID3v2 version. The remaining slots stay null.
        String[] tagsToApply = new String[40];
        tagsToApply[0] = newTagData.title;
        tagsToApply[1] = newTagData.comment;
        tagsToApply[2] = newTagData.artist;
        tagsToApply[3] = newTagData.albumArtist;
        tagsToApply[4] = newTagData.album;
        tagsToApply[5] = newTagData.genre;
        tagsToApply[6] = newTagData.year;
        tagsToApply[7] = newTagData.composer;
        tagsToApply[8] = newTagData.publisher;
        tagsToApply[9] = newTagData.copyright;
        tagsToApply[10] = newTagData.encodedBy;
        tagsToApply[11] = newTagData.originalArtist;
        tagsToApply[12] = newTagData.track;
        tagsToApply[13] = newTagData.conductor;
        tagsToApply[14] = newTagData.url;
        tagsToApply[15] = newTagData.rating;
        tagsToApply[16] = newTagData.lyrics;
        tagsToApply[17] = newTagData.disc;
        tagsToApply[18] = newTagData.discTotal;
        tagsToApply[19] = newTagData.trackTotal;
        tagsToApply[20] = newTagData.bpm;
        tagsToApply[21] = newTagData.isrc;
        // Internal version 0 is written as "2", 2 as "4", and anything else as "3".
        tagsToApply[22] = newTagData.tagVersion == 0 ? "2" : (newTagData.tagVersion == 2 ? "4" : "3");
        // Art is saved when it may be changed and was, or when saveArt is set: modifyArt true with
        // unchanged art and saveArt false saves nothing.
        if (isNotTrack(mediaFile))
            TagEditorView.applyView(mediaFile,
                    tagsToApply, newTagData.artFile, modifyArt, modifyArt
                            && newTagData.artworkChanged || saveArt,
                    newTagData.artDownloaded);
        else {
            // MP3 files without the add-on are written by Mp3File itself, with the art file
            // wrapped as a ListenerMediaFile.
            ListenerMediaFile file = new ListenerMediaFile(
                    new Tagger$FileInfoListener(newTagData.artFile));
            ((Mp3File) mediaFile).write(
                    tagsToApply, file, modifyArt, modifyArt && newTagData.artworkChanged || saveArt,
                    newTagData.artDownloaded);
        }
    }

    /**
     * Re-decodes tag text stored in a legacy 8-bit charset: the text's characters are turned back
     * into ISO-8859-1 bytes and decoded with a detected charset. Null or empty text comes back
     * unchanged.
     */
    public String encryptText(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        final String charset = "ISO-8859-1";
        try {
            // Detection runs when no guesser exists yet, or when no charset is known and the
            // encoding add-on is installed. A decided result, even "", is reused for later text.
            if ((EncodingGuesser) uploader == null
                    || ((String) refreshTask == null && AddonRegistry.encoding.checkInstalled(null))) {
                uploader = new EncodingGuesser((byte) 1);
                // The detection sample comes from the AudioTagData that readTags left in tagData, so
                // readTags must have run first.
                AudioTagData tags = (AudioTagData) tagData;
                String keyString = "";
                if (!StringUtils.isEmpty(tags.title)) {
                    keyString += tags.title + " ";
                }
                if (!StringUtils.isEmpty(tags.artist)) {
                    keyString += tags.artist + " ";
                }
                if (!StringUtils.isEmpty(tags.comment)) {
                    keyString += tags.comment + " ";
                }
                if (!StringUtils.isEmpty(tags.conductor)) {
                    keyString += tags.conductor + " ";
                }

                if (!StringUtils.isEmpty(tags.albumArtist)) {
                    keyString += tags.albumArtist + " ";
                }
                if (!StringUtils.isEmpty(tags.publisher)) {
                    keyString += tags.publisher + " ";
                }
                if (!StringUtils.isEmpty(tags.originalArtist)) {
                    keyString += tags.originalArtist + " ";
                }
                if (!StringUtils.isEmpty(tags.composer)) {
                    keyString += tags.composer + " ";
                }
                // A sample of 5 characters or fewer decides nothing, leaving the charset null, so
                // detection is tried again next time only when the add-on is installed.
                if (keyString.length() > 5) {
                    // At most 200 characters go to detection; for example a 300-character sample
                    // is cut to its first 200.
                    if (keyString.length() > 200) {
                        keyString = keyString.substring(0, 200);
                    }
                    byte[] keyBytes = StringUtils.getBytesOrDefault(keyString, charset);
                    String recovered = StringUtils
                            .newString(charset, keyBytes);
                    // A sample that does not survive the ISO-8859-1 round trip already holds
                    // characters above code 255, so it is real Unicode; the empty charset then
                    // disables re-decoding.
                    if (!keyString.equals(recovered))
                        refreshTask = "";
                    else {
                        refreshTask = Charsets2.detect(
                                (EncodingGuesser) uploader, keyBytes, "");
                    }
                }
            }
            // Only a non-empty charset name re-decodes the text; otherwise it is returned as
            // passed in.
            if (!StringUtils.isEmpty((String) refreshTask)) {
                byte[] inBBytes = StringUtils.getBytesOrDefault(
                        text, charset);
                text = StringUtils.newString(
                        (String) refreshTask, inBBytes);
            }
        } catch (Throwable th) {
            // Any failure is only logged, and the text is returned as it was at that point,
            // usually unchanged.
            Logger3.log("TAG_HELPER", "ENC",
                    StringUtils.describe(th));
        }
        return text;
    }

    /**
     * Leaves every field null; the caller sets whichever role it needs.
     */
    public TagHelper() {
    }

    // ---------------------------------------------------------------- file operations

    /**
     * The two files a file-exists question is about (the incoming one, then the one in its
     * place), kept while the question is asked.
     */
    public FileInfo[] conflictFiles;

    /**
     * Shows the paths {@code job} works on in the progress dialog, when the dialog shows that job
     * and the user has not dismissed it. Empty paths clear them.
     */
    public void setStatus(FileJob job, String sourcePath, String targetPath) {
        // The check runs on the calling thread, but the paths are set on the main thread, and the
        // dialog's own handler then runs its progress updater to show them.
        final ProgressDialog dialog = (ProgressDialog) checker;
        if (dialog == null || dialog.dismissed || dialog.taskId != job.taskId) {
            return;
        }
        getHandler().post(() -> {
            dialog.sourcePath = sourcePath;
            dialog.targetPath = targetPath;
            dialog.handler.post(dialog.progressUpdater);
        });
    }

    /** Same as {@link #setStatus(FileJob, String, String)}. */
    public void update(FileJob job, String sourcePath, String targetPath) { setStatus(job, sourcePath, targetPath); }

    /**
     * Points the progress dialog at {@code job} and shows it, when {@code show} is set and the job
     * has not ended; otherwise the dialog no longer follows any job.
     */
    public void setRunning(FileJob job, boolean show) {
        // The dialog is looked up in checker; without one the call does nothing.
        final ProgressDialog dialog = (ProgressDialog) checker;
        if (dialog == null) {
            return;
        }
        // A taskId of 0 means the dialog follows no job, so later setStatus and showResult calls
        // ignore it.
        if (job.finished || !show) {
            dialog.taskId = 0;
            return;
        }
        dialog.taskId = job.taskId;
        dialog.dismissed = false;
        // The header is set only when the job has a title, and the dialog redraws on the main
        // thread.
        getHandler().post(() -> {
            if (job.title != null) {
                dialog.setHeader(job.title);
            }
            dialog.refresh(false);
        });
    }

    /** Same as {@link #setRunning(FileJob, boolean)}. */
    public void prepareTask(ArchiveSource source, boolean show) { setRunning(source, show); }

    /**
     * The end of job {@code taskId}: the progress dialog that follows it closes, and while a
     * screen is attached a failure shows {@code error} in a message dialog, and a success with
     * {@code notify} set shows {@code summary} as a toast.
     */
    public void showResult(int taskId, boolean failed, boolean notify, String error, String summary, int action,
            LinkedHashSet links) {
        // Everything runs on the main thread. The progress dialog is closed only when it still
        // follows this task, so a dialog already showing another job stays open.
        getHandler().post(() -> {
            ProgressDialog dialog = (ProgressDialog) checker;
            if (dialog != null && dialog.taskId == taskId) {
                dialog.taskId = 0;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            BrowseActivity act = (BrowseActivity) activity;
            if (act == null) {
                return;
            }
            if (failed) {
                MessageDialog result = new MessageDialog(act, summary, error, 0);
                // The failure dialog is kept in mailClient so setActivity(null) can dismiss it
                // when the screen goes away.
                mailClient = result;
                result.show();
            } else if (notify && !StringUtils2.isEmpty(summary)) {
                // A success toast needs notify set and a non-empty summary; otherwise success is
                // silent.
                Toaster.show(act, summary, 0, false);
            }
        });
    }

    /** Same as {@link #refreshPath}: a file just saved shows in the grids of its folder. */
    public void setEntry(FileInfo item) { refreshPath(item); }

    /** Shows a file an operation has just made in the grids that show its folder. */
    public void mapItem(FileInfo item) {
        refreshPath(item);
    }

    /** Same as {@link #refreshItem}: an entry the recycle bin changed is redrawn where shown. */
    public void onCreated(FileInfo item) { refreshItem(item); }

    /** Same as {@link #refreshPath}: a restored entry shows in the grids of its folder. */
    public void onRestored(FileInfo item) { refreshPath(item); }

    /** Same as {@link #refreshPath}. */
    public void addItem(FileInfo item) { refreshPath(item); }

    /** Same as {@link #refreshPath}: a folder made to restore into shows in the grids of its parent. */
    public void handleFile(FileInfo item) { refreshPath(item); }

    /** Same as {@link #showResult}. */
    public void showProgress(int taskId, boolean failed, boolean notify, String error, String summary, int action,
            LinkedHashSet links) {
        showResult(taskId, failed, notify, error, summary, action, links);
    }
}
