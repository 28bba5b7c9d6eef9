/*
 * Shows one file named by an incoming intent in a web view, turning help archives, web archives,
 * markdown, encrypted text, PDF, shortcuts, workbooks, Word documents, HTML, text and XML into
 * something the view can load. onCreate reads the saved viewer settings, builds the web view and
 * find bar, then hands the launch intent to handleIntent, which starts a new interruptible worker
 * for each URI and asks any earlier one to stop. loadFile resolves the file, restores its saved
 * page and scroll offset, and picks a branch by detected type. Charset, orientation and fullscreen
 * are kept in shared viewer properties, while page and offset per file id live in this activity's
 * private preferences; saveState and saveSettings write them back on pause, on save and after menu
 * actions.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenbemex.AppImpl;

import exceptions.NotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;

import libs.ActivityTask;
import libs.Addon;
import libs.AddonRegistry;
import libs.StyleMap;
import libs.GpgDecryptor;
import libs.UrlInfo;
import libs.ArchiveWalker;
import libs.InterruptibleThread;
import libs.ConversionResult;
import libs.ConvertFunction;
import libs.MessageDialog;
import libs.ViewClickListener;
import libs.StyleMapParser;
import libs.UrlParams;
import libs.Charsets;
import libs.ArchiveOptions;
import libs.DocxHtmlConverter;
import libs.MenuItemAdapter;
import libs.MenuIds;
import libs.UsbHelper;
import libs.FileSource;
import libs.DispatchTask2;
import libs.AppSettings;
import libs.WebArchiveConverter;
import libs.ResourceResolver;
import libs.FileFormatUtils;
import libs.ExifWebpUtils;
import libs.PdfReader;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.Meta;
import libs.ByteUtils3;
import libs.ResHelper;
import libs.FeatureFlags;
import libs.BuilderUtil;
import libs.DimenIds;
import libs.DocxHtmlOptions;
import libs.IoUtils;
import libs.DrawableIds;
import libs.MimeTypeRegistry;
import libs.ResourceIds2;
import libs.UiResourceIds;
import libs.MenuItemClickListener;
import libs.SkinManager;
import libs.ActionRunnable5;
import libs.AppContext;
import libs.SubtitleSource;
import libs.ViewUtils;
import libs.MenuItem2;
import libs.HideableView;
import libs.ByteArrays;
import libs.BufferHelper;
import libs.SdStorage;
import libs.ByteSource2;
import libs.IoRuntimeException;
import libs.MarkdownParser;
import libs.XmlWebView;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.Bytes;
import libs.CompositeFilter;
import libs.TaggedHolder;
import libs.CharsetHolder;
import libs.ZipProvider;
import libs.FileInfo;
import libs.AppLog;

public class ContentViewerActivity extends ToolbarActivity {
    public static final int ZERO_VALUE = 0;
    /**
     * Lowercase entry path to FileInfo, filled by the help-archive and MAFF helpers and by the
     * HTML branch; it is final and never cleared here, so entries from an earlier file stay when
     * another intent arrives.
     */
    public final LinkedHashMap filesByPath = new LinkedHashMap();
    public String baseUrl;
    /**
     * Page path last shown; null or empty means no page is known, and saveState then writes
     * nothing.
     */
    public String currentPage;
    /**
     * Scroll offset read by restorePosition; reset to zero whenever the saved page is not found in
     * a help archive or workbook.
     */
    public int scrollPosition;
    public FileInfo currentFile;
    public String fileType;
    public String mimeType;
    /**
     * Text encoding used by every load; set in onCreate from the saved setting, and saveSettings
     * does nothing while it is null.
     */
    public Charset charset;
    public ViewGroup findLayout;
    public XmlWebView webView;
    public EditText findBox;
    public String xmlContent;
    public Object pdfObject;
    public LinkedHashMap extractedFiles;
    /**
     * Scratch folder of the current document; onDestroy deletes it, and the workbook and Word
     * branches clear it before use.
     */
    public File workDir;
    public PdfReader pdfReader;
    /**
     * Worker started by handleIntent; the previous one is interrupted when a new URI arrives and
     * when the activity is destroyed.
     */
    public InterruptibleThread loadThread;
    /**
     * Receives taps from the overflow menu built in onMoreMenuClick.
     */
    public final MenuItemClickListener menuListener = new MenuItemClickListener(this, (byte) 1);

    /** Same as {@link #getPref(String, String)}. */
    public static String getSetting(String key, String defaultValue) { return getPref(key, defaultValue); }

    /**
     * Reads the viewer properties once from the "html_viewer" store and caches them in
     * AppSettings.viewerProperties, so later calls are only lookups. saveSettings replaces that
     * cache, which keeps this method in step with the last saved values. A missing key returns
     * defaultValue, as Properties.getProperty does.
     */
    public static String getPref(String key, String defaultValue) {
        AppSettings settings = AppImpl.preferences;
        Properties properties = settings.viewerProperties;
        if (properties == null) {
            properties = settings.loadProperties("html_viewer");
            settings.viewerProperties = properties;
        }
        return properties.getProperty(key, defaultValue);
    }

    /**
     * Converts the document stream to an HTML body and wraps it in a full page, with style placed
     * inside head, baseUrl as the title and the body inside one div. All options are copied from
     * DocxHtmlOptions.DEFAULT except the style map, which gains one rule mapping comment
     * references to sup elements, and a FileSource over workDir.
     */
    public static String buildDocxHtml(FileInfo fileInfo, String baseUrl,
                                       File workDir, String style) throws IOException {
        DocxHtmlOptions defaults = DocxHtmlOptions.DEFAULT;
        StyleMap commentStyle = StyleMapParser.parse("comment-reference => sup");
        StyleMap styleMap = StyleMap.merge(commentStyle, defaults.styleMap);
        DocxHtmlOptions htmlOptions = new DocxHtmlOptions(defaults.idPrefix, defaults.preserveEmptyParagraphs,
                styleMap, defaults.defaultStyleMap, defaults.includeDefaultStyleMap,
                defaults.includeEmbeddedStyleMap, new FileSource(workDir, (byte) 0));
        InputStream inputStream = fileInfo.openStream(0);
        String html;
        try {
            DocxHtmlConverter converter = new DocxHtmlConverter(htmlOptions, (byte) 26);
            ConversionResult result;
            try {
                result = (ConversionResult) DocxHtmlConverter.convertStream(inputStream,
                        new ConvertFunction(converter, (byte) 21));
            } catch (IoRuntimeException e) {
                throw e.ioException;
            }
            html = (String) ((ConversionResult) result.unwrap().content).value;
        } finally {
            // Closed in finally so the stream is released even when conversion throws.
            ByteUtils2.closeStream(inputStream);
        }
        return "<!DOCTYPE html><html><head>" + style + "</head>"
                + "<title>" + baseUrl + "</title><body><div>"
                + html + "</div></body></html>";
    }

    /**
     * Builds one footer item per extracted page, numbered from 0 in map order and tagged with the
     * entry key, then hands the list to a ViewClickListener on rootContainer. An empty map returns
     * at once and leaves any earlier listener in place; an error part way keeps the items built so
     * far and is only logged.
     */
    public final void showToc(LinkedHashMap extractedFiles) {
        if (extractedFiles.size() == ZERO_VALUE)
            return;
        ArrayList tocItems = new ArrayList();
        try {
            int i = 0;
            for (Object value : extractedFiles.values()) {
                UrlInfo info = (UrlInfo) value;
                String breadcrumb = info.breadcrumb;
                // A URL over 50 characters is added to the subtitle: breadcrumb "Intro" with a
                // 60-character url gives "Intro", a newline, then the url; an empty breadcrumb
                // gets the url with no newline.
                if (info.url.length() > 50)
                    breadcrumb += (StringUtils2
                            .isNullOrEmpty(info.breadcrumb) ? "" : "\n")
                            + info.url;
                MenuItem2 tocItem = new MenuItem2(i, null, info.url, breadcrumb, new Object[]{info.key});
                tocItem.footer = true;
                tocItems.add(tocItem);
                i++;
            }
        } catch (Throwable th) {
            AppLog.errorFormat("ContentViewerAct",
                    "TOC", StringUtils2.stackTrace(th));
        }
        MenuItemAdapter tocAdapter = new MenuItemAdapter(
                this, tocItems, ZERO_VALUE, ZERO_VALUE);
        rootContainer.setOnClickListener(
                new ViewClickListener(this, tocAdapter, (byte) 1));
    }

    /** Same as {@link #saveSettings()}: a setting toggled from the menu is kept. */
    public final void updateViews() { saveSettings(); }

    /** A menu's action is done: same as {@link #updateViews()}. */
    public final void onMenuAction() { updateViews(); }

    /** Before the content is loaded again (a new charset): the settings and place are kept. */
    public final void reload() { saveState(); }

    /**
     * Writes encoding, orientation and fullscreen both into the shared editor under "html_viewer"
     * as key=value lines and into a fresh Properties object that replaces the cached copy, so
     * getPref sees the new values at once. commit() writes synchronously, so this call blocks
     * until the store is updated.
     */
    public final void saveSettings() {
        Charset charset = this.charset;
        if (charset != null) {
            AppSettings settings = AppImpl.preferences;
            String encoding = charset.name();
            int orientation = this.orientation;
            boolean fullscreen = this.fullScreen;
            Properties properties = new Properties();
            properties.setProperty("encoding", encoding);
            properties.setProperty("orientation", String.valueOf(orientation));
            properties.setProperty("fullscreen", String.valueOf(fullscreen));
            String config = "encoding=" + encoding + "\norientation=" + orientation
                    + "\nfullscreen=" + fullscreen;
            SharedPreferences.Editor editor = settings.editor;
            editor.putString("html_viewer", config);
            editor.commit();
            settings.viewerProperties = properties;
        }
    }

    /**
     * Lists workbook pages with ids from 1; each item's tag is the page path from offsets and its
     * title is the entry of baseUrls at the same position, or the file name of the display path
     * when that title is null or empty. If baseUrls is shorter than offsets, sheetTitle keeps the
     * previous round's value: offsets a, b, c with titles X, Y give a third item titled Y.
     */
    public final void showSheetList(ArrayList offsets,
                                    ArrayList baseUrls) {
        if (offsets.isEmpty())
            return;
        ArrayList sheetItems = new ArrayList();
        try {
            String sheetTitle = null;
            int sheetNumber = 1;
            for (Object item : offsets) {
                String offset = (String) item;
                if (baseUrls.size() >= sheetNumber)
                    sheetTitle = (String) baseUrls
                            .get(sheetNumber - 1);
                if (StringUtils2.isNullOrEmpty(sheetTitle))
                    sheetTitle = StringUtils2
                            .getFileName(StringUtils2
                                    .toDisplayPath(offset, false, false));
                MenuItem2 sheetItem = new MenuItem2(sheetNumber, null, sheetTitle,
                        null, new Object[]{offset});
                sheetItem.footer = true;
                sheetItems.add(sheetItem);
                sheetNumber++;
            }
        } catch (Throwable th) {
            AppLog.errorFormat("ContentViewerAct",
                    "TOC", StringUtils2.stackTrace(th));
        }
        MenuItemAdapter sheetAdapter = new MenuItemAdapter(
                this, sheetItems, ZERO_VALUE, ZERO_VALUE);
        rootContainer.setOnClickListener(
                new ViewClickListener(this, sheetAdapter, (byte) 2));
    }

    /**
     * Acts only once a file is loaded. It saves the viewer settings, then stores the page under
     * "PAGE" plus the file id and the web view's current vertical scroll under "POS" plus the id,
     * the same keys restorePosition reads. Any error is swallowed, so pausing or saving never
     * fails here.
     */
    public final void saveState() {
        if (currentFile != null) {
            saveSettings();
            try {
                if (!StringUtils2.isNullOrEmpty(currentPage)) {
                    SharedPreferences.Editor editor = getPreferences(ZERO_VALUE).edit();
                    editor.putString("PAGE" + currentFile.id, currentPage);
                    editor.putInt("POS" + currentFile.id, webView.getScrollY());
                    ViewUtils.commitQuietly(editor);
                }
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Returns early while pdfReader is null, so loadFile must create the reader before calling
     * this.
     */
    public final void showPdfToc(ArrayList pdfToc) {
        if (pdfReader == null)
            return;
        ArrayList tocItems = new ArrayList();
        try {
            int accentColor = SkinManager.getColor("TEXT_POPUP_SECONDARY", "#000000");
            // The first item opens a page prompt; its id -1 and tag {-1, ""} keep it apart from
            // real entries, which start at id 0.
            String goToLabel = ResHelper.getString(StringResourceIds.go_to) + "…";
            MenuItem2 goToItem = new MenuItem2(-1, null, goToLabel, "", new Object[]{-1, ""});
            goToItem.footer = true;
            tocItems.add(goToItem);
            int index = 0;
            // Each entry holds a zero-based page number at slot 0, a title at slot 1 and an
            // optional link at slot 3; page 4 is shown as " (5)" in the secondary popup text
            // colour.
            for (Object item : pdfToc) {
                Object[] entry = (Object[]) item;
                Object pageObj = entry[0];
                int pageNumber = (Integer) pageObj;
                String title = String.valueOf(entry[1]);
                SpannableStringBuilder displayTitle = new SpannableStringBuilder(title)
                        .append(ShareUtils
                                .colorText(accentColor, " (" + (pageNumber + 1) + ")"));
                // Entries with fewer than four slots or a null link get an empty string, so every
                // tag has two elements.
                String uriString = entry.length >= 4 && entry[3] != null ? "" + entry[3] : "";
                MenuItem2 tocItem = new MenuItem2(index, null, displayTitle,
                        "", new Object[]{pageNumber, uriString});
                tocItem.footer = true;
                tocItems.add(tocItem);
                index++;
            }
        } catch (Throwable th) {
            AppLog.errorFormat("ContentViewerAct",
                    "TOC", StringUtils2.stackTrace(th));
        }
        MenuItemAdapter tocAdapter = new MenuItemAdapter(
                this, tocItems, DimenIds.popup_item_height, ZERO_VALUE);
        rootContainer.setOnClickListener(
                new ViewClickListener(this, tocAdapter, (byte) 0));
    }

    /**
     * Resolves the path, follows one shortcut step, restores the saved place, then loads the file
     * by type. Every exception, including the parse and missing-addon ones thrown here, ends in
     * the catch at the bottom, which shows a failure page instead.
     */
    public final void loadFile(Intent intent, String filePath) {
        // Kept so the load can stop early after handleIntent interrupts it; setTitle is posted to
        // the UI thread because this method checks for being on a worker thread.
        Thread currentThread = Thread.currentThread();
        try {
            currentFile = ArchiveWalker.getByPath(filePath);
            // An unresolvable path becomes a NullPointerException that the final catch turns into
            // the failure page.
            if (currentFile == null)
                throw new NullPointerException("Couldn't read the file!");
            // Shortcut types are followed one step through resolveAlias; when the target can't be
            // resolved the shortcut itself is shown.
            if (MimeTypeRegistry.shortcutExtensions
                    .contains(currentFile.mimeType
                            .toLowerCase(Locale.ROOT))) {
                FileInfo shortcutTarget = ArchiveWalker
                        .getByPath(FileFormatUtils.resolveAlias(currentFile));
                if (shortcutTarget != null)
                    currentFile = shortcutTarget;
            }
            baseUrl = BaseActivity.resolvePath(intent, currentFile);
            runOnUiThread(() -> setTitle(currentFile.getFileName()));
            // Must come after currentFile is set, since the saved keys use its id.
            restorePosition();
            // Checked after the position restore and before any heavy reading, so an interrupted
            // load leaves the web view untouched.
            if (currentThread.isInterrupted())
                return;
            // detectType gives the MIME type at index 0 and a short type name at index 1; the
            // branches below test them in order and the first match wins.
            String[] typeInfo = detectType(intent, currentFile);
            mimeType = typeInfo[0];
            fileType = typeInfo[1];
            String htmlContent;
            if ("kml".equals(fileType)) {
                String directionsUrl = ExifWebpUtils
                        .buildDirectionsUrl(currentFile.openStream(0));
                webView.setCustomSkin(false);
                webView.loadFileDelayed(UrlParams.toFileUrl(directionsUrl),
                        charset.name());
            } else if ("chm".equals(fileType)) {
                // Help archives need the archive add-on; when it is absent the add-on is told to
                // update and the load fails through the catch.
                Addon archiveAddon = AddonRegistry.archive;
                if (!archiveAddon.isInstalled()) {
                    archiveAddon.notifyUpdate();
                    throw new NotSupportedException("Archive addon not found!");
                }
                LinkedHashMap entries = FileFormatUtils
                        .collectEntries(currentFile, charset.name(), filesByPath);
                // The saved page is kept only if its lowercase form is a key of the entries;
                // otherwise the first entry opens at the top. An empty map makes next() throw,
                // which ends in the failure page.
                if (StringUtils2.isNullOrEmpty(currentPage)
                        || !entries.containsKey(currentPage.toLowerCase(Locale.ROOT))) {
                    currentPage = (String) entries.keySet().iterator().next();
                    scrollPosition = ZERO_VALUE;
                }
                webView.setCustomSkin(false);
                webView.loadFileDelayed(UrlParams.toFileUrl(currentPage), charset.name());
                showToc(entries);
            } else if ("application/x-maff".equals(mimeType)) {
                // The returned string is used as the file path of the page to load.
                htmlContent = ByteUtils3.buildMaffHtml(currentFile, filesByPath);
                webView.setCustomSkin(false);
                webView.loadFileDelayed(UrlParams.toFileUrl(htmlContent),
                        charset.name());
            } else if ("text/markdown".contains(mimeType)) {
                htmlContent = FeatureFlags.readText(
                        currentFile.openStream(0), charset, 16384, -1, null);
                htmlContent = new MarkdownParser().render(htmlContent);
                webView.loadDataWithBaseURL("md://", htmlContent, "text/html",
                        charset.name(), null);
            } else if (MimeTypeRegistry.webArchiveExtensions
                    .contains(fileType.toLowerCase(Locale.ROOT))) {
                // The folder name joins file name and timestamp, so a changed file gets a fresh
                // folder; the tmp subfolder is per file id and recreated empty each time.
                this.workDir = new File(ShareUtils.getWorkRoot(),
                        currentFile.getFileName() + "-" + currentFile.getTimestamp());
                SdStorage.ensureDir(this.workDir);
                File tempDir = new File(this.workDir, "tmp" + currentFile.id);
                SdStorage.recreateDir(tempDir);
                try {
                    WebArchiveConverter converter = new WebArchiveConverter(currentFile.openStream(0), this.workDir);
                    converter.convert(fileType,
                            tempDir, ResHelper.getString(StringResourceIds.to),
                            ResHelper.getString(StringResourceIds.date));
                    extractedFiles = (LinkedHashMap) converter.map;
                    webView.setCustomSkin(false);
                    webView.loadFileDelayed(UrlParams.toFileUrl((String) converter.htmlPath),
                            charset.name());
                } finally {
                    // The temporary folder is removed even when conversion throws; the work folder
                    // stays for the loaded page until onDestroy.
                    SdStorage.deleteDir(tempDir, false);
                }
            } else if ("gpg".equals(fileType)) {
                InputStream encryptedStream = currentFile.openStream(0);
                // Asks for the key in a masked text field.
                String decryptionKey = MessageDialog.prompt(this, ResHelper
                                .getString(StringResourceIds.enter_key), null,
                        StringResourceIds.enter_key, InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        ResHelper.getString(StringResourceIds.ok),
                        ResHelper.getString(StringResourceIds.cancel));
                // Cancel gives null: the stream is closed and the activity ends without loading
                // anything.
                if (decryptionKey == null) {
                    ByteUtils2.closeStream(encryptedStream);
                    finish();
                    return;
                }
                htmlContent = FeatureFlags.readStream(GpgDecryptor.decrypt(encryptedStream,
                        decryptionKey.toCharArray()), 16384);
                webView.setCustomSkin(false);
                webView.loadHighlightedText(null, baseUrl, htmlContent,
                        "text/plain", charset.name(), null, true);
            } else if ("pdf".equals(fileType)) {
                // Without the PDF add-on the activity closes and a follow-up action is posted 200
                // ms later on the app handler.
                if (!AddonRegistry.pdf.isInstalled()) {
                    finish();
                    AppContext.handler
                            .postDelayed(new ActionRunnable5((byte) 5), 200L);
                    return;
                }
                pdfReader = new PdfReader((byte) 1);
                pdfObject = pdfReader.loadFromContext(
                        getBaseContext(), mimeType);
                ArrayList pdfToc = pdfReader.buildToc(pdfObject);
                webView.setCustomSkin(false);
                showPdfToc(pdfToc);
            } else if ("lnk".equals(fileType)) {
                // Reads the target of a Windows shortcut (.lnk) from its binary header
                final byte[] profileData = FeatureFlags.readBytes(
                        currentFile.openStream(0), currentFile.getDeviceType());
                final boolean isDirectory;
                final boolean isLocalTarget;
                String score;
                try {
                    // Files under 100 bytes are rejected before any fixed offset is read.
                    if (profileData.length < 100) {
                        throw new ParseException("Small size!", ZERO_VALUE);
                    }
                    // The 16-bit values at offsets 2 and 0 are combined, the one at 2 as the high
                    // half, and must equal 76.
                    if (profileData.length < 32 || (BufferHelper.readUInt16(2, profileData) << 16
                            | BufferHelper.readUInt16(0, profileData)) != 76) {
                        throw new ParseException(
                                "Invalid shortcut; magic is missing", ZERO_VALUE);
                    }
                    // Bit 1 of the byte at 20 says a list follows the 76-byte header; bit 16 of
                    // the byte at 24 marks a directory target.
                    final byte linkFlags = profileData[20];
                    isDirectory = (profileData[24]
                            & 16) > 0;
                    int shortcutTargetIdListSize;
                    // When the list is present its length is read at 76 and 2 is added: a stored
                    // length of 20 gives 22, so linkInfoOffset is 98, the local flag is read at
                    // 106 and the suffix offset at 122.
                    if ((linkFlags & 1) > 0) {
                        shortcutTargetIdListSize = BufferHelper
                                .readUInt16(76, profileData) + 2;
                    } else {
                        shortcutTargetIdListSize = 0;
                    }
                    final int linkInfoOffset = shortcutTargetIdListSize + 76;
                    // The fields below are located relative to linkInfoOffset. Offset 84 is
                    // linkInfoOffset + 8, and bit 2 clear there marks a local target. Each offset
                    // is a 16-bit value added to linkInfoOffset.
                    isLocalTarget = (profileData[shortcutTargetIdListSize + 84]
                            & 2) == 0;
                    final String fileData = BufferHelper
                            .readString(BufferHelper.readUInt16(shortcutTargetIdListSize + 100, profileData)
                                            + linkInfoOffset,
                                    profileData);
                    // A local target joins the string found through the offset at base plus 16
                    // with the suffix; otherwise a block is located through base plus 20, the name
                    // is read through that block's offset at plus 8, and a backslash joins it to
                    // the suffix.
                    if (isLocalTarget) {
                        score = BufferHelper.readString(
                                BufferHelper.readUInt16(shortcutTargetIdListSize + 92, profileData) + linkInfoOffset,
                                profileData).concat(fileData);
                    } else {
                        int pathOffset = BufferHelper.readUInt16(shortcutTargetIdListSize + 96, profileData)
                                + linkInfoOffset;
                        score = BufferHelper.readString(BufferHelper.readUInt16(pathOffset + 8, profileData) + pathOffset,
                                profileData) + "\\" + fileData;
                    }
                } catch (final ArrayIndexOutOfBoundsException e) {
                    throw new ParseException(
                            "Could not be parsed, probably not a valid WindowsShortcut", ZERO_VALUE);
                }
                // Backslashes become slashes and the first ":/" becomes "$/", so C:\Docs\a.txt
                // shows as C$/Docs/a.txt, followed by the directory and local flags.
                final String data = "Path: "
                        + score.replace("\\", "/")
                        .replaceFirst("\\:\\/", "\\$/")
                        + "\nDir: " + isDirectory + "\nLocal: " + isLocalTarget;
                webView.loadHighlightedText(null, baseUrl, data, "text/plain",
                        charset.name(), null, true);
            } else if ("xlsx".equals(fileType)) {
                // The folder is named by timestamp only, cleared and then created, so each open
                // starts from an empty folder.
                this.workDir = new File(ShareUtils.getWorkRoot(), "xlsx-"
                        + currentFile.getTimestamp());
                SdStorage.clearDir(this.workDir);
                SdStorage.ensureDir(this.workDir);
                FileInfo sheetFile = currentFile;
                // The workbook's entries are listed through a zip view of the file into sheetMap;
                // the helper run by Meta.execute is handed that map and both lists, which are read
                // afterwards as page paths and titles.
                ArchiveOptions fileContext = new ZipProvider(false,
                        sheetFile, sheetFile.path, sheetFile.getAccess(), null);
                HashMap sheetMap = new HashMap();
                String sheetFilePath = currentFile.getPath();
                fileContext.list(sheetFilePath,
                        new CompositeFilter(sheetMap, sheetFilePath, (byte) 2));
                final ArrayList sheetPages = new ArrayList();
                final ArrayList sheetTitles = new ArrayList();
                Meta.execute(new UsbHelper(this,
                        sheetMap, sheetTitles, sheetPages, (byte) 8));
                // Same rule as for help archives; an empty page list makes get(0) throw into the
                // catch.
                if (StringUtils2.isNullOrEmpty(currentPage)
                        || !sheetPages.contains(currentPage.toLowerCase(Locale.ROOT))) {
                    currentPage = (String) sheetPages.get(ZERO_VALUE);
                    scrollPosition = ZERO_VALUE;
                }
                webView.loadFileDelayed(UrlParams.toFileUrl(currentPage),
                        charset.name());
                showSheetList(sheetPages, sheetTitles);
            } else if ("doc".equals(fileType)) {
                this.workDir = new File(ShareUtils.getWorkRoot(), "doc-"
                        + currentFile.getTimestamp());
                SdStorage.clearDir(this.workDir);
                SdStorage.ensureDir(this.workDir);
                File htmlFile = new File(this.workDir, "index.html");
                // An empty index.html is written so there is a local file to load. The page script
                // that fits images to the view (initialized) is set before loading it.
                IoUtils.writeString("", SdStorage.openOutput(htmlFile, false), charset);
                webView.initialized = true;
                webView.loadFileDelayed(UrlParams.toFileUrl(
                        htmlFile.getPath()), charset.name());
            } else if ("docx".equals(fileType)) {
                this.workDir = new File(ShareUtils.getWorkRoot(), "docx-"
                        + currentFile.getTimestamp());
                SdStorage.clearDir(this.workDir);
                SdStorage.ensureDir(this.workDir);
                // The converted page is written to index.html in the work folder and loaded from
                // there, with initialized set first as in the doc branch.
                htmlContent = buildDocxHtml(currentFile, baseUrl, this.workDir, webView.getCustomStyle());
                File htmlFile = new File(this.workDir, "index.html");
                IoUtils.writeString(htmlContent, SdStorage
                        .openOutput(htmlFile, false), charset);
                webView.initialized = true;
                webView.loadFileDelayed(UrlParams
                        .toFileUrl(htmlFile.getPath()), charset.name());
            } else if ("text/html".equals(mimeType)
                    || !MimeTypeRegistry.isText(fileType)) {
                webView.setCustomSkin(false);
                String entryPath = currentFile.getPath();
                // The leading slash is dropped and the key lowercased, so the file is stored under
                // the same path form the help-archive lookup uses.
                if (entryPath.startsWith("/")) {
                    entryPath = entryPath.substring(1);
                }
                filesByPath.put(entryPath.toLowerCase(Locale.ROOT), currentFile);
                // When inline opening is allowed or preview is off, the file URL is loaded
                // directly; otherwise files whose flags equal 16384 are wrapped in an img tag and
                // the rest are read as text and loaded with the file's own URI as base.
                if (FeatureFlags.canOpenInline() || !FeatureFlags.isPreviewEnabled()) {
                    webView.loadFileDelayed(UrlParams.toFileUrl(currentFile.getPath()),
                            charset.name());
                } else if (currentFile.flags == 16384L) {
                    String imageUrl = currentFile.getUri().toString();
                    webView.loadHighlightedText(imageUrl, baseUrl,
                            "<img src=\"" + currentFile.getPath() + "\">",
                            "text/html", charset.name(), "", false);
                } else {
                    String htmlText = FeatureFlags.readText(
                            currentFile.openStream(0), charset, 16384, -1, null);
                    String baseUrlString = UrlParams.toFileUrl(currentFile.getUri().toString());
                    webView.loadDataWithBaseURL(baseUrlString,
                            htmlText, mimeType, charset.name(), baseUrlString);
                }
            } else {
                // Direct-load threshold: half the max memory, capped at 1024 KiB with a large heap
                // or 256 KiB without; a max of 536870912 with a large heap gives min(268435456,
                // 1048576) = 1048576.
                long maxSize = Math
                        .min(FeatureFlags.getMaxMemory() / 2L,
                                (FeatureFlags.isLargeHeap() ? 1024 : 256) * 1024L);
                SubtitleSource textStream = new SubtitleSource(
                        currentFile.openStream(0), currentFile.getDeviceType());
                // XML is parsed only when its size fits in an int, so the cast below can't wrap,
                // and canParse accepts the stream; the bytes are decoded with the default charset
                // and kept in xmlContent.
                if ("xml".equals(fileType)
                        && currentFile.getDuration() < Integer.MAX_VALUE
                        && ByteArrays.canParse(textStream,
                        (int) currentFile.getDuration())) {
                    byte[] bytes = ByteArrays.readBytes(textStream);
                    Charset xmlCharset = Charsets.DEFAULT;
                    xmlContent = StringUtils2.decode(bytes, xmlCharset);
                    webView.loadXml(baseUrl, new ByteSource2(bytes),
                            xmlCharset.name(), currentFile.id);
                } else if ((FeatureFlags.canOpenInline() || !FeatureFlags.isPreviewEnabled())
                        && ("txt".equals(fileType) || currentFile.getDuration() > maxSize)) {
                    ByteUtils2.closeStream(textStream);
                    webView.loadFileDelayed(UrlParams
                            .toFileUrl(currentFile.getPath()), charset.name());
                } else {
                    // Otherwise the stream itself is passed to loadXml with the chosen charset.
                    webView.loadXml(baseUrl,
                            textStream, charset.name(), currentFile.id);
                }
            }
        } catch (Throwable th) {
            // The failure is logged and replaced by a capitalized "failed" page; a second error
            // while showing it is only logged, and nothing is shown when the web view is null.
            AppLog.errorFormat("ContentViewerAct",
                    "CTV", StringUtils2.stackTrace(th));
            String errorMessage = StringUtils2
                    .capitalizeWords(ResHelper
                            .getString(StringResourceIds.failed));
            try {
                if (webView != null) {
                    webView.loadHighlightedText(null,
                            errorMessage, errorMessage, "text/html", charset.name(),
                            "about:blank", true);
                }
            } catch (Throwable ignored) {
                AppLog.errorFormat(
                        "ContentViewerAct", "", StringUtils2.stackTrace(ignored));
            }
        }
    }

    /**
     * Does nothing without a data URI. Otherwise the URI becomes a path, any running load is
     * interrupted, and a new InterruptibleThread runs a DispatchTask2 for this path and intent.
     */
    public final void handleIntent(Intent intent) {
        Uri uri = ViewUtils.getDataUri(intent);
        if (uri == null)
            return;
        AppLog.infoTagged("ContentViewerAct", "Uri: " + uri);
        String path = ShareUtils.uriToPath(uri);
        if (loadThread != null && !loadThread.isInterrupted())
            loadThread.interrupt();
        loadThread = new InterruptibleThread(
                new DispatchTask2((byte) 4, this, path, intent, false));
        loadThread.start();
    }

    /** Shows the find bar and gives its box the focus. */
    public final void showFindBar() {
        findLayout.setVisibility(View.VISIBLE);
        findBox.requestFocus();
    }

    /**
     * Reads the page and scroll offset saved for currentFile.id, defaulting to null and zero. When
     * the private preferences hold over 100 entries they are all cleared; the values just read
     * stay in the fields, and saveState writes them back later. Errors, such as a null
     * currentFile, are ignored.
     */
    public final void restorePosition() {
        try {
            SharedPreferences preferences = getPreferences(ZERO_VALUE);
            currentPage = preferences.getString("PAGE"
                    + currentFile.id, null);
            scrollPosition = preferences.getInt("POS"
                    + currentFile.id, ZERO_VALUE);
            if (preferences.getAll().size() > 100) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                ViewUtils.commitQuietly(editor);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        // Overflow opens the menu, toggle acts as back, find_next searches forward for the box
        // text, and find_close clears highlights and hides the bar.
        int viewId = view.getId();
        if (viewId == ResourceIds2.overflow) {
            onMoreMenuClick(view);
        } else if (viewId == ResourceIds2.toggle) {
            onBackPressed();
        } else if (viewId == ResourceIds2.find_next) {
            webView.find(findBox.getText() + "", true);
        } else if (viewId == ResourceIds2.find_close && findLayout != null) {
            webView.clearMatches();
            findLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(UiResourceIds.page_html_viewer, true);
        setTitle(ResHelper.getString(StringResourceIds.html_viewer));
        setStatusBarColor(Color.BLACK);
        initContext();
        initViews();
        // Missing settings fall back to fullscreen on, orientation 0 and CharsetHolder.DEFAULT,
        // which forName is also given as its fallback.
        setFullscreen(Boolean.parseBoolean(
                getPref("fullscreen", "true")));
        setOrientationSafely(orientation = Integer.parseInt(
                getPref("orientation", "0")));
        charset = CharsetHolder.forName(getPref("encoding",
                CharsetHolder.DEFAULT.name()), CharsetHolder.DEFAULT);
        webView = ViewUtils.createWebView(this);
        if (webView == null) {
            closeActivity();
            return;
        }
        // Index 0 places the web view beneath the container's other children, filling it in both
        // directions.
        extraContainer.addView(webView, 0, new FrameLayout.LayoutParams(-1, -1));
        webView.setCustomSkin(true);
        findLayout = (ViewGroup) findViewById(ResourceIds2.find_layout);
        ImageView nextButton = (ImageView) findViewById(ResourceIds2.find_next);
        nextButton.setTag(ResHelper.getString(StringResourceIds.next));
        nextButton.setImageDrawable(SkinManager.getTintedIcon(
                DrawableIds.icon_arrow_right, 0xFFFFFFFF));
        nextButton.setScaleType(ImageView.ScaleType.CENTER);
        nextButton.setOnClickListener(this);
        ImageView closeButton = (ImageView) findViewById(ResourceIds2.find_close);
        closeButton.setTag(ResHelper.getString(StringResourceIds.back));
        closeButton.setImageDrawable(SkinManager.getTintedIcon(
                DrawableIds.icon_find_clear, 0xFFFFFFFF));
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setOnClickListener(this);
        findBox = (EditText) findViewById(ResourceIds2.find_box);
        ViewUtils.setupInput(findBox, null);
        findBox.setHint(ResHelper.getString(StringResourceIds.find));
        findBox.setHintTextColor(0xFFFFFFFF);
        findBox.setTextColor(0xFFFFFFFF);
        // The scroll thumb is added with wrap-content width, THUMB_HEIGHT tall, and gravity 5,
        // which is Gravity.RIGHT.
        extraContainer.addView(
                webView.attachScrollThumb(extraContainer,
                        false), new FrameLayout.LayoutParams(-2, HideableView.THUMB_HEIGHT, 5));
        webView.setWebViewClient(new ResourceResolver(this, (byte) 0));
        webView.setOnEventListener(new TaggedHolder(this, (byte) 15));
        webView.getSettings().setDefaultTextEncodingName(charset.name());
        // Loading starts last, once the web view, its listeners and charset are ready.
        handleIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        // The web view is detached, stopped, pointed at about:blank and destroyed before the field
        // is cleared; any running load is interrupted and the document's work folder removed.
        super.onDestroy();
        if (webView != null) {
            extraContainer.removeView(webView);
            webView.stopLoading();
            webView.loadFileDelayed("about:blank", null);
            webView.destroy();
            webView = null;
        }
        if (loadThread != null && !loadThread.isInterrupted())
            loadThread.interrupt();
        SdStorage.deleteDir(workDir, false);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                if (StringUtils2.isNullOrEmpty(findBox.getText()))
                    return false;
                openHome();
                findBox.setEnabled(false);
                webView.find(findBox.getText() + "", true);
                if (FeatureFlags.shouldKeepFocus()) {
                    findBox.setEnabled(true);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (findLayout != null && findLayout
                        .getVisibility() == View.VISIBLE) {
                    if (findLayout != null) {
                        webView.clearMatches();
                        findLayout.setVisibility(View.GONE);
                    }
                } else if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onMoreMenuClick(View view) {
        ArrayList menuItems = Bytes
                .buildMenu(this, MenuIds.viewer_html);
        Drawable checkedIcon = SkinManager
                .getDrawable(DrawableIds.btn_check_on, false, false);
        Drawable uncheckedIcon = SkinManager
                .getDrawable(DrawableIds.btn_check_off, false, false);
        Iterator iterator = menuItems.iterator();
        while (iterator.hasNext()) {
            MenuItem2 menuItem = (MenuItem2) iterator.next();
            int itemId = menuItem.id;
            if (itemId == ResourceIds2.menu_fullscreen) {
                menuItem.icon = fullScreen ? checkedIcon : uncheckedIcon;
                menuItem.setChecked(fullScreen);
            } else if (itemId == ResourceIds2.menu_add_to) {
                menuItem.title = menuItem.getTitle()
                        + " " + ResHelper.getString(StringResourceIds.home_screen);
            } else if (itemId == ResourceIds2.menu_orientation_by
                    || itemId == ResourceIds2.menu_find) {
                menuItem.title = BuilderUtil
                        .appendTitle(menuItem, new StringBuilder(), "…");
            } else if (itemId == ResourceIds2.menu_print
                    && !FeatureFlags.isPrintSupported()) {
                // Removed through the iterator, which lets the loop drop an item without
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        MenuItemAdapter menuAdapter = new MenuItemAdapter(
                this, menuItems, DimenIds.popup_item_height, ZERO_VALUE);
        // The popup is shown anchored to the tapped view, and its taps go to menuListener.
        lifecycleHelper.setAdapter(menuAdapter, ZERO_VALUE);
        lifecycleHelper.setListener(menuListener);
        lifecycleHelper.show(view);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on the running activity starts a load the same way onCreate does.
        handleIntent(intent);
    }

    @Override
    public final void onPause() {
        // saveState reads the web view's scroll offset, so it runs before super.onPause.
        saveState();
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Saves page and settings too, so a later start can restore them through restorePosition.
        saveState();
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
