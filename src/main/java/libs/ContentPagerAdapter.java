/*
 * Supplies pages to a MiViewPager for one of two dialogs, chosen by kind: 0 treats owner as a
 * HashDialog and builds hash-result pages, and any other value treats it as a FileInfoDialog and
 * builds file-info pages. Page count and item lookup both come from items. Each page is inflated,
 * tagged with its position and added to the pager. The first page built in each mode also starts
 * that dialog's background work.
 */
package libs;

import android.view.View;
import android.view.ViewGroup;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class ContentPagerAdapter extends MiPagerAdapter {
  /**
   * Must match the owner's real class, because instantiateItem casts owner by this value and a
   * mismatch throws ClassCastException.
   */
  public final byte kind;
  public final OptionDialog owner;
  public final ArrayList<FileInfo> items;

  public ContentPagerAdapter(OptionDialog owner, ArrayList<FileInfo> items, byte kind) {
    super();
    this.kind = kind;
    this.owner   = owner;
    this.items = items;
  }

  private void clearHooks() {
  }

  private void releaseHooks() {
  }

  @Override
  public final void destroyItem(final MiViewPager container, final int position, final java.lang.Object object) {
    switch (kind) {
      case 0:
        container.removeView((View) object);
        return;
      default:
        container.removeView((View) object);
        return;
    }
  }

  @Override
  public final void finishUpdate() {
  }

  @Override
  public final int getCount() {
    switch (kind) {
      case 0:
        return items.size();
      default:
        return items.size();
    }
  }

  @Override
  public final int getItemPosition() {
    // -2 is the "position none" value
    switch (kind) {
      case 0:
        return -2;
      default:
        return -2;
    }
  }

  @Override
  public final java.lang.Object instantiateItem(final MiViewPager pager, final int position) {
    switch (kind) {
      case 0: {
        HashDialog dialog = (HashDialog) owner;
        MiViewPager pager2 = dialog.viewPager;
        ViewGroup content = (ViewGroup) View.inflate(dialog.activity, LayoutIds.dialog_hash_content, null);
        // The tag carries the page index, for example "current_view_2" for position 2.
        content.setTag("current_view_" + position);
        FileInfo item = dialog.adapter.getItem(position);
        pager2.locked = false;

        // A hidden or excluded item still gets a page that is added to the pager, but its content
        // is not shown.
        if (item.hidden || item.isExcluded()) {
          content.setVisibility(View.GONE);
        }

        // Each row stays visible only while the matching hash entry is enabled in the dialog, so a
        // page shows only the selected algorithms.
        if (!dialog.isRowEnabled(ViewIds.hash_menu_crc32)) {
          content.findViewById(ViewIds.info_crc32_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_md5)) {
          content.findViewById(ViewIds.info_md5_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_sha1)) {
          content.findViewById(ViewIds.info_sha1_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_sha256)) {
          content.findViewById(ViewIds.info_sha256_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_sha384)) {
          content.findViewById(ViewIds.info_sha384_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_sha512)) {
          content.findViewById(ViewIds.info_sha512_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_qx)) {
          content.findViewById(ViewIds.info_qx_row).setVisibility(View.GONE);
        }

        if (!dialog.isRowEnabled(ViewIds.hash_menu_dbc)) {
          content.findViewById(ViewIds.info_dbc_row).setVisibility(View.GONE);
        }

        OptionDialog.applyStyle(content, dialog.entry);
        dialog.loadHashes();
        pager.addView(content);

        // The initialized flag makes hashing start once, from whichever page is built first; that
        // page also becomes the pager's current view and is bound to its item.
        if (!dialog.initialized) {
          dialog.initialized = true;
          pager2.currentView = content;
          dialog.startHashing();
          dialog.bindView(content, item);
        }

        return content;
      }

      default: {
        final FileInfoDialog dialog2 = (FileInfoDialog) owner;
        ViewGroup view = (ViewGroup) View.inflate(dialog2.activity, LayoutIds.dialog_info_content, null);
        view.setTag("current_view_" + position);

        // Until the first page finishes setup, each new view is made the current view.
        if (!dialog2.asyncFlag1052) {
          dialog2.pager.currentView = view;
        }

        FileInfo item2 = dialog2.adapter.getItem(position);

        // getItem returns null for an out-of-range position; the view is then returned without
        // being filled or added to the pager.
        if (item2 == null) {
          return view;
        }

        dialog2.fillInfo(view, item2);
        pager.addView(view);

        if (!dialog2.asyncFlag1052) {
          dialog2.asyncFlag1052 = true;
          dialog2.setHeaderTitle(BaseActivity.resolvePath(null, dialog2.currentItem));
          dialog2.showFileIcon(dialog2.currentItem).setOnClickListener(new ClickHandler3(dialog2, (byte) 5));
          dialog2.initViews(view, item2);
          // Copying into a LinkedHashSet drops duplicate entries while keeping their order, and
          // gives the worker a collection separate from items.
          final LinkedHashSet<FileInfo> entries = new LinkedHashSet<FileInfo>(items);

          // A running worker is interrupted before the field is replaced by the new one.
          if (dialog2.workerThread != null && !dialog2.workerThread.isInterrupted()) {
            dialog2.workerThread.interrupt();
          }

          dialog2.workerThread = new InterruptibleThread(new ProgressWorker(entries, true, new FileOperation(dialog2, dialog2.totalSizeView, dialog2.totalUsedView), true), "T_GTS");
          dialog2.workerThread.start();
        }

        return view;
      }
    }
  }

  @Override
  public final boolean isViewFromObject(final View view, final java.lang.Object object) {
    switch (kind) {
      case 0:
        return view.equals(object);
      default:
        return view.equals(object);
    }
  }

  /**
   * Positions outside 0..size-1 give null; with three items, position 3 or -1 returns null.
   */
  public FileInfo getItem(int pos) {
    if (pos >= 0 && pos < items.size()) {
      return items.get(pos);
    }

    return null;
  }
}
