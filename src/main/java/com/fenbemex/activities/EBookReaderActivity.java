/*
 * Shows an e-book through a PdfReader renderer and keeps the renderer's opaque handle in
 * readerHandle. The handle is a ReaderTouchHandler when renderer.useWebViewer is set, and an
 * IoHelper whose context wrapper caches a SliderView otherwise, so most methods branch on that
 * flag before casting. onCreate reads the saved reader settings, wires the page buttons and passes
 * the launching intent to openIntent, which loads on a background InterruptibleThread; onNewIntent
 * does the same. onPause and onSaveInstanceState store page and scroll position per document id,
 * and onDestroy releases the handle and interrupts any running load.
 */
package com.fenbemex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.libs.pdf.Pdfium;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiCircleView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

import libs.ReaderView;
import libs.ReaderTouchHandler;
import libs.InterruptibleThread;
import libs.IoHelper;
import libs.DocumentSpec;
import libs.MessageDialog;
import libs.UrlParams;
import libs.SliderView;
import libs.MenuItemAdapter;
import libs.AppSettings;
import libs.SettingsClickListener;
import libs.IntFormatter;
import libs.PdfReader;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.ResHelper;
import libs.ConnectionManager;
import libs.Toaster;
import libs.FeatureFlags;
import libs.FileDescriptorHolder;
import libs.BuilderUtil;
import libs.ByteCodec2;
import libs.DimenIds;
import libs.CommonUtils;
import libs.BlockSink;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.FileOperation;
import libs.ArchiveOptions;
import libs.ResourceIds2;
import libs.UiResourceIds;
import libs.MenuItemClickListener;
import libs.SkinManager;
import libs.AppContext;
import libs.MenuResourceIds;
import libs.ViewUtils;
import libs.TaskRunnable6;
import libs.StringResourceIds;
import libs.WebViewContainer;
import libs.StringUtils2;
import libs.Bytes;
import libs.OptionDialog;
import libs.PdfiumEngine;
import libs.FileInfo;
import libs.AppLog;
import libs.MenuItem2;

public class EBookReaderActivity extends ToolbarActivity {

    public static final int DEFAULT_MODE = 0;
    /** Same as {@link #DEFAULT_MODE}. */
    public static final int defaultMode = DEFAULT_MODE;

    // Supported e-book extensions
    public final List supportedExtensions = Arrays.asList(new String[]{"epub", "fb2", "mobi", "prc", "azw"});

    /**
     * Main-thread handler: openLink posts through it, so a link's action runs on the main thread
     * whichever thread calls openLink.
     */
    public final Handler uiHandler = AppContext.getMainHandler();

    /**
     * nextButton and prevButton are bound in onCreate; findBar is hidden by clearSearch, and while
     * it is visible the back key only closes it.
     */
    public ViewGroup nextButton, findBar, prevButton;
    /**
     * documentInfo.id is the key suffix for saved positions and its name prefixes exported page
     * files; documentEntry is what resolveDocumentEntry turns into a renderer input.
     */
    public FileInfo documentInfo, documentEntry;

    /**
     * exportable keeps the export menu item, keeps the find item even without a text index, and
     * lets onKeyDown try the SliderView key handler first; nightMode is written back by
     * saveSettings.
     */
    public boolean exportable, nightMode;
    public String baseName, fileName, documentKey, documentPath;

    /**
     * remoteSource makes resolveDocumentEntry build a provider URI instead of parsing the path;
     * textSearchable or hasSearchIndex keeps the find item in the menu.
     */
    public boolean remoteSource, textSearchable, hasSearchIndex;

    /**
     * Its text is the query for search, and a non-empty text makes the Enter path in onKeyUp start
     * a forward search.
     */
    public EditText searchField;

    /**
     * Both are volatile, so a renderer or handle written on one thread is seen by reads on
     * another, such as the main thread.
     */
    public volatile PdfReader renderer;
    public volatile Object readerHandle;

