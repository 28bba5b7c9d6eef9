/*
 * Builds and runs a file browser's header, which has two optional rows. One row is a strip of
 * TabButton tabs with a tab-menu button. The other is a breadcrumb row between a back button and a
 * menu button. setupViews must run first: it creates whichever rows the settings enable and resets
 * the cached render state. updateTabs then reads the current grid's adapter and turns its path,
 * category and search query into MenuItem2 entries through buildTabItems. It renders each entry as
 * a MiTextView crumb whose tags carry the entry's path, category and filter. selectTab and
 * setTabIndex move the highlight and post delayed scrolls on two separate handlers, and reorderTab
 * moves a dragged tab to the slot under the drop point.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenbemex.AppImpl;
import com.fenbemex.providers.FileProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import libs.ArchiveWalker;
import libs.SmbFileSystem;
import libs.DispatchTask;
import libs.RepeatRunnable;
import libs.UrlParams;
import libs.TabLongClickListener;
import libs.MountPoint;
import libs.FileGridView;
import libs.MountInfo;
import libs.ToolbarLongClickListener;
import libs.StorageRegistry;
import libs.ShareUtils;
import libs.ResHelper;
import libs.MethodCache;
import libs.MediaHelper;
import libs.FeatureFlags;
import libs.BuilderUtil;
import libs.CommonUtils;
import libs.PageNavigator;
import libs.ScreenUtil;
import libs.DrawableIds;
import libs.GridBase;
import libs.ResourceIds2;
import libs.TabItemClickListener;
import libs.SkinManager;
import libs.HubUtils;
import libs.AppContext;
import libs.ViewUtils;
import libs.TabScrollRunnable;
import libs.TabBarKeyListener;
import libs.StringResourceIds;
import libs.TabBarClickListener;
import libs.StringUtils2;
import libs.TabBarDragListener;
import libs.TabButton;
import libs.StringHelper;
import libs.AppLog;
import libs.ColorUtils;
import libs.MenuItem2;

/**
 * Owns both rows. The last* fields remember what updateTabs last rendered, so a repeated call with
 * the same grid state does nothing; setupViews clears them so the next call rebuilds.
 */
public class MiTabBar extends RelativeLayout {

    public MiTextView backButton;
    public LinearLayout breadcrumbContainer;
    public HorizontalScrollView breadcrumbScroll;
    /**
     * Filled in by setupViews and used for the back button and for every crumb that updateTabs
     * builds.
     */
    public int breadcrumbSelectedColor = 0;
    public int breadcrumbTextColor = 0;
    /**
     * Holds the listener passed to setOnClickListener; this layout never installs it on itself.
     */
    public View.OnClickListener clickListener;
    /**
     * Ten units wide in wide layouts and seven otherwise, fixed at construction.
     */
    public final int compactTabWidth;
    /**
     * Current strip tab; only a change of this value makes setCurrentTab refresh the crumbs.
     */
    public TabButton currentTab;
    public int defaultTabColor = 0;
    public final TabBarDragListener dragListener;
    /**
     * Size of the grid's extension set when the crumbs were last built, one part of the change
     * check in updateTabs.
     */
    public int lastItemCount;
    /**
     * Id of the FileGridView the crumbs were built for. setupViews sets it to -1, so the
     * selection-only shortcut in updateTabs cannot apply before a full rebuild.
     */
    public int lastTabId;
    public String lastPath;
    public String lastPathTag;
    public MiTextView menuButton;
    /**
     * Four units; the minimum width of every crumb except the first, which gets two units.
     */
    public final int minTabWidth;
    public PageNavigator pageNavigator;
    public int pendingTabIndex = 0;
    public final TabItemClickListener tabClickListener;
    public final TabLongClickListener tabLongClickListener;
    public LinearLayout tabContainer;
    public MiImageView tabMenuButton;
    public int lastSelectedIndex = -1;
    /**
     * Crumb shown as selected, replaced by selectTab and by updateTabs when an entry matches the
     * grid state.
     */
    public MiTextView selectedTab;
    /**
     * Used only for crumb scrolls; pending posts are cancelled before each new one.
     */
    public final Handler selectHandler;
    public int selectedTabColor = 0;
    public View spacerView;
    public Typeface tabTypeface;
    /**
     * Read by dispatchDraw, which draws the tab indicator only when this is above 1.
     */
    public int tabCount;
    public float textScale;
    /**
     * Scroller holding breadcrumbContainer; selectTab does nothing while it is null.
     */
    public HorizontalScrollView showBreadcrumbView;
    public final RepeatRunnable scrollRunnable;
    /** The tab being dragged, its x in the bar, where it started and which way the bar auto-scrolls (-1, 0, 1). */
    public View draggedTab;
    public float dragX;
    public int dragFromIndex = -1;
    public int scrollDirection;
    public boolean tabsReordered = false;
    /**
     * Used for the strip scrolls posted by setTabIndex.
     */
    public final Handler scrollHandler;
    public final int maxTabWidth;
    /**
     * Static, so every instance shares it. setupViews sets it to the number of
     * ScreenUtil.charWidth characters that fit in maxTabWidth. Until then it is 0, which makes the
     * root crumb use its one-symbol label.
     */
    public static int maxCharsPerTab = 0;

