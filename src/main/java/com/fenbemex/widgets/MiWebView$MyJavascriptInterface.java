package com.fenbemex.widgets;

import android.webkit.JavascriptInterface;

import libs.UrlHelper;
import libs.WebEventListener;
import libs.XmlWebView;

/**
 * The "Android" object the page script of an {@link XmlWebView} calls (see
 * ContentWebViewClient.buildPageScript): media sources get loadable links, and the page's HTML
 * comes back once the script has run.
 */
public final class MiWebView$MyJavascriptInterface {
    public final XmlWebView view;

    public MiWebView$MyJavascriptInterface(XmlWebView view) {
        this.view = view;
    }

    /** The URL a media source loads from: a local path becomes its file: URL. */
    @JavascriptInterface
    public String getLink(String src) {
        return src != null && src.startsWith("/") ? UrlHelper.fromFilePath(src) : src;
    }

    /** The page's HTML once its script has run; handed to the view's listener when it takes pages. */
    @JavascriptInterface
    public void done(String html) {
        Object listener = view.eventListener;
        if (listener instanceof WebEventListener) {
            ((WebEventListener) listener).onPageDone(html);
        }
    }
}
