/*
 * A WebView subclass that applies fixed settings and skin colours when built, then shows pages,
 * styled HTML snippets and pretty-printed XML. Loads from `loadUrl(url)` and `loadDataWithBaseURL`
 * are not run at once: they go through the shared handler to task objects after a short delay, and
 * the static direct methods let outside code reach the base-class loaders that the overrides hide.
 * `prepareHtml` writes a self-contained page into the temp directory beside an extracted
 * beautifier script, then loads it the same delayed way. Find-in-page keeps the last query so that
 * repeating it steps through matches instead of starting over, and a separate scroll bar view is
 * kept in sync with the page's scroll offset.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenbemex.silver.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import libs.AppDirs;
import libs.AppLog;
import libs.AppUtils;
import libs.CharsetReader;
import libs.CharsetWriter;
import libs.ColorHelper;
import libs.ErrorHelper;
import libs.FileHelper;
import libs.LoadDataTask;
import libs.LoadUrlTask;
import libs.MiWebChromeClient;
import libs.MiWebViewClient;
import libs.PositionOffsetTarget;
import libs.PositionOffsetTask;
import libs.ScrollBarView;
import libs.SdkLevel;
import libs.Skin;
import libs.StreamHelper;
import libs.UiHelper;
import libs.UrlHelper;
import libs.WebDownloadListener;
import libs.WebEventListener;
import libs.WebFindListener;
import libs.WebGestureListener;
import libs.WebJsInterface;
import libs.WebStyle;
import libs.WebTouchListener;

public class MiWebView extends WebView implements PositionOffsetTarget {
	/**
	 * Alpha 1 out of 255 gives 0x01FFFFFF, a white that is nearly fully see-through; it is the
	 * default background until `setCustomSkin(true)` picks the skin colour.
	 */
	private final static int transparentColor = Color.argb(1, 255, 255, 255);
	/**
	 * Tail written after the raw input in `prepareHtml`: it closes the `xml2` script block opened
	 * by the head template, and the body's onload runs `updateText`. `%s` takes the page
	 * background colour.
	 */
	private static String htmlTemplate = "</script></head><body onload=\"updateText(),prettyPrint()\" bgcolor=\"%s\"><pre class=\"prettyprint\" id=\"xml\"></pre></body></html>";
	/**
	 * One handler is shared by every delayed load and by position-offset updates, so they run in
	 * the order they were posted.
	 */
	private final Handler handler = AppUtils.newHandler();
	public boolean attached, ready, customSkin;
	public WebEventListener eventListener;
	public WebStyle style;
	public int lastScrollY;
	public String currentUrl, pageTitle;
	public ScrollBarView scrollBar;
	public MiCircleView circleView;
	/**
	 * The generated page loads this script by the relative path `./vkbeautify.js`, so it must sit
	 * in the same temp directory as the `.htm` files written by `prepareHtml`.
	 */
	private final File prettifyScript = new File(AppDirs.getTempDir(), "vkbeautify.js");
	/**
	 * Starts empty, so the first real query always differs and starts a search.
	 */
	private String lastQuery = "";
	private MiWebViewClient client;

	public MiWebView(Context context) {
		this(context, null);
	}

	public MiWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private MiWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		setFocusable(true);
		setFocusableInTouchMode(true);
		final WebSettings settings = getSettings();
		settings.setUseWideViewPort(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);

		// Password saving and plugin state are only set for WebViews that `SdkLevel` does not
		// report as modern.
		if (!SdkLevel.hasModernWebView()) {
			settings.setSavePassword(false);
			if (SdkLevel.isFroyo())
				settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}

		if (SdkLevel.isHoneycomb()) {
			settings.setDisplayZoomControls(false);
			settings.setAllowContentAccess(true);
		}

		if (SdkLevel.isJellyBean()) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}

		if (SdkLevel.isEclairMr1()) {
			settings.setAppCacheEnabled(false);
			settings.setLoadWithOverviewMode(true);
		}

		if (SdkLevel.isJellyBeanMr1())
			settings.setMediaPlaybackRequiresUserGesture(true);

		// Every request sends this fixed user agent, whatever the device's own version.
		settings.setUserAgentString("Mozilla/5.0 (Linux;Android 11) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4044.129 Mobile Safari/537.36");

		// Together with `LOAD_NO_CACHE` above, each new view starts with no cached content or
		// history.
		clearCache(true);
		clearHistory();

		if (SdkLevel.isJellyBean())
			setFindListener(new WebFindListener(this));

		setDownloadListener(new WebDownloadListener(this));
		setWebChromeClient(new MiWebChromeClient(this));

		// JavaScript on loaded pages can reach `WebJsInterface` as the global `Android`, but only
		// on JellyBeanMr1 and later.
		if (SdkLevel.isJellyBeanMr1())
			addJavascriptInterface(new WebJsInterface(this), "Android");

		final GestureDetector detector = new GestureDetector(getContext(), new WebGestureListener(this));
		setOnTouchListener(new WebTouchListener(this, detector));
		// The built-in bars are turned off; `scrollBar` shows the position instead, driven from
		// `onScrollChanged`.
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		scrollBar = new ScrollBarView(context);
		UiHelper.setBackground(scrollBar, Skin.getDrawable(
			R.drawable.scroll_thumb_editor,
			false));
		scrollBar.setVisibility(View.INVISIBLE);
		scrollBar.setupLayout(this);

		style = new WebStyle();
		style.pageBackground = Skin.getColorOrDefault("BG_PAGE", "#f9f9f9");
		style.linkColor = Skin.getColor("TEXT_LINK");
		style.keywordColor = Skin.getColor("SYNTAX_KEYWORD");
		style.commentColor = Skin.getColor("SYNTAX_COMMENT");
		style.stringColor = Skin.getColor("SYNTAX_STRING");
		style.symbolColor = Skin.getColor("SYNTAX_SYMBOL");
		style.attrColor = Skin.getColor("SYNTAX_ATTR");
		style.attrValueColor = Skin.getColor("SYNTAX_ATTR_VALUE");
		// Type tokens share the attribute colour.
		style.typeColor = style.attrColor;
		// The stylesheet is built once from the skin colours; `loadStyledHtml` puts it in each
		// page head and `getCustomStyle` returns it.
		style.css = "<style>body{background-color:"
			+ style.pageBackground
			+ "}a{color:"
			+ style.linkColor
			+ ";text-decoration:none}p{color:"
			+ style.stringColor
			+ "}h1{font-weight:bold;font-size:140%;color:"
			+ style.keywordColor
			+ "}h2{font-weight:bold;font-size:120%;color:"
			+ style.keywordColor
			+ "}h3{font-weight:bold;font-size:100%;color:"
			+ style.keywordColor
			+ "}table{border:0.01em solid "
			+ style.symbolColor
			+ ";border-style:none;border-collapse:collapse;border-spacing:0;table-layout:auto}th,td{border:0.01em solid "
			+ style.symbolColor
			+ ";width:auto;padding:4px 10px;overflow:hidden;color:"
			+ style.stringColor
			+ "}ol,ul{display:block;list-style-type:disk;padding:0 20px 0 20px}li{color:"
			+ style.attrColor
			+ ";font-style:italic}</style>";
		// The page background string is turned into an int here so `setCustomSkin` can apply it
		// without parsing again.
		style.backgroundColor = ColorHelper.parse(style.pageBackground, 1001);
		// A new view starts with the near-transparent background, not the skin colour.
		setCustomSkin(false);

	}

	public static MiWebViewClient getClient(MiWebView view) {
		return view.client;
	}

	// Lets the delayed load tasks reach WebView's own loaders, bypassing the overrides below.
	public static void loadUrlDirect(MiWebView view, String url) {
		view.superLoadUrl(url);
	}

	public static void loadDataDirect(MiWebView view, String baseUrl, String data,
		String mimeType, String encoding, String historyUrl) {
		view.superLoadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * True on modern WebViews and on anything older than Honeycomb; false only for
	 * Honeycomb-or-later WebViews that are not modern.
	 */
	public static boolean needsFallback() {
		return SdkLevel.hasModernWebView() || !SdkLevel.isHoneycomb();
	}

	/**
	 * Returns true when a new search was started, and false when the query repeats the last one,
	 * so the caller should step with `findNext` instead.
	 */
	private boolean findText(String query) {
		if (lastQuery.equals(query))
			return false;
		lastQuery = query;
		AppLog.debug("WebView", "Searching for " + query);
		if (SdkLevel.isJellyBean())
			findAllAsync(query);
		else {
			// Older WebViews search synchronously; the reflective call below asks them to show the
			// find state.
			findAll(query);
			// Hidden API on older WebViews; failures are ignored.
			try {
				Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
				m.invoke(this, new Object[] {
						Boolean.TRUE });
			} catch (Throwable e) {
			}
		}
		return true;
	}

	public static int getTransparentColor() {
		return transparentColor;
	}

	public static boolean isReady(MiWebView view) {
		return view.ready;
	}

	/**
	 * Stores `addSkin` in `attached`, shows the container's circle view if it has one, and returns
	 * the scroll bar for the caller to place in its layout.
	 */
	public final View attachTo(ViewGroup container, boolean addSkin) {
		attached = addSkin;
		if (container != null) {
			circleView = (MiCircleView) container.findViewById(R.id.circle_view);
			if (circleView != null)
				circleView.show();
		}
		return scrollBar;
	}

	/**
	 * The script is extracted only when absent, and a failure here is only logged. The page is
	 * still written and loaded even without it, and even if writing fails. Pages with the same
	 * `id` share one file path.
	 */
	public final void prepareHtml(String title, InputStream in, String charset, int id) {
		try {
			if (!FileHelper.exists(prettifyScript)) {
				final InputStream packData = new GZIPInputStream(Skin.openAsset("data/vkbeautify"));
				final OutputStream script = FileHelper.openOutput(prettifyScript, false);
				// Copies with a 131072-byte (128 KiB) buffer.
				StreamHelper.copy(packData, script, 131072);
			}
		} catch (Throwable e) {
			AppLog.error("WebView", "WEB_XML", ErrorHelper.getMessage(e));
		}
		final File f = new File(AppDirs.getTempDir(), id + ".htm");
		OutputStream out = null;
		BufferedReader r = null;
		BufferedWriter w = null;
		try {
			// The head fills prettify token classes with skin colours (23 `%s` slots in order) and
			// defines `updateText`. That function beautifies the text of `xml2`, escapes `&`, `<`
			// and `>`, and swaps newlines for `<br>`. The template ends by opening `xml2` as a
			// `text/xml` script, so the raw input written next becomes its body.
			String template = String.format(
				"<html><head><title>%s</title><script src=\"./vkbeautify.js\"></script>\n<style>"
					+ ".pln{color:%s}@media screen{.str{color:%s}.kwd{color:%s}.com{color:%s}.typ{color:%s}.lit{color:%s}.pun,.opn,.clo{color:%s}"
					+ ".tag{color:%s}.atn{color:%s}.atv{color:%s}"
					+ ".dec,.var{color:%s}.fun{color:%s}}@media print,projection{.str{color:%s}.kwd{color:%s;font-weight:bold}.com{color:%s;font-style:italic}.typ{color:%s;font-weight:bold}.lit{color:%s}.pun,.opn,.clo{color:%s}.tag{color:%s;font-weight:bold}.atn{color:%s}.atv{color:%s}}pre.prettyprint{}ol.linenums{margin-top:0;margin-bottom:0}li.L0,li.L1,li.L2,li.L3,li.L5,li.L6,li.L7,li.L8{list-style-type:none}li.L1,li.L3,li.L5,li.L7,li.L9{background:%s}</style>\n<script>var pr_amp=/&/g,pr_lt=/</g,pr_gt=/>/g,pr_quot=/\\\"/g;function textToHtml(e){return e.replace(pr_amp,\"&amp;\").replace(pr_lt,\"&lt;\").replace(pr_gt,\"&gt;\")}function updateText(){var e=textToHtml(vkbeautify.xml(document.getElementById(\"xml2\").innerHTML)),t=new RegExp(\"\\n\",\"g\");document.getElementById(\"xml\").innerHTML=e.replace(t,\"<br>\")}"
					+ "</script>\n<script type=\"text/xml\" id=\"xml2\">",
				title, style.stringColor, style.stringColor,
				style.keywordColor, style.commentColor, style.typeColor, style.attrColor, style.symbolColor,
				style.keywordColor, style.attrColor, style.attrValueColor, style.symbolColor, "#656aa9", style.stringColor,
				style.keywordColor, style.commentColor, style.typeColor, style.attrValueColor, style.symbolColor,
				style.keywordColor, style.attrColor, style.attrValueColor, "#656aa9");
			out = FileHelper.openOutput(f, false);
			// Reader and writer use the same charset, so the input's text is written back in its
			// own encoding.
			r = new BufferedReader(new CharsetReader(in, charset), 131072);
			w = new BufferedWriter(new CharsetWriter(out, charset), 131072);
			w.write(template, 0, template.length());
			final char[] buf = new char[131072];
			// Copies until `read` returns -1 at end of stream.
			for (int ret; (ret = r.read(buf, 0, 131072)) >= 0;)
				w.write(buf, 0, ret);
			final String tail = String.format(htmlTemplate, style.pageBackground);
			w.write(tail, 0, tail.length());
		} catch (Throwable e) {
			AppLog.error("WebView", "WEB_XML", ErrorHelper.getMessage(e));
		} finally {
			// The writer closes before `out` so its buffered text is flushed through the charset
			// writer into the file first.
			AppUtils.closeQuietly(w);
			AppUtils.closeQuietly(out);
			AppUtils.closeQuietly(r);
			AppUtils.closeQuietly(in);
		}
		// Runs after the finally block, so the file is loaded whether or not writing succeeded.
		loadUrlDelayed(UrlHelper.fromFilePath(f.getPath()), title);
	}

	public final void loadUrlDelayed(String url, String title) {
		handler.postDelayed(new LoadUrlTask(this, title, url), 100L);
	}

	/**
	 * The body is `content` as given, or, when `addStyle` is true, the output of `UiHelper.toHtml`
	 * on it. The result goes through the overridden `loadDataWithBaseURL`, so it is also delayed.
	 */
	public final void loadStyledHtml(String baseUrl, String title,
		String content, String mimeType, String encoding, String historyUrl, boolean addStyle) {
		final StringBuilder sb = new StringBuilder();
		sb.append("<!DOCTYPE html><html><head>")
			.append(style.css)
			.append("</head><title>")
			.append(title)
			.append("</title><body><div>")
			.append(
				addStyle ? UiHelper.toHtml(new SpannableString(content))
					: content).append("</div></body></html>");
		loadDataWithBaseURL(baseUrl, sb.toString(), mimeType, encoding, historyUrl);
	}

	/**
	 * A new query starts a search; the same query again moves to the next or previous match.
	 */
	public final void findNextOrSearch(boolean forward, String query) {
		if (findText(query))
			return;
		super.findNext(forward);
	}

	@Override
	public void clearMatches() {
		// Resetting `lastQuery` lets the same text be searched again from scratch after matches
		// are cleared.
		super.clearMatches();
		lastQuery = "";
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void findNext(boolean forward) {
		super.findNext(forward);
	}

	public String getCustomStyle() {
		return style.css;
	}

	/**
	 * Extracts the bundled script once into a temp file and returns its file URL. Any failure on
	 * the way is rethrown as a `NullPointerException`.
	 */
	public String getJqueryPath() {
		try {
			final File file = AppDirs.getTempFile("jquery.js");
			if (!FileHelper.exists(file)) {
				final InputStream packData = new GZIPInputStream(Skin.openAsset("data/jquery"));
				final OutputStream script = FileHelper.openOutput(file, false);
				StreamHelper.copy(packData, script, 131072);
			}
			return UrlHelper.fromFilePath(file.getPath());
		} catch (Throwable e) {
			throw new NullPointerException("JQUERY NULL!");
		}
	}

	@Override
	public float getScale() {
		return super.getScale();
	}

	/**
	 * Always throws, so callers must use `loadDataWithBaseURL`.
	 */
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		AppLog.error("WebView", "loadData is not supported!");
		throw new RuntimeException();
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
		String mimeType, String encoding, String historyUrl) {
		// Deferred by 100 ms through a `LoadDataTask`; the task receives the arguments in its own
		// order, with the encoding first.
		handler.postDelayed(new LoadDataTask(this, encoding, baseUrl, data, mimeType, historyUrl), 100);
	}

	@Override
	public void loadUrl(String url) {
		// Delayed like `loadUrlDelayed`, with no title.
		loadUrlDelayed(url, null);
	}

	@Override
	public void loadUrl(String url, Map<String, String> extraHeaders) {
		// Unlike the one-argument form, this load runs at once, after setting the near-transparent
		// background.
		super.setBackgroundColor(transparentColor);
		super.loadUrl(url, extraHeaders);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// While the thumb is being dragged, page scrolls do not move it, so the drag is not
		// overwritten.
		if (scrollBar.dragging)
			return;
		// Scroll fraction equals offset divided by scrollable height: content 2000 at scale 1.5 is
		// 3000 px; with a 1000 px view, 500 / 2000 gives 0.25.
		scrollBar.setScroll(t
			/ (getContentHeight() * getScale() - getMeasuredHeight()));
		scrollBar.show();
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE)
			lastScrollY = getScrollY();
		return super.onTouchEvent(event);
	}

	public void setCustomSkin(boolean addSkin) {
		customSkin = addSkin;
		// Uses the parsed skin background when `addSkin` is true, otherwise the near-transparent
		// colour.
		super.setBackgroundColor(addSkin ? style.backgroundColor : transparentColor);
	}

	public void setOnEventListener(WebEventListener listener) {
		eventListener = listener;
	}

	@Override
	public final void setPositionOffset(float paramFloat) {
		// Applied 150 ms later through a `PositionOffsetTask`.
		handler.postDelayed(new PositionOffsetTask(this, paramFloat), 150L);
	}

	public void setUseWideViewPort(boolean use) {
		getSettings().setUseWideViewPort(use);
	}

	/**
	 * An overload taking `MiWebViewClient`; only clients set through it are kept for `getClient`.
	 */
	public void setWebViewClient(MiWebViewClient client) {
		super.setWebViewClient(client);
		this.client = client;
	}

	/**
	 * Bridges to the base loaders for the static direct methods, skipping this class's delaying
	 * overrides.
	 */
	private void superLoadUrl(String url) {
		super.loadUrl(url);
	}

	private void superLoadDataWithBaseURL(String baseUrl, String data,
		String mimeType, String encoding, String historyUrl) {
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

}
