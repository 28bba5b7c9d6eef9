package libs;

import android.content.Context;
import android.view.View;

import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The pager of the web-based document reader: one page per chapter of an EPUB book (or per page
 * of a paged HTML document), each shown by a {@link WebViewContainer}; links followed inside the
 * book are kept in {@link #history} so back can return along them.
 */
public final class ReaderView extends MiViewPager {
    /** The mode the reader was opened in, as the caller gave it (0 for the plain reader). */
    public final int mode;
    /** The document shown. */
    public FileInfo file;
    /** Whether pages scroll on into each other rather than turn. */
    public boolean continuous;
    /** Whether the document is an EPUB book, whose chapters are {@link #pages}. */
    public boolean isEpub;
    /** Whether the document is HTML shown page by page. */
    public boolean isHtml;
    /** The padding around a page's content, in pixels. */
    public final int pagePadding;
    /** The chapters of the EPUB book once read. */
    public BookContents pages;
    /** Whether the table of contents is still to be read, and the pages to be laid out. */
    public boolean tocRequested, pagesRequested;
    /** The reader of a paged (MOBI) document. */
    public BookStreamHandler bookLoader;
    /** The table of contents of the EPUB book, once read; its chapters make the outline. */
    public TableOfContents toc;
    /** The pages of a document shown as plain text, laid out to the view's size. */
    public PageLayout textPager;
    /** Whether the web pages are shown with the dark skin. */
    public boolean pageStyle;
    /** The outline of the document, one {@link OutlineEntry} per entry. */
    public final ArrayList<OutlineEntry> items = new ArrayList<>();
    /** The pages visited by following links, the one shown last on top. */
    public final Stack<Integer> history = new Stack<>();
    /** Whether back walks {@link #history}, and whether links between chapters are followed. */
    public boolean navigationEnabled, linkNavigation;
    /** Told of the search and key events of the pages. */
    public FindListener touchListener;
    /** Told when the page shown changes. */
    public ReaderPageListener pageChangedListener;

    public ReaderView(Context context, int mode) {
        super(context);
        this.mode = mode;
        this.pagePadding = Dimens.padding10;
    }

    public void setOnTouchedListener(FindListener listener) {
        this.touchListener = listener;
    }

    public void setPageChangedListener(ReaderPageListener listener) {
        this.pageChangedListener = listener;
    }

    /** The number of pages, 0 before the adapter is set. */
    public int getPageCount() {
        MiPagerAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Shows the page, when there is one; with record set it is pushed onto {@link #history}, so
     * back returns to the page shown before it.
     */
    public void goToPage(int page, boolean record) {
        if (page < 0 || page >= getPageCount()) {
            return;
        }
        if (record) {
            if (history.isEmpty()) {
                history.push(getCurrentItem());
            }
            history.push(page);
        }
        setCurrentItem(page, false);
    }

    /**
     * Follows a link to chapter n: the chapter is shown and recorded in the history. The path is
     * the chapter's document, which page n already shows.
     */
    /** Same as {@link #goTo(int, String)}: a followed link's target, on page n. */
    public void put(int n, String path) { goTo(n, path); }

    public void goTo(int n, String path) {
        goToPage(n, true);
    }

    /** The same as {@link MiViewPager#setCurrentItem(int, boolean)}. */
    public void setItem(int item, boolean smooth) {
        setCurrentItem(item, smooth);
    }

    /** The view of the page at the position, found by the tag its adapter gave it; null if none. */
    public View getPageView(int position) {
        return findViewWithTag("tag" + position);
    }

    /** How far the page shown is scrolled down, 0 when it shows no web view. */
    public int getScrollPos() {
        View page = getPageView(getCurrentItem());
        if (page instanceof WebViewContainer && ((WebViewContainer) page).webView != null) {
            return ((WebViewContainer) page).webView.getScrollY();
        }
        return 0;
    }

    /** Scrolls the page shown down to the position, as {@link #getScrollPos} gave it. */
    public void setScrollPos(int pos) {
        View page = getPageView(getCurrentItem());
        if (page instanceof WebViewContainer && ((WebViewContainer) page).webView != null) {
            ((WebViewContainer) page).webView.scrollTo(0, pos);
        }
    }

    /** Releases the web views of the pages shown, as the reader closes. */
    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WebViewContainer) {
                ((WebViewContainer) child).release();
            }
        }
        history.clear();
    }

    /**
     * Lays out the pages of the document: an EPUB book's reading order is read into
     * {@link #pages}, one page per chapter.
     */
    public void showPages() throws java.io.IOException {
        if (isEpub) {
            pages = new BookContents(file);
        }
    }

    /** The outline of the document. */
    public List<OutlineEntry> getChapterList() {
        return items;
    }
}