    /**
     * Turns a location into breadcrumb entries. Each MenuItem2 carries a data array of path,
     * category value and file filter, which updateTabs reads back with getData(0), getData(1) and
     * getData(2). A non-empty currentPath wins over path. Category views get sibling-category or
     * per-extension entries, content URIs get one entry, and other paths get one entry per
     * segment. If nothing was added, a single home entry is returned, so the list is never empty.
     */
    public static ArrayList buildTabItems(GridBase adapter, String path, long category, String currentPath, boolean withIcons, boolean hideInfo, HashSet extensions) {
        ArrayList<MenuItem2> arrayList = new ArrayList<>();
        String target = StringUtils2.isEmpty(currentPath) ? path : currentPath;
        String displayPath = HubUtils.toDisplayPath(target, true);
        // Icons are loaded only when withIcons is set; otherwise every entry gets a null icon.
        Drawable storageIcon = withIcons ? SkinManager.getDrawable(DrawableIds.icon_storage, false, true) : null;
        Drawable folderIcon = withIcons ? SkinManager.getDrawable(DrawableIds.icon_folder, false, true) : null;
        Drawable openedIcon = withIcons ? SkinManager.getDrawable(DrawableIds.icon_folder_opened, false, true) : null;
        int baseIndent = ScreenUtil.menuIndent;
        // Each path entry is indented one step further than the one before it.
        int indentStep = ScreenUtil.spacing + ScreenUtil.iconSpacing;
        // With showInfo, storage details are fetched once up front with free space. Without it,
        // the first path crumb fetches them later with used space instead, unless hideInfo is set.
        boolean showInfo = withIcons && !hideInfo;
        String[] storageInfo = null;
        if (showInfo)
            storageInfo = getStorageInfo(adapter, showInfo);
        String subPath = "";
        if (category > 0L) {
            // Sibling categories offered as alternatives to the current one
            ArrayList<Long> categories;
            // The category values are matched exactly as written. A category with no sibling list,
            // other than the one handled by the alias branch, falls through to the per-extension
            // list.
            if (category != 68719476738L) {
                if (category == 8192L || category == 8388608L) {
                    String[] projection = MediaHelper.BASIC_PROJECTION;
                    categories = new ArrayList<>();
                    categories.add(Long.valueOf(8192L));
                    categories.add(Long.valueOf(8388608L));
                } else if (category == 268435456L || category == 34359738368L || category == 8589934592L || category == 68719476736L || category == 17179869184L || category > 68719476739L) {
                    String[] projection = MediaHelper.BASIC_PROJECTION;
                    categories = new ArrayList<>();
                    categories.add(Long.valueOf(8192L));
                    categories.add(Long.valueOf(16384L));
                    categories.add(Long.valueOf(65536L));
                    categories.add(Long.valueOf(131072L));
                    categories.add(Long.valueOf(4294967296L));
                } else if (category == 536870912L || category == 1073741824L) {
                    String[] projection = MediaHelper.BASIC_PROJECTION;
                    categories = new ArrayList<>();
                    categories.add(Long.valueOf(8192L));
                    categories.add(Long.valueOf(16384L));
                    categories.add(Long.valueOf(65536L));
                    categories.add(Long.valueOf(4294967296L));
                } else if (category == 2097152L || category == 16777216L || category == 33554432L) {
                    String[] projection = MediaHelper.BASIC_PROJECTION;
                    categories = new ArrayList<>();
                    categories.add(Long.valueOf(2097152L));
                    categories.add(Long.valueOf(16777216L));
                    categories.add(Long.valueOf(33554432L));
                } else {
                    categories = null;
                }
            } else {
                categories = null;
            }
            if (categories != null) {
                // The first sibling is labelled "all" rather than with its own name, and entry ids
                // start at 1.
                for (int k = 0; k < categories.size(); k++) {
                    Long value = categories.get(k);
                    long l = value.longValue();
                    String str = (k == 0) ? ResHelper.getString(StringResourceIds.all) : MediaHelper.getCategoryName(l);
                    Object[] data;
                    // For social-app categories, every entry keeps the current category's path and
                    // carries the sibling value as its category, so updateTabs selects by that
                    // value. Otherwise each entry points at the sibling's own path with category
                    // 0.
                    if (MediaHelper.isSocialApp(category)) {
                        data = new Object[] { MediaHelper.getCategoryPath(category), value, "" };
                    } else {
                        data = new Object[] { MediaHelper.getCategoryPath(l), Long.valueOf(0L), "" };
                    }
                    arrayList.add(new MenuItem2(k + 1, openedIcon, str, "", data, indentStep, 0));
                }
            } else if (category == 68719476738L) {
                // The target, minus its category prefix, is resolved as an alias. Any exception is
                // swallowed and leaves the list empty.
                try {
                    String str = MediaHelper.stripCategoryPrefix(target);
                    if (!StringUtils2.isEmpty(str)) {
                        String resolved = FileProvider.resolveAliasPath(str);
                        if (!StringUtils2.isEmpty(resolved)) {
                            String title = HubUtils.toDisplayPath(resolved, true);
                            arrayList.add(new MenuItem2(0, openedIcon, title, "", new Object[] { target, Long.valueOf(0L), "" }, indentStep, 0));
                        }
                    }
                } catch (Throwable throwable) {
                }
                // Without a resolvable alias, a single refresh entry pointing at the target is
                // shown instead.
                if (arrayList.size() == 0)
                    arrayList.add(new MenuItem2(0, null, ResHelper.getString(StringResourceIds.refresh), "", new Object[] { target, Long.valueOf(0L), "" }, indentStep, 0));
            } else {
                // One item per file extension of the category
                List<String> list;
                // The grid's own extension set, when non-empty, overrides the category's
                // comma-separated default list.
                if (extensions.size() == 0) {
                    list = StringUtils2.split(',', 0, 0, MediaHelper.getFilterExtensions(category));
                } else {
                    list = new ArrayList<String>(extensions);
                }
                // Sorting gives a stable order that does not depend on HashSet iteration.
                Collections.sort(list);
                String str = ResHelper.getString(StringResourceIds.all);
                arrayList.add(new MenuItem2(0, openedIcon, str, "", new Object[] { MediaHelper.getCategoryPath(category), Long.valueOf(0L), "" }, indentStep, 0));
                for (int k = 0; k < list.size(); k++) {
                    String extension = list.get(k);
                    str = extension.toUpperCase(Locale.ROOT);
                    // For the extension mp3 the entry reads MP3 and carries the filter *.mp3,
                    // which updateTabs later compares with the query text.
                    Object[] data = { MediaHelper.getCategoryPath(category), Long.valueOf(0L), "*.".concat(extension) };
                    arrayList.add(new MenuItem2(k + 1, openedIcon, str, "", data, indentStep, 0));
                }
            }
        } else if (target.startsWith("content")) {
            // A content URI gets one fixed entry whose path is the whole target.
            arrayList.add(new MenuItem2(0, openedIcon, "content", "", new Object[] { target, Long.valueOf(0L), "" }, indentStep, 0));
        } else {
            // Raw segments and display labels are split separately. The display path may have
            // fewer segments, and then the leading raw segments get no entry of their own.
            List<String> parts = ShareUtils.splitPath(target);
            boolean isSearch = StorageRegistry.indexOfSearch(target) >= 0;
            List<String> labels = ShareUtils.splitPath(displayPath);
            int size = parts.size();
            String suffix = "";
            int indent = baseIndent;
            int index = 0;
            for (int i = 0; i < size; i++) {
                String part = parts.get(i);
                // subPath becomes the first i+1 raw segments joined by '/', and later serves as
                // the entry's path.
                subPath = StringHelper.appendAll(new StringBuilder(subPath), (i > 0) ? "/" : "", part);
                // Entries start once the remaining raw segments match the label count. With 4 raw
                // segments and 2 labels, only i = 2 and i = 3 produce entries, labelled labels[0]
                // and labels[1].
                if (size - labels.size() <= i) {
                    // Search filters are shown behind the last segment
                    if (isSearch && index == labels.size() - 1) {
                        Uri uri = UrlParams.parse(target);
                        boolean noText = StringUtils2.isEmpty(uri.getQueryParameter("text"));
                        long type = AppContext.parseLong(0L, uri.getQueryParameter("type"));
                        // A bare space is kept when the search has no type or no text.
                        suffix = " ";
                        if (type > 0L && !noText) {
                            if (type == 1048576L) {
                                suffix = " " + ResHelper.getString(StringResourceIds.all);
                            } else if (type == 8192L) {
                                suffix = " " + ResHelper.getString(StringResourceIds.file_empty);
                            } else if (type == 8388608L) {
                                suffix = " " + ResHelper.getString(StringResourceIds.folder);
                            } else {
                                suffix = " " + MediaHelper.getCategoryName(type);
                            }
                        }
                        // Size and date bounds default to -1, so an absent or non-positive value
                        // adds nothing. When both bigger and smaller are set, " > size" and then "
                        // < size" are appended in that order.
                        long bigger = AppContext.parseLong(-1L, uri.getQueryParameter("bigger"));
                        if (bigger > 0L)
                            suffix = CommonUtils.builderOf(suffix, " > ").append(ScreenUtil.formatSize(2, bigger)).toString();
                        long smaller = AppContext.parseLong(-1L, uri.getQueryParameter("smaller"));
                        if (smaller > 0L)
                            suffix = CommonUtils.builderOf(suffix, " < ").append(ScreenUtil.formatSize(2, smaller)).toString();
                        long after = AppContext.parseLong(-1L, uri.getQueryParameter("after"));
                        if (after > 0L) {
                            StringBuilder builder = CommonUtils.builderOf(suffix, " > ");
                            // The date format is created on first use and cached in the shared
                            // ResHelper field for later calls.
                            SimpleDateFormat format = ResHelper.dateFormat;
                            if (format == null) {
                                format = ResHelper.createDateFormat(true, true);
                                ResHelper.dateFormat = format;
                            }
                            suffix = builder.append(format.format(Long.valueOf(after))).toString();
                        }
                        long before = AppContext.parseLong(-1L, uri.getQueryParameter("before"));
                        if (before > 0L) {
                            StringBuilder builder = CommonUtils.builderOf(suffix, " < ");
                            SimpleDateFormat format = ResHelper.dateFormat;
                            if (format == null) {
                                format = ResHelper.createDateFormat(true, true);
                                ResHelper.dateFormat = format;
                            }
                            suffix = builder.append(format.format(Long.valueOf(before))).toString();
                        }
                    }
                    // An empty or "/" subPath is the root entry, labelled root when info is on and
                    // "#" when it is off.
                    boolean isRoot = StringUtils2.isEmpty(subPath) || subPath.equals("/");
                    // Segments below the grid's own path get the closed folder icon; the path
                    // itself and its ancestors get the opened one.
                    boolean isChild = subPath.startsWith(path.concat("/"));
                    String label = StringHelper.appendAll(new StringBuilder(), labels.get(index), suffix);
                    // Only the first emitted entry takes storage details here, and only when they
                    // were not fetched up front.
                    if (index == 0 && !showInfo) {
                        if (!hideInfo)
                            storageInfo = getStorageInfo(adapter, false);
                        // With a single label and all three figures present, the label becomes the
                        // name, four spaces, the used size, " / ", the total size, three spaces
                        // and the percent. When a tab holds 8 characters or fewer, a home or
                        // circle symbol first replaces the name.
                        if (storageInfo != null && labels.size() == 1 && !StringUtils2.isEmpty(storageInfo[1]) && !StringUtils2.isEmpty(storageInfo[2]) && !StringUtils2.isEmpty(storageInfo[3])) {
                            StringBuilder stringBuilder = new StringBuilder();
                            if (maxCharsPerTab <= 8) {
                                if (FeatureFlags.useHomeSymbol()) {
                                    label = "⌂";
                                } else {
                                    label = "○";
                                }
                            }
                            label = stringBuilder.append(label).append("    ").append(storageInfo[2]).append(" / ").append(storageInfo[1]).append("   ").append(storageInfo[3]).toString();
                        } else {
                            if (maxCharsPerTab <= 8)
                                label = FeatureFlags.useHomeSymbol() ? "⌂" : "○";
                            // A one-character label, meaning the symbol, on an SMB file system
                            // gets "  SMB" and the protocol appended when the protocol is known.
                            if (label.length() == 1 && adapter.getFileSystem() instanceof SmbFileSystem) {
                                String protocol = ((SmbFileSystem) adapter.getFileSystem()).protocol;
                                if (!StringUtils2.isEmpty(protocol))
                                    label = BuilderUtil.concat(label, "  SMB", protocol);
                            }
                        }
                    }
                    index++;
                    // The first emitted entry, still at baseIndent, gets the storage icon.
                    Drawable icon = (indent == baseIndent) ? storageIcon : (!isChild ? openedIcon : folderIcon);
                    if (isRoot) {
                        if (showInfo) {
                            label = ResHelper.getString(StringResourceIds.root);
                        } else {
                            label = "#";
                        }
                    }
                    // The storage details text goes only on the first entry.
                    String info = (indent == baseIndent && storageInfo != null) ? storageInfo[0] : "";
                    Object[] data = { isRoot ? "/" : subPath, Long.valueOf(0L), "" };
                    // indent is advanced before the entry is added, so the first entry sits at
                    // baseIndent + indentStep and ids count from 1 in emit order.
                    indent += indentStep;
                    arrayList.add(new MenuItem2(index, icon, label, info, data, indent, 0));
                }
            }
        }
        // Categories, content URIs and paths that yielded no entry all end here with one home
        // entry, pointing at "/" when the target is empty.
        if (arrayList.size() == 0) {
            String title = ResHelper.getString(StringResourceIds.home);
            String info = "";
            if (storageInfo != null)
                info = storageInfo[0];
            Object[] data = { StringUtils2.isEmpty(target) ? "/" : target, Long.valueOf(0L), "" };
            arrayList.add(new MenuItem2(0, storageIcon, title, info, data, indentStep, 0));
        }
        return arrayList;
    }

