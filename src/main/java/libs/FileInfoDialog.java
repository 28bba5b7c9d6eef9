/*
 * Shows a paged details dialog for one or more files. The constructor builds a pager over the
 * given items and opens it on the last one, and fillInfo fills each page's table of path, content
 * URI, sizes, times, type, permissions, owner, tags, link target, checksum entry and extra
 * details. Slow work is deferred: scheduleLoad and onPageSelected post ViewUpdater runnables on
 * the shared handler after a delay, and initViews then starts background threads for directory
 * size and metadata, interrupting any earlier thread of the same kind. onClick routes clicks on
 * value rows by view id to sub-dialogs, a date picker, a background owner/group task, or
 * navigation through the BookmarksDrawer callback.
 */
package libs;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiViewPager;

import java.lang.String;
import java.lang.System;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as its own page-change listener and as the click listener for value rows. currentItem and
 * currentPage track the page in view, and onClick and the loaders read them.
 */
public final class FileInfoDialog extends OptionDialog implements PageChangeListener {

    /**
     * Handler from AppContext that carries the delayed load and page-change runnables.
     * removeCallbacks on it cancels a run that is still pending.
     */
    public final Handler handler;
    /**
     * May be null; in that case openPath returns before dismissing or navigating.
     */
    public final BookmarksDrawer callback;
    public final ContentPagerAdapter adapter;
    public final MiViewPager pager;

    /**
     * True when more than one item was passed. It decides whether the total size and total used
     * rows appear, and it is handed to the date picker.
     */
    public final boolean multipleItems;

    /**
     * Mode-0 updater, posted 300 ms after a page change; a newer change removes the pending post
     * first.
     */
    public final ViewUpdater pageChangeRunnable;
    /**
     * Mode-1 updater, posted 100 ms after each scheduleLoad call; re-posting removes any pending
     * copy first.
     */
    public final ViewUpdater loadRunnable;

    public TextView totalSizeView, modifiedView, totalUsedView;

    /**
     * Copied into each page's total rows by fillInfo and again by initViews.
     */
    public String totalSizeText, totalUsedText;

    /**
     * Directory size worker. startSizeThread interrupts the previous one, unless it is already
     * interrupted, before replacing it.
     */
    public InterruptibleThread sizeThread;

    /**
     * Metadata worker. loadMetadata interrupts the previous one before starting a new one.
     */
    public InterruptibleThread metadataThread;

    /**
     * Index of the page in view. It starts at 0 and is written only by onPageSelected, which
     * ignores a repeated position.
     */
    public int currentPage;

    public InterruptibleThread workerThread;

    public int lastPage;

    /**
     * Item of the page in view. It starts as the last passed item and is replaced on each page
     * change; onClick and openPath act on it.
     */
    public FileInfo currentItem;

    public boolean asyncFlag1052;

    /**
     * Row labels, each a resource string followed by a colon. The checksum text is upper-cased in
     * the default locale, and the folder, unknown and computing strings are used as values, not
     * labels.
     */
    public final String strPath, strUri, strSize, strUsed, strTotalSize, strTotalUsed, strModified, strAccessed, strChanged,
            strTypeLink, strHidden, strOwner, strGroup, strContext, strPermission, strLinkTo, strMeta, strChecksum, strFolder,
            strUnknown, strComputing;

    /**
     * Colors read from the popup primary and secondary text keys, each with "#000000" as the
     * fallback argument. fillInfo tints the whole page with CP and then gives each row's value
     * cell CS.
     */
    public final int CP, CS;

    public TextView accessedView, changedView;

