/*
 * Stores up to six untyped arguments and, when run, casts them back according to kind to do one of
 * five things: launch a browse item through AppImpl.launcher (kinds 0 and 2), open the archive
 * behind a source's first item and post an ExtractTask to the UI thread (kind 1), fetch a login
 * token (kind 3), or load content into an XmlWebView (any other kind). The same fields carry
 * different meanings for each kind. A task only works if the constructor used stores its arguments
 * in the layout that its kind expects.
 */
package libs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.util.Properties;

public final class DispatchTask5 implements Runnable {
    public final byte kind;

    public final Object context;

    public final String name;

    public final Object request;

    public final Object callback;

    public final Object extra;

    public final Object options;

    /**
     * Always sets kind 1 and stores the activity in extra and the properties in options, which is
     * the layout case 1 of run reads.
     */
    public DispatchTask5(BlockSink target, ArchiveSource source, Activity activity, Properties properties, String destDir, ArchiveOptions task) {
        this.kind = 1;
        this.context = target;
        this.request = source;
        this.extra = activity;
        this.options = properties;
        this.name = destDir;
        this.callback = task;
    }

    /**
     * Serves kinds 0 and 2, which read extra as a ScanOptions or as a JxlDecoder respectively.
     */
    public DispatchTask5(BlockSink target, ArchiveSource source, String destDir, ArchiveOptions task, Object listener, Properties params, byte kind) {
        this.kind = kind;
        this.context = target;
        this.request = source;
        this.name = destDir;
        this.callback = task;
        this.extra = listener;
        this.options = params;
    }

    /**
     * Used for kind 3 and the default kind, which read the slots by position, not by these
     * parameter names: request is read as the password or the content, extra as the dialog or the
     * encoding, and options as the dispatcher or the fail URL.
     */
    public DispatchTask5(Object webView, String mimeType, String encoding, Object baseUrl, Object failUrl, Object mask, byte kind) {
        this.kind = kind;
        this.context = webView;
        this.name = mimeType;
        this.request = encoding;
        this.callback = baseUrl;
        this.extra = failUrl;
        this.options = mask;
    }

    @Override
    public void run() {
        // Each case casts the fields to the types its kind expects, so a kind that does not match
        // the stored layout fails with a ClassCastException.
        switch (this.kind) {
            case 0:
                BlockSink sink = (BlockSink) this.context;
                ArchiveSource fSRoot = (ArchiveSource) this.request;
                ArchiveOptions archiveOptions = (ArchiveOptions) this.callback;
                ScanOptions fSIndex = (ScanOptions) this.extra;
                Properties properties = (Properties) this.options;
                // The sink's owner must be a BrowseActivity, since the launch also passes that
                // activity's current bookmark selection.
                AppImpl.launcher
                    .launch(fSRoot.id, this.name, 0L, archiveOptions, fSIndex.host, fSIndex, null, properties, ((BrowseActivity) sink.owner).bookmarksDrawer.getCurrentSelection());
            return;
            case 1:
                sink = (BlockSink) this.context;
                fSRoot = (ArchiveSource) this.request;
                Activity activity = (Activity) this.extra;
                properties = (Properties) this.options;
                ArchiveOptions targetOptions = (ArchiveOptions) this.callback;
                final FileInfo info;
                ArchiveOptions task;
                String node;
                String root;
                // Only the first item of the source is used; an empty source leaves info and root
                // null and falls to the no-task branch below.
                if (fSRoot.items.size() > 0) {
                    info = fSRoot.items.iterator().next();
                } else {
                    info = null;
                }
                root = info != null ? info.path : null;
                boolean state;
                // The item's own options are reused when it lies in an archive. Otherwise only
                // type 5 sources get the archive resolved from the root path; others go on with no
                // task and state false.
                if (info != null && info.getArchiveOptions().isArchive()) {
                    task = info.getArchiveOptions();
                    state = task.open(info.path);
                    node = task.getNode();
                } else {
                    if (info != null && fSRoot.type == 5) {
                        task = ConnectionManager.resolve(root, null, true, true);
                        state = task.open(root);
                        node = task.getNode();
                    } else {
                        task = null;
                        node = null;
                        state = false;
                    }
                }
                // The archive is opened on whichever thread runs this task; only the resulting
                // ExtractTask, with its open state and node, is posted to the UI thread.
                activity.runOnUiThread(new ExtractTask(sink, fSRoot, properties, state, this.name, targetOptions, task, info, activity, node));
            return;
            case 2:
                sink = (BlockSink) this.context;
                fSRoot = (ArchiveSource) this.request;
                archiveOptions = (ArchiveOptions) this.callback;
                JxlDecoder jxlDecoder = (JxlDecoder) this.extra;
                properties = (Properties) this.options;
                // Same launch as kind 0, except that no host or scan options are passed and the
                // decoder goes in their place.
                AppImpl.launcher
                    .launch(fSRoot.id, this.name, 0L, archiveOptions, null, null, jxlDecoder, properties, ((BrowseActivity) sink.owner).bookmarksDrawer.getCurrentSelection());
            return;
            case 3:
                // Here context holds the client, name the email, request the password, callback
                // the handler, extra the dialog and options the dispatcher.
                dispatchLoginTask((BaseHttp) this.context, this.name, (String) this.request, (Handler) this.callback, (Dialog) this.extra, (Dispatcher) this.options);
            return;
            default:
                XmlWebView xmlWebView = (XmlWebView) this.context;
                String content = (String) this.request;
                String baseUrl = (String) this.callback;
                String mimeType = this.name;
                String encoding = (String) this.extra;
                String failUrl = (String) this.options;
                // Stored slots are reordered here to match the parameter order of loadContent.
                xmlWebView.loadContent(mimeType, content, baseUrl, encoding, failUrl);
            return;
        }
    }

    /**
     * Fetches credentials synchronously on the calling thread. A non-null token clears cookies and
     * posts a kind 22 DispatchTask2 carrying the token, then returns. A null token or any thrown
     * error falls through to posting a kind 4 PlayerTask2 on the same handler.
     */
    private static final void dispatchLoginTask(BaseHttp baseHttp, String email, String password, Handler handler, Dialog dialog, Dispatcher dispatcher) {
        try {
            AppLog.debugTagged("LoginDialog", "Getting auth token\u2026");
            final OAuthToken result = baseHttp.fetchCredentials(email, password);
            if (result != null) {
                AppLog.infoTagged("LoginDialog", "Got token.");
                LoginDialog.clearCookies();
                handler.post(new DispatchTask2(dialog, dispatcher, result, (byte) 22));
                return;
            }
            AppLog.warnTagged("LoginDialog", "Token null!");
        }
        catch (final Throwable t) {
            AppLog.errorFormat("LoginDialog", "Auth token failed!", StringUtils2.describe(t));
        }
        handler.post(new PlayerTask2(dialog, (byte) 4));
    }
}