    /**
     * Builds a horizontal scroller that fills its viewport, scrolls smoothly and shows no
     * scrollbar or fading edge.
     */
    public final HorizontalScrollView createScrollView(int id) {
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        MethodCache.setOverScrollMode(horizontalScrollView, 2);
        horizontalScrollView.setId(id);
        horizontalScrollView.setFadingEdgeLength(0);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setSmoothScrollingEnabled(true);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        // The scroller is not focusable itself; with FOCUS_BEFORE_DESCENDANTS (131072), focus
        // moves on to the crumbs or tabs inside it.
        horizontalScrollView.setFocusable(false);
        horizontalScrollView.setDescendantFocusability(131072);
        return horizontalScrollView;
    }

    // Returns { details, total, free or used, used percent }
    public static String[] getStorageInfo(GridBase adapter, boolean freeSpace) {
        MountInfo mountInfo = adapter.mountInfo;
        String info = "";
        String free;
        String total;
        String percent;
        if (mountInfo != null) {
            long[] space = (long[]) adapter.spaceInfo.get();
            if (space != null) {
                total = ScreenUtil.formatSize(2, space[1]);
                free = ScreenUtil.formatSize(2, freeSpace ? space[0] : space[1] - space[0]);
                long size = space[1];
                // The used share is rounded up. Total 200 and free 50 give ceil(75.0) = 75%, and
                // free 51 gives ceil(74.5) = 75% as well.
                percent = ResHelper.formatNumber((int) Math.ceil((size - space[0]) * 100.0F / size)) + "%";
                info = ResHelper.getString(StringResourceIds.total) + ": " + total + "\n" + ResHelper.getString(StringResourceIds.free) + ": " + ScreenUtil.formatSize(2, space[0]);
            } else {
                total = "";
                free = "";
                percent = "";
            }
            // Mount point, device and filesystem type lines are appended whenever the storage
            // registry knows the mount, even if the space figures are missing.
            MountPoint mountPoint = AppImpl.storages.findMountPoint(adapter.mountInfo.path, true);
            if (mountPoint != null) {
                if (info.length() > 0)
                    info = info.concat("\n");
                StringBuilder stringBuilder = new StringBuilder(info);
                BuilderUtil.appendLabel(StringResourceIds.mount_point, ": ", stringBuilder);
                StringBuilder deviceBuilder = CommonUtils.builderOf(stringBuilder.append(mountPoint.mountPath).toString(), "\n");
                BuilderUtil.appendLabel(StringResourceIds.device, ": ", deviceBuilder);
                StringBuilder typeBuilder = CommonUtils.builderOf(deviceBuilder.append(mountPoint.device).toString(), "\n");
                BuilderUtil.appendLabel(StringResourceIds.type, ": ", typeBuilder);
                info = typeBuilder.append(mountPoint.fsType).toString();
            }
        } else {
            total = "";
            free = "";
            percent = "";
        }
        return new String[] { info, total, free, percent };
    }

