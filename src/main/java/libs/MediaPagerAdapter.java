/*
 * Supplies pages for a ReaderView to a MiViewPager in one of three modes read from the owner: EPUB
 * chapters, HTML book pages, or plain text split by textPager. getCount and instantiateItem test
 * the modes in the same order, isEpub first and then isHtml. destroyItem tears down the web views
 * that the first two modes create.
 */
package libs;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbemex.widgets.MiViewPager;

import java.lang.Object;
import java.lang.String;
import java.util.ArrayList;

public final class MediaPagerAdapter extends MiPagerAdapter {

	public final ReaderView owner;

	public final ViewGroup.LayoutParams pageParams;
	public final int pageBackground;
	public final int pageTextColor;

	public MediaPagerAdapter(ReaderView owner) {
		// -1 is MATCH_PARENT for both sides, so each page and its text fill the pager.
		this.pageParams = new ViewGroup.LayoutParams(-1, -1);
		this.pageBackground = ColorUtils.themeColor(1001, "#e6e6e6");
		this.pageTextColor = ColorUtils.themeColor(1001, "#222222");

		this.owner = owner;
	}

	@Override
	public final void destroyItem(MiViewPager container, int position, Object object) {
		if (object != null) {
			// Pages in both web modes are WebViewContainer instances, so their web view is stopped
			// and destroyed, not just detached from the pager.
			if (owner.isEpub || owner.isHtml) {
				WebViewContainer host = (WebViewContainer) object;
				if (host.webView != null) {
					host.webView.stopLoading();
					host.removeView(host.webView);
					host.webView.destroy();
				}
			}

			container.removeView((android.view.View) object);
		}
	}

	@Override
	public final int getCount() {
		// A mode whose source is still null reports zero pages; for example, EPUB before pages is
		// set gives 0.
		if (owner.isEpub) {
			if (owner.pages != null) {
				return owner.pages.chapters.size();
			}
		} else if (owner.isHtml) {
			if (owner.bookLoader != null) {
				if (owner.bookLoader.reader != null) {
					return ((ArrayList) owner.bookLoader.reader.pages).size();
				}

				return 0;
			}
		} else if (owner.textPager != null) {
			// In text mode rows is the page count, while columns is used below as the text size.
			return owner.textPager.rows;
		}

		return 0;
	}

	@Override
	public final Object instantiateItem(MiViewPager container, int position) {
		FrameLayout view;
		if (owner.isEpub) {
			final WebViewContainer webView = new WebViewContainer(container.getContext());
			view = webView;
			webView.setTag("tag" + position);
			final BookChapter chapter = owner.pages.chapters.get(position);
			BookContents toc = owner.pages;
			// With absolutePaths the chapter href is used as is; otherwise basePath + "/" + href,
			// such as OEBPS/ch1.xhtml, is resolved against the book file's path.
			String path = toc.absolutePaths ? chapter.href : StringUtils2.resolvePath(toc.file.path, toc.basePath + "/" + chapter.href);
			webView.load(owner, toc, path, toc.entryMap.get(chapter.href).file, owner.touchListener, owner.pageStyle);
		} else if (owner.isHtml) {
			final WebViewContainer webView = new WebViewContainer(container.getContext());
			view = webView;
			webView.setTag("tag" + position);
			webView.load(owner, owner.bookLoader, IntFormatter.format(position, ""), FileInfo.resolve(owner.bookLoader.buildUrl(position), "", owner.bookLoader, false), owner.touchListener, owner.pageStyle);
		} else {
			view = new FrameLayout(container.getContext());
			view.setLayoutParams(this.pageParams);
			view.setBackgroundColor(this.pageBackground);
			TextView textView = new TextView(container.getContext());
			textView.setTag("tag" + position);
			textView.setPadding(owner.pagePadding, owner.pagePadding, owner.pagePadding, owner.pagePadding);
			textView.setTextColor(this.pageTextColor);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so columns sets the size in raw pixels.
			textView.setTextSize(0, owner.textPager.columns);
			textView.setText(owner.textPager.getPageText(position));
			textView.setOnClickListener(new ClickHandler3(this, (byte) 7));
			view.addView(textView, this.pageParams);
		}

		container.addView(view, this.pageParams);
		return view;
	}

	@Override
	public final boolean isViewFromObject(android.view.View view, Object object) {
		return view == object;
	}
}