    public int pageIndex;
    /**
     * Filled by loadSavedPosition from the per-document preference keys, 0 when nothing was
     * stored.
     */
    public int savedPage, savedScrollPos;

    /** How many reader screens are open: counted up in onCreate and down in onDestroy. */
    public static int instanceCount;

    /** The point last tapped on the shown page, in the page's own coordinates. */
    public PointF position;

    /** The page the reader shows, 0-based. */
    public final int getCurrentPage() { return renderer.getCurrentPage(readerHandle); }

    /**
     * Follows a link of the document on the main thread: a page index (as PdfReader.getLink gives
     * for a link inside the document) is jumped to, anything else is opened as a URI.
     */
    public final void openLink(final String link) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A link no app can open is logged and shown as a failure toast, as the tap's
                // own failures are.
                try {
                    // The whole string must be digits: "12" jumps to page 12, while "-1" or "12a"
                    // is opened as a URI; a digit string too long for an int fails in parseInt and
                    // ends in the catch below.
                    if (link.matches("\\d+")) {
                        renderer.setPage(null, Integer.parseInt(link), readerHandle);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                } catch (Throwable t) {
                    AppLog.errorTagged("EBookReaderAct", StringUtils2.getErrorMessage(t));
                    Toaster.show((Context) EBookReaderActivity.this, StringResourceIds.failed, 0, false);
                }
            }
        });
    }

    /**
     * loadingView is shown in onCreate; mainView is looked up once, lazily, in openIntent;
     * loadThread is the current loader, replaced on each new intent.
     */
    public MiCircleView loadingView;
    public FrameLayout mainView;
    public InterruptibleThread loadThread;

    /**
     * Handed to the popup in onMoreMenuClick to act on the chosen menu item.
     */
    public final MenuItemClickListener menuItemListener = new MenuItemClickListener(this, (byte) 2);
    public final BlockSink handlerCallback = new BlockSink(this);

    /**
     * Parses the "ebook_reader" settings only on first use and caches them on AppSettings;
     * saveSettings replaces that cache, so later reads see new values without parsing again. A
     * missing key yields defaultVal, e.g. readSetting("orientation", "0") gives "0".
     */
    public static String readSetting(String key, String defaultVal) {
        AppSettings settings = AppImpl.preferences;
        Properties properties = settings.ebookReaderProperties;
        if (properties == null) {
            properties = settings.loadProperties("ebook_reader");
            settings.ebookReaderProperties = properties;
        }
        return properties.getProperty(key, defaultVal);
    }

    /**
     * Only acts in web-viewer mode; with a SliderView handle nothing happens.
     */
    public final void turnLeft() {
        if (renderer != null) {
            PdfReader reader = renderer;
            Object handle = readerHandle;
            if (reader.useWebViewer) {
                ReaderView readerView = ((ReaderTouchHandler) handle).gestureDetector;
                int target = readerView.getCurrentItem() - 1;
                int pageCount = readerView.getPageCount();
                // Wrap around at both ends
                if (target >= pageCount) {
                    target = 0;
                } else if (target < 0) {
                    target = pageCount - 1;
                }
                readerView.goToPage(target, false);
            }
        }
    }

    /**
     * Only acts in web-viewer mode, like turnLeft.
     */
    public final void turnRight() {
        if (renderer != null) {
            PdfReader reader = renderer;
            Object handle = readerHandle;
            if (reader.useWebViewer) {
                ReaderView readerView = ((ReaderTouchHandler) handle).gestureDetector;
                int target = readerView.getCurrentItem() + 1;
                int pageCount = readerView.getPageCount();
                // Wrap around at both ends
                if (target >= pageCount) {
                    target = 0;
                } else if (target <= 0) {
                    target = pageCount - 1;
                }
                readerView.goToPage(target, false);
            }
        }
    }

    public final void copyToClipboard(String text) {
        // Empty or null text is ignored without a toast.
        if (StringUtils2.isNullOrEmpty(text)) return;
        try {
            ViewUtils.copyText(text, null);
            // The toast shows the current page 1-based, i.e. the page index plus one.
            String msg = ResHelper.formatString(
                    StringResourceIds.copied_x_files,
                    ResHelper.currentLocale,
                    renderer.getPageIndex(readerHandle) + 1);
            Toaster.show((Context) this, (CharSequence) msg, 0, false);
        } catch (Throwable t) {
            AppLog.reportError("EBookReaderAct", "COPY", StringUtils2.getErrorMessage(t));
            Toaster.show((Context) this, StringResourceIds.failed, 0, false);
        }
    }

    /** Same as {@link #saveSettings()}: a setting toggled from the menu is kept. */
    public final void updateViews() { saveSettings(); }

    /** A menu's action is done: same as {@link #updateViews()}. */
    public final void onMenuAction() { updateViews(); }

    /**
     * Writes orientation, night mode and fullscreen twice: as a key=value string joined by
     * newlines in the "ebook_reader" preference, and as the Properties cache readSetting serves
     * from. commit writes synchronously before the cache is replaced.
     */
    public final void saveSettings() {
        AppSettings settings = AppImpl.preferences;
        int orientation = this.orientation;
        boolean nightMode = this.nightMode;
        boolean fullscreen = this.fullScreen;
        Properties properties = new Properties();
        properties.setProperty("orientation", String.valueOf(orientation));
        properties.setProperty("night_mode", String.valueOf(nightMode));
        properties.setProperty("fullscreen", String.valueOf(fullscreen));
        String value = "orientation=" + orientation + "\nnight_mode=" + nightMode + "\nfullscreen=" + fullscreen;
        SharedPreferences.Editor editor = settings.editor;
        editor.putString("ebook_reader", value);
        editor.commit();
        settings.ebookReaderProperties = properties;
    }

    /**
     * Reads the page and scroll position under "PAGE"+id and "POS"+id, defaulting to 0. Once the
     * store holds more than 100 entries it is wiped after the read, so this document's values are
     * already taken; with two keys per document that is about 50 documents. Any failure leaves the
     * fields as they were.
     */
    public final void loadSavedPosition() {
        try {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            savedPage = prefs.getInt("PAGE" + documentInfo.id, 0);
            savedScrollPos = prefs.getInt("POS" + documentInfo.id, 0);
            if (prefs.getAll().size() > 100) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                ViewUtils.applyEditor(editor);
            }
        } catch (Throwable ignored) {
        }
    }

    public final void showGoToPageDialog() {
        OptionDialog dialog = new MessageDialog(this, ResHelper.getString(StringResourceIds.go_to), null, 0);

        // totalPages stays 0 when neither the ReaderView nor the SliderView can give a count.
        int totalPages = 0;
        if (renderer != null && renderer.useWebViewer) {
            ReaderView readerView = ((ReaderTouchHandler) readerHandle).gestureDetector;
            if (readerView != null) totalPages = readerView.getPageCount();
        } else if (readerHandle != null) {
            try {
                totalPages = ((SliderView) ((IoHelper) readerHandle).contextWrapper.cache).getPageCount();
            } catch (Throwable ignored) {
            }
        }

        // The input starts on the current page 1-based, or "1" when no renderer is loaded yet.
        String currentPage = "" + (renderer != null ? renderer.getPageIndex(this.readerHandle) + 1 : 1);
        dialog.addLayout();

        final TextView input = dialog.addInput(
                10, "", true, 2, currentPage, null, null, 0,
                currentPage.length(), true, ScreenUtil.padding10 * 6, null, true, true);

        input.setImeActionLabel(ResHelper.getString(StringResourceIds.go), 6);
        input.setImeOptions(268435462);
        input.setOnEditorActionListener(dialog.getEditorActionListener());

        dialog.addLabel(11, IntFormatter.formatWithSuffix(totalPages, "/ "), false, -2);
        dialog.cancelListener = null;
        // The OK listener gets the input and the page total, so it can read and check the typed
        // page when the dialog is confirmed.
        dialog.okListener = new SettingsClickListener(this, input, totalPages, (byte) 0);
        dialog.setOkLabelById(StringResourceIds.go);
        dialog.show(false);
    }

    /**
     * Does nothing until a renderer, document info and handle all exist. Also saves the reader
     * settings, then stores the page index and, in web-viewer mode only, the scroll position; in
     * SliderView mode the position is stored as 0. Failures are ignored.
     */
    public final void savePosition() {
        if (renderer == null || documentInfo == null || readerHandle == null) return;
        saveSettings();
        try {
            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
            editor.putInt("PAGE" + documentInfo.id, renderer.getPageIndex(readerHandle));
            String posKey = "POS" + documentInfo.id;
            int pos = 0;
            if (renderer.useWebViewer) {
                ReaderTouchHandler handler = (ReaderTouchHandler) readerHandle;
                ReaderView gdView = handler.gestureDetector;
                if (gdView != null) pos = gdView.getScrollPos();
            }
            editor.putInt(posKey, pos);
            ViewUtils.applyEditor(editor);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the FileInfo itself for the web viewer, a provider URI for virtual or remote
     * entries, and the parsed local path otherwise; null before a renderer is chosen.
     */
    public final Comparable resolveDocumentEntry() {
        if (renderer == null) return null;
        if (renderer.useWebViewer) return documentEntry;
        if (documentEntry.isVirtual || remoteSource) {
            return FileProvider.buildUri(documentEntry);
        }
        return UrlParams.parse(documentEntry.path);
    }

    // ── Open intent ───────────────────────────────────────────────────────────
    public final void openIntent(Intent intent) {
        // Intents without a resolvable URI are ignored, leaving the current document open.
        Uri uri = ViewUtils.getUriFromIntent(intent);
        if (uri == null) return;
        AppLog.infoTagged("EBookReaderAct", "Uri: " + uri);
        String sanitized = ShareUtils.uriToPath(uri);
        if (mainView == null) {
            mainView = (FrameLayout) this.extraContainer.findViewById(ResourceIds2.main_view);
        }
        // A loader that is still running is interrupted before its replacement starts.
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
        }
        // The task gets the URI, its path form and the intent, and runs off the main thread.
        loadThread = new InterruptibleThread(new TaskRunnable6(this, uri, sanitized, intent));
        loadThread.start();
    }

    /** Opens the loaded document in the chosen renderer and keeps its handle in readerHandle. */
    public final void openDocument() {
        // baseName holds the document's MIME type, as extractMetadata gives it first.
        readerHandle = renderer.openDocument(this, baseName);
    }

    /**
     * Renders the current page to a file in outputDir named after the document, e.g. page index 4
     * of "book" with format "png" gives "book-p5.png", and returns the written entry. The page
     * size comes from the last touch point in web-viewer mode, from Pdfium otherwise, and is 0x0
     * when no handle exists or the lookup fails.
     */
    public final FileInfo renderPageFile(String outputDir, String format) throws Exception {
        if (renderer == null) return null;
        int page = renderer.getPageIndex(readerHandle);
        String fileName = (documentInfo.getName() + "-p" + (page + 1) + "." + format);
        String outPath = StringUtils2.concatPath(outputDir, fileName);
        // Resolve page size
        PointF size = null;
        if (renderer.useWebViewer) {
            ReaderTouchHandler handler = (ReaderTouchHandler) readerHandle;
            size = handler.lastTouch;
        } else if (readerHandle == null) {
            size = new PointF();
        } else {
            // If the handle is not an IoHelper wrapping a PdfiumEngine, engine stays null and the
            // size falls back to 0x0.
            FileOperation ctx = null;
            PdfiumEngine engine = null;
            try {
                IoHelper wrapper = (IoHelper) readerHandle;
                ctx = wrapper.contextWrapper;
                engine = (PdfiumEngine) ctx.host;
            } catch (Throwable ignored) {
                size = new PointF();
            }
            if (engine != null) {
                FileDescriptorHolder holder = null;
                try {
                    DocumentSpec spec = (DocumentSpec) ctx.engine;
                    // The document is opened again from its stored URI and password just to read
                    // the page size, and closed below whether or not that succeeded.
                    holder = engine.openDocument((Context) ctx.context, spec.uri, spec.password, spec.readOnly);
                    int[] dims;
                    // Native Pdfium calls are serialized on the engine's shared lock.
                    synchronized (PdfiumEngine.lock) {
                        dims = ((Pdfium) engine.payload).getPageSize(holder.offset, page, engine.counter);
                    }
                    size = new PointF(dims[0], dims[1]);
                } catch (Throwable ignored) {
                    size = new PointF();
                }
                if (holder != null) {
                    try {
                        engine.closeDocument(holder);
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        // The store is chosen by the output path, and the same store both opens the stream and
        // returns the resulting entry.
        ArchiveOptions pt = ConnectionManager.get(outPath);
        OutputStream out = pt.openOutput(-1L, outPath);
        try {
            // The cast truncates, e.g. a 595.7 by 842.4 page renders at 595 by 842; the stream is
            // closed even when rendering throws.
            renderer.renderPage(readerHandle, page, (int) (size.x * 1.0f), (int) (size.y * 1.0f), out, format);
        } finally {
            ByteUtils2.closeStream(out);
        }
        return pt.getEntry(outPath);
    }

    /**
     * Looks for the find bar's text forward or backward. In SliderView mode the slider searches
     * the document and errors are only logged; in web-viewer mode only the current page's WebView
     * is searched.
     */
    public final void search(boolean forward) {
        if (renderer != null) {
            PdfReader reader = renderer;
            Object handle = readerHandle;
            String query = CommonUtils.appendEditText(this.searchField, new StringBuilder(), "");
            if (!reader.useWebViewer) {
                try {
                    ((SliderView) ((IoHelper) handle).contextWrapper.cache).search(query, forward, true);
                } catch (Throwable t) {
                    AppLog.errorTagged(reader.getLogTag(), StringUtils2.getErrorMessage(t));
                }
                return;
            }
            ReaderView readerView = ((ReaderTouchHandler) handle).gestureDetector;
            View page = readerView.getPageView(readerView.getCurrentItem());
            if (page != null && page instanceof WebViewContainer) {
                ((WebViewContainer) page).getWebView().find(query, forward);
            }
        }
    }

    /**
     * Does nothing without a find bar; otherwise clears highlights in the active viewer and then
     * hides the bar.
     */
    public final void clearSearch() {
        if (this.findBar != null) {
            if (renderer != null) {
                PdfReader reader = renderer;
                Object handle = readerHandle;
                if (reader.useWebViewer) {
                    ReaderView readerView = ((ReaderTouchHandler) handle).gestureDetector;
                    View page = readerView.getPageView(readerView.getCurrentItem());
                    if (page != null && page instanceof WebViewContainer) {
                        ((WebViewContainer) page).getWebView().clearMatches();
                    }
                } else if (handle != null) {
                    try {
                        // Resets the slider's highlights, search flag and result, then redraws so
                        // the marks disappear.
                        SliderView slider = (SliderView) ((IoHelper) handle).contextWrapper.cache;
                        slider.searchHighlight.clear();
                        slider.searching = false;
                        slider.searchResult = null;
                        slider.invalidate();
                    } catch (Throwable ignored) {
                    }
                }
            }
            this.findBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Temporary state is released before the result is handled, whatever the request.
        ViewUtils.releaseTemp();
        handleActivityResult(requestCode, resultCode, data);
    }

    // ── Click handler ─────────────────────────────────────────────────────────
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.overflow) {
            onMoreMenuClick(v);
        } else if (id == ResourceIds2.toggle) {
            onBackPressed();
        } else if (id == ResourceIds2.find_next) {
            search(true);
        } else if (id == ResourceIds2.find_prev) {
            search(false);
        } else if (id == ResourceIds2.find_close) {
            clearSearch();
        } else if (id == ResourceIds2.btn_left) {
            turnLeft();
        } else if (id == ResourceIds2.btn_right) {
            turnRight();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted before any setup, matching the decrement in onDestroy.
        instanceCount++;
        setContentLayout(UiResourceIds.page_reader, true);
        setTitle(ResHelper.getString(StringResourceIds.ebook_reader));
        setStatusBarColor(-16777216);
        setupContext();
        setupViews();
        // Without saved settings the reader starts fullscreen, at orientation 0 and with night
        // mode off.
        setFullScreen(Boolean.parseBoolean(readSetting("fullscreen", "true")));
        // The orientation is kept in the field so saveSettings writes back the value actually
        // applied.
        setOrientationSafely(this.orientation = Integer.parseInt(readSetting("orientation", "0")));
        this.nightMode = Boolean.parseBoolean(readSetting("night_mode", "false"));
        loadingView = (MiCircleView) findViewById(ResourceIds2.loading_view);
        loadingView.show();
        nextButton = (ViewGroup) findViewById(ResourceIds2.btn_right);
        nextButton.setContentDescription(ResHelper.getString(StringResourceIds.next));
        nextButton.setOnClickListener(this);
        prevButton = (ViewGroup) findViewById(ResourceIds2.btn_left);
        prevButton.setContentDescription(ResHelper.getString(StringResourceIds.previous));
        prevButton.setOnClickListener(this);
        // Called last because openIntent looks up the main view inside the layout set above.
        openIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        // The handle is released before the superclass teardown.
        if (renderer != null) {
            renderer.release(readerHandle);
        }
        super.onDestroy();
        instanceCount--;
        if (loadThread != null && !loadThread.isInterrupted()) {
            loadThread.interrupt();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // In SliderView mode with export enabled, the slider's own key handling goes first; if it
        // consumes the key, nothing else runs.
        if (exportable && renderer != null) {
            PdfReader reader = renderer;
            Object handle = readerHandle;
            if (!reader.useWebViewer) {
                try {
                    processed = ByteCodec2.handleKeyDown(keyCode, handle);
                } catch (Throwable ignored) {
                }
            }
        }
        if (processed) {
            return true;
        }
        // These two key codes turn left, the next two turn right, and both consume the event.
        if (keyCode == 148 || keyCode == 21) {
            turnLeft();
            return true;
        } else if (keyCode == 150 || keyCode == 22) {
            turnRight();
            return true;
        } else if (keyCode != 82) {
            return super.onKeyDown(keyCode, event);
        } else {
            // For key code 82 the toolbar is shown if hidden, and the key still goes to the
            // default handling.
            if (rootContainer.getVisibility() != View.VISIBLE) {
                toggleToolbar();
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Any key other than 4 is handled in this branch: 66 with a non-empty query runs a forward
        // search, 85 opens the go-to-page dialog, and the rest return false.
        if (keyCode != 4) {
            if (keyCode != 66) {
                if (keyCode == 85) {
                    showGoToPageDialog();
                    return true;
                }
            } else if (!StringUtils2.isNullOrEmpty(this.searchField.getText())) {
                openHome();
                this.searchField.setEnabled(false);
                search(true);
                if (FeatureFlags.canSearchInline()) {
                    this.searchField.setEnabled(true);
                    return true;
                }
                return true;
            }
            return false;
        }
        // Back is consumed by the first step that applies: close the find bar; in web-viewer mode
        // go back in the page's web history, then in the reader's page history, then to page 0; in
        // SliderView mode let the slider handle it. Only when none applies does the activity
        // close.
        if (renderer != null) {
            if (this.findBar != null && this.findBar.getVisibility() == View.VISIBLE) {
                clearSearch();
                return true;
            }
            PdfReader reader = renderer;
            Object handle = readerHandle;
            if (reader.useWebViewer) {
                ReaderView readerView = ((ReaderTouchHandler) handle).gestureDetector;
                Stack history = readerView.history;
                // Back goes through the page's web history, then the reader's page history
                if (readerView.navigationEnabled || readerView.linkNavigation) {
                    View page = readerView.getPageView(readerView.getCurrentItem());
                    WebViewContainer container = page instanceof WebViewContainer ? (WebViewContainer) page : null;
                    WebView webView = container != null ? container.webView : null;
                    if (webView != null && webView.canGoBack()) {
                        container.getWebView().goBack();
                        handled = true;
                    } else if (history.size() > 1) {
                        if (history.size() > 1) {
                            // The top entry is the current page; e.g. history [0, 5, 9] pops 9 and
                            // goes to page 5.
                            history.pop();
                            readerView.goToPage((Integer) history.lastElement(), false);
                        } else if (readerView.getCurrentItem() > 0) {
                            readerView.goToPage(0, false);
                        }
                        handled = true;
                    } else if (readerView.getCurrentItem() > 0) {
                        readerView.setCurrentItem(0);
                        handled = true;
                    }
                }
            } else {
                try {
                    handled = ByteCodec2.handleBack(handle);
                } catch (Throwable ignored) {
                }
            }
            if (handled) {
                return true;
            }
        }
        // Also reached when no renderer is loaded yet.
        onBackPressed();
        return true;
    }

    // ── More menu ─────────────────────────────────────────────────────────────
    @Override
    public void onMoreMenuClick(View anchor) {
        // Adjusts each item of the reader menu before showing it as a popup at the anchor. Go-to
        // and orientation items only get a built title; metadata, exit, properties and share are
        // left as loaded; fullscreen and night mode show their current state with check icons;
        // export, print and find are dropped when unavailable.
        ArrayList<MenuItem2> menuItems = Bytes.loadMenu(this, MenuResourceIds.reader_menu);
        Drawable checkOn = SkinManager.getDrawable(DrawableIds.btn_check_on, false, false);
        Drawable checkOff = SkinManager.getDrawable(DrawableIds.btn_check_off, false, false);

        Iterator<MenuItem2> it = menuItems.iterator();
        while (it.hasNext()) {
            MenuItem2 item = it.next();
            int id = item.id;

            if (id != ResourceIds2.menu_goto && id != ResourceIds2.menu_orientation_by) {
                if (id == ResourceIds2.menu_metadata || id == ResourceIds2.menu_exit || id == ResourceIds2.menu_properties) {
                    continue;
                } else if (id == ResourceIds2.menu_fullscreen) {
                    item.icon = fullScreen ? checkOn : checkOff;
                    item.setChecked(fullScreen);
                    continue;
                } else if (id == ResourceIds2.night_mode) {
                    item.icon = nightMode ? checkOn : checkOff;
                    item.setChecked(nightMode);
                    continue;
                } else if (id == ResourceIds2.menu_export) {
                    // The export item is kept only when the document can be exported.
                    if (!exportable) it.remove();
                    continue;
                } else if (id == ResourceIds2.menu_share) {
                    continue;
                } else if (id == ResourceIds2.menu_print) {
                    // A kept print item falls through to title building below.
                    if (!FeatureFlags.canPrint()) {
                        it.remove();
                        continue;
                    }
                } else if (id == ResourceIds2.menu_find) {
                    // Find is dropped only when no text, index or export path is available.
                    if (!textSearchable && !hasSearchIndex && !exportable) {
                        it.remove();
                    }
                }
            }

            item.title = BuilderUtil.buildTitle(item, new StringBuilder(), "…");
        }

        MenuItemAdapter adapter = new MenuItemAdapter(
                this, menuItems, DimenIds.popup_item_height, 0);
        // The popup helper takes the adapter and the click listener before being shown at the
        // anchor.
        lifecycleHelper.setAdapter(adapter, 0);
        lifecycleHelper.setItemClickListener(this.menuItemListener);
        lifecycleHelper.showAt(anchor);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openIntent(intent);
    }

    @Override
    public final void onPause() {
        // The position is stored before the superclass pause.
        savePosition();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The screen is kept on again each time the reader comes back to the front.
        setKeepScreenOn(true);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // The position is stored before the state is handed to the superclass.
        savePosition();
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
