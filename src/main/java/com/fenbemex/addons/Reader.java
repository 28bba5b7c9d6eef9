/*
 * Lets the app drive a document through one handle type per engine. The new engine reaches
 * everything through the ReaderTouchHandler's gestureDetector, a ReaderView that holds paging,
 * history, chapters and page views, some of them WebViewContainers. The old engine reaches a
 * SliderView kept in the IoHelper's contextWrapper cache and wraps most calls in catch-all
 * handlers that fall back to null, 0, false or an empty point or list, while most new-engine paths
 * cast without guards. renderPage chains createDocument, renderBitmap, destroyPages and
 * closeDocument into one create, render and release cycle.
 */
package com.fenbemex.addons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.View;

import com.fenbemex.silver.R;

import java.util.ArrayList;
import java.util.List;

import libs.AddonType;
import libs.ArchiveLoader;
import libs.AddonTypes;
import libs.AppStrings;
import libs.OutlineEntry;
import libs.ColorUtils;
import libs.ReaderTouchHandler;
import libs.WebViewContainer;
import libs.ReaderView;
import libs.Errors;
import libs.Logger;
import libs.FileNode;
import libs.SizeF;
import libs.FileOperation;
import libs.SliderView;
import libs.IoHelper;
import libs.PdfUtils;
import libs.LoadOptions;
import libs.FeatureFlags;
import libs.TextBitmaps;

/**
 * Each method branches on useNewEngine. When it is set, documents are ReaderTouchHandler instances
 * driven by their pager. Otherwise they are IoHelper instances or objects created through invoke.
 * Handles are Object and are cast per engine.
 */
public class Reader extends ArchiveLoader
{
    private final boolean enabled = true;
    /**
     * Read on every call, so it must stay unchanged while a handle made by the other engine is
     * still in use, or the casts throw.
     */
    public boolean useNewEngine;
    
    @Override
    public final AddonType getType()
    {
        return AddonTypes.READER;
    }
    
    public final Object createDocument(Context context, String mime)
    {
        // With the new engine, every mime type gets a ReaderTouchHandler.
        if(useNewEngine) return new ReaderTouchHandler(context);
        try
        {
            // On the old engine PDFs get an IoHelper directly; any other mime type goes to the
            // addon by reflection, and any failure yields null.
            if("application/pdf".equalsIgnoreCase(mime)) return new IoHelper(context);
            return invoke("createDocument", new Class[]{Context.class, String.class}, new Object[]{context, mime});
        }
        catch(Throwable t)
        {
        }
        return null;
    }
    
