/*
 * Translucent, title-less dialog that hosts an XmlWebView for a web sign-in against a BaseHttp
 * source and starts a token request from the callback URL. The constructor readies the platform
 * cookie store. onCreate builds and configures the web view, attaches a LoginWebClient and starts
 * PageLoadTask on its own thread. checkRedirect asks the source whether a URL is the callback; at
 * most once, it then starts DispatchTask5 with the URL, page title, handler, this dialog and the
 * listener. syncCookies persists cookies around these steps, and dismiss tears the web view down.
 */
package libs;

import com.fenbemex.silver.R;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebViewDatabase;
import android.widget.FrameLayout;

import com.fenbemex.activities.BrowseActivity;

import java.nio.charset.Charset;

public final class LoginDialog extends Dialog {
    /**
     * Shared by all instances. show sets it and dismiss clears it, so show calls are ignored while
     * any LoginDialog is marked as showing.
     */
    public static boolean showing = false;
    public final BaseHttp authSource;
    public FrameLayout contentLayout;
    // Assigned inside the try block depending on which cookie API is available
    public CookieManager cookieManager;
    /**
     * Set only on the constructor's older sync path. It stays null when the flush path is taken or
     * when setup throws.
     */
    public CookieSyncManager cookieSyncManager;
    /**
     * True only for a GoogleDriveProvider source. In that case onCreate may switch to a fixed
     * desktop-style agent with a wide viewport.
     */
    public final boolean useDesktopAgent;
    public final Charset charset = CharsetHolder.defaultCharset;
    public final Handler handler = AppContext.getHandler();
    public final Dispatcher loginListener;
    /**
     * Set on the first accepted callback and never cleared here, so checkRedirect starts at most
     * one token request per dialog.
     */
    public boolean tokenRequested;
    public XmlWebView webView;

