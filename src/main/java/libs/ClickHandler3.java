/*
 * Handles clicks for many unrelated views through one listener: the kind byte, fixed at
 * construction, picks a branch, and the stored target is cast to the type that branch needs. Most
 * branches forward to one method on an activity, dialog or widget, and some choose by the clicked
 * view's id. Others build the localizer's navigation and overflow popups, save a playlist, start
 * an update for selected apk files, or open a date picker or a keystore file browser. The rest
 * apply a new editor text size, or reset a ruler and reschedule a shared task. Only the playlist
 * and update branches catch failures, logging them and showing a toast.
 */
package libs;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.FontViewerActivity;
import com.fenbemex.activities.HexViewerActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.LocalizeActivity;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;
import com.fenbemex.widgets.MiRulerBar;
import com.fenbemex.widgets.MiSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * One listener class serves many views: kind picks the branch, and target must have the type that
 * branch casts to, or the click throws ClassCastException.
 */
public final class ClickHandler3 implements View.OnClickListener
{
    /**
     * Selects the branch in onClick; 0 to 12 have their own branches, and every other value,
     * negatives included, reaches the default ruler reset.
     */
    public final byte kind;
    /**
     * Receiver of the chosen action; its required type depends on kind, for example FileGridView
     * for 0, a LinkedHashSet of FileInfo for 9 and MiRulerBar for the default.
     */
    public final Object target;

    public ClickHandler3(Object ref, byte type)
    {
        this.kind = type;
        this.target = ref;
    }