    /**
     * Requires a non-empty list: the last element is read right away, so an empty list throws. The
     * header title and the pager's start page both come from that last item.
     */
    public FileInfoDialog(Context context, BookmarksDrawer bookmarksDrawer, ArrayList<FileInfo> items)
    {
        super(context, true, true);
        handler = AppContext.getHandler();
        strPath = StringHelper.appendRes(StringResourceIds.path, ":", new StringBuilder());
        strUri = StringHelper.appendRes(StringResourceIds.content_uri, ":", new StringBuilder());
        strSize = StringHelper.appendRes(StringResourceIds.size, ":", new StringBuilder());
        strUsed = StringHelper.appendRes(StringResourceIds.used, ":", new StringBuilder());
        strTotalSize = StringHelper.appendRes(StringResourceIds.total_size, ":", new StringBuilder());
        strTotalUsed = StringHelper.appendRes(StringResourceIds.total_used, ":", new StringBuilder());
        strModified = StringHelper.appendRes(StringResourceIds.modified, ":", new StringBuilder());
        strAccessed = StringHelper.appendRes(StringResourceIds.accessed, ":", new StringBuilder());
        strChanged = StringHelper.appendRes(StringResourceIds.changed, ":", new StringBuilder());
        strTypeLink = StringHelper.appendRes(StringResourceIds.type, ":", new StringBuilder());
        strHidden = StringHelper.appendRes(StringResourceIds.hidden, ":", new StringBuilder());
        strOwner = StringHelper.appendRes(StringResourceIds.perm_owner, ":", new StringBuilder());
        strGroup = StringHelper.appendRes(StringResourceIds.perm_group, ":", new StringBuilder());
        strContext = StringHelper.appendRes(StringResourceIds.context, ":", new StringBuilder());
        strPermission = StringHelper.appendRes(StringResourceIds.permissions, ":", new StringBuilder());
        strLinkTo = StringHelper.appendRes(StringResourceIds.linked_to, ":", new StringBuilder());
        strMeta = StringHelper.appendRes(StringResourceIds.metadata, ":", new StringBuilder());
        strChecksum = ResHelper.getString(StringResourceIds.checksum).toUpperCase(Locale.getDefault());
        strFolder = ResHelper.getString(StringResourceIds.folder);
        strUnknown = ResHelper.getString(StringResourceIds.unknown);
        strComputing = ResHelper.getString(StringResourceIds.computing);
        currentPage = 0;
        lastPage = -1;
        pageChangeRunnable = new ViewUpdater(this, (byte) 0);
        loadRunnable = new ViewUpdater(this, (byte) 1);
        CP = ColorResolver.getColor("TEXT_POPUP_PRIMARY", "#000000");
        CS = ColorResolver.getColor("TEXT_POPUP_SECONDARY", "#000000");

        // The layout must be set before any findViewById call below; the lookups would fail
        // without it.
        setContentView(UiResourceIds.dialog_info);

        callback = bookmarksDrawer;

        // force max size
        findViewById(ResourceIds2.dialog_view)
                .setLayoutParams(
                        new FrameLayout.LayoutParams(
                                Math.min(ScreenUtil.getSmallestScreenSize().x, ScreenUtil.dpToPx(360.0F)),
                                ViewGroup.LayoutParams.WRAP_CONTENT));

        // multiple?
        multipleItems = items.size() > 1;

        // lastItem is both the item shown first and the pager's start index; with three items it
        // is 2.
        final int lastItem = items.size() - 1;

        currentItem = items.get(lastItem);

        String newPath = BaseActivity.resolvePath(null, currentItem);
        setHeaderTitle(newPath);

        showButtons(false);

        // When the theme puts the close control in the header, the footer is hidden in addition to
        // the buttons.
        if (ColorResolver.dialogCloseInHeader) {
            showFooter(false);
        }

        setOnDismissListener(new DismissListener(this, (byte) 4));

        pager = (MiViewPager) findViewById(ResourceIds2.pager);
        pager.addListener(this);
        adapter = new ContentPagerAdapter(this, (ArrayList) items, (byte) 1);
        pager.setAdapter(adapter);
        pager.setPageMargin(ScreenUtil.padding10 * 2);
        pager.setPadding(0, 0, 0, 0);
        pager.setCurrent(lastItem, false);
    }

    /**
     * For a file on a non-direct file system other than EncfsFileSystem and GocryptFsExplorer,
     * looks the path up again and returns what the found file's own file system resolves it to.
     * The lookup goes through RootFileOperations for urlLike files and through the file's file
     * system otherwise. If the lookup yields null, or if the file system is direct or one of those
     * two, the input file is returned unchanged.
     */
    public static FileInfo resolveBase(FileInfo file)
    {
        if (!file.getFileSystem().isDirect() && !(file.getFileSystem() instanceof EncfsFileSystem)
                && !(file.getFileSystem() instanceof GocryptFsExplorer)) {

            FileInfo base;
            if (file.urlLike) {
                base = RootFileOperations.getInstance().getFile(file.path);
            } else {
                base = file.getFileSystem().getFile(file.path);
            }

            return base != null ? base.getFileSystem().resolve(base) : file;
        }
        return file;
    }

    /** Same as {@link #resolveBase}. */
    public static FileInfo resolveLinked(FileInfo file) { return resolveBase(file); }

    /**
     * Reads the activity's dismissible flag, which setReloadNeeded writes. The state lives on the
     * activity, not on the dialog.
     */
    @Override
    public final boolean isReloadNeeded() {
        return activity.dismissible;
    }