    /**
     * Any Throwable from cookie setup is logged rather than thrown, so the dialog is still built.
     * The dismiss listener is installed either way.
     */
    public LoginDialog(BrowseActivity activity, BaseHttp browseActivity, Dispatcher browseActivity2) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.authSource = browseActivity;
        this.loginListener = browseActivity2;
        this.useDesktopAgent = browseActivity instanceof GoogleDriveProvider;
        try {
            if (FeatureFlags.hasCookieFlush()) {
                this.cookieManager = CookieManager.getInstance();
                if (this.cookieManager != null) {
                    this.cookieManager.setAcceptCookie(true);
                    syncCookies();
                }
            } else if (FeatureFlags.hasCookieSync()) {
                // CookieSyncManager has to be created with a context before getInstance can return
                // it.
                CookieSyncManager.createInstance(activity);
                this.cookieSyncManager = CookieSyncManager.getInstance();
                if (this.cookieSyncManager != null) {
                    this.cookieSyncManager.startSync();
                }
                CookieManager.getInstance().setAcceptCookie(true);
            }
        } catch (Throwable e) {
            AppLog.errorTagged("LoginDialog", StringUtils2.toMessage(e));
        }
        setOnDismissListener(new DismissListener(this, (byte) 5));
    }

    /**
     * Clears cookies and stored web credentials for the whole app, not only for this dialog. Any
     * failure is logged at info level and swallowed.
     */
    public static void clearCookies() {
        try {
            CookieManager instance = CookieManager.getInstance();
            if (instance != null) {
                // From API 22, cookies are removed with the newer call and flushed to storage.
                // Older levels use the sync manager instead, putting the removal between startSync
                // and stopSync and then forcing a final sync.
                boolean hasNewCookieApi = FeatureFlags.sdkLevel() >= 22;
                if (hasNewCookieApi) {
                    instance.removeAllCookies(null);
                    instance.flush();
                } else if (FeatureFlags.hasCookieSync()) {
                    CookieSyncManager createInstance = CookieSyncManager.createInstance(AppContext.context);
                    createInstance.startSync();
                    instance.removeAllCookie();
                    instance.removeSessionCookie();
                    createInstance.stopSync();
                    createInstance.sync();
                }
            }
            // HTTP auth credentials are cleared on every level. Saved passwords and form data are
            // cleared only when the flush feature is absent.
            WebViewDatabase instance2 = WebViewDatabase.getInstance(AppContext.context);
            instance2.clearHttpAuthUsernamePassword();
            if (!FeatureFlags.hasCookieFlush()) {
                instance2.clearUsernamePassword();
                instance2.clearFormData();
            }
        } catch (Throwable th) {
            AppLog.infoFormat("LoginDialog", "RemoveCookies", StringUtils2.toMessage(th));
        }
    }

    public final void checkRedirect(String str) {
        syncCookies();
        int indexOf = str.indexOf("code=");
        String substring = indexOf > 0 ? str.substring(0, indexOf + 5) + "xxx" : str;
        AppLog.debugTagged("LoginDialog", "Checking > " + substring);
        // Only the first URL the source accepts through supportsRename goes on. tokenRequested is
        // set before the thread starts, so every later redirect is ignored.
        if (!this.tokenRequested && !StringUtils2.isEmpty(str) && this.authSource.supportsRename(str)) {
            this.tokenRequested = true;
            // Replaces the page with a placeholder message. The title is read right afterwards and
            // handed to the task along with the URL.
            this.webView.loadHighlightedText(null, "Callback", "<h3>Getting auth token...</h3>", "text/html", "UTF-8", "about:blank", false);
            String title = this.webView.getTitle();
            AppLog.debugTagged("LoginDialog", "Getting auth token…");
            // The token request runs on a separate thread so the UI thread is not blocked.
            new InterruptibleThread(new DispatchTask5(this.authSource, str, title, this.handler, this, this.loginListener, (byte) 3)).start();
            syncCookies();
        }
    }

    /**
     * Persists cookies with whichever manager the constructor set up and does nothing when that
     * manager is null. Any Throwable is logged rather than thrown, so callers in the login flow
     * never fail here.
     */
    public final void syncCookies() {
        try {
            if (FeatureFlags.hasCookieFlush()) {
                if (this.cookieManager != null) {
                    this.cookieManager.flush();
                    return;
                }
            } else if (FeatureFlags.hasCookieSync()) {
                if (this.cookieSyncManager != null) {
                    this.cookieSyncManager.sync();
                }
            }
        } catch (Throwable e) {
            AppLog.errorTagged("LoginDialog", StringUtils2.toMessage(e));
        }
    }

    @Override
    public final void dismiss() {
        // The flag is cleared first, so it is reset even when onCreate dismisses early because no
        // web view could be created.
        showing = false;
        if (this.webView != null) {
            // The web view is detached, stopped, pointed at about:blank and destroyed before the
            // reference is dropped. The null check makes a repeated dismiss harmless.
            this.contentLayout.removeView(this.webView);
            this.webView.stopLoading();
            this.webView.loadFileDelayed("about:blank", null);
            this.webView.destroy();
            this.webView = null;
        }
        super.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.page_html_viewer);
        this.webView = ViewUtils.createWebView(getContext());
        // createWebView may return null. In that case the dialog closes itself instead of showing
        // an empty frame.
        if (this.webView == null) {
            dismiss();
            return;
        }
        this.contentLayout = (FrameLayout) findViewById(R.id.content1);
        // -1 is MATCH_PARENT for both sizes, so the web view fills content1, and index 0 places it
        // beneath any other children.
        this.contentLayout.addView(this.webView, 0, new FrameLayout.LayoutParams(-1, -1));
        this.webView.setScrollBarStyle(0);
        XmlWebView xmlWebView = this.webView;
        xmlWebView.attachScrollThumb((ViewGroup) xmlWebView.getParent(), false);
        WebSettings settings = this.webView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        if (!FeatureFlags.hasCookieFlush()) {
            settings.setSavePassword(true);
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        if (FeatureFlags.hasContentAccess()) {
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        }
        if (FeatureFlags.hasFileUrlAccess()) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setLoadWithOverviewMode(true);
        if (FeatureFlags.hasMediaGestureSetting()) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setBlockNetworkLoads(false);
        // The source's own user agent is used, or RenameKeys.defaultUserAgent when that is empty.
        // The exception is a GoogleDriveProvider login on a level where keepsDefaultAgent is
        // false, which gets a fixed agent, a wide viewport and an initial scale of 18 percent.
        if (!this.useDesktopAgent || FeatureFlags.keepsDefaultAgent()) {
            String userAgent = this.authSource.userAgent;
            String string = StringUtils2.isEmpty(userAgent) ? RenameKeys.defaultUserAgent : userAgent;
            settings.setUserAgentString(string);
        } else {
            settings.setUserAgentString("Mozilla/5.0 Google");
            settings.setUseWideViewPort(true);
            this.webView.setInitialScale(18);
        }
        this.webView.setWebViewClient(new LoginWebClient(this));
        // PageLoadTask starts on its own thread only after all settings and the web client are in
        // place.
        new InterruptibleThread(new PageLoadTask(this, (byte) 0)).start();
    }

    @Override
    public final void show() {
        if (!showing) {
            showing = true;
            super.show();
        }
    }
}
