package libs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class ContentWebViewClient extends WebViewClient {

    public static String stripFilePrefix(String url) {
        if (UrlParams.hasPrefix(url, "file://")) {
            return url.substring(7);
        }
        return url;
    }

    /**
     * Returns one javascript: string made of up to three optional parts plus a final callback:
     * image CSS and lazy loading when the view is initialized, skin colors when customSkin is set,
     * and media source rewriting when viewWidth is positive.
     */
    public static String buildPageScript(XmlWebView webView, int viewWidth) {
        final boolean d = webView.initialized;

        StringBuilder script = new StringBuilder()
                .append("javascript:");

        // The lazy loader collects every img with data-src, and ctrlLoad lets scroll and resize
        // run loadVisibles at most once per 200 ms. An image loads when its top lies within 200 px
        // of the viewport: with scrollY 1000, pageHeight 800 and an image 100 high, offsetTop must
        // fall in 700..2000. Loaded images leave the cache and fade in via the lazy-loaded class,
        // and the listeners are removed once the cache is empty. Images whose naturalWidth exceeds
        // viewWidth by more than 10 lose their width and height attributes.
        if (d) {

            // Images marked lazy-load start at opacity 0 and fade to 1 over 0.3 s once their class
            // becomes lazy-loaded.
            final String css = "img{display:inline;max-width:100%;height:auto}.lazy-load,.lazy-loaded{-webkit-transition:opacity 0.3s;-moz-transition:opacity 0.3s;-ms-transition:opacity 0.3s;-o-transition:opacity 0.3s;transition:opacity 0.3s;opacity:0}.lazy-loaded{opacity:1}";

            // The styleSheet.cssText branch covers engines that expose styleSheet on style
            // elements; the others get the CSS as a text node.
            script.append("var imgcss=\"")
                    .append(css)
                    .append("\";")
                    .append("var style2=document.createElement('style');style2.type='text/css';" +
                            "if(style2.styleSheet){style2.styleSheet.cssText=imgcss;}else{style2.appendChild(document.createTextNode(imgcss));};" +
                            "document.head.appendChild(style2);");

            // Lazy loader
            script.append("var cache=[];" +
                    "var timer=new Date().getTime();" +
                    "var ctrlLoad=function(){" +
                    " var now=new Date().getTime();" +
                    " if ((now-timer)>=200){" +
                    "   timer=now;" +
                    "   loadVisibles();" +
                    " };};"

                    + "var loadVisibles=function(){" +
                    " var scrollY=window.pageYOffset || document.documentElement.scrollTop;" +
                    " var pageHeight=window.innerHeight || document.documentElement.clientHeight;" +
                    " var i=0;" +
                    " while(i<cache.length){" +
                    "   var image=cache[i];" +
                    "   var imagePosition=image.offsetTop;" +
                    "   var imageHeight=image.height || 0;" +
                    "   if((imagePosition>=(scrollY-200)-imageHeight) && (imagePosition<=(scrollY+pageHeight+200))){" +
                    "       image.onload = function() {" +
                    "           this.className = this.className.replace(/(^|\\s+)lazy-load(\\s+|$)/, '$1lazy-loaded$2');" +
                    "       };" +
                    "       image.src = image.getAttribute('data-src');" +
                    "       image.removeAttribute('data-src');" +
                    "       cache.splice(i, 1);" +
                    "       continue;" + // Don't increment the loop
                    "   };" +
                    "   i++;" + // Only increment when we don't remove the previous item
                    " };" +
                    " if (cache.length === 0) {" +
                    "   window.removeEventListener('scroll',ctrlLoad);" +
                    "   window.removeEventListener('resize',ctrlLoad);" +
                    " }};")

                    .append("var imgNodes=document.querySelectorAll('img[data-src]');" +
                            "for(var i=0;" +
                            "i<imgNodes.length;" +
                            "i++){" +
                            " var img=imgNodes[i];" +
                            " cache.push(img);" +
                            " if(img.naturalWidth-10>").append(viewWidth).append("){" +
                            "   img.removeAttribute('width');" +
                            "   img.removeAttribute('height');" +
                            " };" +
                            " if(img.style.width>").append(viewWidth).append("){" +
                            "   img.removeAttribute('style');" +
                            " };" +
                            "};" +
                            "window.addEventListener('scroll',ctrlLoad);" +
                            "window.addEventListener('resize',ctrlLoad);" +
                            "loadVisibles();");
        }

        script.append("");

        // The skin colors are pasted straight into the CSS string; with textColor #333 and
        // linkColor #06c the rule reads body{font-size:110%;color:#333;}p{padding:5px
        // 0}a{color:#06c;text-decoration:none;} after the image rule.
        if (webView.customSkin) {

            final PageStyle style = webView.style;
            final String ipre = "img{display:inline;max-width:100%;height:auto}";
            final String tpre = "body{font-size:110%;color:";
            final String fpre = ";}p{padding:5px 0}a{color:";
            final String suf = ";text-decoration:none;}";
            final String css = ipre + tpre + style.textColor + fpre + style.linkColor + suf;

            script.append("var css9=\"")
                    .append(css).append("\";")
                    .append("var style3=document.createElement('style');style3.type='text/css';" +
                            "if(style3.styleSheet){style3.styleSheet.cssText=css9;}else{style3.appendChild(document.createTextNode(css9));};" +
                            "document.head.appendChild(style3);");
        }

        script.append("");

        // Fix media sources
        if (viewWidth > 0) {
            // Reached only when viewWidth is positive, which onPageFinished ensures only when
            // attachFlag is set. Each audio element's src is replaced by what
            // window.Android.getLink returns for it, and load() makes the element pick up the new
            // source.
            script.append("var audios = document.body.getElementsByTagName('audio');" +
                    "for (var i=0; i<audios.length; i++) {" +
                    "var aud = audios[i];" +
                    "aud.setAttribute('src', window.Android.getLink(aud.src));" +
                    "aud.load();" +
                    "}");

            // For video, the src of every nested source and track element is rewritten the same
            // way, and vid.load() is called after all of them so the element reloads with the new
            // sources.
            script.append("var videos = document.body.getElementsByTagName('video');" +
                    "for (var i=0; i<videos.length; i++) {" +
                    "var vid = videos[i];" +
                    "var sources = vid.getElementsByTagName('source');" +
                    "for (var j=0; j<sources.length; j++) {" +
                    "var source = sources[j];" +
                    "source.setAttribute('src', window.Android.getLink(source.src));" +
                    "}" +
                    "var tracks = vid.getElementsByTagName('track');" +
                    "for (var j=0; j<tracks.length; j++) {" +
                    "var track = tracks[j];" +
                    "track.setAttribute('src', window.Android.getLink(track.src));" +
                    "}" +
                    "vid.load();" +
                    "}");

        }
        // Appended last, so the HTML sent to done already includes the style elements and
        // rewritten media sources added above; the <html> wrapper is added because innerHTML omits
        // the element's own tag.
        script.append("window.Android.done('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
        return script.toString();
    }

    /**
     * Builds a message such as "404 > Not Found" followed by a newline and the failing URL, logged
     * under the tags WebView and WV.
     */
    public static void logError(String description, int error, String failingUrl) {
        String msg = error + " > " + description + "\n" + failingUrl;
        AppLog.errorFormat("WebView", "WV", msg);
    }

    public abstract boolean handleUrl(String rawUrl, String url);

    public abstract FileInfo resolveLocal(String url);

    /**
     * Consulted only for file: URLs that resolveLocal did not resolve and whose path does not
     * exist on disk.
     */
    public abstract FileInfo resolveFallback(String url);

    /**
     * Returns null whenever the WebView should load the URL itself: for a null or data: URL, an
     * existing file outside the page folder, a null stream, or any Throwable, which the catch
     * below logs.
     */
    public final WebResourceResponse interceptResource(XmlWebView webView, Uri url) {
        try {
            if (url != null && !url.toString().startsWith("data:")) {

                String rawUrl = UrlParams.toRawString(url);
                if (rawUrl.startsWith("asset://")) {
                    InputStream st = SkinManager.openAsset(rawUrl.substring(8), false);
                    return createResponse(st, "text/javascript", "UTF-8");
                }

                // A local file is served only from the page's own folder or below it; the WebView
                // loads any other under its own file-access settings.
                if ("file".equalsIgnoreCase(url.getScheme()) && new File(stripFilePrefix(rawUrl)).exists()
                        && !isInPageFolder(webView.pageUrl, stripFilePrefix(rawUrl))) {
                    // If canonicalizing the paths throws IOException, the catch below logs it and
                    // the method also returns null.
                    return null;
                }

                // resolveLocal is asked before the disk, so a subclass can supply content even for
                // paths that exist as files.
                FileInfo fi = resolveLocal(stripFilePrefix(rawUrl));

                if (fi == null) {
                    if ("file".equalsIgnoreCase(url.getScheme())) {
                        String localPath = stripFilePrefix(rawUrl);
                        if (new File(localPath).exists()) {
                            // An existing file reaching this point is opened by its plain path,
                            // while a non-file scheme passes the whole raw URL to ArchiveWalker.
                            fi = ArchiveWalker.open(localPath);
                        } else {
                            fi = resolveFallback(stripFilePrefix(rawUrl));
                        }
                    } else {
                        fi = ArchiveWalker.open(rawUrl);
                    }
                }

                if (fi == null) {
                    // This is caught by the method's own catch, so a URL found nowhere is logged
                    // and answered with null.
                    throw new Exception("Not found2 > " + rawUrl);
                }

                InputStream is = fi.openStream(0);
                if (is != null) {
                    // The extension comes from the decoded URL path, so percent-escaped names
                    // still match their extension.
                    String name = url.getPath();
                    String ext = StringUtils2.getExtension(StringUtils2.decodePath(name, false, false));
                    long type = MediaHelper.getCategoryForExtension(ext);
                    String mime = null;
                    String encoding = null;

                    if (type == 65536L) {
                        mime = "video/*";
                    } else if (type == 32768L) {
                        mime = "audio/*";
                    } else if (is instanceof ThumbnailResult) {
                        // A ThumbnailResult stream carries its own MIME type and encoding, which
                        // take the place of any lookup by extension.
                        mime = ((ThumbnailResult) is).mimeType;
                        encoding = ((ThumbnailResult) is).encoding;
                    } else {
                        mime = MimeTypeRegistry.getMimeType(ext);
                        // An unknown extension is served as text/html only up to 512000 bytes
                        // (1024 × 500): a 300 KB file gets text/html, while a 600 KB one keeps a
                        // null type.
                        if (StringUtils2.isBlank(mime) && fi.size <= (1024 * 500)) {
                            mime = "text/html";
                        } else if (mime != null && mime.startsWith("text/")
                                && !mime.startsWith("text/htm") && !mime.equalsIgnoreCase("text/css")
                                && !mime.equalsIgnoreCase("text/javascript")) {
                            // Text types other than HTML, CSS and JavaScript are served as
                            // text/plain, so text/xml becomes text/plain; the text/htm prefix
                            // covers both text/htm and text/html.
                            mime = "text/plain";
                        }
                    }

                    // Without an encoding from a ThumbnailResult, the value of webView.lastUrl is
                    // passed as the encoding, or the default charset's name when that is blank.
                    if (StringUtils2.isBlank(encoding)) {
                        encoding =
                                StringUtils2.isBlank(webView.lastUrl) ? CharsetHolder.DEFAULT_CHARSET.name() : webView.lastUrl;
                    }
                    return createResponse(is, mime, encoding);
                }
            }
        } catch (Throwable ex) {
            // Catching Throwable also covers runtime errors from the subclass resolvers; the stack
            // trace is logged and the method falls through to null.
            AppLog.errorFormat("WebView", "WEB_RESPONSE", StringUtils2.stackTraceOf(ex));
        }
        return null;
    }

    /** Whether the local file at path lies in the folder of the page at pageUrl, or below it. */
    public static boolean isInPageFolder(String pageUrl, String path) throws IOException {
        // A null pageUrl, or a page path with no parent folder, gives false, and IOException from
        // canonicalization reaches the caller. Canonical paths resolve .. and symbolic links, and
        // the separator appended to the folder stops a sibling with a longer name matching. For
        // page /sd/book/index.html, /sd/book/img/a.png is inside, while /sd/bookx/a.png, /sd/a.png
        // and the folder /sd/book itself are not.
        String page = pageUrl != null ? Uri.parse(pageUrl).getPath() : null;
        File folder = page != null ? new File(page).getParentFile() : null;
        return folder != null && new File(path).getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    public static WebResourceResponse createResponse(InputStream fis, String mime, String encoding) {
        // Where response headers are supported, the answer is an explicit 200 OK carrying
        // Access-Control-Allow-Origin *, so page scripts from any origin may read it; otherwise
        // the three-argument constructor is used without headers.
        if (FeatureFlags.supportsResponseHeaders()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            return new WebResourceResponse(mime, encoding, 200, "OK", headers, new CloseOnceInputStream(fis));
        } else {
            return new WebResourceResponse(mime, encoding, new CloseOnceInputStream(fis));
        }
    }

    public final boolean overrideUrl(String url) {
        // The URL is normalized through UrlParams before handleUrl sees it, and this form is also
        // what the checks below test.
        url = UrlParams.toRawString(UrlParams.parse(url));
        if (handleUrl(stripFilePrefix(url), url)) {
            return true;
        }
        // Links the WebView should not load itself are passed to the current activity
        if (!StringUtils2.isUrlLike(url)
                && !url.startsWith("cid:")
                && !url.startsWith("http://127.0.0.1")
                && !AppImpl.externalLinksDisabled
                || url.startsWith("geo:")) {
            // The result of handleLink becomes this method's result; false lets the WebView load
            // the link.
            return PreferenceActivity.handleLink(AppContext.currentActivity, url);
        }
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Re-enables the view that onPageStarted disabled.
        view.setEnabled(true);

        XmlWebView webView = (XmlWebView) view;

        if (webView.circleView != null) {
            webView.circleView.setVisibility(View.GONE);
            webView.circleView.hide();
        }

        // viewWidth stays -1 unless attachFlag is set, which turns off media rewriting in the
        // script; otherwise it is in CSS pixels, so a 1080 px wide view at scale 3.0 gives 360.
        int viewWidth = -1;
        if (webView.attachFlag) {
            viewWidth = (int) (view.getWidth() / webView.getScale());
        }

        // evaluateJavascript is preferred and the javascript: URL is the fallback; if neither is
        // supported, no script runs and window.Android.done is never called.
        if (FeatureFlags.supportsEvaluateJavascript()) {
            view.evaluateJavascript(buildPageScript((XmlWebView) view, viewWidth), null);
        } else if (FeatureFlags.supportsJavascriptUrl()) {
            view.loadUrl(buildPageScript((XmlWebView) view, viewWidth));
        }

        if (webView.eventListener != null) {
            // The listener gets the finished URL after the script has been dispatched, not after
            // it has run.
            webView.eventListener.onQueryChanged(url);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The view stays disabled until onPageFinished re-enables it.
        view.setEnabled(false);
        super.onPageStarted(view, url, favicon);

        XmlWebView webView = (XmlWebView) view;

        // show() is called only when the circle is not already visible, so repeated page starts do
        // not call it again.
        if (webView.circleView != null && webView.circleView.getVisibility() != View.VISIBLE) {
            webView.circleView.setVisibility(View.VISIBLE);
            webView.circleView.show();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Both error overloads funnel into logError, so the log format is the same for either API.
        logError(description, errorCode, failingUrl);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        int errorCode = error.getErrorCode();
        // Appending "" turns the CharSequence description into a String, giving "null" when it is
        // null.
        String desc = error.getDescription() + "";
        logError(desc, errorCode, request.getUrl().toString());
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Both interception overloads reach interceptResource; the string form is first parsed
        // with UrlParams.parse.
        return interceptResource((XmlWebView) view, request.getUrl());
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {

        XmlWebView webView = (XmlWebView) view;
        // The key goes to the listener first, and super only handles it when there is no listener
        // or onKeyUp2 returns false.
        if (webView.eventListener == null || !webView.eventListener.onKeyUp2(event)) {
            super.onUnhandledKeyEvent(view, event);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return interceptResource((XmlWebView) view, UrlParams.parse(url));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A true result from overrideUrl stops the load; otherwise the superclass decides.
        return overrideUrl(request.getUrl().toString()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrl(url) || super.shouldOverrideUrlLoading(view, url);
    }

}