    public final boolean handleBack(Object doc)
    {
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            // Back is consumed in this order: a web page that can go back, then the history stack,
            // then a jump to page 0; with neither flag set nothing is consumed.
            if(pager.navigationEnabled || pager.linkNavigation)
            {
                View page = pager.getPageView(pager.getCurrentItem());
                if(page instanceof WebViewContainer)
                {
                    boolean back = ((WebViewContainer)page).webView != null && ((WebViewContainer)page).webView.canGoBack();
                    if(back)
                    {
                        ((WebViewContainer)page).getWebView().goBack();
                        return true;
                    }
                }
                // Example: history 3, 7, 12 pops 12 and shows page 7; with a single entry and
                // current page 5 the pager moves to page 0 instead.
                boolean oldHistory = pager.history.size() > 1;
                if(oldHistory)
                {
                    if(pager.history.size() > 1)
                    {
                        pager.history.pop();
                        pager.goToPage(pager.history.lastElement(), false);
                    }
                    else if(pager.getCurrentItem() > 0) pager.goToPage(0, false);
                    return true;
                }
                else if(pager.getCurrentItem() > 0)
                {
                    pager.setCurrentItem(0);
                    return true;
                }
            }
            return false;
        }
        if(doc != null) try
        {
            // The old engine returns the slider's canGoBack answer; a null doc or any failure
            // gives false.
            if(((SliderView)((IoHelper)doc).contextWrapper.cache).canGoBack()) return true;
        }
        catch(Throwable t)
        {
        }
        return false;
    }
    
    public final void advancePage(Object doc)
    {
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            int next = pager.getCurrentItem() + 1;
            int count = pager.getPageCount();
            // Wraps around: on a 5-page document page 4 gives next 5, past the end, so page 0 is
            // shown; the other branch only fires for a negative current item and jumps to the last
            // page. The old engine does nothing.
            if(next >= count) next = 0;
            else if(next <= 0) next = count - 1;
            pager.goToPage(next, false);
        }
    }
    
    public final void searchText(Object doc, boolean forward, String query)
    {
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            int index = pager.getCurrentItem();
            View child = pager.getPageView(index);
            // Only web pages are searched, through their WebView's find; other page views ignore
            // the query.
            if(child != null && child instanceof WebViewContainer)
            {
                ((WebViewContainer)child).getWebView().find(query, forward);
            }
            return;
        }
        // Old-engine failures are logged as a warning under the namespace rather than thrown.
        try
        {
            ((SliderView)((IoHelper)doc).contextWrapper.cache).search(query, forward, true);
            return;
        }
        catch(Throwable t)
        {
            Logger.warn(getNamespace(), Errors.message(t));
        }
    }
    
    public final int getOrientation(Object doc)
    {
        if(useNewEngine)
        {
            return ((ReaderTouchHandler)doc).getOrientation();
        }
        // The old engine has no orientation to report, so it gives undefined.
        return Configuration.ORIENTATION_UNDEFINED;
    }
    
    public final void nextPage(Object doc)
    {
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            int next = pager.getCurrentItem() + 1;
            int count = pager.getPageCount();
            if(next >= count) next = 0;
            else if(next <= 0) next = count - 1;
            pager.goToPage(next, false);
        }
    }
    
    public final void closeDocument(Object doc)
    {
        if(useNewEngine)
        {
            // Releasing the pager is the whole close on the new engine; old handles go to
            // PdfUtils.close with failures ignored.
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            pager.release();
            return;
        }
        try
        {
            PdfUtils.close(doc);
        }
        catch(Throwable t)
        {
        }
    }
    
    public final void destroyPages(Object doc)
    {
        // A null doc or pager is a no-op. Pages are released only when the pager has history or
        // chapters, and every child must be a WebViewContainer or the cast throws.
        if(doc == null) return;
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            if(pager == null) return;
            if(pager.navigationEnabled || pager.linkNavigation) for(int i = 0; i < pager.getChildCount(); i++)
            {
                ((WebViewContainer)pager.getChildAt(i)).release();
            }
        }
    }
    
    public final void setPageStyle(Object doc, int page, String style)
    {
        // The new engine applies the style to that page; the old engine only jumps to the page.
        if(useNewEngine)
        {
            ((ReaderTouchHandler)doc).setStyle(page, style);
            return;
        }
        try
        {
            ((SliderView)((IoHelper)doc).contextWrapper.cache).jumpTo(page);
        }
        catch(Throwable t)
        {
        }
    }
    
    public final int getPageCount(Object doc)
    {
        // The new-engine path has no null check, so a null doc throws; the old path returns 0 for
        // a null doc or any failure.
        if(useNewEngine) return ((ReaderTouchHandler)doc).gestureDetector.getPageCount();
        if(doc != null) try
        {
            return ((SliderView)((IoHelper)doc).contextWrapper.cache).getPageCount();
        }
        catch(Throwable t)
        {
        }
        return 0;
    }
    
    public final List<Object[]> getOutline(Object doc)
    {
        if(useNewEngine)
        {
            ReaderView pager = ((ReaderTouchHandler)doc).gestureDetector;
            
            List<OutlineEntry> chapters = pager.getChapterList();
            List<Object[]> list = new ArrayList<>();
            for(OutlineEntry c : chapters)
            {
                // Each row is {count, name, text, tag}, as PdfReader packs its outline.
                Object[] data = new Object[]{c.count, c.name, c.text, c.tag};
                list.add(data);
            }
            return list;
        }
        if(doc != null) try
        {
            FileOperation core = ((IoHelper)doc).contextWrapper;
            List<FileNode> pdfToc = ((SliderView)core.cache).getToc();
            ArrayList<Object[]> list;
            // flattenTree fills the list it is given, so the tree comes back in the same row
            // shape; a failure gives an empty list, while a null doc falls through to null.
            FileOperation.flattenTree(pdfToc, list = new ArrayList<>());
            return list;
        }
        catch(Throwable t)
        {
            return new ArrayList<>();
        }
        return null;
    }
    
    public final PointF getPageOffset(Object doc)
    {
        // The new engine returns the handler's own lastTouch object, not a page size, so changing
        // the result changes the handler; the old engine returns the current page's width and
        // height as a point, or (0, 0) on a null doc or failure.
        if(useNewEngine)
        {
            return ((ReaderTouchHandler)doc).lastTouch;
        }
        try
        {
            if(doc != null)
            {
                FileOperation core = ((IoHelper)doc).contextWrapper;
                SliderView d = (SliderView)core.cache;
                int page = d.getCurrentPage();
                SizeF s;
                // without page size data the size is empty
                if(d.pageSizes == null) s = new SizeF(0.0F, 0.0F);
                else s = d.pageSizes.get(page);
                return new PointF(s.width, s.height);
            }
            return new PointF();
        }
        catch(Throwable t)
        {
            return new PointF();
        }
    }
    
    public final PointF getPageSize(Object doc, int index)
    {
        // Same split as getPageOffset: the new engine returns lastTouch whatever the index, the
        // old one asks the slider's page provider for that index.
        if(useNewEngine)
        {
            return ((ReaderTouchHandler)doc).lastTouch;
        }
        try
        {
            if(doc != null) {
                SizeF size = ((SliderView)((IoHelper)doc).contextWrapper.cache).pageProvider.getPageSize(index);
                return new PointF(size.width, size.height);
            }
            return new PointF();
        }
        catch(Throwable t)
        {
        }
        return new PointF();
    }
    
    public final int getCurrentPage(Object doc)
    {
        // The new engine reads the pager's current item; the old one gives 0 for a null doc or any
        // failure.
        if(useNewEngine)
        {
            return ((ReaderTouchHandler)doc).gestureDetector.getCurrentItem();
        }
        if(doc == null) return 0;
        try
        {
            return ((SliderView)((IoHelper)doc).contextWrapper.cache).getCurrentPage();
        }
        catch(Throwable t)
        {
            return 0;
        }
    }
    
    public final Bitmap renderPage(Context context, String mime, Object data, int page)
    {
        // The new engine returns null at once, before any document is created.
        if(useNewEngine) return null;
        Bitmap bitmap = null;
        Object doc = null;
        try
        {
            // Rendering is skipped on official builds when the reader addon is not installed.
            boolean fail = FeatureFlags.isOfficialBuild() && !AddonTypes.READER.isInstalled((PackageInfo)null);
            if(fail) return null;
            doc = createDocument(context, mime);
            if(doc != null)
            {
                // data must be a Uri, since renderBitmap casts it to one; its failures come back
                // as null or the encrypted placeholder.
                bitmap = renderBitmap(doc, data, 0, page, page, null);
            }
        }
        catch(Throwable t)
        {
            return null;
        }
        finally
        {
            // Cleanup runs after success, failure and the early return alike; destroyPages accepts
            // a null doc, and closeDocument is called only for a created one.
            destroyPages(doc);
            if(doc != null) closeDocument(doc);
        }
        return bitmap;
    }
    
    public final Bitmap renderBitmap(Object doc, Object matrix, int displayMode, int width, int height, String search)
    {
        if(useNewEngine) return null;
        if(doc != null) try
        {
            FileOperation core = ((IoHelper)doc).contextWrapper;
            LoadOptions params = new LoadOptions((android.net.Uri)matrix);
            // No password is supplied, so an encrypted file fails here and lands in the catch
            // below.
            params.password = null;
            return core.renderPage(params, displayMode, width, height);
        }
        catch(Throwable t)
        {
            String error = Errors.message(t);
            // An error message containing "password" turns into a placeholder bitmap with the
            // encrypted label; any other error gives null.
            boolean requireCheck = error.contains("password");
            if(requireCheck) return TextBitmaps.create(AppStrings.get(R.string.encrypted), Color.parseColor("#f2f2f2"), ColorUtils.withAlpha(Color.BLACK, 100), 10);
            return null;
        }
        return null;
    }
    
    @Override
    public final String getNamespace()
    {
        return AddonTypes.READER.packageName + ".Reader";
    }
}