    /**
     * Rebuilds the crumb row from the current grid's adapter state. It does nothing without the
     * breadcrumb row, with the setting off, or before setupViews has supplied a navigator. force
     * bypasses both the unchanged check and the selection-only shortcut.
     */
    public final void updateTabs(boolean force) {
        if (this.breadcrumbContainer == null || !AppImpl.settings.showBreadcrumb())
            return;
        if (this.pageNavigator == null)
            return;
        FileGridView fileGridView = this.pageNavigator.activity.getCurrentGrid();
        GridBase gridBase = fileGridView.getIAdapter();
        String path = gridBase.currentPath;
        HashSet extensions = gridBase.extensions;
        String currentPath = gridBase.currentPathTag;
        if (StringUtils2.isEmpty(currentPath))
            currentPath = path;
        // Skips the call when path, path tag and extension count all match the last render.
        if (!force && path.equals(this.lastPath) && currentPath.equals(this.lastPathTag) && extensions.size() == this.lastItemCount)
            return;
        this.lastPath = path;
        this.lastPathTag = currentPath;
        this.lastItemCount = extensions.size();
        // Navigating inside the shown path only moves the selection
        if (!force && this.breadcrumbContainer.getChildCount() > 0 && this.lastTabId == fileGridView.getId() && !StringUtils2.isEmpty(currentPath) && !path.equals(currentPath) && StorageRegistry.isChildOf(currentPath, path)) {
            // rest is the part of currentPath below path, or all of it when path is "/". Its '/'
            // count is how many levels deeper currentPath is. For path "/a" and currentPath
            // "/a/b/c", rest is "/b/c" and count is 2, so with 5 crumbs child max(0, 5-2-1) = 2 is
            // selected.
            String rest = currentPath.substring("/".equals(path) ? 0 : path.length());
            char[] separators = { '/' };
            Pattern pattern = ShareUtils.storagePathPattern;
            ArrayList<Integer> list = new ArrayList<>();
            int length = rest.length();
            for (int n = 0; n < length; n++) {
                if (rest.charAt(n) == separators[0])
                    list.add(Integer.valueOf(n));
            }
            int count = list.size();
            // A rest with no separator falls through to a full rebuild.
            if (count > 0) {
                selectTab(this.breadcrumbContainer.getChildAt(Math.max(0, this.breadcrumbContainer.getChildCount() - count - 1)));
                return;
            }
        }
        // Full rebuild: remember the grid and drop every crumb.
        this.lastTabId = fileGridView.getId();
        this.breadcrumbContainer.removeAllViews();
        long category = MediaHelper.getCategoryFromPath(path);
        Uri uri = UrlParams.parse(path);
        long type = AppContext.parseLong(0L, uri.getQueryParameter("type"));
        // In category views the back button is made invisible and disabled but keeps a narrower
        // slot; other views restore it. The crumb prefixes below depend on this enabled state, so
        // it must be set first.
        if (category > 0L) {
            this.backButton.setVisibility(4);
            (this.backButton.getLayoutParams()).width = ScreenUtil.unit + ScreenUtil.spacing;
            this.backButton.setEnabled(false);
        } else {
            this.backButton.setVisibility(0);
            (this.backButton.getLayoutParams()).width = ScreenUtil.buttonWidth;
            this.backButton.setEnabled(true);
        }
        boolean hideInfo = gridBase.restricted;
        String text = uri.getQueryParameter("text");
        ArrayList items = buildTabItems(gridBase, path, category, currentPath, false, hideInfo, extensions);
        // Categories whose items filter by file extension
        boolean byExtension = category == 524288L || category == 2097152L || category == 16384L || category == 262144L || category == 32768L || category == 65536L || category == 131072L;
        int itemTextSize = (int) (ScreenUtil.smallTextSize * 1.1F);
        int size = items.size();
        int i = 0;
        for (int n = 0; n < size; n++) {
            MenuItem2 menuItem2 = (MenuItem2) items.get(n);
            String itemPath = (String) menuItem2.getData(0);
            Long itemCategory = (Long) menuItem2.getData(1);
            long l2 = itemCategory.longValue();
            String filter = (String) menuItem2.getData(2);
            StringBuilder builder = new StringBuilder();
            String prefix = "";
            String title = BuilderUtil.getTitle(menuItem2, builder, "");
            boolean bool;
            // An entry with a category value is selected when that value equals the query type, or
            // when it is the first entry and no type was given.
            if (l2 != 0L) {
                bool = (type == 0L && i == 0) || type == l2;
            } else if (!byExtension) {
                String basePath = path;
                int queryIndex;
                if (!StringUtils2.isEmpty(path) && (queryIndex = path.lastIndexOf('?')) > 0)
                    basePath = path.substring(0, queryIndex);
                bool = itemPath.equals(basePath);
            } else if (!StringUtils2.isEmpty(text)) {
                bool = ".".concat(title).equalsIgnoreCase(text.replace("*", "")) || ".".concat(title).equalsIgnoreCase(text);
            } else {
                // Without query text, the first entry, "all", is selected.
                bool = i == 0;
            }
            MiTextView miTextView = new MiTextView(getContext());
            // Crumb ids are their positions 0 to n-1.
            miTextView.setId(i);
            miTextView.setFocusable(true);
            miTextView.setTypeface(this.tabTypeface);
            // Long titles are ellipsized at the start, so the end of the name stays visible.
            ViewUtils.setEllipsize(miTextView, TextUtils.TruncateAt.START);
            miTextView.setMaxLines(1);
            miTextView.setMaxWidth(this.maxTabWidth);
            miTextView.setMinWidth((i == 0) ? (ScreenUtil.unit * 2) : this.minTabWidth);
            // START | CENTER_VERTICAL.
            miTextView.setGravity(8388627);
            miTextView.setPadding(ScreenUtil.spacing, 0, 0, 0);
            // Falls back to the normal text size when the scaled small size rounds down to 0.
            miTextView.setTextSize(0, (itemTextSize > 0) ? (float) itemTextSize : ScreenUtil.textSize);
            miTextView.setOnClickListener(this.tabClickListener);
            miTextView.setOnLongClickListener(this.tabLongClickListener);
            // Stores the entry's path, category and filter on the view for the click listeners
            // attached just above.
            miTextView.setTag(ResourceIds2.select_path, itemPath);
            miTextView.setTag(ResourceIds2.category, Long.valueOf(category));
            miTextView.setTag(ResourceIds2.category_text, itemCategory);
            miTextView.setTag(ResourceIds2.input_text, filter);
            // From the second crumb on, the prefix is a chevron when back is enabled and a bullet
            // in category views.
            if (i != 0) {
                if (this.backButton.isEnabled()) {
                    prefix = " »  ";
                } else {
                    prefix = " •  ";
                }
            }
            String str = new StringBuilder(prefix).append(title.toUpperCase(ResHelper.currentLocale)).toString();
            // Selected titles longer than 80 chars are cut to 70 plus "…"; others longer than 37
            // are cut to 30 plus "…". A 45-char unselected title therefore shows 31 chars.
            if (bool) {
                if (str.length() > 80)
                    str = str.substring(0, 70) + "…";
            } else {
                if (str.length() > 37)
                    str = str.substring(0, 30) + "…";
            }
            miTextView.setText(str);
            miTextView.setTextColor(SkinManager.colorStateList(this.breadcrumbTextColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor));
            miTextView.setSelected(bool);
            // If several entries match, the last one stays in selectedTab.
            if (bool)
                this.selectedTab = miTextView;
            // WRAP_CONTENT width, full height and left gravity.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -1, 3);
            this.breadcrumbContainer.addView(miTextView, i, layoutParams);
            // Focus moves up to the tab menu button when the strip exists, otherwise to the top
            // bar, and down to the grid.
            miTextView.setNextFocusUpId(AppImpl.settings.showTabBar() ? ResourceIds2.btn_tab_menu : ResourceIds2.top_bar);
            miTextView.setNextFocusDownId(fileGridView.getId());
            i++;
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.breadcrumbScroll == null && this.pageNavigator != null && SkinManager.getTabIndicator() != null) {
            int height = SkinManager.getTabIndicator().getIntrinsicHeight();
            if (height > 0) {
                int[] tabLocation;
                MiPager miPager = this.pageNavigator.activity.pager;
                if (miPager != null) {
                    tabLocation = miPager.getTabLocation();
                } else {
                    tabLocation = null;
                }
                if (tabLocation != null) {
                    int top = -(int) ArchiveWalker.getOffsetY(this);
                    if (SkinManager.getTabDivider() != null) {
                        SkinManager.getTabDivider().setBounds(getLeft(), top, getRight(), top + height);
                        SkinManager.getTabDivider().draw(canvas);
                    }
                    // The indicator needs more than one tab and a positive width; the divider
                    // spans the full width either way.
                    if (this.tabCount > 1 && tabLocation[1] > 0) {
                        SkinManager.getTabIndicator().setBounds(tabLocation[0], top, tabLocation[1] + tabLocation[0], height + top);
                        SkinManager.getTabIndicator().draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Empties both rows if they exist and forgets the current tab; the containers themselves are
     * kept.
     */
    public final void clearTabs() {
        if (this.breadcrumbContainer != null && this.breadcrumbContainer.getChildCount() > 0)
            this.breadcrumbContainer.removeAllViews();
        if (this.tabContainer != null && this.tabContainer.getChildCount() > 0) {
            AppLog.debugTagged("TAB_BAR", "Remove All Tabs…");
            this.tabContainer.removeAllViews();
        }
        this.currentTab = null;
    }

    public TabButton getCurrentTab() {
        return this.currentTab;
    }

    public int getTabCount() {
        // Returns 0 when no tab strip exists.
        return (this.tabContainer == null) ? 0 : this.tabContainer.getChildCount();
    }

    @Override
    public final int indexOfChild(View view) {
        return (this.tabContainer != null) ? this.tabContainer.indexOfChild(view) : -1;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Moves a dragged tab to the slot under x, which is the first tab whose horizontal midpoint
     * lies right of x; the dragged tab itself is counted. With three 100px tabs at left 0, 100 and
     * 200, x = 150 gives index 2, because 150 is not below the middle tab's midpoint of 150.
     * Nothing happens when the strip or view is missing or the slot is unchanged.
     */
    public final void reorderTab(float x, View view) {
        if (this.tabContainer != null) {
            if (view == null)
                return;
            int i;
            for (i = 0; i < this.tabContainer.getChildCount(); i++) {
                View child = this.tabContainer.getChildAt(i);
                if (x < child.getWidth() / 2.0F + child.getLeft())
                    break;
            }
            int j = i;
            // Dropped behind the last tab: move to the end
            if (i >= this.tabContainer.getChildCount())
                j = this.tabContainer.getChildCount() - 1;
            if (this.tabContainer.indexOfChild(view) != j) {
                // The moved tab is set INVISIBLE, and tabsReordered records that the order
                // changed.
                view.setVisibility(4);
                this.tabContainer.removeView(view);
                this.tabContainer.addView(view, j);
                this.tabsReordered = true;
            }
            return;
        }
    }

    /**
     * Moves the crumb highlight to view, which must be a MiTextView, and scrolls it into reach
     * after 50 ms. Earlier pending scrolls are cancelled, so only the latest one runs. It does
     * nothing without the crumb row or when view is already selected.
     */
    public final void selectTab(View view) {
        if (view != null && this.showBreadcrumbView != null) {
            View previous = this.selectedTab;
            if (view != previous) {
                if (previous != null)
                    previous.setSelected(false);
                this.selectedTab = (MiTextView) view;
                this.selectedTab.setSelected(true);
                MiTextView tab = this.selectedTab;
                if (tab != null) {
                    this.selectHandler.removeCallbacksAndMessages(null);
                    this.selectHandler.postDelayed(new TabScrollRunnable(this, tab, (byte) 1), 50L);
                }
            }
        }
    }

    public void setCurrentTab(TabButton tabButton) {
        // Refreshes the crumbs only when the tab actually changes, and updateTabs may still skip
        // if the grid state is unchanged.
        if (this.currentTab != tabButton) {
            this.currentTab = tabButton;
            updateTabs(false);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Keeps the listener in a field instead of on this view; setupViews clears the real
        // listener with super.setOnClickListener(null).
        this.clickListener = listener;
    }

    /**
     * Highlights the tab at index and resets every other tab's colors and selected flag, then
     * scrolls the strip to it after 50 ms, cancelling earlier scrolls. Every child must be a
     * TabButton. Negative indices and those above the tab count are ignored.
     */
    public void setTabIndex(int index) {
        if (this.tabContainer == null)
            return;
        if (index < 0 || index > getTabCount())
            return;
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TabButton tabButton = (TabButton) this.tabContainer.getChildAt(i);
            if (i == index) {
                tabButton.selectTab();
            } else {
                tabButton.setTextColor(SkinManager.colorStateList(tabButton.normalColor, tabButton.selectedColor, tabButton.selectedColor, tabButton.selectedColor, tabButton.selectedColor));
                tabButton.selected = false;
                tabButton.invalidate();
            }
        }
        if (this.tabContainer != null) {
            View view = this.tabContainer.getChildAt(index);
            if (view != null) {
                this.scrollHandler.removeCallbacksAndMessages(null);
                this.scrollHandler.postDelayed(new TabScrollRunnable(this, view, (byte) 0), 50L);
            }
        }
    }

    /**
     * Rebuilds the layout from scratch for the navigator. It removes every child, nulls all view
     * references and the render cache, creates the tab row and the crumb row as the settings
     * enable, then applies skin colors. updateTabs and selectTab do nothing until it has run.
     */
    public final void setupViews(PageNavigator navigator) {
        this.pageNavigator = navigator;
        removeAllViews();
        super.setOnClickListener(null);
        setFocusable(false);
        this.tabContainer = null;
        this.breadcrumbContainer = null;
        this.tabMenuButton = null;
        this.backButton = null;
        this.menuButton = null;
        this.breadcrumbScroll = null;
        this.showBreadcrumbView = null;
        this.selectedTab = null;
        this.lastPath = null;
        this.lastPathTag = null;
        this.lastTabId = -1;
        Typeface defaultTypeface = SkinManager.defaultTypeface;
        Typeface customTypeface = SkinManager.customTypeface;
        Typeface typeface = customTypeface;
        if (customTypeface == null)
            typeface = defaultTypeface;
        this.tabTypeface = typeface;
        // maxTabWidth 532 with a charWidth of 20 gives 26 characters per tab.
        maxCharsPerTab = this.maxTabWidth / ScreenUtil.charWidth;
        if (AppImpl.settings.showTabBar()) {
            int tabMenu = StringResourceIds.tab_menu;
            this.tabMenuButton = new MiImageView(getContext());
            this.tabMenuButton.setId(tabMenu);
            this.tabMenuButton.setFocusable(true);
            this.tabMenuButton.setTag(ResHelper.getString(tabMenu));
            this.tabMenuButton.setScaleType(ImageView.ScaleType.CENTER);
            this.tabMenuButton.setOnClickListener(new TabBarClickListener(this, (byte) 2));
            this.tabMenuButton.setOnLongClickListener(new ToolbarLongClickListener((byte) 3));
            this.tabMenuButton.setOnKeyListener(new TabBarKeyListener(this, (byte) 0));
            this.tabMenuButton.setContentDescription(String.valueOf(this.tabMenuButton.getTag()));
            // From here on the button's id is btn_tab_menu, which the RIGHT_OF rule below and the
            // crumbs' up-focus link use.
            this.tabMenuButton.setId(ResourceIds2.btn_tab_menu);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.buttonWidth, ScreenUtil.tabBarHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.addRule(9);
            super.addView(this.tabMenuButton, layoutParams);
            this.breadcrumbScroll = createScrollView(111);
            layoutParams = new RelativeLayout.LayoutParams(-2, ScreenUtil.tabBarHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            // The strip scroller is right-aligned and sits right of the tab menu button.
            layoutParams.addRule(11);
            layoutParams.addRule(1, this.tabMenuButton.getId());
            super.addView(this.breadcrumbScroll, layoutParams);
            this.tabContainer = new LinearLayout(getContext());
            this.tabContainer.setFocusable(false);
            // The right padding leaves one unit plus spacing after the last tab.
            this.tabContainer.setPadding(0, 0, ScreenUtil.unit + ScreenUtil.spacing, 0);
            // The drag listener exists only where drag is supported, matching the constructor.
            if (FeatureFlags.supportsDrag())
                this.tabContainer.setOnDragListener(this.dragListener);
            this.breadcrumbScroll.addView(this.tabContainer, new RelativeLayout.LayoutParams(-2, -1));
        }
        if (AppImpl.settings.showBreadcrumb()) {
            this.backButton = new MiTextView(getContext());
            this.backButton.setId(ResourceIds2.breadcrumb_back);
            this.backButton.setTag(ResHelper.getString(StringResourceIds.back));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.buttonWidth, ScreenUtil.breadcrumbHeight);
            layoutParams.setMargins(0, 0, 0, 0);
            // The back button sits at the left, below the tab menu button when the strip exists.
            layoutParams.addRule(9);
            if (this.tabMenuButton != null)
                layoutParams.addRule(3, this.tabMenuButton.getId());
            super.addView(this.backButton, layoutParams);
            this.backButton.setTypeface(SkinManager.symbolTypeface);
            this.backButton.setMaxLines(1);
            this.backButton.setGravity(17);
            this.backButton.setText("◁");
            this.backButton.setFocusable(true);
            this.backButton.setOnClickListener(new TabBarClickListener(this, (byte) 0));
            this.backButton.setOnLongClickListener(new ToolbarLongClickListener((byte) 1));
            this.backButton.setOnKeyListener(new TabBarKeyListener(this, (byte) 1));
            this.backButton.setContentDescription(String.valueOf(this.backButton.getTag()));
            this.menuButton = new MiTextView(getContext());
            this.menuButton.setId(StringResourceIds.menu);
            this.menuButton.setTag(ResHelper.getString(StringResourceIds.menu));
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ScreenUtil.unit * 4, ScreenUtil.breadcrumbHeight);
            layoutParams1.setMargins(0, 0, 0, 0);
            // The menu button sits at the right, below the strip when it exists.
            layoutParams1.addRule(11);
            if (this.breadcrumbScroll != null)
                layoutParams1.addRule(3, this.breadcrumbScroll.getId());
            super.addView(this.menuButton, layoutParams1);
            this.menuButton.setTypeface(SkinManager.symbolTypeface);
            this.menuButton.setMaxLines(1);
            this.menuButton.setGravity(17);
            this.menuButton.setText("•••");
            this.menuButton.setFocusable(true);
            this.menuButton.setOnClickListener(new TabBarClickListener(this, (byte) 1));
            this.menuButton.setOnLongClickListener(new ToolbarLongClickListener((byte) 2));
            this.menuButton.setOnKeyListener(new TabBarKeyListener(this, (byte) 2));
            this.menuButton.setContentDescription(String.valueOf(this.menuButton.getTag()));
            this.showBreadcrumbView = createScrollView(222);
            this.showBreadcrumbView.setTag(ResHelper.getString(StringResourceIds.settings_show_breadcrumb));
            this.showBreadcrumbView.setContentDescription(String.valueOf(this.showBreadcrumbView.getTag()));
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, ScreenUtil.breadcrumbHeight);
            layoutParams2.setMargins(0, 0, 0, 0);
            layoutParams2.addRule(5, -1);
            // The crumb scroller fills the space between the back and menu buttons.
            layoutParams2.addRule(1, this.backButton.getId());
            layoutParams2.addRule(0, this.menuButton.getId());
            if (this.breadcrumbScroll != null)
                layoutParams2.addRule(3, this.breadcrumbScroll.getId());
            super.addView(this.showBreadcrumbView, layoutParams2);
            this.breadcrumbContainer = new LinearLayout(getContext());
            this.breadcrumbContainer.setFocusable(false);
            this.breadcrumbContainer.setPadding(0, 0, ScreenUtil.unit + ScreenUtil.spacing, 0);
            this.showBreadcrumbView.addView(this.breadcrumbContainer, new RelativeLayout.LayoutParams(-2, -1));
        }
        // "#000000" is the fallback when the skin defines no color.
        this.selectedTabColor = SkinManager.getColor("TEXT_BAR_TAB_SELECTED", "#000000");
        this.defaultTabColor = SkinManager.getColor("TEXT_BAR_TAB_DEFAULT", "#000000");
        int i = SkinManager.getColor("TEXT_GRID_SECONDARY", "#000000");
        int j = SkinManager.getColor("TEXT_GRID_SECONDARY_INVERSE", "#000000");
        // Breadcrumb colors fall back to the secondary grid colors.
        this.breadcrumbTextColor = SkinManager.getColor("TEXT_BREADCRUMB", ColorUtils.colorToHex(i, true, true));
        this.breadcrumbSelectedColor = SkinManager.getColor("TEXT_BREADCRUMB_SELECTED", ColorUtils.colorToHex(j, true, true));
        if (this.tabMenuButton != null) {
            ViewUtils.setBackground(this.tabMenuButton, SkinManager.getButtonBackground(true));
            this.tabMenuButton.setRippleColor(SkinManager.getColor("HIGHLIGHT_BAR_TAB_BUTTONS", "#000000"));
            this.tabMenuButton.setImageDrawable(SkinManager.loadDrawable(DrawableIds.button_tab_menu, null, false));
        }
        if (this.backButton != null)
            this.backButton.setTextColor(SkinManager.colorStateList(this.breadcrumbTextColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor, this.breadcrumbSelectedColor));
        if (this.menuButton != null)
            this.menuButton.setTextColor(SkinManager.colorStateList(this.breadcrumbTextColor, j, j, j, j));
        if (this.breadcrumbScroll != null) {
            // The strip gets the skin's tab bar background.
            Drawable drawable = SkinManager.getDrawable(DrawableIds.bar_tab, true, false);
            ViewUtils.setBackground(this.breadcrumbScroll, drawable);
        }
    }

    /**
     * Sizes are computed from the display and settings at construction time and stay fixed
     * afterwards.
     */
    public MiTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One handler serves the crumb selection scroll, the other the tab index scroll and the
        // auto-scroll while a tab is dragged.
        this.selectHandler = AppContext.newHandler();
        this.scrollHandler = AppContext.newHandler();
        this.scrollRunnable = new RepeatRunnable(this, (byte) 11);
        this.dragListener = FeatureFlags.supportsDrag() ? new TabBarDragListener(this) : null;
        this.tabLongClickListener = new TabLongClickListener(this, (byte) 2);
        this.tabClickListener = new TabItemClickListener(this, (byte) 3);
        // A display 1080 wide with unit 48 and buttonWidth 144 gives (1080-48-144)*60/100 = 532
        // with integer division.
        this.maxTabWidth = (ScreenUtil.getDisplaySize().x - ScreenUtil.unit - ScreenUtil.buttonWidth) * 60 / 100;
        this.compactTabWidth = ScreenUtil.unit * (AppImpl.settings.isWideLayout() ? 10 : 7);
        this.minTabWidth = ScreenUtil.unit * 4;
        // Turns drawing on for this ViewGroup so that onDraw is called.
        setWillNotDraw(false);
    }
}
