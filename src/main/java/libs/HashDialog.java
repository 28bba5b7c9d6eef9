/*
 * Shows checksums for a list of files in a pager dialog, one page per file. When the pager builds
 * a page, bindHashView fills each enabled row with a computing label. It then starts background
 * threads through startHashing, all in one thread group. isRowEnabled decides which rows appear,
 * from hashTypes and the current entry's flags. On a page change, onPageSelected swaps currentPage
 * and entry, refreshes the header and message through updateInfo, and posts pageSelectedTask after
 * 300 ms; scroll idle posts scrollIdleTask after 100 ms.
 */
package libs;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbemex.widgets.MiViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class HashDialog extends OptionDialog implements PageChangeListener {
    public boolean dismissed;
    /**
     * Runs both pager tasks; each is removed before it is posted again, so at most one of each is
     * pending.
     */
    public final Handler mainHandler;
    public final int primaryTextColor;
    public final int secondaryTextColor;
    public final String copyLabel;
    public final String computingLabel;
    /**
     * Every thread that startHashing starts joins this group.
     */
    public final ThreadGroup hashThreadGroup;
    /**
     * -1 until startHashing() records the page shown first.
     */
    public int lastPosition = -1;
    /** Whether the first page was built and its hashing started. */
    public boolean initialized;
    /**
     * Variant 0 task, posted 300 ms after a page is selected.
     */
    public final PagerUpdateTask pageSelectedTask;
    /**
     * Variant 1 task, posted 100 ms after the pager's scroll state returns to 0.
     */
    public final PagerUpdateTask scrollIdleTask;
    /**
     * Index into the adapter's items; starts at the index passed to the constructor.
     */
    public int currentPage;
    /**
     * Becomes null when onPageSelected gets an index outside the adapter's list; isRowEnabled and
     * updateInfo read it.
     */
    public FileInfo entry;
    public final MiViewPager viewPager;
    public final ContentPagerAdapter adapter;
    public final ArrayList hashTypes;
    public final TextView messageView;

    /**
     * fileEntry is the entry shown first, arrayList holds the pages and i is the starting page.
     * The adapter is set before setCurrentItem so that the index refers to an existing page.
     */
    public HashDialog(Context context, FileInfo fileEntry, ArrayList arrayList, int i) {
        super(context, true, true);
        this.mainHandler = AppContext.getMainHandler();
        this.primaryTextColor = ColorResolver.getColorValue("TEXT_POPUP_PRIMARY", "#000000");
        this.secondaryTextColor = ColorResolver.getColorValue("TEXT_POPUP_SECONDARY", "#000000");
        this.copyLabel = Strings.getString(StringRes.copy);
        this.computingLabel = Strings.getString(StringRes.computing);
        this.hashThreadGroup = new ThreadGroup("HashesGroup");
        this.pageSelectedTask = new PagerUpdateTask(this, (byte) 0);
        this.scrollIdleTask = new PagerUpdateTask(this, (byte) 1);
        setContentView(LayoutIds.dialog_hash);
        // Width is the smaller of the screen's smallest side and 360 dp, and -2 is WRAP_CONTENT
        // height; e.g. a 320 dp-wide screen gets 320 dp.
        findViewById(ViewIds.dialog_view).setLayoutParams(new FrameLayout.LayoutParams(Math.min(Dimens.getSmallestScreenSize().x, Dimens.dpToPx(360.0f)), -2));
        this.currentPage = i;
        this.entry = fileEntry;
        setDialogTitle(this.entry.getFileName());
        setButtonsVisible(false);
        // When the theme puts the close control in the header, the separate close button is
        // hidden.
        if (ColorResolver.dialogCloseInHeader) {
            setCloseButtonVisible(false);
        }
        setOnDismissListener(new DismissListener(this, (byte) 3));
        this.viewPager = (MiViewPager) findViewById(ViewIds.pager_hash);
        this.viewPager.addPageChangeListener(this);
        // The adapter receives this dialog and the page list; the pager asks it to build pages.
        this.adapter = new ContentPagerAdapter(this, arrayList, (byte) 0);
        this.viewPager.setAdapter(this.adapter);
        // Leaves twice the standard padding between neighbouring pages.
        this.viewPager.setPageMargin(Dimens.padding10 * 2);
        this.viewPager.setPadding(0, 0, 0, 0);
        this.viewPager.setCurrentItem(this.currentPage);
        // Only menu ids listed in StringResourceIdsR.hashes count as enabled. isRowEnabled and
        // updateInfo both test membership here.
        this.hashTypes = new ArrayList();
        Iterator it = ArrayUtil.getListItems(this.activity, StringResourceIdsR.hashes).iterator();
        while (it.hasNext()) {
            this.hashTypes.add(Integer.valueOf(((ListItem) it.next()).id));
        }
        this.messageView = (TextView) findViewById(ViewIds.message);
        // Text size unit 0 is TypedValue.COMPLEX_UNIT_PX, so mediumTextSize is taken as pixels.
        this.messageView.setTextColor(this.secondaryTextColor);
        this.messageView.setTextSize(0, (float) Dimens.mediumTextSize);
    }

    /**
     * Locale.ENGLISH keeps upper-casing independent of the device locale, e.g. a Turkish locale
     * would turn "i" into a dotted capital.
     */
    public static String toUpperText(TextView textView) {
        return textView.getText().toString().toUpperCase(Locale.ENGLISH);
    }

    public static void setUpperText(TextView textView, CharSequence value) {
        // Concatenating with "" turns a null value into the text "null", shown as "NULL".
        textView.setText(("" + ((Object) value)).toUpperCase(Locale.ENGLISH));
    }

    /**
     * Binds a page once: the start_x tag marks the view, so a view the pager rebinds starts no
     * second set of threads. Folders and virtual entries are skipped. Each enabled row is tagged
     * with its algorithm name and either shows a cached value or gets a hashing task. Disabled
     * rows stay null and are passed as null to the copy listener.
     */
    public final void bindHashView(View view, FileInfo fileEntry) {
        TextView crcView;
        TextView md5View;
        TextView sha1View;
        TextView sha256View;
        TextView sha384View;
        TextView sha512View;
        TextView qxView;
        TextView dbcView;
        TextView copyView;
        boolean canStartHash;
        ArrayList arrayList;
        Object tag;
        if (!fileEntry.directory) {
            if (!fileEntry.isVirtual()) {
                tag = view.getTag(StringRes.start_x);
                if (tag == null) {
                    view.setTag(StringRes.start_x, Boolean.TRUE);
                    // Collects the row views deferred to a single batch task. The limit below,
                    // 536870912 bytes, is 512 MiB: a 600 MiB file, or a path that isHashablePath
                    // rejects, sends every enabled row here.
                    arrayList = new ArrayList();
                    // Small hashable files get one thread per algorithm; the rest are hashed in one batch.
                    if (fileEntry.size <= 536870912 && StorageRegistry.isHashablePath(fileEntry.path)) {
                        canStartHash = true;
                    } else {
                        canStartHash = false;
                    }
                    // The primary colour goes on the whole page first; each enabled row then
                    // overrides it with the sync colour.
                    BaseDialog.applyTextColor(view, this.primaryTextColor);
                    if (!isRowEnabled(ViewIds.hash_menu_crc32)) {
                        crcView = null;
                    } else {
                        crcView = (TextView) view.findViewById(ViewIds.info_crc32);
                        crcView.setTextColor(ColorResolver.getSyncColor());
                        // The enter_key tag carries the algorithm name on the view itself, and the
                        // view is what CommandTask receives along with the entry.
                        crcView.setTag(StringRes.enter_key, "CRC-32");
                        crcView.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, crcView);
                        } else {
                            arrayList.add(crcView);
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_md5)) {
                        md5View = null;
                    } else {
                        md5View = (TextView) view.findViewById(ViewIds.info_md5);
                        md5View.setTextColor(ColorResolver.getSyncColor());
                        md5View.setTag(StringRes.enter_key, "MD5");
                        // MD5 and SHA-1 reuse a value already stored on the FileInfo, shown
                        // upper-cased, and start no thread for that row.
                        if (!StringUtils.isEmpty(fileEntry.md5)) {
                            setUpperText(md5View, fileEntry.md5);
                        } else {
                            md5View.setText(this.computingLabel);
                            if (canStartHash) {
                                startHashing(fileEntry, false, md5View);
                            } else {
                                arrayList.add(md5View);
                            }
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_sha1)) {
                        sha1View = null;
                    } else {
                        sha1View = (TextView) view.findViewById(ViewIds.info_sha1);
                        sha1View.setTextColor(ColorResolver.getSyncColor());
                        sha1View.setTag(StringRes.enter_key, "SHA-1");
                        if (!StringUtils.isEmpty(fileEntry.sha1)) {
                            setUpperText(sha1View, fileEntry.sha1);
                        } else {
                            sha1View.setText(this.computingLabel);
                            if (canStartHash) {
                                startHashing(fileEntry, false, sha1View);
                            } else {
                                arrayList.add(sha1View);
                            }
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_sha256)) {
                        sha256View = null;
                    } else {
                        sha256View = (TextView) view.findViewById(ViewIds.info_sha256);
                        sha256View.setTextColor(ColorResolver.getSyncColor());
                        sha256View.setTag(StringRes.enter_key, "SHA-256");
                        sha256View.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, sha256View);
                        } else {
                            arrayList.add(sha256View);
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_sha384)) {
                        sha384View = null;
                    } else {
                        sha384View = (TextView) view.findViewById(ViewIds.info_sha384);
                        sha384View.setTextColor(ColorResolver.getSyncColor());
                        sha384View.setTag(StringRes.enter_key, "SHA-384");
                        sha384View.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, sha384View);
                        } else {
                            arrayList.add(sha384View);
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_sha512)) {
                        sha512View = null;
                    } else {
                        sha512View = (TextView) view.findViewById(ViewIds.info_sha512);
                        sha512View.setTextColor(ColorResolver.getSyncColor());
                        sha512View.setTag(StringRes.enter_key, "SHA-512");
                        sha512View.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, sha512View);
                        } else {
                            arrayList.add(sha512View);
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_qx)) {
                        qxView = null;
                    } else {
                        qxView = (TextView) view.findViewById(ViewIds.info_qx);
                        qxView.setTextColor(ColorResolver.getSyncColor());
                        qxView.setTag(StringRes.enter_key, "QuickXor");
                        qxView.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, qxView);
                        } else {
                            arrayList.add(qxView);
                        }
                    }
                    if (!isRowEnabled(ViewIds.hash_menu_dbc)) {
                        dbcView = null;
                    } else {
                        dbcView = (TextView) view.findViewById(ViewIds.info_dbc);
                        dbcView.setTextColor(ColorResolver.getSyncColor());
                        dbcView.setTag(StringRes.enter_key, "DropBoxHash");
                        dbcView.setText(this.computingLabel);
                        if (canStartHash) {
                            startHashing(fileEntry, false, dbcView);
                        } else {
                            arrayList.add(dbcView);
                        }
                    }
                    // Runs one batch-mode task for all deferred rows; nothing starts when every
                    // row got its own thread or no row is enabled.
                    if (arrayList.size() > 0) {
                        startHashing(fileEntry, true, (TextView[]) arrayList.toArray(new TextView[0]));
                    }
                    copyView = (TextView) view.findViewById(ViewIds.copy_link);
                    copyView.setText(this.copyLabel);
                    copyView.setTextColor(ColorResolver.getSyncColor());
                    // The copy listener gets all eight row views in a fixed order, with null for
                    // each disabled row.
                    copyView.setOnClickListener(new DialogActionListener(this, crcView, md5View, sha1View, sha256View, sha384View, sha512View, qxView, dbcView, (byte) 1));
                }
            }
        }
    }

    /**
     * Folders and virtual entries enable no row. MD5 and SHA-1 only need to be listed in
     * hashTypes. CRC-32, SHA-256, SHA-384, SHA-512, QuickXor and DropBoxHash also need
     * entry.readable. Unknown ids are disabled.
     */
    public final boolean isRowEnabled(int i) {
        // Reads this.entry, the entry of the current page, not the entry passed to bindHashView;
        // the two differ when a neighbouring page is built.
        if (this.entry.directory) {
            return false;
        }
        if (this.entry.isVirtual()) {
            return false;
        }
        if (i == ViewIds.hash_menu_crc32) {
            if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_crc32))) {
                return false;
            }
            if (!this.entry.readable) {
                return false;
            }
        } else if (i == ViewIds.hash_menu_md5) {
            return this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_md5));
        } else {
            if (i == ViewIds.hash_menu_sha1) {
                return this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_sha1));
            }
            if (i == ViewIds.hash_menu_sha256) {
                if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_sha256))) {
                    return false;
                }
                if (!this.entry.readable) {
                    return false;
                }
            } else if (i == ViewIds.hash_menu_sha384) {
                if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_sha384))) {
                    return false;
                }
                if (!this.entry.readable) {
                    return false;
                }
            } else if (i == ViewIds.hash_menu_sha512) {
                if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_sha512))) {
                    return false;
                }
                if (!this.entry.readable) {
                    return false;
                }
            } else if (i == ViewIds.hash_menu_qx) {
                if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_qx))) {
                    return false;
                }
                if (!this.entry.readable) {
                    return false;
                }
            } else if (i != ViewIds.hash_menu_dbc) {
                return false;
            } else {
                if (!this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_dbc))) {
                    return false;
                }
                if (!this.entry.readable) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void updateInfo() {
        FileInfo fileEntry = this.entry;
        String alias = fileEntry.alias;
        // The header uses the entry's alias when set, otherwise a display name derived from its
        // path.
        setHeader(alias == null ? Log2.getDisplayName(fileEntry.path) : alias);
        setHeaderIcon(this.entry);
        if (!this.entry.directory && !this.entry.isVirtual()) {
            if (this.hashTypes.contains(Integer.valueOf(ViewIds.hash_menu_descr))) {
                // Visibility 0 is VISIBLE; checking it first avoids setting a state that is
                // already in place.
                if (this.messageView.getVisibility() != 0) {
                    this.messageView.setVisibility(0);
                }
                this.messageView.setText(Strings.getString(StringRes.hash_types_descr));
                return;
            }
            // Visibility 8 is GONE, so files whose hash list lacks the description id show no
            // message.
            if (this.messageView.getVisibility() != 8) {
                this.messageView.setVisibility(8);
            }
            return;
        }
        // Folders and virtual entries show the not-supported text instead of hashes.
        if (this.messageView.getVisibility() != 0) {
            this.messageView.setVisibility(0);
        }
        this.messageView.setText(Strings.getString(StringRes.not_supported));
    }

    /**
     * Removing the pending task before posting means a burst of idle states within 100 ms runs the
     * task only once, 100 ms after the last one.
     */
    public final void scheduleIdleUpdate() {
        this.mainHandler.removeCallbacks(this.scrollIdleTask);
        this.mainHandler.postDelayed(this.scrollIdleTask, 100);
    }

    /**
     * Each call starts a new thread named HASH_ plus System.nanoTime(); batch true hands all the
     * views to one task, false passes a single view. Folders and virtual entries start nothing.
     */
    public final void startHashing(FileInfo fileEntry, boolean batch, TextView... textViewArr) {
        if (!fileEntry.directory && !fileEntry.isVirtual()) {
            new InterruptibleThread(this.hashThreadGroup, new CommandTask(this, textViewArr, batch, fileEntry, (byte) 2), "HASH_" + System.nanoTime()).start();
        }
    }

    /**
     * Marks the page shown first as the bound one, so the page-selected task does not bind it a
     * second time after the pager built it.
     */
    public final void startHashing() {
        this.lastPosition = this.currentPage;
    }

    @Override
    public final void onPageScrolled() {
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // State 0 schedules the idle task after a delay, while any other state clears the pager's
        // idle flag at once.
        if (i == 0) {
            scheduleIdleUpdate();
            return;
        }
        this.viewPager.idle = false;
    }

    @Override
    public final void onPageSelected(int i) {
        // Selecting the page that is already current does nothing.
        if (this.currentPage != i) {
            this.currentPage = i;
            ArrayList items = this.adapter.items;
            // An index outside the list leaves entry null, not an element of another page.
            this.entry = i >= 0 && i < items.size() ? (FileInfo) items.get(i) : null;
            this.mainHandler.removeCallbacks(this.pageSelectedTask);
            // Cancelling the earlier post means fast swipes run the page-selected task only for
            // the page where they stop.
            this.mainHandler.postDelayed(this.pageSelectedTask, 300);
            updateInfo();
        }
    }

    @Override
    public final void onClick(View view) {
        view.getId();
        super.onClick(view);
    }

    // The names callers use for the members above; each hands on to the fuller one.

    public static String textOf(TextView textView) { return toUpperText(textView); }

    public static void bindText(TextView textView, CharSequence value) { setUpperText(textView, value); }

    public final void bindView(View view, FileInfo fileEntry) { bindHashView(view, fileEntry); }

    public final void loadHashes() { updateInfo(); }

    public final void setDialogTitle(String title) { setup(title); }
}
