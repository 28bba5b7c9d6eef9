package libs;

import android.app.Activity;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.fenbemex.AppImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public abstract class GridBase extends BaseGridAdapter {

	public static final int cellPadding = ScreenUtil.padding10 + ScreenUtil.padding3;
	public static final int defaultPadding = cellPadding;
	public static int defaultTextSize = ScreenUtil.medium2TextSize;
	/** The room on each side of the item count a section header shows at its right end. */
	public static int margin = ScreenUtil.padding5;
	/**
	 * How far a section header's content sits in from the grid's sides: its item count ends this
	 * far from the right side, its icon starts this far from the left.
	 */
	public static int iconOffset = cellPadding;

	public final FileGridView gridView;
	public final LayoutManager layoutManager;
	public final ProgressState progressState = new ProgressState();

	public int itemCount;
	public int pathDepth;
	public long category;
	public long selectedSize;

	public String[] sectionLabels;
	public boolean isStorage;
	public boolean blocked;
	public String visitedDirName;
	public boolean noAnimate;
	public EditorRefresher refresher;
	public boolean isSpecial;
	public String currentPath = "/";
	public String sortOrder = "0";
	public boolean detailMode;
	public boolean thumbnailMode;
	public final LinkedHashSet selectedItems = new LinkedHashSet();
	public MountInfo mountInfo;// Volume on which current path exists
	public boolean isMediaPath;
	public ArchiveOptions archiveOptions;
	public ViewLayout viewLayout;
	public SelectionCallbacks clickListener;
	public SelectionCallbacks longClickListener;
	/** Told when the items shown change; null when nobody listens. */
	public ItemListListener listener;
	public boolean sizeKnown;
	public boolean loading;
	public final android.graphics.Point selectionCounts = new android.graphics.Point();
	public boolean reloadPending;
	/** Set while a pinch zoom runs on the grid. */
	public boolean zooming;
	/** Set while the grid flings (scroll state 2). */
	public boolean flinging;
	/** The list's scroll state, kept while scroll tracking is on. */
	public final ScrollInfo scrollInfo = new ScrollInfo();
	/** Set when the folder holds a ".nothumbnail" marker: its items show no thumbnails. */
	public boolean noThumbnail;
	/** Set when the folder holds a ".nocache" marker: its thumbnails are not kept in the cache. */
	public boolean noCache;
	/** Set once the grid is closed: items that arrive later are dropped. */
	public boolean closed;
	/** Set while a search filters the items. */
	public boolean searching;

	public final HashMap pathTags = new HashMap();
	/** The listing states kept for this grid over a rebuild of the browse screen, or null. */
	public HashMap savedStates;
	public String currentPathTag;
	public int lastIndex = -1;

	public FingerprintHandle fingerprint = new FingerprintHandle();
	public FingerprintHandle spareHandle = new FingerprintHandle();
	public final HashSet visitedPaths = new HashSet();
	public MountPoint mountPoint;
	public boolean changed;
	public boolean needsReload = true;
	public final Dispatcher dispatcher = new Dispatcher((byte) 4, false);

	public final HashSet activeItems = new HashSet();
	public final SparseArray sections = new SparseArray();
	/** The same set as selectedItems. */
	public final LinkedHashSet selected = selectedItems;
	/** The same map as sections: each section's label by the position where it starts. */
	public final SparseArray positions = sections;

	public final static String dirSign = ResHelper.getDirSign();
	public final static String dirSignUpper = dirSign.toUpperCase(ResHelper.currentLocale);
	public final int secondaryTextColor = ColorResolver.getColorValue("TEXT_GRID_SECONDARY", "#000000");

	public final int inverseTextColor;
	public final int primaryTextColor = ColorResolver.getColorValue("TEXT_GRID_PRIMARY", "#000000");
	public final int signColor;

	public final String shortcutLabel = ResHelper.getString(StringResourceIds.shortcut).toUpperCase(ResHelper.currentLocale);
	public final String storageLabel = ResHelper.getString(StringResourceIds.storage).toUpperCase(ResHelper.currentLocale);
	public final String categoriesLabel = ResHelper.getString(StringResourceIds.categories).toUpperCase(ResHelper.currentLocale);
	public final String networkLabel = ResHelper.getString(StringResourceIds.network).toUpperCase(ResHelper.currentLocale);

	public final static CipherSpec3 cipherSpec = new CipherSpec3((byte) 12);

	public final RelativeLayout.LayoutParams centeredParams, rowParams, rowParamsAlt;
	public RelativeLayout.LayoutParams rowParamsCurrent;
	public final AtomicReference sizeBuffer = new AtomicReference();

	public GridBase(FileGridView gridView) {
		this.gridView = gridView;
		layoutManager = gridView.getLayManager();

		// The cipher spec is static, and every construction hands it to the thumbnail scheduler
		// and the task queue.
		AppImpl.thumbScheduler.spec = cipherSpec;
		TaskQueue.getInstance().spec = cipherSpec;

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		rowParams = new RelativeLayout.LayoutParams(-1, -2);
		rowParamsAlt = new RelativeLayout.LayoutParams(-1, -2);
		rowParamsCurrent = new RelativeLayout.LayoutParams(-1, -2);
		centeredParams = new RelativeLayout.LayoutParams(-2, -2);
		centeredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		centeredParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The sign tint is given alpha 100 out of 255.
		signColor = ColorUtils.withAlpha(ColorResolver.getColorValue("TINT_ICON_SIGNS", "#f75454"), 100);
		inverseTextColor = ColorResolver.getColorValue("TEXT_GRID_PRIMARY_INVERSE", "#000000");
	}

	public static void setSizeLabel(final GridItemView host, final FileInfo item, boolean animate) {
		if (item.isShortcut()) {
			return;
		}
		final ViewLayout hostLayout = host.viewLayout;
		final boolean hosts = host.compact;
		final int mode = hostLayout.mode;
		// Size text exists only in modes 2, 4, 8 and 64, and shortcuts never get it.
		if (mode != 2 && mode != 4 && mode != 64 && mode != 8) {
			return;
		}
		if (!item.directory) {
			// In mode 4 the description comes before the size, separated by two spaces, unless
			// details are hidden.
			String prefix = mode == 4 && item.getDescription().length() > 0 && !hosts ? item.getDescription() + "  " : "";
			host.setSize(prefix.concat(formatSize(item.size, false)), animate);
			return;
		}
		// Directories without a deferred size show the directory sign; deferred ones show their
		// count in parentheses.
		if (!item.visible) {
			host.setSize(ResHelper.getDirSign(), animate);
			return;
		}
		String prefix = hostLayout.mode == 4 && item.getDescription().length() > 0 && !hosts ? item.getDescription() + "  " : "";
		host.setSize(prefix + "(" + ResHelper.formatCount(item.size, true) + ")", animate);
	}

	public static SpannableString highlightName(final FileInfo item, int color, int textColor) {
		final String name = item.getName();
		final int start = item.matchStart;
		final int length = item.matchLength;
		final SpannableString string = new SpannableString(name);
		final int end = length + start;
		try {
			// The span end is clamped to the name length. A start outside the name throws, and the
			// name is then returned without highlighting. Flag 33 is
			// Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
			final int min = Math.min(end, string.length());
			string.setSpan(new HighlightSpan(color, ScreenUtil.padding3), start, min, 33);
			string.setSpan(new ForegroundColorSpan(textColor), start, min, 33);
			return string;
		} catch (Throwable e) {
			AppLog.report("GridBase", StringUtils2.describeError(e));
			return string;
		}
	}

	public static void updateHost(final ThumbHost host) {
		// Detached views are skipped until they are bound again.
		if (host != null && !((GridItemView) host.getView()).detached) {
			host.updateThumb(!ByteUtils2.isPaused());
		}
	}

	public static void finishBinding(final GridItemView host) {
		try {
			host.applyState();

			host.refreshDrawables();
		} catch (Throwable e) {
			AppLog.errorFormat("GridBase", "OBVH", StringUtils2.errorMessage(e));
		}
	}

	public static void bindThumbnailTag(final FileInfo item, final GridItemView host) {
		host.thumbScale = ScreenUtil.scaleLevel(2, host.getIconSize().x / ScreenUtil.iconUnit);
		// The tag combines the thumbnail key and the scale, so the same file at another icon size
		// gets a different tag.
		final long thumbId = item.thumbTag = TaskQueue.makeTag(item.getThumbKey(), host.thumbScale);
		TaskQueue.lastScale = host.thumbScale;
		host.setThumbTag(thumbId);
	}

	public static void bindInfoText(final GridItemView host, final FileInfo item, final ViewLayout layout, boolean isStorage, int viewType, boolean isMediaPath, boolean isSpecial) {
		final ViewLayout hostLayout = host.viewLayout;
		final boolean hosts = host.compact;
		if (layout.mode == 64 && item.getDescription().length() > 0 && !hosts) {
			host.setViewInfo(item.getDescription());
		} else {
			boolean storage = StorageRegistry.isStoragePath(item.path);
			// Storage folders, and storage paths whose counts are unknown, show "…" until counts
			// arrive. Modes 2, 16, 32 and 128 leave the info text unchanged.
			if (isStorage && item.directory || storage && item.counts == null) {
				int v = layout.mode;
				if (v != 16 && v != 32 && v != 128 && v != 2)
					host.setViewInfo("…");
			} else {
				StringBuilder info = new StringBuilder();
				int v = hostLayout.mode;
				if (v != 2) {
					switch (v) {
					case 4: {
						AtomicBoolean atomicBoolean = item.shared;
						if (atomicBoolean != null && atomicBoolean.get())
							info.append("\ud83d\udc64 ");

						info.append(item.formatInfo(false, true, viewType == 8));
						break;
					}
					case 8:
						// Cells wider than 1.5 × baseCellWidth use the longer format.
						if (layout.cellWidth > ScreenUtil.baseCellWidth * 1.5f)
							info.append(item.formatInfo(false, true, viewType == 8));
						else
							info.append(item.formatInfo(true, false, viewType == 8));
						break;
					case 16:
					case 32:
					case 128:
						break;
					default:
						info.append(item.formatInfo(true, false, viewType == 8));
						break;
					}
				}
				host.setViewInfo(info.toString());
			}

			if (item.directory && (AppImpl.preferences.showFolderSizes() || isStorage || isMediaPath || isSpecial)) {
				boolean storageChanged = false;
				int v = layout.mode;
				// Folder sizes appear in modes 4 and 8, and in mode 64 only in storage view; &&
				// binds tighter than ||.
				if (v == 4 || v == 8 || v == 64 && isStorage) {
					// In storage view, a shortcut to a mounted volume shows used and total space.
					// The space is queried only while folderSize is not positive.
					if (isStorage && item.directory && !storage && item.isShortcut() && AppImpl.helper.findVolume(item.path) != null) {
						storageChanged = true;
					}
					if (item.totalBytes <= 0 && storageChanged) {
						MetadataResult value = item.getArchiveOptions().querySpace(item.path);
						if (value != null) {
							item.totalBytes = value.total;
							item.usedSize = value.used;
						}
					}
					if (isStorage && item.isShortcut() && item.counts == null) {
						ConnectionConfig mound = AppImpl.appState.getConfig(14, item.path);
						if (mound != null) {
							String totalStr = mound.getProperty("ts");
							String countStr = mound.getProperty("tc");
							// Cached totals are used only when both values exist and the count is
							// positive. Bit 4 then marks the counts as known.
							if (!StringUtils2.isEmpty(totalStr) && !StringUtils2.isEmpty(countStr)) {
								int count = AppContext.parseInt(0, countStr);
								if (count > 0) {
									item.totalBytes = AppContext.parseLong(0L, totalStr);
									item.counts = new android.graphics.Point(count, 0);
									item.flags |= 4;
								}
							}
						}
					}

					String used;
					if (storageChanged && item.totalBytes > 0) {
						String size = formatSize(item.totalBytes, true);
						used = formatSize(item.usedSize, true) + " / " + size;
					} else if (item.counts != null) {
						used = formatSize(item.totalBytes, false) + " | " + ResHelper.formatInt((item.counts.x + item.counts.y));
					} else if (item.totalBytes > 0) {
						used = formatSize(item.totalBytes, false);
					} else {
						used = dirSign;
					}

					// Storage view replaces the info text. Elsewhere the size is added only once
					// counts are known, and it replaces a "…" placeholder instead of being
					// appended to it.
					if (isStorage) {
						host.setViewInfo(used);
					} else if (item.counts != null)
						if ("…".equals(host.getViewInfo()))
							host.setViewInfo(used);
						else
							host.setViewInfo(host.getViewInfo() + " | " + used);
				}
			}
		}
	}

	public static String formatSize(long longInfold, boolean b) {
		// One exact byte count renders as "?" instead of a size. b selects format 1, otherwise
		// format 2.
		return longInfold == 10737418241L ? "?" : ScreenUtil.formatSize(b ? 1 : 2, longInfold);
	}

	public final String getSectionLabel(final int column) {
		final SparseArray localList = sections;
		try {
			if (!hasSections())
				return null;

			for (int i = 0; i < localList.size(); i++) {
				final int sectionPosition = localList.keyAt(i);
				if (sectionPosition == column)
					return (String) localList.get(sectionPosition);

				if (sectionPosition > column)
					return (String) localList.valueAt(i - 1);
			}

			// A column at or after the last key falls in the last section.
			return (String) localList.valueAt(localList.size() - 1);
		} catch (Throwable th) {
			// an out-of-range section index yields no label
		}

		return null;
	}

	public int getSelectionIndex(FileInfo item) {
		return -1;
	}

	public abstract ArrayList loadItems(int offset, long category);

	public abstract ArrayList getItems();

	public void onLoaded() {

	}

	/**
	 * Tags are keyed by the path up to its special suffix, so every special view of one folder
	 * shares one tag. An empty tag removes the entry.
	 */
	public final void setPathTag(String tag) {
		final String currentPath = this.currentPath;
		synchronized (pathTags) {
			String key = currentPath;
			int hash = StorageRegistry.indexOfSpecial(currentPath);
			if (hash >= 0)
				key = key.substring(0, hash);

			if (StringUtils2.isEmpty(tag))
				pathTags.remove(key);
			else
				pathTags.put(key, tag);
		}
	}

	public final ViewLayout getViewLayout() {
		ViewLayout vl = viewLayout;
		// Created lazily with mode 4 on first access.
		if (vl == null)
			viewLayout = vl = new ViewLayout(4);

		return vl;
	}

	public final ViewLayout getLayout() { return getViewLayout(); }

	public FileInfo getItem(int position) { return getItemAt(position); }

	public abstract int getItemPosition(FileInfo item);

	public abstract android.graphics.Point getViewSize();

	public abstract FileInfo getItemAt(int position);

	public abstract android.graphics.Point getSectionSize(int span, String sections);

	/**
	 * selected is the item's current state: true removes it and false adds it. Counts and total
	 * size change only when the set actually changed, so repeated calls cannot count an item
	 * twice.
	 */
	public final boolean toggleSelection(FileInfo item, boolean selected) {
		if (item == null)
			return false;

		synchronized (selectedItems) {
			final Set selection = selectedItems;
			if (selected) {
				if (!selection.remove(item))
					return false;
			} else {
				if (!selection.add(item))
					return false;

			}

			updateSelectionSize(item, selected);
			return true;
		}
	}

	public final void buildSections() {

		final SparseArray sections = this.sections;
		sections.clear();
		sectionLabels = null;

		final ListConfig listConfig = getListConfig();
		if (listConfig.sections) {

			String normalSection = "";
			boolean lastExt = false;
			boolean lastDir = false;
			int sectionCount = 0;
			boolean diffGrouped = listConfig.foldersFirst || listConfig.filesFirst;
			final boolean isRoot = category == 68719476738L;
			// Items are reloaded from offset 0 with the fixed category 8192, independent of the
			// current category.
			for (Object o : loadItems(0, 8192L)) {
				FileInfo info = (FileInfo) o;
				boolean isDir = info.directory;

				String a = info.getName();
				String ext = info.extension;
				long size = isDir ? info.totalBytes : info.size;
				long modified = info.timestamp;
				long orderNum = info.orderInfo != null ? info.orderInfo.orderNum : 0;
				boolean shortcut = info.isShortcut();
				String path = info.path;
				String s = info.groupLabel;
				boolean grouped = info.isGrouped();

				switch (listConfig.sortMode) {
				case 2:
				case 3:
					if (!isRoot) {
						s = ScreenUtil.sizeRangeLabel(size);
					}
					break;
				case 4:
				case 5:
					s = ResHelper.formatPeriod(modified).toUpperCase(ResHelper.currentLocale);
					break;
				case 6:
				case 7:
				case 9:
					if (shortcut) {
						if (path.startsWith("/")) {
							if (AppImpl.helper.findVolume(path) == null && !AppImpl.appState.isKnown(path))
								s = shortcutLabel;
							else
								s = storageLabel;

						} else if (path.startsWith("content://")) {
							s = categoriesLabel;
						} else if (path.contains("://")) {
							s = networkLabel;
						} else {
							s = " ";
						}
					} else if (isDir) {
						s = dirSignUpper;
					} else {
						if (ext.length() == 0)
							s = "-";
						else if (a.charAt(0) == '.' && a.length() == (ext.length() + 1))
							s = ".";
						else
							s = ext.toUpperCase(ResHelper.currentLocale);
					}
					break;
				case 8:
					s = ResHelper.formatPeriod(orderNum).toUpperCase(ResHelper.currentLocale);
					break;
				default:
					if (listConfig.fullHeaders) {
						s = StringUtils2.leadingChar(a).toUpperCase(ResHelper.currentLocale);
					} else {
						s = String.valueOf(a.charAt(0)).toUpperCase(ResHelper.currentLocale);
					}
					break;
				}

				// A section opens where the label changes (ignoring case). It also opens where
				// directories and files meet under dirs-first or files-first grouping, except
				// under the shortcut label. Keys are item positions in load order.
				if (!s.equalsIgnoreCase(normalSection)) {
					sections.put(sectionCount, s);
					lastDir = isDir;
					normalSection = s;
				} else if (lastDir != isDir && diffGrouped && !shortcutLabel.equals(s)) {
					sections.put(sectionCount, s);
					lastDir = isDir;
				} else if (lastExt && !grouped) {
					sections.put(sectionCount, s);
				}

				// a grouped item forces a new section for the next ungrouped one
				lastExt = grouped && !isSpecial && !isMediaPath;
				sectionCount++;
			}

			// sectionLabels follows the key order of sections, so index i in one matches index i
			// in the other. hasSections requires both.
			final int size = sections.size();
			sectionLabels = new String[size];
			for (int index = 0; index < size; index++) {
				sectionLabels[index] = (String) sections.valueAt(index);
			}
		}
	}

	public abstract void refresh();

	/** Same as {@link #refresh()}: the grid shows its items anew before its state is saved. */
	public final void prepare() { refresh(); }

	public void reset(boolean keepFlags) {

		sections.clear();
		sectionLabels = null;

		// Running animators are ended before the map is cleared, so no view is left mid-fade.
		// Setting position to -1 starts a new run.
		if (AppImpl.preferences.animateItems()) {
			progressState.position = -1;
			progressState.finished = false;

			final LinkedHashMap localMap = progressState.cache;
			for (MethodCache pair : (Collection<MethodCache>) localMap.values()) {
				pair.exit.end();
				pair.enter.end();
			}
			localMap.clear();
		}
		category = -1;
		// The selection is cleared only when keepFlags is true.
		if (keepFlags) {
			resetSelection();
		}

		final EditorRefresher helper = refresher;
		if (helper != null) {
			helper.stop();
		}
	}

	public void onItemSelected(FileInfo item, boolean selected) {

	}

	/** Adds the entry to the selection when it is not in it yet, and tells onItemSelected. */
	public final void selectEntry(FileInfo entry) {
		if (toggleSelection(entry, false))
			onItemSelected(entry, true);
	}

	/**
	 * flags true subtracts and false adds. Files are counted in x and sized by size; directories
	 * are counted in y and sized by folderSize.
	 */
	public final void updateSelectionSize(FileInfo item, boolean flags) {
		if (item == null)
			return;

		if (item.directory) {
			int count = selectionCounts.y;
			if (flags) {
				selectionCounts.y = --count;
				selectedSize -= item.totalBytes;
			} else {
				selectionCounts.y = ++count;
				selectedSize += item.totalBytes;
			}
		} else {
			int count = selectionCounts.x;
			if (flags) {
				selectionCounts.x = --count;
				selectedSize -= item.size;
			} else {
				selectionCounts.x = ++count;
				selectedSize += item.size;
			}
		}
	}

	public void setPath(String path, String path2) {
		reloadPending = false;
		boolean z = "/".equals(currentPath);
		// changed compares against the old path before currentPath is overwritten below. The
		// per-path caches are cleared only on a real change, and activeItems are kept when leaving
		// the root.
		changed = !currentPath.equals(path);

		if (changed) {
			if (!z) {
				synchronized (activeItems) {
					activeItems.clear();
				}
			}
			clearCache();

			String vp = StringUtils2.isEmpty(path) ? "/" : path;
			// For a special path, the part after the last slash is cut off before the volume
			// lookup.
			if (StorageRegistry.indexOfSpecial(vp) >= 0)
				vp = vp.substring(0, vp.lastIndexOf("/"));

			final MountInfo currentVolume;
			// /system and /data get fixed volume entries without a lookup. Media paths resolve
			// through the default storage path.
			if ("/system".equalsIgnoreCase(vp)) {
				currentVolume = new MountInfo(vp, 1, "System", 0);
			} else if ("/data".equalsIgnoreCase(vp)) {
				currentVolume = new MountInfo(vp, 1, "Data", 0);
			} else {
				if (MediaHelper.isMediaPath(vp)) {
					vp = StorageRegistry.getDefaultPath();
					currentVolume = AppImpl.helper.getMountInfo(vp);
				} else {
					currentVolume = AppImpl.helper.getMountInfo(vp);
				}
			}
			this.mountInfo = currentVolume;

			// Volume details are fetched on a separate thread, so navigation does not wait for
			// them.
			InterruptibleThread itx = new InterruptibleThread(new DispatchTask2(this, currentVolume, vp, (byte) 7));
			itx.start();
		}

		// A null path becomes "", whereas the volume lookup above used "/" for empty input.
		currentPath = path == null ? "" : path;
		sortOrder = StringUtils2.isEmpty(path2) ? "0" : path2;
		pathDepth = StringUtils2.toCode(currentPath);
		isMediaPath = MediaHelper.isMediaPath(currentPath);
		isSpecial = StorageRegistry.indexOfSpecial(currentPath) >= 0;
		isStorage = StorageRegistry.isStorageRoot(currentPath);
		// This must run after currentPath is updated, because it reads the new path.
		visitedDirName = getChildSegment();
		mountPoint = AppImpl.helper.getMountPoint(currentPath);
		needsReload = true;
	}

	/**
	 * Forgets what was cached for the current path: the visited folders and the dispatcher's three
	 * maps.
	 */
	public final void clearCache() {
		synchronized (visitedPaths) {
			visitedPaths.clear();
		}

		Dispatcher localTargetView = dispatcher;
		if (localTargetView.primary != null) {
			((HashMap) localTargetView.primary).clear();
			localTargetView.primary = null;
		}

		localTargetView = dispatcher;
		if (localTargetView.secondary != null) {
			((HashMap) localTargetView.secondary).clear();
			localTargetView.secondary = null;
		}

		localTargetView = dispatcher;
		if (localTargetView.tertiary != null) {
			((HashMap) localTargetView.tertiary).clear();
			localTargetView.tertiary = null;
		}
	}

	public abstract void setListConfig(ListConfig config);

	public abstract ListConfig getListConfig();

	public void onItemsLoaded(ArrayList displayItems) {

	}

	/**
	 * The set is cleared under its lock, and the counters are reset after the lock is released.
	 */
	public final void resetSelection() {
		synchronized (selectedItems) {
			selectedItems.clear();
		}
		selectedSize = 0;
		selectionCounts.y = 0;
		selectionCounts.x = 0;
	}

	public abstract ArrayList getSelectedItems();

	/** Same as {@link #getArchiveOptions}: the file system the grid shows. */
	public ArchiveOptions getState() { return getArchiveOptions(); }

	public ArchiveOptions getArchiveOptions() {
		return archiveOptions;
	}

	public final ArchiveOptions getHandler() { return getArchiveOptions(); }

	public final int getSelectedCount() {
		synchronized (selectedItems) {
			return selectedItems.size();
		}
	}

	public final void resetFingerprint() {
		synchronized (fingerprint) {
			fingerprint.release();
			fingerprint = new FingerprintHandle();
		}
	}

	/**
	 * Returns the first segment of currentPathTag below the current path. For example, path "/a"
	 * with tag "/a/b/c" gives "b". Under the root only a tag with a single slash matches, so "/x"
	 * gives "x" and "/x/y" gives null.
	 */
	public final String getChildSegment() {
		final String path = currentPath;
		if (currentPathTag == null || !(currentPathTag.startsWith(path + "/") || "/".equals(path) && currentPathTag.lastIndexOf('/') == 0)) {
			return null;
		}
		final int start = "/".equals(path) ? 1 : path.length() + 1;
		final String substring = currentPathTag.substring(start);
		final int endIndex = substring.indexOf('/');
		return endIndex > 0 ? substring.substring(0, endIndex) : substring;
	}

	public final void guardedRun(final Activity activity, final Command next) {
		// With two or fewer items nothing runs, next included. Otherwise binding is blocked first,
		// which makes bindHolder and clearPool do nothing. Above 4000 items a confirmation takes
		// over both commands; otherwise both run at once, command2 before next.
		if (getItemCount() > 2) {
			blocked = true;
			final GridSelectionCommand command2 = new GridSelectionCommand(this, (byte) 6);

			if (!maybeShowInterstitial(activity, command2, next)) {
				command2.execute(new Object[0]);
				next.execute();
				return;
			}
		}
	}

	public final void loadThumbnail(final FileInfo item, final GridItemView v) {
		final GridItemView host = (GridItemView) v.getView();
		if (host.detached)
			return;

		boolean skipRequest = AppImpl.thumbScheduler.applyCached(item, v, thumbnailMode, detailMode);

		final boolean b;
		// When b is true no request is queued, and the view is refreshed from what is already
		// available.
		if ((item.flags & 2) != 0) {
			b = true;
		} else if (isMediaPath && (category < 0 || category != 4194304L && !MediaHelper.isMediaCategory(category))) {
			b = true;
		} else if (!isSpecial && ((item.flags & 4) != 0 || !item.visible)) {
			b = true;
		} else {
			b = false;
			final boolean fromAttach = isSpecial || isStorage && getViewLayout().mode != 4 && getViewLayout().mode != 8;
			final ThumbScheduler scheduler = AppImpl.thumbScheduler;
			final Dispatcher dispatcher = this.dispatcher;
			// Bit 2 marks the item as queued, so later binds take the first branch and refresh the
			// view directly instead of queueing again.
			item.flags |= 2;
			final ThumbRequest request = new ThumbRequest(item, v, thumbnailMode, detailMode, fromAttach, dispatcher, category);
			// drop the oldest pending request once the queue is full
			if (scheduler.queue.size() > 250) {
				final ThumbRequest oldest = (ThumbRequest) scheduler.queue.pollFirst();
				if (oldest != null) {
					// The dropped request's queued bit is cleared so its item can be requested
					// again on a later bind.
					oldest.item.flags &= ~2;
				}
			}
			scheduler.queue.offerLast(request);
			synchronized (scheduler) {
				final ExecutorService pool = scheduler.mainPool;
				// Workers are topped up only when fewer than poolSize are active. Pools that were
				// shut down or never created are rebuilt here under the scheduler lock, so
				// concurrent binds do not create them twice.
				if ((pool == null || pool.isShutdown() || scheduler.activeWorkers.get() < ThumbScheduler.poolSize) && (!scheduler.idle.get() || !scheduler.queue.isEmpty())) {
					scheduler.idle.set(false);
					final ExecutorService mainPool = scheduler.mainPool;
					if (mainPool == null || mainPool.isShutdown()) {
						scheduler.mainPool = Executors.newFixedThreadPool(ThumbScheduler.poolSize, new PoolThreadFactory((byte) 0));
					}
					final ExecutorService secondaryPool = scheduler.secondaryPool;
					if (secondaryPool == null || secondaryPool.isShutdown()) {
						scheduler.secondaryPool = Executors.newFixedThreadPool(ThumbScheduler.poolSize, new PoolThreadFactory((byte) 1));
					}
					// For example, with poolSize 4 and one active worker, three more workers are
					// submitted.
					final int missing = ThumbScheduler.poolSize - scheduler.activeWorkers.get();
					for (int i = 0; i < missing; i++) {
						scheduler.mainPool.execute(scheduler.worker);
					}
				}
			}
			if (!scheduler.stopped.get()) {
				scheduler.stopped.set(false);
			}
		}

		if (skipRequest || b)
			v.updateThumb(!ByteUtils2.isPaused());
	}

	public final void releaseBinding(GridItemView host, boolean viewRecycled) {
		final long thumbTag = host.thumbTag;
		// Thumbnail resources are released only when the view is recycled, or when it is detached
		// while the grid is flinging. A plain detach keeps them for a quick reattach.
		if (thumbTag > 0 && (viewRecycled || (host.detached && gridView.isFlinging()))) {
			host.setIcon(null);
			host.setThumbTag(-1);
			host.setStream(null);

			if (viewRecycled || host.detached) {
				final TaskQueue baseTask = TaskQueue.getInstance();
				if (thumbTag == -1)
					return;

				PoolEntry ref;
				synchronized (baseTask.entries) {
					// The entries map is shared with the task queue, so the lookup holds its lock.
					// The reference count is atomic and is decremented outside that lock.
					ref = (PoolEntry) baseTask.entries.get(thumbTag);
				}
				if (ref != null)
					ref.refCount.decrementAndGet();
			}
		}
	}

	// Adapter
	@Override
	public final int getItemViewType() {
		int count = itemCount;
		// Returns -1 for an empty list. Otherwise the value changes with path depth, layout mode
		// and category, using 8192 when category is not positive.
		return count <= 0 ? -1 : pathDepth + getViewLayout().mode + StringUtils2.toCode("" + (category > 0 ? category : 8192L));
	}

	@Override
	public final void clearPool() {
		if (!blocked) {
			super.clearPool();
		}
	}

	@Override
	public void bindHolder(ViewHolder bin, int column) {
		if (!blocked && column >= 0) {
			GridItemView host = (GridItemView) bin.itemView;
			host.hovered = column == lastIndex;
			boolean hosts = host.compact;
			ViewLayout hostLayout = host.viewLayout;
			host.itemId = column;

			FileInfo item = getItemAt(column);
			if (item == null) {
				AppLog.warnTagged("GridBase", "File Null!!!");
				return;
			}

			final boolean contains = selectedItems.contains(item);
			// Checked and selected states are changed only when they disagree with the selection
			// set.
			if (host.checked && !contains || !host.checked && contains) {
				host.setChecked(contains);
				host.setSelected(contains);
			}

			String currentPath = visitedDirName;
			host.setVisitedDir(AppImpl.preferences.highlightVisited() && !contains && currentPath != null && (item.directory || item.blockSize == 262144L) && currentPath.equals(item.getName()));
			// A view reattached to the same item keeps what it already shows. When its thumbnail
			// tag matches the item's, or the tag's text equals the item's thumbnail key followed
			// by the tag's last digit, only the thumbnail is reloaded and the full rebind is
			// skipped. While loading is set the full path always runs.
			if (host.detached && !loading) {
				host.detached = false;
				String v1 = "" + host.thumbTag;
				v1 = v1 + "";
				currentPath = "" + item.getThumbKey();
				currentPath = currentPath + v1.charAt(v1.length() - 1);
				if (host.thumbTag == item.thumbTag || v1.equals(currentPath)) {
					item.thumbTag = host.thumbTag;
					item.dirty = false;
					loadThumbnail(item, host);
					finishBinding(host);
					return;
				}

			}

			host.detached = false;
			item.dirty = false;
			host.setDir(item);
			ViewLayout layoutInfo = getViewLayout();
			host.mediaFlags = item.blockSize;
			host.scaleType = !AppImpl.preferences.showFileIcons() && !item.directory ? 0 : 1;
			host.setMetadata(item.path, item.adConfig);

			final int measuredWidth = layoutInfo.cellWidth;
			boolean showLeft = false;
			boolean showRight = false;
			int itemCount = getItemCount();
			// Header and footer flags depend on where the item sits within its section's rows. The
			// loop scans forward for the next section start (or the list end), then measures from
			// the start of the section holding this item. With span 3, a section at 0 and the next
			// at 7, the last row holds 7 % 3 = 1 item, so only position 6 gets showLeft, while
			// positions 2, 5 and 6 get showRight.
			if (hasSections())
				for (int i = 1; i <= itemCount; i++) {
					int nextNum = column + i;
					if (nextNum > itemCount)
						break;
					// At the list end itemCount is used as the index so the check below passes,
					// and the last section's key is taken as the section start.
					int sectionIndex = nextNum == itemCount ? itemCount : sections.indexOfKey(nextNum);
					if (sectionIndex > 0) {
						int sectionStart = nextNum == itemCount ? sections.keyAt(sections.size() - 1) : sections.keyAt(sectionIndex - 1);
						if (i <= layoutManager.getSpanCount()) {
							int m = (nextNum - sectionStart) % layoutManager.getSpanCount();
							showLeft = column + (m == 0 ? layoutManager.getSpanCount() : m) >= nextNum;
						}
						showRight = (column - sectionStart + 1) % layoutManager.getSpanCount() == 0 || column == nextNum - 1;
						break;
					}
				}

			host.showLeftIcon = !showLeft;
			host.showRightIcon = !showRight;

			// A width change drops the cached texts and forces a layout. A view that has never
			// been measured (cellHeight 0) is also laid out.
			if (host.cellWidth != measuredWidth) {
				host.cellWidth = measuredWidth;
				host.targetWidth = measuredWidth;
				host.nameLayout = null;
				host.secondLayout = null;
				host.iconSizeCache = null;
				host.relayout();
			} else if (host.cellHeight == 0) {
				host.relayout();
			}

			host.isMedia = BaseHttp.hasImageExtension(item.extension) || BaseHttp.hasVideoExtension(item.extension);
			host.showSideInfo = isSpecial;
			// Size bars and bar values are provided only in special and media views.
			host.sizeBar = isSpecial || isMediaPath ? (long[]) sizeBuffer.get() : null;
			host.sizeUsed = isSpecial || isMediaPath ? item.directory ? item.totalBytes : item.size : 0;

			String name = item.getDescription();
			Paint p = host.textPaint;
			// Text metrics are recomputed only when the layout's text size changes. Small mode
			// scales to 85%: 40 becomes 34, infoSize becomes 34 / 1.3 = 26, and textAscent
			// becomes ceil(26 / 6) = 5.
			if (layoutInfo.textSize != host.baseSize) {
				host.iconSizeCache = null;
				host.baseSize = layoutInfo.textSize;
				if (hostLayout.isSmallMode())
					host.baseSize = host.baseSize * 85 / 100;

				host.infoSize = (int) (host.baseSize / 1.3F);

				float f = p.getTextSize();
				p.setTextSize(host.infoSize);
				// The sample strings set the width reserved for size text. The paint's own size is
				// restored afterwards because the view draws with that paint.
				int textWidth = (int) p.measureText(host.showCount ? "(29999)" : "1023.35 KiB");
				host.infoWidth = (int) p.measureText(hostLayout.mode == 64 && !hosts && !StringUtils2.isEmpty(name) ? name : GridItemView.infoSample) + textWidth + ScreenUtil.padding10;
				p.setTextSize(f);

				host.textAscent = (int) Math.ceil((float) host.infoSize / 6);
				host.updateTextMetrics();
				host.updateIconMetrics();

				host.nameLayout = null;
				host.secondLayout = null;

				if (hostLayout.isGridMode()) {
					host.verticalPadding = host.padding = (int) ((float) host.infoSize / ((float) ScreenUtil.badgeUnit / 2F));
				} else if (hostLayout.isCompactMode()) {
					host.padding = (int) ((float) host.infoSize / 0.8f);
					host.verticalPadding = (int) ((float) host.padding / 2.5F);
				} else {
					host.padding = (int) ((float) host.infoSize / 1.3f);
					host.verticalPadding = (int) ((float) host.padding / 1.5F);
				}
			}

			final int viewType = hostLayout.mode;
			if (viewType == 2 || viewType == 4 || viewType == 64 || viewType == 8) {

				// Shortcut folders show the directory sign, or nothing when details are hidden.
				// Deferred folders not yet counted (no bit 4) stay blank, and zero-size virtual
				// files show a dash.
				if (item.directory && item.isShortcut() && hosts) {
					host.setSize("", false);
				} else if (item.directory && item.isShortcut()) {
					host.setSize(dirSign, false);
				} else if (item.directory && item.visible && (item.flags & 4) == 0) {
					host.setSize("", false);
				} else if (!item.directory && item.size <= 0 && item.isVirtual) {
					host.setSize("—", false);
				} else {
					setSizeLabel(host, item, false);
				}

			} else {
				host.setSize("", false);
			}

			if (!layoutInfo.isGridMode() || host.showsName()) {
				if (this instanceof CursorDocumentProvider) {
					host.setName((AppImpl.preferences.showExtensions()) ? item.getName() : item.getDisplayName());
				} else if (StringUtils2.isEmpty(getPathTag()) || item.matchStart < 0) {
					if (item.searchMatch != null && item.matchStart >= 0) {
						host.setName(highlightName(item, signColor, inverseTextColor));
					} else {
						host.setName((AppImpl.preferences.showExtensions()) ? item.getName() : item.getDisplayName());
					}
				} else {
					host.setName(highlightName(item, signColor, inverseTextColor));
				}
			} else {
				host.setName("");
			}

			bindInfoText(host, item, layoutInfo, isStorage, getListConfig().sortMode, isMediaPath, isSpecial);
			bindThumbnailTag(item, host);

			host.setContentDescription(host.nameText + ((host.sizeText != null && host.sizeText.length() > 0) ? "\n" + host.sizeText : "") + (host.hasViewInfo ? ("\n" + host.viewInfo) : ""));
			finishBinding(host);
			loadThumbnail(item, host);

			if (AppImpl.preferences.animateItems() && !noAnimate) {
				final ProgressState mouse = progressState;
				if (!mouse.paused && !mouse.finished) {
					// Only a run of consecutively bound positions animates. Once a run has
					// started, a bind out of sequence returns without animating.
					if (mouse.position == -1) {
						mouse.position = column;
					} else if (column != mouse.retries + 1) {
						return;
					}
					if (column < 1) {
						mouse.progress = 0;
					} else {
						mouse.progress = Math.min(mouse.progress + 0.1f, 2);
					}
					mouse.retries = column;
					host.setLayerType(View.LAYER_TYPE_HARDWARE, null);

					final int method = host.hashCode();

					final LinkedHashMap animations = mouse.cache;
					// Animator pairs are keyed by the view's hashCode and reused across binds. A
					// reused pair is cancelled before its delay is reset and it is restarted.
					MethodCache pair = (MethodCache) animations.get(method);

					if (pair == null) {
						final PropertyAnimator enterAnim = PropertyAnimator.ofFloat(host, "alpha", 0f, 1f);
						enterAnim.interpolator = new DecelerateInterpolator(1.3f);
						enterAnim.setDuration(100);

						final float g = mouse.capacity;
						final PropertyAnimator enterY = PropertyAnimator.ofFloat(host, "translationY", g, 0f);
						enterY.interpolator = new DecelerateInterpolator(1.3f);
						enterY.setDuration(100);

						AnimatorGroup enterSet = new AnimatorGroup();
						enterSet.play(enterAnim);
						enterSet.addListener(new FadeInListener(mouse, host));

						final PropertyAnimator exitAnim = PropertyAnimator.ofFloat(host, "alpha", 1f, 0f);
						exitAnim.setDuration(0);
						PropertyAnimator.ofFloat(host, "translationY", 0f, g).setDuration(0);

						AnimatorGroup exitSet = new AnimatorGroup();
						exitSet.play(exitAnim);
						exitSet.addListener(new FadeOutListener(mouse, enterSet, host));

						pair = new MethodCache();
						pair.enter = enterSet;
						pair.exit = exitSet;

						animations.put(method, pair);
					} else {
						pair.exit.cancel();
						pair.enter.cancel();
					}

					// The delay grows with the length of the consecutive run. The (int) cast
					// truncates progress, so it stays 0 until the factor reaches 1. For
					// example, factor 1.5 on a run of 12 items gives 12 * 1 = 12.
					final int round = (mouse.retries - mouse.position + 1) * (int) mouse.progress;
					pair.enter.startDelay = round;
					pair.exit.start();
				}
			}
		}
	}

	@Override
	public final void onBindHolder(final ViewHolder bin, final int column) {
		bindHolder(bin, column);
	}

	@Override
	public final ViewHolder createHolder(final FastScrollListView root) {
		return new GridItemHolder(this, new GridItemView(root.getContext(), getViewLayout(), isStorage, category, secondaryTextColor));
	}

	@Override
	public final void onHolderAttached(final ViewHolder bin) {
		final GridItemView host = (GridItemView) ((GridItemHolder) bin).itemView;
		if (host.detached) {
			host.detached = false;
			// The rebind is posted to the view's message queue, and only while the holder still
			// has a bound position.
			final int column = bin.getBoundPosition();
			if (column != -1) {
				final FileInfo item = getItemAt(column);
				if (item != null) {
					host.post(new BackgroundTask(this, host, bin, column, item));
				}
			}

			host.postInvalidate();
		}
	}

	@Override
	public final void onHolderDetached(final ViewHolder bin) {
		final GridItemView host = (GridItemView) ((GridItemHolder) bin).itemView;
		// The view is marked detached before release, so releaseBinding frees resources only while
		// the grid is flinging.
		host.detached = true;
		releaseBinding(host, false);
	}

	@Override
	public final void onHolderRecycled(final ViewHolder bin) {
		final GridItemView host = (GridItemView) ((GridItemHolder) bin).itemView;
		releaseBinding(host, true);
	}

	@Override
	public final int sectionStart(int position) {
		int start = 0;
		if (hasSections()) {
			int lo = 0;
			int hi = sections.size() - 1;
			// The last section key at or before position, found by binary search over the
			// ordered keys.
			while (lo <= hi) {
				int mid = (lo + hi) >>> 1;
				if (sections.keyAt(mid) <= position) {
					start = sections.keyAt(mid);
					lo = mid + 1;
				} else {
					hi = mid - 1;
				}
			}
		}
		return start;
	}

	public final boolean hasSections() {
		return sectionLabels != null && sections.size() > 0;
	}

	public int getItemKey(FileInfo file) {
		return -1;
	}

	public final String getPathTag() {
		synchronized (pathTags) {
			final String path = currentPath;
			final int index = StorageRegistry.indexOfSpecial(path);
			final String key = index >= 0 ? path.substring(0, index) : path;
			return (String) pathTags.get(key);
		}
	}

	public final FileInfo createCurrentItem() {
		ArchiveOptions opts = getArchiveOptions();
		return FileInfo.create(currentPath, "", opts, true);
	}

	public final boolean maybeShowInterstitial(final Activity activity, final Command action, final Command next) {
		if (getItemCount() > 4000) {
			DialogHolder.showConfirm(activity, true, false, new ResultCallback2(action, activity, next, (byte) 5));
			return true;
		}
		return false;
	}

	// Other names of the members above.
	public static void refresh(final ThumbHost host) { updateHost(host); }
	public final int getCheckedCount() { return getSelectedCount(); }
	public final FileInfo itemAt(int position) { return getItemAt(position); }
	public final FileInfo getFileInfo(int position) { return getItemAt(position); }
	public int indexOf(FileInfo item) { return getItemPosition(item); }
	public final int getPosition(FileInfo item) { return getItemPosition(item); }
	public final ViewLayout getLayoutSpec() { return getViewLayout(); }
	public final ViewLayout getViewMode() { return getViewLayout(); }
	public final ListConfig getSortConfig() { return getListConfig(); }
	public final ListConfig getResult() { return getListConfig(); }
	public final ListConfig getSearchMode() { return getListConfig(); }
	public final void setConfig(ListConfig config) { setListConfig(config); }
	public final void uncheckAll() { resetSelection(); }
	public final FileInfo getCurrentFolder() { return createCurrentItem(); }
	public final FileInfo currentItem() { return createCurrentItem(); }
	public final android.graphics.Point getOffsetPoint() { return getViewSize(); }
	/** Shows the items again as they now stand (see notifyChanged). */
	public final void reload() { notifyChanged(); }
	/** The filter text of the current path is its path tag (see setPathTag). */
	public final void setFilter(String text) { setPathTag(text); }
	public final void applyFilter(String text) { setPathTag(text); }
	public final String getFilterText() { return getPathTag(); }

	/**
	 * A view the user may not manage (a picker's, a locked one): the path shows no admin icon and
	 * its popup no storage space.
	 */
	public boolean restricted;

	/** Set while a selection command runs over the items; the command clears it when done. */
	public boolean selectionBusy;

	/** Whether the grid picks files for another app; special entries count as items then. */
	public boolean pickMode;

	/** Whether special entries are shown and counted as any other item. */
	public boolean showAll;

	/** The position a drag hovers over, drawn highlighted; -1 when none. */
	public int hoverPosition = -1;

	/** The file system of the current path. */
	public final ArchiveOptions getFileSystem() { return getArchiveOptions(); }

	/** Drops the filter text of the current path, so all its items show again. */
	public final void clearFilter() {
		setPathTag(null);
	}

	/** The section labels by the position each section starts at (the same map as sections). */
	public final SparseArray headers = sections;

	public final boolean isGrouped() { return hasSections(); }

	/** The label of the section that starts at {@code position}, or null when none starts there. */
	public final String getHeader(int position) {
		return (String) sections.get(position);
	}

	/** The same reference as sizeBuffer: free and total bytes (long[]) of the current volume. */
	public final AtomicReference spaceInfo = sizeBuffer;
	public final AtomicReference pendingInfo = sizeBuffer;

	/** The same set as selectedItems. */
	public final LinkedHashSet selection = selectedItems;
	public final LinkedHashSet checkedItems = selectedItems;

	/**
	 * The extensions (lower case, no dot) the filter lets through; empty lets every file through.
	 * Writers hold its lock.
	 */
	public final HashSet filterExtensions = new HashSet();
	/** The same set as filterExtensions. */
	public final HashSet filters = filterExtensions;
	public final HashSet pathSet = filterExtensions;
	public final HashSet extensions = filterExtensions;

	/**
	 * The media category whose extensions the filter lets through (see
	 * {@link MediaHelper#getFilterExtensions(long)}); 0 when the filter takes no category.
	 */
	public long filterMask;

	/** The ids of the items the last media query of this grid loaded. Writers hold its lock. */
	public final HashSet loadedItems = new HashSet();

	/**
	 * True while the tab is locked: it keeps its folder, background refreshes pass it by and
	 * nothing new is made in it. The tab menu's lock item turns it on and off.
	 */
	public boolean locked;

	/**
	 * Reads the view's modes before an item's thumbnail is bound: thumbnailMode when the layout
	 * shows thumbnails (grid and gallery), detailMode when it shows rows with their details.
	 */
	public final void prepareBind() {
		final ViewLayout layout = getViewLayout();
		thumbnailMode = layout.showsThumbnails();
		detailMode = !layout.isGridMode();
	}

	/** Marks a selection command as running (selectionBusy); the command clears it when done. */
	public final void prepareSelection() {
		selectionBusy = true;
	}

	/**
	 * Runs {@code task} and then {@code done} once the user confirms, when the grid holds over
	 * 4000 items (see maybeShowInterstitial), and answers true. With fewer items nothing runs and
	 * false is answered: the caller runs both itself.
	 */
	/** Same as {@link #runTask}: the select menu's commands run through it. */
	public final boolean runSelection(final Activity activity, final Action3 task, final Action3 done) { return runTask(activity, task, done); }

	/**
	 * Selects every item from the first selected one to the last, as the select menu's "between"
	 * does, then runs {@code done}; a large grid asks first (see runTask).
	 */
	public final void selectBetween(final Activity activity, final Action3 done) {
		selectionBusy = true;
		SelectionTask task = new SelectionTask(this, (byte) 6);
		if (!runTask(activity, task, done)) {
			task.execute();
			done.execute();
		}
	}

	public final boolean runTask(final Activity activity, final Action3 task, final Action3 done) {
		return maybeShowInterstitial(activity, new Command() {
			@Override
			public boolean execute(Object... args) {
				return task.execute(args);
			}
		}, new Command() {
			@Override
			public boolean execute(Object... args) {
				return done.execute(args);
			}
		});
	}

	/**
	 * Adds an item that appeared in the current folder and answers its position among the shown
	 * items, or -1 when it is not shown.
	 */
	public abstract int addItem(FileInfo item);

	/**
	 * Puts a changed item in place of the shown item equal to it and answers its position, or -1
	 * when no such item is shown.
	 */
	public abstract int updateItem(FileInfo item);
}