    /**
     * Closes the dialog and hands navigation to the callback. If currentItem is a directory, path
     * opens in a tab; otherwise revealItems gets an ordered one-element set holding currentItem.
     * The branch depends on currentItem.directory, not on the path passed in.
     */
    public final void openPath(String path) {
        final BookmarksDrawer callback = this.callback;

        if (callback == null) {
            return;
        }

        // The dialog is dismissed and selection mode is left before either navigation call.
        dismiss();
        callback.exitSelectionMode(false);

        if (currentItem.directory) {
            callback.openTab(path, false, null, false, true);
        } else {
            final LinkedHashSet<FileInfo> ids = new LinkedHashSet<>();
            ids.add(currentItem);
            callback.revealItems(false, ids, currentItem, false, 0);
        }
    }

    /**
     * Fills one page's views for item. It sets labels and colors, builds shortened path and URI
     * texts, and chooses row visibility from the item's type, link state, permission string and
     * mount. It finishes by scheduling the delayed load that starts background work. Most rows get
     * their visibility written in both branches, so the result does not depend on what the view
     * showed before.
     */
    public final void fillInfo(ViewGroup contentView, FileInfo item) {
        // Clears pager.locked; onPageScrollStateChanged also clears it when a scroll starts.
        pager.locked = false;
        OptionDialog.tintTexts(contentView, CP);

        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_location, strPath);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_uri, strUri);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_size, strSize);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_used, strUsed);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_total_size, strTotalSize);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_total_used, strTotalUsed);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_modified, strModified);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_accessed, strAccessed);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_changed, strChanged);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_mimetype, strTypeLink);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_hidden, strHidden);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_owner, strOwner);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_group, strGroup);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_context, strContext);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_permission, strPermission);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_link_to, strLinkTo);
        OptionDialog.setRowLabel(contentView, ResourceIds2.file_info_extra, strMeta);

        // The second cell of each TableRow is its value cell and gets the secondary color over the
        // primary tint applied above. Rows without a second child return null here and are
        // skipped.
        final int N = contentView.getChildCount();
        for (int j = 0; j < N; j++) {
            final View c = contentView.getChildAt(j);
            if (c instanceof TableRow) {
                TextView t1 = (TextView) ((TableRow) c).getChildAt(1);
                if (t1 != null) {
                    t1.setTextColor(CS);
                }
            }
        }

        final TextView info_total_size = contentView.findViewById(ResourceIds2.info_total_size);
        info_total_size.setTypeface(ColorResolver.typeface);

        final TextView info_total_used = contentView.findViewById(ResourceIds2.info_total_used);
        info_total_used.setTypeface(ColorResolver.typeface);

        final TextView info_size = contentView.findViewById(ResourceIds2.info_size);
        info_size.setTypeface(ColorResolver.typeface);

        final TextView info_used = contentView.findViewById(ResourceIds2.info_used);
        info_used.setTypeface(ColorResolver.typeface);

        final TextView tvLocation = contentView.findViewById(ResourceIds2.info_location);
        tvLocation.setTypeface(ColorResolver.typeface);
        tvLocation.setOnClickListener(this);
        tvLocation.setTextColor(ColorResolver.getAccentColor());
        // Long-press on the location uses PathLongClickListener mode 0; the link-target row uses
        // mode 1.
        tvLocation.setOnLongClickListener(new PathLongClickListener(this, item, (byte) 0));
        String path = HubUtils.resolveDisplayPath(item.path, false);

        String shortPath = StringUtils2.normalizePath(path, false, false);

        // keep the head and the tail of long paths
        String path2;
        // A 50-char path becomes its first 20 chars, "… ", and its last 20 chars, which is 42
        // chars in all. A path of exactly 42 chars is kept whole.
        if (shortPath.length() > 42) {
            StringBuilder sb = new StringBuilder(shortPath.substring(0, 20));
            sb.append("… ");
            sb.append(shortPath.substring(shortPath.length() - 20));
            path2 = sb.toString();
        } else {
            path2 = shortPath;
        }

        // The prefix is taken from the unshortened path and joined back onto the shortened text.
        tvLocation.setText(StringUtils2.joinPrefix(StringUtils2.getPrefix(path), path2));

        final TextView tvUri = contentView.findViewById(ResourceIds2.info_uri);
        tvUri.setTypeface(ColorResolver.typeface);
        tvUri.setOnClickListener(this);
        tvUri.setTextColor(ColorResolver.getAccentColor());
        tvUri.setOnLongClickListener(new LongClickHandler(this, (byte) 1));
        String id = FileProvider.AUTHORITY;
        String uri = "content://" + FileProvider.AUTHORITY;
        // The string from registerFile is split at slashes. Its first segment joins the provider
        // authority, and only its last segment is kept after that.
        String uri2 = FileProvider.registerFile(item, false, false);
        int firstSlash = uri2.indexOf('/');
        if (firstSlash > 0) {
            StringBuilder sb = CommonUtils.newBuilderTwo(uri, "/");
            sb.append(uri2.substring(0, firstSlash));
            uri = sb.toString();
        }

        int firstSlash2 = uri2.lastIndexOf('/');
        String uri3 = uri2.substring(firstSlash2 + 1);

        // Long last segments keep only their final 25 chars; a 30-char name loses its first 5.
        if (uri3.length() > 25) {
            uri3 = "… " + uri3.substring(uri3.length() - 25);
        } else {
            // For a short last segment, "… /" is added only if another slash follows the first
            // one. "a/b/c.txt" shows "…/a/… /c.txt", while "a/c.txt" shows ".../a/c.txt" with no
            // marker.
            firstSlash2 = uri2.indexOf('/', firstSlash + 1);
            if (firstSlash2 > 0) {
                uri3 = "… /" + uri3;
            }
        }

        StringBuilder sb = new StringBuilder(uri);
        sb.append("/");
        sb.append(uri3);
        tvUri.setText(sb.toString());

        AppImpl.helper.getMount(item.path);
        // Total rows appear only when several items were passed, and total used additionally needs
        // a urlLike item.
        if (multipleItems) {
            contentView.findViewById(ResourceIds2.info_total_size_row).setVisibility(View.VISIBLE);
            info_total_size.setText(totalSizeText);

            if (item.urlLike) {
                contentView.findViewById(ResourceIds2.info_total_used_row).setVisibility(View.VISIBLE);
                info_total_used.setText(totalUsedText);
            } else {
                contentView.findViewById(ResourceIds2.info_total_used_row).setVisibility(View.GONE);
            }
        } else {
            contentView.findViewById(ResourceIds2.info_total_size_row).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds2.info_total_used_row).setVisibility(View.GONE);
        }

        // Directory symlinks hide both size rows. Real directories show the computing text on two
        // lines until the size worker from initViews replaces it. Files show their formatted size
        // immediately.
        if (item.directory && item.isSymlink()) {
            contentView.findViewById(ResourceIds2.info_size_row).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds2.info_used_row).setVisibility(View.GONE);
        } else {
            if (item.directory) {
                contentView.findViewById(ResourceIds2.info_size_row).setVisibility(View.VISIBLE);
                info_size.setMinLines(2);
                info_size.setText(strComputing);

                if (item.urlLike) {
                    contentView.findViewById(ResourceIds2.info_used_row).setVisibility(View.VISIBLE);
                    info_used.setMinLines(2);
                    info_used.setText(strComputing);
                } else {
                    contentView.findViewById(ResourceIds2.info_used_row).setVisibility(View.GONE);
                }
            } else {
                contentView.findViewById(ResourceIds2.info_size_row).setVisibility(View.VISIBLE);
                info_size.setMinLines(1);
                info_size.setText(ScreenUtil.formatBytes(item.size, true));

                if (item.urlLike) {
                    contentView.findViewById(ResourceIds2.info_used_row).setVisibility(View.VISIBLE);

                    // Used size is the item size rounded by StorageRegistry.roundToBlockSize for
                    // its path. The disk usage from RootFileOperations is added as a second
                    // "effective" line only when it is positive and its formatted text is not a
                    // prefix of the rounded text. If both format to the same leading text, one
                    // line stays.
                    String sizeText = ScreenUtil.formatBytes(
                            StorageRegistry.roundToBlockSize(item.size, item.path), true);

                    long size = 0;
                    if (item.urlLike) {
                        size = RootFileOperations.getInstance().diskUsage(item.path);
                    }

                    if (size > 0) {
                        String effective = ScreenUtil.formatBytes(size, false);
                        if (sizeText.startsWith(effective)) {
                            info_used.setMinLines(1);
                        } else {
                            StringBuilder usedText = CommonUtils.newBuilderTwo(sizeText, "\n");
                            usedText.append(ResHelper.getString(StringResourceIds.effective));
                            usedText.append(": ");
                            usedText.append(effective);
                            sizeText = usedText.toString();
                            info_used.setMinLines(2);
                        }
                    } else {
                        info_used.setMinLines(1);
                    }

                    info_used.setText(sizeText);
                } else {
                    contentView.findViewById(ResourceIds2.info_used_row).setVisibility(View.GONE);
                }
            }
        }

        final long modifiedTime = item.timestamp;
        final long changedTime = item.changeTime;
        final long accessTime = item.accessTime;

        String formatedDate = null;
        String formatedDate2 = null;
        String formatedDate3 = null;

        modifiedView = contentView.findViewById(ResourceIds2.info_modified);
        modifiedView.setTypeface(ColorResolver.typeface);
        modifiedView.setOnClickListener(this);
        modifiedView.setTextColor(ColorResolver.getAccentColor());
        formatedDate = ResHelper.formatDateTime(modifiedTime);
        modifiedView.setText(formatedDate);

        // Two lines are reserved when the modification time is above 0, and one line when it is 0
        // or negative.
        modifiedView.setMinLines(!(modifiedTime > 0) ? 1 : 2);

        final View changedRow = contentView.findViewById(ResourceIds2.table_changed_time);
        // Changed and accessed rows appear only for times above 0. Visibility is written only when
        // it differs from the current value.
        if (changedTime > 0) {
            if (changedRow.getVisibility() != View.VISIBLE) {
                changedRow.setVisibility(View.VISIBLE);
            }

            changedView = contentView.findViewById(ResourceIds2.info_changed);
            changedView.setTypeface(ColorResolver.typeface);
            formatedDate2 = ResHelper.formatDate(changedTime, true, true);
            changedView.setText(formatedDate2);
            changedView.setMinLines(1);
        } else if (changedRow.getVisibility() != View.GONE) {
            changedRow.setVisibility(View.GONE);
        }

        final View accessedRow = contentView.findViewById(ResourceIds2.table_accessed_time);
        if (accessTime > 0) {
            if (accessedRow.getVisibility() != View.VISIBLE) {
                accessedRow.setVisibility(View.VISIBLE);
            }

            accessedView = contentView.findViewById(ResourceIds2.info_accessed);
            accessedView.setTypeface(ColorResolver.typeface);
            formatedDate3 = ResHelper.formatDate(accessTime, true, true);
            accessedView.setText(formatedDate3);
            accessedView.setMinLines(1);
        } else if (accessedRow.getVisibility() != View.GONE) {
            accessedRow.setVisibility(View.GONE);
        }

        final TextView textView = contentView.findViewById(ResourceIds2.info_mimetype);
        textView.setTypeface(ColorResolver.typeface);
        // Directories show the folder text whatever their MIME type. Files without a MIME type
        // show the unknown text.
        textView.setText(item.directory ? strFolder : (item.getMimeType() != null ? item.getMimeType() : strUnknown));

        final TextView infoPerm = contentView.findViewById(ResourceIds2.info_permission);
        infoPerm.setTypeface(ColorResolver.typeface);
        // Without a permission string, the readable and writable flags give a short summary (a
        // read-only item shows "r/-"), and the row gets no click listener.
        if (StringUtils2.isEmpty(item.getPermissions())) {
            String newText;
            if (item.readable) {
                newText = item.writable ? "r/w" : "r/-";
            } else {
                newText = item.writable ? "-/w" : "-/-";
            }
            infoPerm.setText(newText);
            infoPerm.setOnClickListener(null);
        } else {
            // Needs a permission string of at least 10 chars. For "-rwxr-xr-x", chars 1 to 9
            // become "rwx r-x r-x", followed by the parseOctalMode result and a "  >" click cue.
            infoPerm.setText(
                    new StringBuilder(item.getPermissions().substring(1, 10))
                            .insert(3, ' ')
                            .insert(7, ' ')
                            + "  "
                            + RootFileOperations.parseOctalMode(item.getPermissions())
                            + "  >");
            infoPerm.setOnClickListener(this);
            infoPerm.setTextColor(ColorResolver.getAccentColor());
        }

        // tags
        if (item.isSymlink()) {
            // Symlinks hide the tags row. Other items get the editable comment field, filled from
            // their stored metadata.
            contentView.findViewById(ResourceIds2.info_tags_row).setVisibility(View.GONE);
        } else {
            final MiEditText meta_comment = contentView.findViewById(ResourceIds2.file_comment);
            meta_comment.setMaxLines(1);
            // The comment is limited to one line and 300 chars. CommentTextWatcher receives
            // whether a "tags" value already existed, along with the metadata entry it came from.
            meta_comment.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
            meta_comment.setTypeface(ColorResolver.typeface);
            meta_comment.setHint(ResHelper.getString(StringResourceIds.meta_comment));
            final ProfileEntry fileMeta = AppImpl.appState.getMeta(item.path);
            final String tag = fileMeta.get("tags");
            final boolean hasTag = tag != null;
            if (hasTag) {
                meta_comment.setText(tag);
            }

            meta_comment.addTextChangedListener(
                    new CommentTextWatcher(this, hasTag, meta_comment, item, fileMeta));
        }

        final TextView ishidden = contentView.findViewById(ResourceIds2.info_ishidden);
        ishidden.setTypeface(ColorResolver.typeface);
        ishidden.setText(ResHelper.getString(item.isHidden() ? StringResourceIds.yes : StringResourceIds.no));

        // The link target row is shown only for symlinks; clicking it runs openPath on linkTarget.
        if (!item.isSymlink()) {
            contentView.findViewById(ResourceIds2.info_link_to_row).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ResourceIds2.info_link_to_row).setVisibility(View.VISIBLE);
            final TextView info_link_to = contentView.findViewById(ResourceIds2.info_link_to);
            info_link_to.setOnClickListener(this);
            info_link_to.setOnLongClickListener(new PathLongClickListener(this, item, (byte) 1));
            info_link_to.setText(item.linkTarget);
            info_link_to.setTextColor(ColorResolver.getAccentColor());
        }

        // Owner and group rows need a permission string. The context row is hidden in both
        // branches.
        if (StringUtils2.isEmpty(item.getPermissions())) {
            contentView.findViewById(ResourceIds2.info_owner_row).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds2.info_group_row).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds2.info_context_row).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ResourceIds2.info_owner_row).setVisibility(View.VISIBLE);
            final TextView info_owner = contentView.findViewById(ResourceIds2.info_owner);
            info_owner.setTypeface(ColorResolver.typeface);
            info_owner.setOnClickListener(this);
            info_owner.setTextColor(ColorResolver.getAccentColor());
            // Each value shows name, numeric id and a "  >" cue. A click starts ServerToggleTask
            // on a background thread from onClick.
            info_owner.setText(
                    item.permissions.getOwnerName() + "  " + item.permissions.getOwnerId() + "  >");

            contentView.findViewById(ResourceIds2.info_group_row).setVisibility(View.VISIBLE);
            final TextView info_group = contentView.findViewById(ResourceIds2.info_group);
            info_group.setTypeface(ColorResolver.typeface);
            info_group.setOnClickListener(this);
            info_group.setTextColor(ColorResolver.getAccentColor());
            info_group.setText(
                    item.permissions.getGroupName() + "  " + item.permissions.getGroupId() + "  >");

            contentView.findViewById(ResourceIds2.info_context_row).setVisibility(View.GONE);
        }
        // The checksum row exists only for regular files; clicking it opens HashDialog over all
        // items.
        if (item.directory || item.isSymlink()) {
            // directory or link
            contentView.findViewById(ResourceIds2.info_hash_types_row).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ResourceIds2.info_hash_types_row).setVisibility(View.VISIBLE);
            final TextView info_hash_types = contentView.findViewById(ResourceIds2.info_hash_types);
            info_hash_types.setTypeface(ColorResolver.monoTypeface);
            info_hash_types.setOnClickListener(this);
            info_hash_types.setText(strChecksum);
            info_hash_types.setTextColor(ColorResolver.getAccentColor());
        }

        final View infoExtraRow = contentView.findViewById(ResourceIds2.info_extra_row);

        boolean extraInfoAvailable = false;

        // Extra details become possible for a non-directory whose blockSize is one of the five
        // listed values. Any urlLike item whose mount point has a non-empty device also qualifies.
        if (!item.directory &&
                (item.blockSize == 16384L ||
                        item.blockSize == 65536L ||
                        item.blockSize == 32768L ||
                        item.blockSize == 524288L ||
                        item.blockSize == 2097152L)) {
            extraInfoAvailable = true;
        }

        // extra common data

        final MountPoint mp = item.urlLike ? AppImpl.helper.getMountPoint(item.getMountPath()) : null;
        // Non-urlLike items have no mount point and get an empty device. Empty device text turns
        // into null, so only a real device adds the "Device:" line.
        String dev = mp != null ? mp.device : "";

        if (!StringUtils2.isEmpty(dev)) {
            extraInfoAvailable = true;
        } else {
            dev = null;
        }

        SpannableStringBuilder extraInfo2 = null;

        if (dev != null) {
            extraInfo2 = new SpannableStringBuilder("");
            if (extraInfo2.length() > 0) {
                extraInfo2.append("\n");
            }
            extraInfo2.append(ResHelper.getString(StringResourceIds.device));
            extraInfo2.append(": ");
            extraInfo2.append(dev);
        }

        // When nothing qualifies, the extra row is hidden without building any text.
        if (!extraInfoAvailable) {
            if (infoExtraRow.getVisibility() != View.GONE) {
                infoExtraRow.setVisibility(View.GONE);
            }
        } else {
            // Chunks from GridItemView.getDetails are appended one per line after any device line,
            // skipping empty chunks and chunks starting with "/". The row is shown only if the
            // final text is non-empty.
            final List<CharSequence> list = GridItemView.getDetails(
                    "", item.adConfig, 8192L, item.blockSize, "  -  ");
            if (list.size() > 0) {
                extraInfo2 = extraInfo2 == null ? new SpannableStringBuilder("") : extraInfo2;
                for (CharSequence chunk : list) {
                    if (!StringUtils2.isEmpty(chunk)
                            && !chunk.toString().startsWith("/")) {
                        if (extraInfo2.length() > 0) {
                            extraInfo2.append("\n");
                        }
                        extraInfo2.append(chunk);
                    }
                }
            }
            if (item.blockSize != 16384L
                    && item.blockSize != 65536L
                    && !"mp3".equalsIgnoreCase(item.extension)
                    && !"zip".equalsIgnoreCase(item.extension)) {
                "apk".equalsIgnoreCase(item.extension);
            }
            if (extraInfo2 != null && extraInfo2.length() > 0) {
                if (infoExtraRow.getVisibility() != View.VISIBLE) {
                    infoExtraRow.setVisibility(View.VISIBLE);
                }

                ((TextView)
                                contentView.findViewById(ResourceIds2.info_extra))
                        .setText(extraInfo2);
            } else if (infoExtraRow.getVisibility() != View.GONE) {
                infoExtraRow.setVisibility(View.GONE);
            }

        }

        // Every fill posts the delayed load; fills within 100 ms of each other collapse into a
        // single run.
        scheduleLoad();
    }

    /**
     * Starts a background metadata read for item only when it is urlLike and has no permission
     * string yet. Paths under a blocked root return at once.
     */
    public final void loadMetadata(FileInfo item, int currentPageRef)
    {

        if (item == null || !item.urlLike) {
            return;
        }

        if (!StringUtils2.isEmpty(item.getPermissions())) {
            return;
        }

        final String path = item.path;

        final HashSet<String> known = StorageRegistry.knownRoots;
        final HashSet<String> blocked = StorageRegistry.appHomePaths;

        // roots on a fuse file system are skipped
        for (String e : blocked) {
            if (StorageRegistry.isUnder(path, e)) {
                return;
            }
        }

        // Labeled block: a path under a known root breaks out and skips the mount lookup.
        // Otherwise the path's mount is looked up once; its path is cached in blocked if it is a
        // fuse mount (and the method returns), or in known otherwise. Later items under the same
        // mount are then decided by the loops alone.
        lps:
        {
            for (String k1 : known) {
                if (StorageRegistry.isUnder(path, k1)) {
                    break lps;
                }
            }

            MountInfo me = AppImpl.helper.getMountInfo(path);
            final MountPoint mp = AppImpl.helper.findMountPoint(me.path, true);
            if (mp != null && "fuse".equalsIgnoreCase(mp.fsType)) {
                blocked.add(me.path);
                return;
            } else {
                known.add(me.path);
            }
        }

        // Only the newest metadata request keeps running uninterrupted. The thread name gets
        // System.nanoTime so each one differs.
        if (metadataThread != null && !metadataThread.isInterrupted()) {
            metadataThread.interrupt();
        }

        // The task receives the item and the page index that was current when the request was
        // made.
        metadataThread =
                new InterruptibleThread(
                        new ViewUpdateTask(this, item, currentPageRef),
                        "META_" + System.nanoTime());
        metadataThread.start();
    }

    @Override
    public final void setReloadNeeded(boolean dismissible) {
        // Writes the flag that isReloadNeeded reads back from the activity.
        activity.dismissible = dismissible;
    }

    /**
     * Runs the deferred work for one page's root view and does nothing for a null view. It
     * refreshes the total texts, starts the size worker only for directories that are not
     * symlinks, and starts the metadata load for currentPage. Any Throwable, including a missing
     * view, is logged under "InfoDialog"/"RCD" instead of propagating.
     */
    public final void initViews(View contentView, FileInfo item) {

        if (contentView == null) {
            return;
        }

        try {
            totalSizeView = contentView.findViewById(ResourceIds2.info_total_size);
            totalSizeView.setText(totalSizeText);

            totalUsedView = contentView.findViewById(ResourceIds2.info_total_used);
            totalUsedView.setText(totalUsedText);

            final TextView itemSizeView = contentView.findViewById(ResourceIds2.info_size);
            final TextView itemUsedView = contentView.findViewById(ResourceIds2.info_used);

            if (item != null && item.directory && !item.isSymlink()) {
                startSizeThread(itemSizeView, itemUsedView, item);
            }

            loadMetadata(item, currentPage);
        } catch (Throwable th) {
            AppLog.errorFormat("InfoDialog", "RCD", StringUtils2.describe(th));
        }
    }

    /**
     * Debounces loadRunnable: each call cancels the pending post and re-posts it 100 ms later, so
     * a burst of calls runs it once.
     */
    public final void scheduleLoad()
    {
        handler.removeCallbacks(loadRunnable);
        handler.postDelayed(loadRunnable, 100);
    }

    /**
     * Measures one directory on a new thread, after interrupting the previous size thread if it is
     * not already interrupted. FileOperation is given both target views, so the result can reach
     * the size and used rows of the page that started it.
     */
    public final void startSizeThread(TextView itemSizeView, TextView itemUsedView, FileInfo file)
    {
        final Set<FileInfo> files = new HashSet<>();
        files.add(file);

        if (sizeThread != null && !sizeThread.isInterrupted()) {
            sizeThread.interrupt();
        }

        sizeThread =
                new InterruptibleThread(
                        new ProgressWorker(
                                files,
                                true,
                                new FileOperation(this, itemSizeView, itemUsedView),
                                true),
                        "SIZE_" + System.nanoTime());

        sizeThread.start();
    }

    @Override
    public final void onPageScrolled() {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // State 0 schedules the delayed load; any other state clears pager.locked.
        if (state == 0) {
            scheduleLoad();
        } else {
            pager.locked = false;
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Reselecting the same position does nothing. Otherwise currentItem changes immediately,
        // and the header title and icon click handler are rebound to the new item.
        if (currentPage != position) {
            currentPage = position;

            final FileInfo newItem = adapter.getItem(position);
            currentItem = newItem;

            handler.removeCallbacks(pageChangeRunnable);
            // Swiping across several pages within 300 ms runs the page-change update only once,
            // for the last page.
            handler.postDelayed(pageChangeRunnable, 300);

            final String path = BaseActivity.resolvePath(null, newItem);
            updateHeader(path, null);

            getHeaderIcon(newItem)
                    .setOnClickListener(new ClickHandler3(this, (byte) 5));
        }
    }

    @Override
    public final void onClick(View v) {

        int id = v.getId();
        final BaseActivity activity = this.activity;
        final ContentPagerAdapter adapter = this.adapter;
        final FileInfo currentItem = this.currentItem;

        if (id == ResourceIds2.info_hash_types) {
            new HashDialog(activity, currentItem, adapter.items, currentPage).show();
            return;
        } else if (id == ResourceIds2.info_uri) {
            return;
        } else if (id == ResourceIds2.info_location) {
            // This branch has no return, so after openPath the click also reaches super.onClick.
            openPath(currentItem.path);
        } else if (id == ResourceIds2.info_link_to) {
            openPath(currentItem.linkTarget);
            return;
        } else if (id == ResourceIds2.info_owner || id == ResourceIds2.info_group) {
            int id2 = v.getId();
            // The page index and item are captured now, so the task works on the page where the
            // click happened.
            final int pageRef = currentPage;
            final boolean isOwner = id2 == ResourceIds2.info_owner;
            final FileInfo item = currentItem;

            new InterruptibleThread(
                    new ServerToggleTask(this, isOwner, item, pageRef, id2), "COG").start();
            return;
        } else if (id == ResourceIds2.info_context) {
            return;
        } else if (id == ResourceIds2.info_permission) {
            // PermissionDialog works on all items, not just the current one, and PdfiumEngine
            // receives the clicked id.
            new PermissionDialog(activity, adapter.items, new PdfiumEngine(this, id))
                    .show();
            return;
        } else if (id == ResourceIds2.info_modified
                || id == ResourceIds2.info_accessed
                || id == ResourceIds2.info_changed) {
            id = v.getId();
            long date;

            // very old or unset times fall back to now
            if (currentItem.timestamp > 18000000) {
                date = currentItem.timestamp;
            } else {
                date = System.currentTimeMillis();
            }
            // multipleItems is passed to the picker along with the initial date and the
            // DispatchTask6 mode-8 callback.
            Closer.showDatePicker(
                    activity,
                    StringResourceIds.apply,
                    date,
                    new DispatchTask6(this, (byte) 8),
                    null,
                    0,
                    StringResourceIds.date,
                    multipleItems);
            return;
        }
        // Ids not handled above, together with the location row, fall through to OptionDialog's
        // click handling.
        super.onClick(v);
    }
}