    /**
     * The activity argument is ignored; this form always builds the save-playlist branch (kind 8).
     */
    public ClickHandler3(PlayerActivity instance, ListAlertDialog menuDialog)
    {
        this.kind = 8;
        this.target = menuDialog;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.kind)
        {
        case 0:
            ThreadGroup slk = BrowseActivity.threadGroup;
            FileGridView grid = (FileGridView) this.target;
            // The grid is told whether it has no entries, then the clicked view is disabled so it
            // cannot fire this branch again until re-enabled elsewhere.
            boolean empty = (grid.getCount() == 0);
            grid.setEmpty(empty);
            v.setEnabled(false);
            break;
        case 1:
            int id = v.getId();
            FontViewerActivity fva = (FontViewerActivity) this.target;
            // Only the toggle and overflow ids act here and in kind 2; a click from any other view
            // does nothing.
            if (id == ResourceIds2.toggle)
                fva.onToggleClick();
            else if (id == ResourceIds2.overflow)
                fva.showOverflowMenu();
            break;
        case 2:
            id = v.getId();
            HexViewerActivity hva = (HexViewerActivity) this.target;
            if (id == ResourceIds2.toggle)
                hva.onToggleClick();
            else if (id == ResourceIds2.overflow)
                hva.showOverflowMenu();
            break;
        case 3:
            Repaintable hv = (Repaintable) this.target;
            hv.repaint();
            break;
        case 4:
            ImageViewerActivity iva = (ImageViewerActivity) this.target;
            iva.toggleVisibility();
            break;

        case 5:
            FileInfoDialog aht = (FileInfoDialog) this.target;
            aht.openPath(aht.currentItem.path);
            break;

        case 6:
            int nar = LocalizeActivity.NARROW_COLUMN_WIDTH;
            int viewId = v.getId();
            LocalizeActivity la = (LocalizeActivity) this.target;
            if (viewId == ResourceIds2.toggle)
            {
                la.onBackPressed();
            }
            else if (viewId == ResourceIds2.commit_changes)
            {
                la.confirmExit(false);
            }
            else if (viewId == ResourceIds2.navigation)
            {
                // One popup entry per resource, in list order: the zero-based position is both the
                // entry id and its single payload value, so each entry carries the index of its
                // resource in la.resources.
                ArrayList<ListItem> items = new ArrayList<>();
                int pos = 0;
                Iterator<?> it = la.resources.iterator();
                while (it.hasNext())
                {
                    LocaleResource rb = (LocaleResource) it.next();
                    String name = rb.file.getTitle();
                    ListItem li = new MenuItem2(pos, null, name, new Object[]{ pos });
                    items.add(li);
                    pos++;
                }
                MenuItemAdapter a = new MenuItemAdapter(la, items, 0, 0);
                la.lifecycleHelper.setListener(new LocalizeItemListener(la, (byte) 0));
                la.lifecycleHelper.setAdapter(a, 0);
                la.lifecycleHelper.show(v);
            }
            else if (viewId == ResourceIds2.overflow)
            {
                ArrayList<ListItem> options = Bytes.inflateMenu(la, MenuResourceIds.localizer_menu);
                Iterator<ListItem> it = options.iterator();
                // Options are filtered in place through the iterator, so removal during the walk
                // is allowed; kept entries other than translate, share and export get an ellipsis
                // appended to their label.
                while (it.hasNext())
                {
                    ListItem mi = it.next();
                    int mid = mi.id;
                    if (mid == ResourceIds2.menu_mail_to)
                    {
                        // The mail entry stays only when the locale is the system one or
                        // translation is skipped; when kept, it falls through to the ellipsis step
                        // like an ordinary entry.
                        if (!la.isSystemLocale && !la.skipTranslation)
                        {
                            it.remove();
                            continue;
                        }
                    }
                    else if (mid == ResourceIds2.menu_translate || mid == ResourceIds2.menu_share)
                    {
                        continue;
                    }
                    else if (mid == ResourceIds2.menu_export)
                    {
                        // Export is dropped when the base file is not readable; when kept, its
                        // label is left unchanged.
                        if (!la.baseFile.readable)
                            it.remove();
                        continue;
                    }
                    // The cast requires every entry reaching this step to be a MenuItem2.
                    mi.label = StringHelper.suffixedLabel((MenuItem2) mi, new StringBuilder(), "\u2026");
                }
                int h = DimenIds.popup_item_height;
                MenuItemAdapter a2 = new MenuItemAdapter(la, options, h, 0);
                la.lifecycleHelper.setAdapter(a2, 0);
                la.lifecycleHelper.setListener(la.backListener);
                // Unlike the navigation popup, this one anchors to the overflow view looked up in
                // the activity rather than to the clicked view.
                View anchor = la.findViewById(ResourceIds2.overflow);
                la.lifecycleHelper.show(anchor);
            }
            break;

        case 7:
            MediaPagerAdapter md = (MediaPagerAdapter) this.target;
            final FindListener listener = md.owner.touchListener;
            if (listener != null)
                listener.notifyClick();
            break;
        case 8:
            final boolean khl = PlayerActivity.hwSupported;
            ListAlertDialog menuDialog = (ListAlertDialog) this.target;
            // Any failure, errors included, is logged under PlayerAct and shown as a toast, so the
            // click never propagates it.
            try {
                PlayerActivity.savePlaylist(menuDialog.getPlaylist());
            } catch (Throwable e) {
                String emsg = StringUtils2.describe(e);
                AppLog.error("PlayerAct", "SAVE_PL", emsg);
                Toaster.show(emsg);
            }
            break;
        case 9:
            final boolean klk2 = PreferenceActivity.updateInProgress;
            java.util.LinkedHashSet fs = (java.util.LinkedHashSet) this.target;
            // An empty selection does nothing. Only entries with an apk extension, in any letter
            // case, are gathered; names is a HashSet, so files with the same walk result count
            // once. A selection with no apk files still calls start, with an empty set.
            if (fs.size() > 0) {
                try {
                    java.util.HashSet names = new java.util.HashSet();
                    Iterator it = fs.iterator();
                    while (it.hasNext()) {
                        FileInfo fz = (FileInfo) it.next();
                        if (!"apk".equalsIgnoreCase(fz.extension)) continue;
                        names.add(ArchiveWalker.walk(PreferenceActivity.getSource(fz), false));
                    }
                    RequestBody.start(1, names, StorageRegistry.getDefault(), 0L, FileOperation.fromCode(5), 0, null, null, null);
                } catch (Throwable th) {
                    String emsg = StringUtils2.describe(th);
                    AppLog.error("PrefAct", "UPDATE", emsg);
                    Toaster.show(emsg);
                }
            }
            break;
        case 10:
            SearchDialog af = (SearchDialog) this.target;
            // The clicked view's tag must hold a Long. A stamp of 18000000 or less, including 0,
            // is replaced by the current time before the picker opens.
            long stamp = ((Long) v.getTag()).longValue();
            if (stamp <= 18000000L)
                stamp = System.currentTimeMillis();
            // The two callbacks share the dialog and view and differ only in kind.
            DatePickCallback aca2 = new DatePickCallback(af, v, (byte) 0);
            DatePickCallback acb2 = new DatePickCallback(af, v, (byte) 1);
            Closer.pickDate(af.activity, StringResourceIds.select, stamp, aca2, acb2, StringResourceIds.clear, StringResourceIds.date, false);
            break;
        case 11:
            Activity act = (Activity) this.target;
            String pth = ResHelper.getString(StringResourceIds.path);
            String wrk = StorageRegistry.getWorkPath();
            List list = Arrays.asList(
                new String[] { "jks", "bks", "p12", "ks", "keystore", "pfx", "ubr", "uber" });
            FileBrowserDialog dlgFP = new FileBrowserDialog(act, pth, wrk, false, false, list);
            SessionRouter du = new SessionRouter(v, dlgFP, (byte) 2);
            // The callback, which keeps the clicked view, is attached before the dialog is shown,
            // so it is in place for the first choice.
            dlgFP.callback = du;
            dlgFP.setMultiSelect(false);
            dlgFP.showDialog(false);
            break;
        case 12:
            TextEditorActivity act2 = (TextEditorActivity) this.target;
            MiSeekBar sb6 = (MiSeekBar) OptionDialog.findView(v, StringResourceIds.enter_key);
            MiEditor ed2 = act2.currentEditor;
            // Progress is read as a size in sp (unit 2), converted to pixels and applied with unit
            // 0, pixels; for example progress 14 with a font scaling of 2.0 gives 28 px, and the
            // int cast drops any fraction.
            int size = sb6.getProgress();
            DisplayMetrics dm = ScreenUtil.getDisplayMetrics();
            int px = (int) TypedValue.applyDimension(2, size, dm);
            ed2.setTextSize(0, px);
            act2.savePrefs(ed2, null);
            ScrollCallback acc = ed2.getScrollView().fastScroller;
            // The scroll view may have no fast scroller, in which case the reset of its last
            // coordinates is skipped.
            if (acc != null)
            {
                acc.lastX = -1;
                acc.lastY = -1;
            }
            break;
        default:
            final MiRulerBar lis = (MiRulerBar) this.target;
            float ratio = 1.0f;
            UiConstants.density = ratio;
            lis.setValue(1.0f);
            Handler mh = UiConstants.mainHandler;
            GridSettingsTask acl = UiConstants.lock;
            // Removing any pending run before posting means rapid clicks leave a single run of the
            // shared task, 300 ms after the last click.
            mh.removeCallbacks(acl);
            mh.postDelayed(acl, 300L);
        }
    }
}
