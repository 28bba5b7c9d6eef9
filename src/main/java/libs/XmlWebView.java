/*
 * A WebView that shows URLs, HTML built from plain or spanned text, and XML pages coloured from
 * the app's syntax palette. loadFileDelayed and the overridden loadDataWithBaseURL post
 * DispatchTask2 or DispatchTask5 to the main handler 100 ms later. loadTrackedUrl and loadContent
 * call the WebView loaders directly, record lastUrl and pageUrl, and do nothing once destroy has
 * run. The constructor builds a ColorScheme that feeds the customStyle CSS, the XML page colours
 * and the custom background. A separate HideableView thumb stands in for the native scrollbars and
 * follows onScrollChanged.
 */
package libs;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenbemex.widgets.MiCircleView;
import com.fenbemex.widgets.MiWebView$MyJavascriptInterface;

import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class XmlWebView extends WebView implements HasHeight
{
    /**
     * Footer that closes the generated XML page; loadXml fills its %s with the page background
     * colour.
     */
    public static String pageTemplate;
    /**
     * White with alpha 1 out of 255, so nearly transparent; used whenever the custom skin is off
     * and before header-carrying URL loads.
     */
    public static final int BACKGROUND_COLOR;
    /**
     * Main-thread handler that the delayed load tasks are posted to.
     */
    public final Handler handler;
    public final HideableView scrollThumb;
    /**
     * Sits in the same cache directory as the pages loadXml writes, so their relative script src
     * "./vkbeautify.js" resolves to this file.
     */
    public final File vkbeautifyFile;
    public boolean attachFlag;
    public final ColorScheme colors;
    /** The text and link colours laid over pages shown in the view's own colours (see customSkin). */
    public final PageStyle style = new PageStyle();
    public MiCircleView circleView;
    /**
     * First argument of the last loadContent or loadTrackedUrl call, passed to WebView as the
     * history URL in loadContent.
     */
    public String lastUrl;
    /** The URL of the page last loaded, or the base URL of the content last loaded. */
    public volatile String pageUrl;
    public ContentWebViewClient webViewClient;
    /**
     * Last text given to find. It is reset to empty by clearMatches, so the next find starts a new
     * search instead of moving to the next match.
     */
    public String searchQuery;
    public libs.FindListener eventListener;
    public boolean customSkin;
    public boolean initialized;
    /**
     * Set by destroy; loadContent and loadTrackedUrl return without loading once it is true.
     */
    public boolean destroyed;

    public XmlWebView(Context context)
    {
        super(context, null, 0);
        handler = AppContext.getMainHandler();
        vkbeautifyFile = new File(ShareUtils.getCacheDirectory(), "vkbeautify.js");
        searchQuery = "";
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so pages are always fetched from the network.
        Object obj = getSettings();
        ((WebSettings) (obj)).setUseWideViewPort(false);
        ((WebSettings) (obj)).setBuiltInZoomControls(true);
        ((WebSettings) (obj)).setSupportZoom(true);
        ((WebSettings) (obj)).setLoadsImagesAutomatically(true);
        ((WebSettings) (obj)).setSupportMultipleWindows(true);
        ((WebSettings) (obj)).setCacheMode(2);
        ((WebSettings) (obj)).setJavaScriptCanOpenWindowsAutomatically(true);
        ((WebSettings) (obj)).setJavaScriptEnabled(true);
        ((WebSettings) (obj)).setDomStorageEnabled(true);
        ((WebSettings) (obj)).setAllowFileAccess(true);
        if (FeatureFlags.isWorkEnabled())
        {
            ((WebSettings) (obj)).setMixedContentMode(0);
        }
        if (FeatureFlags.isWaitEnabled())
        {
            CompatUtils.disableSafeBrowsing(((WebSettings) (obj)));
        }
        if (!FeatureFlags.isWorkEnabled())
        {
            ((WebSettings) (obj)).setSavePassword(false);
        }
        if (!FeatureFlags.isWorkEnabled())
        {
            ((WebSettings) (obj)).setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);
        }
        if (FeatureFlags.isResultEnabled())
        {
            ((WebSettings) (obj)).setDisplayZoomControls(false);
            ((WebSettings) (obj)).setAllowContentAccess(true);
        }
        if (FeatureFlags.isNodeEnabled())
        {
            ((WebSettings) (obj)).setAllowFileAccessFromFileURLs(false);
            ((WebSettings) (obj)).setAllowUniversalAccessFromFileURLs(false);
        }
        ((WebSettings) (obj)).setLoadWithOverviewMode(true);
        if (FeatureFlags.isLinkEnabled())
        {
            ((WebSettings) (obj)).setMediaPlaybackRequiresUserGesture(true);
        }
        ((WebSettings) (obj)).setUserAgentString(RenameKeys.USER_AGENT);
        // Starts each instance with an empty cache and history.
        clearCache(true);
        clearHistory();
        if (FeatureFlags.isNodeEnabled())
        {
            setFindListener(new FindListenerAdapter(this));
        }
        setDownloadListener(new DownloadListenerAdapter(this));
        setWebChromeClient(new ProgressChromeClient(this));
        // The JavaScript bridge is registered under the name "Android", and only when
        // SdkLevel.isJellyBeanMr1 returns true.
        if (SdkLevel.isJellyBeanMr1())
        {
            Object obj1 = new MiWebView$MyJavascriptInterface(this);
            addJavascriptInterface(obj1, "Android");
        }
        // Touches reach TouchGestureListener through this detector, which GestureTouchListener
        // feeds.
        obj = new GestureDetector(getContext(), new TouchGestureListener(this, (byte)3));
        setOnTouchListener(new GestureTouchListener(this, ((GestureDetector) (obj)), (byte)0));
        // The native scrollbars are turned off because scrollThumb, which starts invisible (4 is
        // View.INVISIBLE), shows the position instead.
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        scrollThumb = new HideableView(context);
        ViewUtils.setScrollThumbDrawable(scrollThumb, SkinManager.getDrawable(DrawableIds.scroll_thumb_editor, false, false));
        scrollThumb.setVisibility(4);
        scrollThumb.setupLayout(this);
        colors = new ColorScheme();
        colors.linkColor = "#112387";
        colors.customStyle = "";
        colors.customBackground = BACKGROUND_COLOR;
        // Each colour is a string from ColorResolver, with the given hex value as the fallback;
        // typeColor below reuses the attribute colour.
        colors.bgColor = ColorResolver.getColorString("BG_PAGE", "#f9f9f9");
        colors.linkColor = ColorResolver.getColorString("TEXT_LINK", "#000000");
        colors.keywordColor = ColorResolver.getColorString("SYNTAX_KEYWORD", "#000000");
        colors.commentColor = ColorResolver.getColorString("SYNTAX_COMMENT", "#000000");
        colors.stringColor = ColorResolver.getColorString("SYNTAX_STRING", "#000000");
        colors.symbolColor = ColorResolver.getColorString("SYNTAX_SYMBOL", "#000000");
        colors.attrColor = ColorResolver.getColorString("SYNTAX_ATTR", "#000000");
        colors.attrValueColor = ColorResolver.getColorString("SYNTAX_ATTR_VALUE", "#000000");
        colors.typeColor = colors.attrColor;
        // CSS for pages built by loadHighlightedText, covering background, links, paragraphs,
        // headings, tables and list items in the resolved colours.
        colors.customStyle = StringHelper.appendTwo(new StringBuilder("<style>body{background-color:").append(colors.bgColor).append("}a{color:").append(colors.linkColor).append(";text-decoration:none}p{color:").append(colors.stringColor).append("}h1{font-weight:bold;font-size:140%;color:").append(colors.keywordColor).append("}h2{font-weight:bold;font-size:120%;color:").append(colors.keywordColor).append("}h3{font-weight:bold;font-size:100%;color:").append(colors.keywordColor).append("}table{border:0.01em solid ").append(colors.symbolColor).append(";border-style:none;border-collapse:collapse;border-spacing:0;table-layout:auto}th,td{border:0.01em solid ").append(colors.symbolColor).append(";width:auto;padding:4px 10px;overflow:hidden;color:").append(colors.stringColor).append("}ol,ul{display:block;list-style-type:disc;padding:0 20px 0 20px}li{color:"), colors.attrColor, ";font-style:italic}</style>");
        colors.customBackground = ColorUtils.parseColor(1001, colors.bgColor);
        style.textColor = colors.stringColor;
        style.linkColor = colors.linkColor;
        // The view starts without the custom skin, on the nearly transparent background.
        setCustomSkin(false);
    }

    /**
     * Posts a DispatchTask2 with the encoding ahead of the URL to run 100 ms later.
     * loadUrl(String), the load aliases and loadXml all end here.
     */
    public void loadFileDelayed(String s, String s1)
    {
        handler.postDelayed(new DispatchTask2((byte)28, this, s1, s, false), 100L);
    }

    /** Same as {@link #loadFileDelayed}. */
    public final void loadPage(String url, String encoding) { loadFileDelayed(url, encoding); }

    public String getCustomStyle()
    {
        return colors.customStyle;
    }

    @Override
    public final void clearMatches()
    {
        super.clearMatches();
        searchQuery = "";
    }

    /**
     * destroyed is set before the cache is cleared and the WebView torn down, so later loadContent
     * and loadTrackedUrl calls stop at their check.
     */
    @Override
    public final void destroy()
    {
        destroyed = true;
        clearCache(true);
        clearHistory();
        super.destroy();
    }

    /**
     * Repeating the same query moves to the next match in the direction given by flag. A new query
     * is stored and searched with findAllAsync when isNodeEnabled is true; otherwise it uses
     * findAll and then calls the hidden setFindIsUp(true) by reflection, ignoring any failure. For
     * example, find("a", true) twice gives findAll then findNext(true).
     */
    public final void find(String s, boolean flag)
    {
        if (searchQuery.equals(s))
        {
            super.findNext(flag);
            return;
        }
        searchQuery = s;
        AppLog.debugTagged("WebView", "Searching for ".concat(s));
        if (FeatureFlags.isNodeEnabled())
        {
            findAllAsync(s);
            return;
        }
        findAll(s);
        try
        {
            WebView.class.getMethod("setFindIsUp", new Class[] {
                Boolean.TYPE
            }).invoke(this, new Object[] {
                Boolean.valueOf(true)
            });
        }
        catch (Throwable throwable)
        {
        }
    }

    /**
     * Records flag and shows the MiCircleView found by id in the given parent, if there is one. It
     * returns scrollThumb for the caller to place; a null parent leaves circleView as it was.
     */
    public final HideableView attachScrollThumb(ViewGroup viewgroup, boolean flag)
    {
        attachFlag = flag;
        if (viewgroup != null)
        {
            MiCircleView view = (MiCircleView)viewgroup.findViewById(ResourceIds2.circle_view);
            circleView = view;
            if (view != null)
            {
                view.show();
            }
        }
        return scrollThumb;
    }

    /**
     * Arguments are the history URL, base URL, data, MIME type (text/plain when empty) and
     * encoding. Calling super bypasses this class's delayed loadDataWithBaseURL, so the load
     * starts at once.
     */
    public final void loadContent(String s, String s1, String s2, String s3, String s4)
    {
        if (destroyed)
            return;
        lastUrl = s;
        pageUrl = s1;
        super.loadDataWithBaseURL(s1, s2, StringUtils2.isEmpty(s3) ? "text/plain" : s3, s, s4);
    }

    /**
     * Always throws, so callers must use loadDataWithBaseURL, loadContent or loadHighlightedText.
     */
    @Override
    public final void loadData(String s, String s1, String s2)
    {
        AppLog.errorTagged("WebView", "loadData is not supported!");
        throw new RuntimeException();
    }

    @Override
    public final void loadDataWithBaseURL(String s, String s1, String s2, String s3, String s4)
    {
        // Not loaded here: the base URL, data, MIME type, history URL and encoding are handed to a
        // DispatchTask5 that runs 100 ms later, with the history URL first.
        handler.postDelayed(new DispatchTask5(this, s3, s, s1, s2, s4, (byte)4), 100L);
    }

    /**
     * Wraps the body in a page with customStyle in its head and an HTML-escaped title. When flag
     * is true, the body is first turned into HTML through a SpannableString, using
     * AndroidCompat.toHtml when isSyncEnabled and Html.toHtml otherwise. The result goes through
     * the delayed loadDataWithBaseURL, with s3 as MIME type, s4 as encoding and s5 as history URL.
     */
    public final void loadHighlightedText(String s, String s1, String s2, String s3, String s4, String s5, boolean flag)
    {
        StringBuilder stringbuilder = (new StringBuilder("<!DOCTYPE html><html><head>")).append(colors.customStyle).append("</head><title>").append(TextUtils.htmlEncode(s1)).append("</title><body><div>");
        s1 = s2;
        if (flag)
        {
            SpannableString spannable = new SpannableString(s2);
            if (FeatureFlags.isSyncEnabled())
            {
                s1 = AndroidCompat.toHtml(spannable);
            } else
            {
                s1 = Html.toHtml(spannable);
            }
        }
        loadDataWithBaseURL(s, StringHelper.appendTwo(stringbuilder, s1, "</div></body></html>"), s3, s4, s5);
    }

    /** Same as {@link #loadHighlightedText}. */
    public final void loadHtml(String baseUrl, String title, String body, String mimeType, String encoding, String failUrl, boolean spanned) { loadHighlightedText(baseUrl, title, body, mimeType, encoding, failUrl, spanned); }

    /** Same as {@link #loadFileDelayed}. */
    public final void loadPath(String url, String encoding) { loadFileDelayed(url, encoding); }

    /** Same as {@link #attachScrollThumb}. */
    public final HideableView buildSideBar(ViewGroup parent, boolean flag) { return attachScrollThumb(parent, flag); }

    public final void loadTrackedUrl(String s, String s1)
    {
        if (destroyed)
            return;
        lastUrl = s;
        pageUrl = s1;
        // The URL is loaded straight away, unlike loadUrl(String) on this class, which only queues
        // it.
        super.loadUrl(s1);
    }

    @Override
    public final void loadUrl(String s)
    {
        loadFileDelayed(s, null);
    }

    @Override
    public final void loadUrl(String s, Map map)
    {
        // Loads at once with the given headers after resetting to the nearly transparent
        // background, which drops any custom skin colour until setCustomSkin is called again.
        setBackgroundColor(BACKGROUND_COLOR);
        super.loadUrl(s, map);
    }

    /**
     * Builds an HTML page around an XML stream and loads it. s is the page title, s1 the charset
     * for both reading and writing, and i1 goes into the file name. The XML sits HTML-escaped in a
     * text/xml script element with id xml2. On load, updateText reads it back through a textarea,
     * formats it with vkbeautify.xml, escapes it again and puts it into the pre element with line
     * breaks as br tags.
     */
    public final void loadXml(String s, InputStream inputstream, String s1, int i1)
    {
        ColorScheme colorscheme = colors;
        File file = vkbeautifyFile;
        try
        {
            // Unpacks the gzipped asset to the cache file on first use. If that fails, the partial
            // file is deleted and the page is still written.
            if (!CancelChecks.fileExists(file))
            {
                IoUtils.copy(new GZIPInputStream(SkinManager.openAsset("data/vkbeautify", false)), FileUtils2.openForWrite(file, false), 0x20000);
            }
        }
        catch (Throwable throwable)
        {
            AppLog.errorFormat("WebView", "WEB_XML", StringUtils2.stackTraceOf(throwable));
            file.delete();
        }
        // Kept in the cache directory next to vkbeautify.js so the relative script src finds it.
        File htmlFile = new File(ShareUtils.getCacheDirectory(), StringHelper.prefixInt(i1, ".htm"));
        BufferedOutput output = null;
        LineReader linereader = null;
        BufferedWriter writer = null;
        try
        {
            String stringColor = colorscheme.stringColor;
            String keywordColor = colorscheme.keywordColor;
            String commentColor = colorscheme.commentColor;
            String typeColor = colorscheme.typeColor;
            String attrColor = colorscheme.attrColor;
            String symbolColor = colorscheme.symbolColor;
            String attrValueColor = colorscheme.attrValueColor;
            String header = (new StringBuilder("<html><head><title>")).append(TextUtils.htmlEncode(s)).append("</title><script src=\"./vkbeautify.js\"></script>\n")
                .append("<style>.pln{color:").append(stringColor).append("}")
                .append("@media screen{.str{color:").append(stringColor).append("}")
                .append(".kwd{color:").append(keywordColor).append("}")
                .append(".com{color:").append(commentColor).append("}")
                .append(".typ{color:").append(typeColor).append("}")
                .append(".lit{color:").append(attrColor).append("}")
                .append(".pun,.opn,.clo{color:").append(symbolColor).append("}")
                .append(".tag{color:").append(keywordColor).append("}")
                .append(".atn{color:").append(attrColor).append("}")
                .append(".atv{color:").append(attrValueColor).append("}")
                .append(".dec,.var{color:").append(symbolColor).append("}")
                .append(".fun{color:#656aa9}}")
                .append("@media print,projection{.str{color:").append(stringColor).append("}")
                .append(".kwd{color:").append(keywordColor).append(";font-weight:bold}")
                .append(".com{color:").append(commentColor).append(";font-style:italic}")
                .append(".typ{color:").append(typeColor).append(";font-weight:bold}")
                .append(".lit{color:").append(attrValueColor).append("}")
                .append(".pun,.opn,.clo{color:").append(symbolColor).append("}")
                .append(".tag{color:").append(keywordColor).append(";font-weight:bold}")
                .append(".atn{color:").append(attrColor).append("}")
                .append(".atv{color:").append(attrValueColor).append("}}")
                .append("pre.prettyprint{}")
                .append("ol.linenums{margin-top:0;margin-bottom:0}")
                .append("li.L0,li.L1,li.L2,li.L3,li.L5,li.L6,li.L7,li.L8{list-style-type:none}")
                .append("li.L1,li.L3,li.L5,li.L7,li.L9{background:#656aa9}")
                .append("</style>\n")
                .append("<script>")
                .append("var pr_amp=/&/g,pr_lt=/</g,pr_gt=/>/g,pr_quot=/\\\"/g;")
                .append("function textToHtml(e){return e.replace(pr_amp,\"&amp;\").replace(pr_lt,\"&lt;\").replace(pr_gt,\"&gt;\")}")
                .append("function updateText(){var d=document.createElement(\"textarea\");d.innerHTML=document.getElementById(\"xml2\").innerHTML;var e=textToHtml(vkbeautify.xml(d.value)),t=new RegExp(\"\\n\",\"g\");document.getElementById(\"xml\").innerHTML=e.replace(t,\"<br>\")}")
                .append("</script>\n")
                .append("<script type=\"text/xml\" id=\"xml2\">").toString();
            output = FileUtils2.openForWrite(htmlFile, false);
            linereader = new LineReader(new InputStreamReader(inputstream, s1), 0x20000);
            writer = new BufferedWriter(new OutputStreamWriter(output, s1), 0x20000);
            writer.write(header, 0, header.length());
            char ac[] = new char[0x20000];
            while (true)
            {
                // Reads in chunks of up to 131072 chars until read returns a negative count.
                // Escaping works character by character, so chunk boundaries do not matter.
                int j1 = linereader.read(ac, 0, 0x20000);
                if (j1 < 0)
                {
                    break;
                }
                String chunk = TextUtils.htmlEncode(new String(ac, 0, j1));
                writer.write(chunk, 0, chunk.length());
            }
            // The footer ends the xml2 script element and sets the body colour to the scheme's
            // bgColor.
            String footer = String.format(pageTemplate, new Object[] {
                colorscheme.bgColor
            });
            writer.write(footer, 0, footer.length());
        }
        catch (Throwable throwable)
        {
            AppLog.errorFormat("WebView", "WEB_XML", StringUtils2.stackTraceOf(throwable));
        }
        finally
        {
            // The writer is closed first so its buffer is flushed into the file. The caller's
            // inputstream is closed here as well, even on failure.
            ByteUtils2.closeStream(writer);
            ByteUtils2.closeStream(output);
            ByteUtils2.closeStream(linereader);
            ByteUtils2.closeStream(inputstream);
        }
        // The file is loaded whether or not writing finished, through the same 100 ms delayed path
        // with s1 as encoding.
        loadFileDelayed(UrlParams.toFileUrl(htmlFile.getPath()), s1);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent)
    {
        // Every action, including ACTION_UP (1) and ACTION_MOVE (2), ends in the WebView's own
        // touch handling.
        switch (motionevent.getAction())
        {
        case 1:
        default:
            return super.onTouchEvent(motionevent);

        case 2:
            getScrollY();
            break;
        }
        return super.onTouchEvent(motionevent);
    }

    @Override
    public final void onScrollChanged(int i1, int j1, int k1, int l1)
    {
        HideableView hideableview = scrollThumb;
        if (!hideableview.disabled)
        {
            float f1 = getContentHeight();
            float f2 = getScale();
            // The thumb position is scrollY over the scrollable height. For example, content
            // height 2000 at scale 1.5 in a 1000-pixel view gives 3000 minus 1000 = 2000, so
            // scrollY 500 gives 0.25. Content shorter than the view gives a zero or negative
            // divisor. The hide runnable is then posted one second later.
            hideableview.setScrollPosition((float)j1 / (f2 * f1 - (float)getMeasuredHeight()));
            hideableview.hideHandler.postDelayed(hideableview.hideRunnable, 1000L);
        }
        super.onScrollChanged(i1, j1, k1, l1);
    }

    /**
     * true uses the background parsed from the scheme's bgColor; false uses the nearly transparent
     * BACKGROUND_COLOR.
     */
    public final void setCustomSkin(boolean flag)
    {
        customSkin = flag;
        if (flag)
        {
            setBackgroundColor(colors.customBackground);
            return;
        } else
        {
            setBackgroundColor(BACKGROUND_COLOR);
            return;
        }
    }

    public final void setOnEventListener(libs.FindListener findlistener)
    {
        eventListener = findlistener;
    }

    public final void setUseWideViewPort(boolean flag)
    {
        getSettings().setUseWideViewPort(flag);
    }

    /**
     * Keeps a typed reference to the client in webViewClient besides handing it to WebView.
     */
    public final void setWebViewClient(ContentWebViewClient contentwebviewclient)
    {
        super.setWebViewClient(contentwebviewclient);
        webViewClient = contentwebviewclient;
    }

    /**
     * On first use, unpacks the gzipped jquery asset into the files directory, then returns a file
     * URL to it. Any failure is logged and gives null.
     */
    public String getJqueryPath()
    {
        try
        {
            File file = ShareUtils.getFilesFile("jquery.js");
            if (!file.exists())
            {
                IoUtils.copy(new GZIPInputStream(SkinManager.openAsset("data/jquery", false)), FileUtils2.openForWrite(file, false), 0x20000);
            }
            return UrlParams.toFileUrl(file.getPath());
        }
        catch (Throwable throwable)
        {
            Preconditions.logMessage("JQUERY NULL!");
            return null;
        }
    }

    @Override
    public final float getScale()
    {
        return super.getScale();
    }

    static 
    {
        pageTemplate = "</script></head><body onload=\"updateText(),prettyPrint()\" bgcolor=\"%s\"><pre class=\"prettyprint\" id=\"xml\"></pre></body></html>";
        // Alpha 1 of 255 on white, so pages with their own background show through almost
        // entirely.
        BACKGROUND_COLOR = Color.argb(1, 255, 255, 255);
    }
}
