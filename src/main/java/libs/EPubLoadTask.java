/*
 * Loads book data for a ReaderView in the background, then sets the view up once loading finishes.
 * doInBackground takes one of three branches based on the view's flags. If tocRequested is set, it
 * parses a table of contents and flattens it into view.items through addChapters. If
 * pagesRequested is unset, it only calls showPages. Otherwise it opens a BookStreamHandler and
 * adds one entry per page through addPages. The Boolean it returns decides whether onPostExecute
 * wires up the view and notifies successHolder, or reports a failure through errorHolder.
 */
package libs;

import java.util.ArrayList;
import java.util.List;

public final class EPubLoadTask extends AsyncTaskBase {
	public final ReaderView view;
	public final int targetPage;
	public final ReaderTouchHandler successHolder;
	public final ReaderTouchHandler errorHolder;

	public EPubLoadTask(ReaderView view, int initialItemIndex, ReaderTouchHandler quote, ReaderTouchHandler callback) {
		this.view = view;
		this.targetPage = initialItemIndex;
		this.successHolder = quote;
		this.errorHolder = callback;
	}

	/**
	 * Holds the entry depth of the last outline entry added. It is shared across every recursive
	 * addChapters call, and it starts at -1 so the first entry always counts as a change.
	 */
	public int lastTocDepth = -1;

	@Override
	public final Object doInBackground(Object[] obj) {
		final Object[][] arrays = (Object[][]) obj;
		ReaderView view0 = view;
		try {
			if (view0.tocRequested) {
				{
					// With the flag off, the book is copied to the "epub" folder under the cache
					// directory, keeping its file name. Only a successful copy replaces
					// view0.file, so a failed copy leaves parsing on the original file.
					if (!FeatureFlags.isEnabled()) {
						FileInfo book = view0.file;
						String temporaryDirPath = ShareUtils.getCacheDir();
						String epubCacheDirPath = "epub";
						String requestedFileName = view0.file.getFileName();
						String file = requestedFileName;
						String str = epubCacheDirPath + "/" + file;
						String path = StringUtils2.joinPath(temporaryDirPath, str);
						if (ArchiveWalker.copyFile(book.path, path, null, null, false, false)) {
							view0.file = FileUtils2.createEntry(path);
						}
					}
				}
				view0.toc = CancelChecks.parseToc(view0.file, 2, 0, 0);
				TableOfContents meta = view0.toc;
				// A null table of contents, or one with no chapters, adds nothing but still counts
				// as success.
				if (meta != null) {
					if (meta.chapters != null) addChapters(0, meta.chapters);
				}
				return Boolean.TRUE;
			} else if (!view0.pagesRequested) {
				{
					view0.showPages();
					return Boolean.TRUE;
				}
			} else {
				// A null reader counts as zero pages, and that still counts as success.
				view0.bookLoader = new BookStreamHandler(view0.file);
				{
					view0.bookLoader.open(view0.file.path, null);
				}
				{// Fill pages if possible!
					if (view0.bookLoader != null) {
						final MobiBook reader = view0.bookLoader.reader;
						int pageCount = reader != null ? ((ArrayList) reader.pages).size() : 0;
						addPages(pageCount);
						return Boolean.TRUE;
					}
				}
			}
		} catch (Throwable th) {
			// Any failure in any branch ends up here and turns into FALSE.
			AppLog.error("EPubView", StringUtils2.errorText(th));
		}
		return Boolean.FALSE;
	}

	@Override
	public final void onPostExecute(Object result) {
		if ((Boolean) result) {
			ReaderView view0 = view;
			ReaderTouchHandler quote = this.successHolder;
			{// setup view0
				EPubPageListener listener = new EPubPageListener(this);
				view0.addListener(listener);
				view0.setAdapter(new MediaPagerAdapter(view0));
				view0.setItem(targetPage, false);
				view0.getPageCount();

				int pos = 0;
				int size = 0;
				// onLoaded runs first, and then the position is read. If gestureDetector is null,
				// onChanged receives (1, 0). The position is one-based, so item 4 is reported as
				// 5.
				if (quote.listener != null) {
					quote.listener.onLoaded(quote.gestureDetector);
					if (quote.gestureDetector != null) {
						pos = quote.gestureDetector.getCurrentItem();
						size = quote.gestureDetector.getPageCount();
					}
					if (quote.listener != null) {
						pos++;
						quote.listener.onChanged(pos, size);
					}
				}

			}

		} else {
			// The caller receives a generic exception; the real cause is only logged.
			Exception exception = new Exception("error!");
			if (errorHolder.listener != null) {
				errorHolder.listener.onError(exception);
			}
		}
	}

	/**
	 * Walks the entries depth first, placing each parent before its children. Each level adds two
	 * tabs of padding. A nested entry gets the prefix "n. " (with n = depth + 1) only when its
	 * depth differs from lastTocDepth. For example, at depth 1 with entry.depth 2 after 1, the
	 * text becomes "\t\t" plus formatInt(3) plus ". " plus the title.
	 */
	public final void addChapters(int depth, List<TocEntry> entries) {
		for (TocEntry entry : entries) {
			String indent = "";
			String pad = "";
			for (int i = 0; i < depth; i++)
				pad += "\t\t";
			int stId = entry.depth;
			CharSequence stTitle = entry.subtitle;
			if (lastTocDepth != stId) {
				if (depth != 0) indent += "" + ResHelper.formatInt(stId + 1) + ". ";
				lastTocDepth = stId;
			}
			indent = pad + indent;
			view.items.add(new OutlineEntry(indent + entry.title, //
					StringUtils2.isNullOrEmpty(stTitle) ? null : (pad + stTitle), stId, entry.page));
			if (entry.children != null) addChapters(depth + 1, entry.children);
		}
	}

	/**
	 * Requires view.bookLoader to be set. A page label comes from pageAnchors when the index is
	 * inside that list, and otherwise is page + 1. For example, with 3 anchors, page 5 is labelled
	 * "6". With no reader, every label is "-".
	 */
	public final void addPages(int pageCount) {
		for (int page = 0; page < pageCount; page++) {
			String info = "";
			{
				info += "" + (view.bookLoader.reader != null ? (page >= ((ArrayList) view.bookLoader.reader.pageAnchors).size() ? (page + 1) + "" : (String) ((ArrayList) view.bookLoader.reader.pageAnchors).get(page)) : "-");
			}
			view.items.add(new OutlineEntry(info, //
					null, page, view.bookLoader.buildUrl(page)));
		}
	}
}
