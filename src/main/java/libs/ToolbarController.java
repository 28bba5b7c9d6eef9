/*
 * Builds and keeps up to date the browser's title bar, tool bar, search bar and bottom action bar
 * for the BrowseActivity reached through a BookmarksDrawer, and turns button and popup clicks into
 * calls on the drawer, the current grid's adapter or new InterruptibleThreads. The constructor
 * builds the title bar and then the tool or search bar; later changes go through rebuildBars and
 * buildActionBar, which both empty their containers before adding fresh MiImageView buttons
 * through setupButton. Shared state decides what is built: contentShown picks the search bar over
 * the tool bar, and initialized switches buttons, colours and menus between the main-bar set and
 * the selection set. Several Handlers debounce delayed updates: each post first drops whatever was
 * still pending on that handler. onMenuClick dispatches by menu id, and handleFileAction acts on
 * the checked items of all grids together.
 */
package libs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.providers.FileProvider;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiImageView;
import com.fenbemex.widgets.MiSpinner;
import com.fenbemex.widgets.MiTabBar;
import com.fenbemex.widgets.MiTextView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

/**
 * Holds no lifecycle of its own: every view it touches is found in, or created for,
 * bookmarksDrawer.activity. Its methods must run on the thread that owns those views.
 */
public class ToolbarController {
    /**
     * Container found under id buttons inside rootContainer by buildMainBar. In split view, or
     * without the bottom action bar, it also hosts the action and tool buttons; clearButtons
     * empties it and resets its width to wrap content.
     */
    public ViewGroup toolbarContainer;
    /**
     * Replaced by a new view on every createOverflowButton call. showActionMenu anchors its popup
     * on whichever instance is current.
     */
    public MiImageView overflowButton;
    /**
     * Assigned in setupPathView. updatePath and visibleButtonCount dereference it without a null
     * check, so they need buildMainBar to have run first.
     */
    public TextView pathView;
    /**
     * Assigned in setupCountView. updateCountLater and updateBookmarkIcon check it for null;
     * updateItemCount does not.
     */
    public TextView countView;
    /**
     * True while the search bar takes the place of the tool bar. toggleSearch sets it, rebuildBars
     * reads it to choose buildSearchBar over buildToolBar, and updateClearVisibility and
     * closeSearch do nothing while it is false.
     */
    public boolean contentShown;
    /**
     * Assigned by buildSearchBar. It stays null until the search bar has been built once.
     */
    public MiEditText filterEdit;
    public ImageView clearButton;
    /**
     * Found in the title bar by buildMainBar. Its visibility follows tasksVisibility, which
     * updateTaskState recomputes from the task queue.
     */
    public MiImageView tasksButton;
    /**
     * Captured by setupButton when a button with id button_view is set up, so that updateViewIcon
     * can change its icon later.
     */
    public MiImageView viewButton;
    /**
     * Captured by setupButton for id button_sort so that updateSortIcon can redraw it when the
     * sort order changes.
     */
    public MiImageView sortButton;
    /**
     * One Animation shared by every bar button. It is loaded lazily by getAnimation, assigned to
     * many views and started once per build.
     */
    public Animation buttonAnimation;
    /**
     * requestPathUpdate interrupts it, if it is still running, before starting a new filter pass.
     */
    public InterruptibleThread workerThread;
    /**
     * Carries the CountDataRunnable posted by updateItemCount 300 ms after a selection change.
     * Every post first clears this handler, so only the latest counts are delivered.
     */
    public final Handler statusHandler = AppContext.newHandler();
    /**
     * Carries the RefreshRunnable from refreshLater, debounced to 100 ms.
     */
    public final Handler expandHandler = AppContext.newHandler();
    /**
     * Carries the CountUpdateTask from updateCountLater, debounced to 100 ms.
     */
    public final Handler navHandler = AppContext.newHandler();
    /**
     * Starts true only so that the constructor's first-build branch runs; the constructor then
     * sets it to false. While it is true, the toggle, navigation and overflow buttons use their
     * selection behaviour (pickFiles or exitSelectionMode, the select menu, the action menu), and
     * buttons take the action-bar colours.
     */
    public boolean initialized = true;
    /**
     * The last non-null point given to updateCountLater. buildMainBar replays it so a rebuilt
     * title bar shows the latest counts. The initial (-1, -1) is itself non-null, so the first
     * build also posts a CountUpdateTask.
     */
    public Point lastPoint = new Point(-1, -1);
    /**
     * One listener instance set on every button that setupButton prepares, and on the navigation
     * spinner.
     */
    public final ClickListener clickListener = new ClickListener(this, (byte) 1);
    /**
     * Added to filterEdit in buildSearchBar only after the stored filter text has been put back,
     * so restoring the text does not fire it.
     */
    public final MultiTextWatcher textWatcher = new MultiTextWatcher(this, (byte) 1);
    /**
     * Runs searchRunnable. requestPathUpdate removes the pending run before posting it again, so
     * fast typing runs the filter only once, for the last text.
     */
    public final Handler countHandler = AppContext.newHandler();
    /**
     * One reused runnable: requestPathUpdate overwrites its text, grid and mode fields before each
     * post, so a run always sees the newest values.
     */
    public final TextChangeRunnable searchRunnable = new TextChangeRunnable(this);
    /**
     * Starts as GONE and is recomputed by updateTaskState. buildMainBar copies it onto a newly
     * found tasksButton.
     */
    public int tasksVisibility = View.GONE;
    /**
     * Uppercased in the default locale once, at construction. A later change of locale is not
     * reflected in this label or in the four state prefixes below.
     */
    public final String clearLabel = ResHelper.getString(StringResourceIds.clear).toUpperCase(Locale.getDefault());
    /**
     * Bound to the main looper. Its messages use a task id as their what, so updateTaskState,
     * runNextTask and onTaskItemClick can add or drop the pending message of one task.
     */
    public final MultiModeHandler menuHandler = new MultiModeHandler(this, Looper.getMainLooper(), (byte) 0);
    /**
     * Each state prefix ends with a space so that showTaskMenu can put it straight in front of the
     * summary text.
     */
    public final String notStartedPrefix = ResHelper.getString(StringResourceIds.not_started).toUpperCase(Locale.getDefault()) + " ";
    public final String queuedPrefix = ResHelper.getString(StringResourceIds.queued).toUpperCase(Locale.getDefault()) + " ";
    public final String runningPrefix = ResHelper.getString(StringResourceIds.running).toUpperCase(Locale.getDefault()) + " ";
    public final String pausedPrefix = ResHelper.getString(StringResourceIds.paused).toUpperCase(Locale.getDefault()) + " ";
    public final String longPressHint = ResHelper.getString(StringResourceIds.long_press_to_expand);
    /**
     * The only way to the activity, the pager and the task actions; no view is stored apart from
     * it.
     */
    public final BookmarksDrawer bookmarksDrawer;
    /**
     * Looked up once in the constructor. clearBottomBar, rebuildBars and buildActionBar all
     * dereference it without a null check.
     */
    public final ViewGroup bottomBar;
    /**
     * 200 ms fade with an accelerating curve. buildMainBar plays it on the navigation spinner when
     * animations are on in settings.
     */
    public final AlphaAnimation fadeIn;
    /**
     * Final and assigned only at the very end of the constructor. Until then it reads as false, so
     * getAnimation returns null and the first build runs with no button animations.
     */
    public final boolean animationsEnabled;

    public ToolbarController(BookmarksDrawer drawer) {
        this.bookmarksDrawer = drawer;
        // Must be found before clearBottomBar on the next line, which reads its children.
        this.bottomBar = (ViewGroup) drawer.activity.findViewById(ResourceIds2.bottom_bar);
        // Empties the bar only if it already has children. animateChildren does nothing at this
        // point because getAnimation still returns null.
        this.clearBottomBar();
        this.fadeIn = new AlphaAnimation(0.0f, 1.0f);
        this.fadeIn.setInterpolator(new AccelerateInterpolator(1.5f));
        this.fadeIn.setDuration(200L);
        // With what = -1 no message is posted; only tasksVisibility is set. tasksButton is still
        // null here, so buildMainBar applies the value later.
        this.updateTaskState(-1, false);

        // initialized is true from its field initializer, so this branch runs during every
        // construction. It leaves the flag false, so the title bar is built in its main-bar form.
        if (this.initialized) {
            this.initialized = false;
            this.buildMainBar();
            // Without force, this returns early only when the tool bar lives in a bottom bar that
            // already has buttons; a new controller usually gets an empty bar after
            // clearBottomBar.
            this.rebuildBars(false);
        }

        this.animationsEnabled = true;
    }

    /**
     * Builds the disabled child rows shown under an expanded copy or move task in showTaskMenu.
     * Each row is indented by three paddings and carries {fileInfo, taskId}, which onTaskItemClick
     * reads back as args[0] and args[1] to start a one-file task. Rows follow the set's insertion
     * order.
     */
    public static ArrayList<MenuItem2> buildQueuedItems(int taskId, LinkedHashSet fileInfoLinkedHashSet) {
        ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
        Iterator iterator = fileInfoLinkedHashSet.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            FileInfo fileInfo = (FileInfo) iterator.next();
            int id = fileInfo.id;
            String name = fileInfo.getName();
            String parent = fileInfo.getParentPath();
            Object[] objects = new Object[2];
            objects[0] = fileInfo;
            objects[1] = taskId;
            MenuItem2 item = new MenuItem2(id, null, name, parent, objects, Dimens.padding * 3, 0);
            item.enabled = false;
            list.add(item);
            // Only the first ten files of a task are listed
            if (++count >= 10) {
                break;
            }
        }
        return list;
    }

    /**
     * Only assigns the shared animation to the view; it runs when animateChildren or
     * buildSearchBar calls start(). The back toggle is skipped so it never animates with the bar
     * buttons, and nothing is assigned while animations are off in settings or getAnimation is
     * null.
     */
    public final void applyEntryAnimation(View view) {
        if (AppImpl.settings.useAnimations() && this.getAnimation() != null
                && view.getId() != this.bookmarksDrawer.activity.backToggle.getId()) {
            view.setAnimation(this.getAnimation());
        }
    }

    /**
     * Maps the grid's view-mode value to the view button's icon. Any value not listed, including
     * the 4 that setupButton passes when the adapter has no layout, falls through to the
     * detailed-list icon. It does nothing until setupButton has captured viewButton.
     */
    public final void updateViewIcon(int mode) {
        ImageView button = this.viewButton;
        if (button == null) {
            return;
        }
        int icon;
        switch (mode) {
            case 2:
                icon = DrawableIds.button_view_list;
                break;
            case 8:
                icon = DrawableIds.button_view_grid_detailed;
                break;
            case 16:
                icon = DrawableIds.button_view_grid_large;
                break;
            case 32:
                icon = DrawableIds.button_view_grid_extra_large;
                break;
            case 64:
                icon = DrawableIds.button_view_list_columned;
                break;
            case 128:
                icon = DrawableIds.button_view_list_cleared;
                break;
            default:
                icon = DrawableIds.button_view_list_detailed;
                break;
        }
        button.setImageDrawable(ColorResolver.getButtonDrawable(icon, null, false));
    }

    /**
     * Shows the selection total across all tabs, not only the current grid. Example: grid A with
     * counts (2, 1) and grid B with (0, 3) gives six items, and their selectedSize values are
     * added for the size text. The count text and the size text are then handed to a
     * CountDataRunnable 300 ms later.
     */
    public final void updateItemCount(GridBase adapter) {
        // Runs only while initialized is true; in the main-bar state the path view keeps showing
        // the folder title.
        if (!this.initialized) {
            return;
        }
        Point point = new Point(0, 0);
        FileGridView[] grids = this.bookmarksDrawer.activity.pager.getGrids();
        long size = 0L;
        for (FileGridView next : grids) {
            point.x += next.getIAdapter().selectionCounts.x;
            point.y += next.getIAdapter().selectionCounts.y;
            size += next.getIAdapter().selectedSize;
        }
        int i = StringResourceIds.x_selected;
        Object[] objects = new Object[1];
        // The plural form is chosen for the summed count of x and y.
        objects[0] = ResHelper.getQuantityString(PluralIds.num_items, point.x + point.y);
        String s = ResHelper.format(i, ResHelper.currentLocale, objects);
        // With the bottom action bar the title shows the full "x selected" text; otherwise it
        // shows only the number, e.g. "6".
        if (AppImpl.settings.bottomActionBar()) {
            this.updatePath(s, adapter);
        } else {
            this.updatePath("" + (point.x + point.y), adapter);
        }
        // The size text is made even when countView is hidden, because the delayed runnable below
        // needs it as well.
        String sizeText = Dimens.formatSize(2, size);
        if (this.countView.getVisibility() == View.VISIBLE) {
            this.countView.setText(sizeText);
        }
        // Dropping the pending runnable first means a burst of selection changes sends only the
        // last pair of strings.
        this.statusHandler.removeCallbacksAndMessages(null);
        this.statusHandler.postDelayed(new CountDataRunnable((byte) 0, s, sizeText), 300L);
    }

    /**
     * Lists the top-level tasks from a copy of the queue, so changes to the queue while the list
     * is built do not disturb the loop. Each task gets a title (operation label plus progress) and
     * a two-line summary (number, state, then file names or a hint). Expanded copy or move tasks
     * are followed by their file rows, and a clear entry is always added last.
     */
    public final void showTaskMenu(View anchorView) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        BrowseActivity activity = drawer.activity;
        FileGridView grid = activity.getCurrentGrid();
        String filteredPath = grid.getIAdapter().currentPath;
        Call taskManager = AppImpl.taskManager;
        // A missing task manager is handled as an empty queue; the popup then holds only the clear
        // entry.
        List queue = taskManager != null ? ((OperationQueue) taskManager.host).queue : new ArrayList();
        ArrayList tasks = new ArrayList(queue);
        // Width left for the file names. Example: screen width 1080, barButtonWidth 144, margin 16
        // and padding 8 give 1080 - 144 - 32 - 56 = 848 px.
        int width = Dimens.screenSize().x - Dimens.barButtonWidth - Dimens.margin * 2 - Dimens.padding * 7;
        int primaryColor = ColorResolver.getColor("TEXT_POPUP_SECONDARY", "#000000");
        ArrayList<MenuItem2> arrayList = new ArrayList<MenuItem2>();
        for (Object value : tasks) {
            ArchiveSource task = (ArchiveSource) value;
            int type = task.type;
            int taskId = task.id;
            // Sub tasks are listed below their parent
            if (task.parentId > 0) {
                continue;
            }
            LinkedHashSet files = new LinkedHashSet(task.files);
            String fileNames;
            if (files.size() <= 0) {
                fileNames = "";
            } else {
                Iterator iterator = files.iterator();
                String names = ((FileInfo) iterator.next()).getName();
                // After the first name, at most four more are joined with ", " (n runs from 0 to
                // 3), so at most five names are shown.
                for (int n = 0; iterator.hasNext() && n <= 3; n++) {
                    names = StringHelper.builderOf(names, ", ").append(((FileInfo) iterator.next()).getName()).toString();
                }
                Paint paint = new Paint();
                paint.setTextSize(Dimens.smallTextSize);
                // breakText returns how many characters fit in the width at the small text size.
                int breakText = paint.breakText(names.toCharArray(), 0, names.length(), width, new float[]{paint.measureText(names)});
                // If the names were cut, an ellipsis is added. Example: when only 9 of "a.txt,
                // b.txt" fit, the summary shows "a.txt, b." followed by the ellipsis.
                fileNames = names.substring(0, breakText).concat(breakText == names.length() ? "" : "\u2026");
            }
            // Only copy (1) and move (2) tasks that are not running can be expanded; their summary
            // shows the long-press hint in place of the file names.
            boolean canOpenPreview = (type == 1 || type == 2) && !task.isRunning();
            String taskLabel;
            // These type numbers are the same ones handleFileAction passes to createTask (1 copy,
            // 5 extract, 6 archive, 7 encrypt, 8 decrypt, 9 backup, 10 restore, 11 convert, 13
            // sign). Any other value, 12 included, gets an empty label.
            switch (type) {
                case 1:
                    taskLabel = ResHelper.getString(StringResourceIds.copy);
                    break;
                case 2:
                    taskLabel = ResHelper.getString(StringResourceIds.move);
                    break;
                case 3:
                    taskLabel = ResHelper.getString(StringResourceIds.delete);
                    break;
                case 4:
                    taskLabel = ResHelper.getString(StringResourceIds.rename);
                    break;
                case 5:
                    taskLabel = ResHelper.getString(StringResourceIds.extract);
                    break;
                case 6:
                    taskLabel = ResHelper.getString(StringResourceIds.archive);
                    break;
                case 7:
                    taskLabel = ResHelper.getString(StringResourceIds.encrypt);
                    break;
                case 8:
                    taskLabel = ResHelper.getString(StringResourceIds.decrypt);
                    break;
                case 9:
                    taskLabel = ResHelper.getString(StringResourceIds.backup);
                    break;
                case 10:
                    taskLabel = ResHelper.getString(StringResourceIds.restore);
                    break;
                case 11:
                    taskLabel = ResHelper.getString(StringResourceIds.convert);
                    break;
                case 13:
                    taskLabel = ResHelper.getString(StringResourceIds.sign);
                    break;
                case 14:
                    taskLabel = ResHelper.getString(StringResourceIds.add);
                    break;
                default:
                    taskLabel = "";
                    break;
            }
            SpannableStringBuilder title = ShareUtils.buildStyledTitle(taskLabel.toUpperCase(Locale.getDefault()), primaryColor, " " + ResHelper.formatCount(task.progress, false));
            String state;
            // The state is chosen in a fixed order: paused wins over queued, queued over running,
            // and anything else shows as not started.
            if (task.paused) {
                state = this.pausedPrefix;
            } else if (task.isQueued()) {
                state = this.queuedPrefix;
            } else if (task.isRunning()) {
                state = this.runningPrefix;
            } else {
                state = this.notStartedPrefix;
            }
            // The summary reads "#<number>  <STATE> ", then a line break and either the hint or
            // the shortened file names.
            SpannableStringBuilder summary = ShareUtils.buildStyledTitle(new StringBuilder("#").append(ResHelper.formatNumber(taskId)).append("  ").append(state).toString(), primaryColor,
                    new StringBuilder(" \n").append(canOpenPreview ? this.longPressHint : fileNames).toString());
            MenuItem2 item = new MenuItem2(taskId, null, title, summary, null, 0, 0);
            // Move entries carry a target that BookmarksDrawer.getTarget builds from the current
            // grid's path.
            if (type == 2) {
                item.target = BookmarksDrawer.getTarget(filteredPath, true);
            }
            // A running task is shown but its entry is disabled.
            if (task.isRunning()) {
                item.enabled = false;
            }
            arrayList.add(item);
            // The file rows are added only when the task is marked expanded and can be previewed;
            // buildQueuedItems caps them at ten.
            if (task.expanded && canOpenPreview) {
                arrayList.addAll(buildQueuedItems(taskId, files));
            }
        }
        SpannableStringBuilder clearTitle = ShareUtils.buildStyledTitle(this.clearLabel, 1001, "");
        // 13657 is the id of the "clear" entry, handled in onTaskItemClick
        MenuItem2 clearItem = new MenuItem2(13657, null, clearTitle, "", null, 0, 0);
        clearItem.enabled = false;
        clearItem.highlighted = true;
        arrayList.add(clearItem);
        MenuItemAdapter menuItemAdapter = new MenuItemAdapter(activity, arrayList, 0, 0);
        // Each row gets a remove action with the cancel icon, handled by RemoveTaskListener.
        menuItemAdapter.setAction(new RemoveTaskListener(this, menuItemAdapter, (byte) 3), ColorResolver.getDrawable(DrawableIds.icon_cancel, false, true), StringResourceIds.remove);
        activity.popup.show(menuItemAdapter, Dimens.popupWidth);
        // Item clicks go to GridPopupListener with the current grid, which leads to
        // onTaskItemClick.
        activity.popup.setOnItemClickListener(new GridPopupListener(this, grid, (byte) 0));
        Refresher2 popup = activity.popup;
        // The long-click listener is kept on the popup holder and, when the holder already has a
        // list view, set on that view too.
        PopupLongClickListener tapListener = new PopupLongClickListener(this, arrayList, menuItemAdapter);
        Holder holder = (Holder) popup.content;
        holder.longClickListener = tapListener;
        AdapterView listView = holder.listView;
        if (listView != null) {
            listView.setOnItemLongClickListener(tapListener);
        }
        drawer.showPopup(anchorView);
    }

    /**
     * Puts the back toggle into the opposite of the given state and stops its spinner drawable, if
     * it has one.
     */
    public final void updateMenuButton(boolean selected) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        drawer.activity.backToggle.setSelected(!selected);
        MorphDrawable animator = drawer.activity.backToggle.spinnerDrawable;
        if (animator != null) {
            animator.stop();
        }
    }

    /**
     * Refreshes only when the given grid is the one on screen; null or background grids are
     * ignored. Repeated calls within 100 ms collapse into one RefreshRunnable.
     */
    public final void refreshLater(FileGridView fileGridView, boolean animate) {
        if (fileGridView != null) {
            FileGridView current = this.bookmarksDrawer.activity.getCurrentGrid();
            if (current.getId() == fileGridView.getId()) {
                GridBase adapter = current.getIAdapter();
                if (adapter != null) {
                    Handler handler = this.expandHandler;
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new RefreshRunnable(this, adapter, animate, (byte) 1), 100L);
                }
            }
        }
    }

    /**
     * The bookmark drawable is cached in a static field of ColorResolver and shared with every
     * other user of that field. Passing false removes the left drawable of countView.
     */
    public final void updateBookmarkIcon(boolean bookmarked) {
        if (this.countView == null) return;
        Drawable current = null;
        if (bookmarked) {
            if (ColorResolver.bookmarkIcon == null) {
                ColorResolver.bookmarkIcon = ColorResolver.getDrawable(DrawableIds.icon_bookmark, false, false);
            }
            current = ColorResolver.bookmarkIcon;
        }
        this.countView.setCompoundDrawablesWithIntrinsicBounds(current, null, null, null);
    }

    /**
     * Sets the folder title and then decides the icon on the left. While initialized is true the
     * icon is always cleared. Otherwise the filter icon comes first; the admin icon for root or
     * locked paths is applied only if the left slot is still empty, so a filtered root folder
     * keeps the filter icon.
     */
    public final void updatePath(String newTitle, GridBase adapter) {
        this.pathView.setText(ResHelper.toDisplayText(newTitle));
        if (this.initialized) {
            this.pathView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        // A pick filter, or a media category chosen for this grid, shows the filter icon.
        boolean filterShown = BrowseActivity.extensionFilter != null
                || this.bookmarksDrawer.activity.filtered;
        // Reading the current left drawable avoids setting the same icon again on every title
        // update.
        if (filterShown && this.pathView.getCompoundDrawables()[0] == null) {
            Drawable drawable = ColorResolver.filteredIcon;
            if (drawable == null) {
                drawable = ColorResolver.getDrawable(DrawableIds.icon_filtered, false, false);
                ColorResolver.filteredIcon = drawable;
            }
            this.pathView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else if (!filterShown && this.pathView.getCompoundDrawables()[0] != null) {
            this.pathView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        if ((AppImpl.storage.isRootPath(adapter.currentPath, true) || AppImpl.database.getLock(adapter.currentPath) != null)
                && this.pathView.getCompoundDrawables()[0] == null) {
            Drawable drawable;
            // A restricted adapter on a root or locked path gets no icon in place of the admin
            // icon.
            if (adapter.restricted) {
                drawable = null;
            } else {
                drawable = ColorResolver.adminIcon;
                if (drawable == null) {
                    drawable = ColorResolver.getDrawable(DrawableIds.icon_admin, false, false);
                    ColorResolver.adminIcon = drawable;
                }
            }
            this.pathView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /** Same as {@link #updateCountLater(FileGridView, Point, boolean)}. */
    public final void showNode(FileGridView fileGridView, Point point, boolean animate) { updateCountLater(fileGridView, point, animate); }

    /**
     * Needs countView, a non-null grid (its id is read without a check) that is the current one,
     * and an adapter. A non-null point is stored and sent to a CountUpdateTask after a 100 ms
     * debounce; a null point only blanks the visible count text.
     */
    public final void updateCountLater(FileGridView fileGridView, Point point, boolean animate) {
        if (this.countView != null) {
            FileGridView current = this.bookmarksDrawer.activity.getCurrentGrid();
            if (current.getId() == fileGridView.getId()) {
                GridBase adapter = current.getIAdapter();
                if (adapter != null) {
                    if (point != null) {
                        this.lastPoint = point;
                        // Any running animation on countView is stopped first so that the delayed
                        // update can animate from a clean state.
                        if (animate) {
                            View view = this.countView;
                            view.clearAnimation();
                            view.setAnimation(null);
                            AccessibilityHelper.cancelAnimation(view);
                        }
                        Handler handler = this.navHandler;
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new CountUpdateTask(this, point, adapter, animate), 100L);
                        return;
                    }
                    if (this.countView.getVisibility() == View.VISIBLE) {
                        this.countView.setText("");
                    }
                }
            }
        }
    }

    /**
     * Builds the action bar: the first visibleButtonCount entries of the action_bar menu become
     * buttons, and the rest appear in showActionMenu's overflow. Outside split view, with the
     * bottom action bar on, buttons go to bottomBar; otherwise they go to toolbarContainer. Both
     * containers are emptied first, so repeated calls do not stack buttons.
     */
    public final void buildActionBar() {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        FileGridView fileGridView = drawer.activity.getCurrentGrid();
        BrowseActivity activity = drawer.activity;
        boolean inBottomBar = !activity.isSplitView() && AppImpl.settings.bottomActionBar();
        // Tells the activity whether the tools sit in the title bar; it is the inverse of
        // inBottomBar.
        activity.toolsInMainBar = !inBottomBar;
        ViewUtils.setBackground(activity.rootContainer, ColorResolver.actionBarBackground());
        activity.resetTitleBar();
        this.clearButtons();
        if (activity.isSplitView()) {
            this.clearBottomBar();
            // In drawer mode the title container is hidden in split view.
            int visibility = drawer.isDrawerMode() ? View.GONE : View.VISIBLE;
            if (this.toolbarContainer.getVisibility() != visibility) {
                this.toolbarContainer.setVisibility(visibility);
            }
            if (this.bottomBar.getVisibility() != View.GONE) {
                this.bottomBar.setVisibility(View.GONE);
            }
        } else {
            if (AppImpl.settings.bottomActionBar()) {
                this.clearBottomBar();
                // The bottom-actions background is loaded once and cached in a static field of
                // ColorResolver.
                Drawable drawable = ColorResolver.bottomActionsBar;
                if (drawable == null) {
                    drawable = ColorResolver.getDrawable(DrawableIds.bar_bottom_actions, true, false);
                    ColorResolver.bottomActionsBar = drawable;
                }
                ViewUtils.setBackground(this.bottomBar, drawable);
            }
            if (this.toolbarContainer.getVisibility() != View.VISIBLE) {
                this.toolbarContainer.setVisibility(View.VISIBLE);
            }
            if (this.bottomBar.getVisibility() != View.VISIBLE) {
                this.bottomBar.setVisibility(View.VISIBLE);
            }
        }
        // showActionMenu inflates the same list and puts the entries from index count onward into
        // its menu, so both methods must get the same count from visibleButtonCount.
        ArrayList list = Bytes.inflateMenu(activity, MenuListIds.action_bar);
        int count = this.visibleButtonCount();
        for (int i = 0; i < count; i++) {
            // Assumes the action_bar menu has at least count entries; count can be as high as 6.
            MenuItem2 item = (MenuItem2) list.get(i);
            View view = new MiImageView(activity);
            view.setId(item.id);
            view.setTag(item.getTitle());
            this.setupButton(fileGridView, view, item.getIcon(), inBottomBar);
            if (inBottomBar) {
                this.bottomBar.addView(view);
            } else {
                this.toolbarContainer.addView(view);
            }
        }
        // The tab-menu button always goes into the title container, even when the other buttons
        // are in the bottom bar.
        MiImageView tabButton = this.createTabMenuButton(fileGridView);
        this.createOverflowButton(DrawableIds.button_overflow_action, fileGridView, inBottomBar);
        if (tabButton != null) {
            this.toolbarContainer.addView(tabButton);
        }
        // A left-handed layout keeps the overflow button in the title bar, which is why
        // visibleButtonCount then leaves six bottom slots.
        if (inBottomBar && !AppImpl.settings.leftHanded()) {
            this.bottomBar.addView(this.overflowButton);
        } else {
            this.toolbarContainer.addView(this.overflowButton);
        }
        if (inBottomBar) {
            this.animateChildren(this.bottomBar, true);
            return;
        }
        this.animateChildren(this.toolbarContainer, true);
    }

    /**
     * The first call shows the search bar; a call while it is shown closes it through closeSearch.
     */
    public final void toggleSearch(FileGridView fileGridView) {
        if (!this.contentShown) {
            this.contentShown = true;
            // rebuildBars must run before filterEdit is read, because buildSearchBar is what
            // assigns it.
            this.rebuildBars(true);
            View edit = this.filterEdit;
            // Runs TaskRunnable3 on the edit view 300 ms after the bar is rebuilt.
            edit.postDelayed(new TaskRunnable3(this, edit, (byte) 10), 300L);
            return;
        }
        this.closeSearch(fileGridView);
    }

    /**
     * Picks the sort button's icon from config.sortMode. Modes 4 and 8 share the newer-date icon,
     * and 0 or any unknown value falls back to the A-Z name icon. It does nothing until
     * setupButton has captured sortButton.
     */
    public final void updateSortIcon(ListConfig config) {
        ImageView button = this.sortButton;
        if (button != null) {
            int sortIcon;
            switch (config.sortMode) {
                case 1:
                    sortIcon = DrawableIds.button_sort_name_za;
                    break;
                case 2:
                    sortIcon = DrawableIds.button_sort_size_smaller;
                    break;
                case 3:
                    sortIcon = DrawableIds.button_sort_size_bigger;
                    break;
                case 4:
                case 8:
                    sortIcon = DrawableIds.button_sort_date_newer;
                    break;
                case 5:
                    sortIcon = DrawableIds.button_sort_date_older;
                    break;
                case 6:
                    sortIcon = DrawableIds.button_sort_type_asc;
                    break;
                case 7:
                    sortIcon = DrawableIds.button_sort_type_desc;
                    break;
                case 9:
                    sortIcon = DrawableIds.button_sort_shuffle;
                    break;
                default:
                    sortIcon = DrawableIds.button_sort_name_az;
                    break;
            }
            button.setImageDrawable(ColorResolver.getButtonDrawable(sortIcon, null, false));
        }
    }

    /**
     * Shows the tasks button only while the queue holds at least one task. When it is shown,
     * schedule is true and what is not negative, a message with that task id is queued on
     * menuHandler, right away with quick tasks on or after 15000 ms otherwise. Example:
     * updateTaskState(42, true) with a non-empty queue replaces any pending message 42 with a new
     * one.
     */
    public final void updateTaskState(int what, boolean schedule) {
        int currentVisibility = View.VISIBLE;
        Call taskManager = AppImpl.taskManager;
        if ((taskManager != null ? ((OperationQueue) taskManager.host).queue.size() : 0) <= 0) {
            currentVisibility = View.GONE;
        }
        tasksVisibility = currentVisibility;
        View button = this.tasksButton;
        if (button != null) {
            button.setVisibility(currentVisibility);
        }
        if (this.tasksVisibility == View.VISIBLE && schedule && what >= 0) {
            this.menuHandler.removeMessages(what);
            Message message = new Message();
            message.what = what;
            this.menuHandler.sendMessageDelayed(message, AppImpl.settings.quickTasks() ? 0L : 15000L);
        }
    }

    /**
     * Assigns and then starts the shared animation on every child that has a positive id, skipping
     * the nested buttons container; with animate false it clears their animations instead. While
     * getAnimation returns null the whole method does nothing, the clearing branch included.
     */
    public final void animateChildren(ViewGroup view, boolean animate) {
        if (view == null) {
            return;
        }
        if (this.getAnimation() == null) {
            return;
        }
        int childCount = view.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = view.getChildAt(index);
            if (child == null || child.getId() <= 0) {
                continue;
            }
            if (child.getId() != ResourceIds2.buttons) {
                if (animate) {
                    applyEntryAnimation(child);
                } else {
                    child.clearAnimation();
                    child.setAnimation(null);
                    AccessibilityHelper.cancelAnimation(child);
                }
            }
        }
        if (animate) {
            // One start() runs the single Animation shared by all the children assigned above.
            this.getAnimation().start();
        }
    }

    /**
     * Sets the filter box hint to the type-to-filter text, then " (", the name of the current
     * filter mode and ")". On a virtual path, mode 4 is named glob and not regex, matching the
     * titles in onMenuClick's find_match list.
     */
    public final void updateFilterHint() {
        boolean isVirtual = FileCleaner.isVirtualPath(this.bookmarksDrawer.activity.getCurrentGrid().getIAdapter().currentPath);
        int selectedMode = FilterModeSetting.getFilterMode();
        TextView edit = this.filterEdit;
        StringBuilder stringBuilder = new StringBuilder();
        BuilderUtil.appendString(StringResourceIds.type_to_filter, " (", stringBuilder);
        String s;
        if (isVirtual && selectedMode == 4) {
            s = ResHelper.getString(StringResourceIds.glob);
        } else {
            switch (selectedMode) {
                case 1:
                    s = ResHelper.getString(StringResourceIds.prefix);
                    break;
                case 2:
                    s = ResHelper.getString(StringResourceIds.suffix);
                    break;
                case 3:
                    s = ResHelper.getString(StringResourceIds.words);
                    break;
                case 4:
                    s = ResHelper.getString(StringResourceIds.regex);
                    break;
                default:
                    s = ResHelper.getString(StringResourceIds.contains);
                    break;
            }
        }
        edit.setHint(stringBuilder.append(s).append(")").toString());
    }

    /**
     * Shows the clear button only while the search bar is up and the text is not empty, and
     * changes visibility only when it differs. Example: typing the first letter makes it visible;
     * deleting the last letter hides it.
     */
    public final void updateClearVisibility(View clearView, String text) {
        if (!this.contentShown) return;
        boolean isEmpty = text.length() <= 0;
        boolean isVisible = clearView.getVisibility() == View.VISIBLE;
        if (!isVisible && !isEmpty) {
            clearView.setVisibility(View.VISIBLE);
        } else if (isVisible && isEmpty) {
            clearView.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the bar has at least one child: animations are cleared, children removed and
     * the background dropped. An empty bar keeps its background.
     */
    public final void clearBottomBar() {
        ViewGroup bar = this.bottomBar;
        if (bar.getChildAt(0) != null) {
            this.animateChildren(bar, false);
            bar.removeAllViews();
            ViewUtils.setBackground(bar, null);
        }
    }

    /**
     * Empties the title container and sets its width back to wrap content (-2), undoing any width
     * set while buttons were in it. It does nothing when the container has no children.
     */
    public final void clearButtons() {
        if (this.toolbarContainer.getChildAt(0) != null) {
            this.animateChildren(this.toolbarContainer, false);
            this.toolbarContainer.removeAllViews();
            this.toolbarContainer.getLayoutParams().width = -2;
        }
    }

    /**
     * Prepares any bar button: layout size, ripple colour, background, icon, click and long-click
     * listeners. Bottom-bar buttons get width 0 and weight 1, so they share the bar equally; the
     * others are barButtonWidth wide and padding + barButtonWidth - buttonInset high. Example:
     * 144, 8 and 12 give a button 144 px wide and 140 px high.
     */
    public final void setupButton(FileGridView fileGridView, View view, Drawable drawable, boolean inBottomBar) {
        GridBase adapter;
        if (fileGridView != null) {
            adapter = fileGridView.getIAdapter();
        } else {
            adapter = null;
        }
        LinearLayout.LayoutParams params;
        if (inBottomBar) {
            params = new LinearLayout.LayoutParams(0, -1, 1.0f);
        } else {
            int size = Dimens.barButtonWidth;
            int height = Dimens.padding + size - Dimens.buttonInset;
            params = new LinearLayout.LayoutParams(size, height);
        }
        view.setLayoutParams(params);
        // The ripple and the background follow one rule with three cases: bottom-bar tool colours
        // when inBottomBar and either initialized is false or the bottom action bar is off;
        // otherwise action colours while initialized; otherwise main-bar colours.
        if (AppImpl.settings.useAnimations() && view instanceof MiImageView) {
            ((MiImageView) view).setRippleColor(ColorResolver.getColor(inBottomBar && (!this.initialized || !AppImpl.settings.bottomActionBar()) ? "HIGHLIGHT_BAR_TOOL_BUTTONS"
                    : this.initialized ? "HIGHLIGHT_BAR_ACTION_BUTTONS" : "HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
        }
        // A StateListDrawable icon keeps the view's existing background, so its own states are not
        // covered.
        if (!(drawable instanceof StateListDrawable)) {
            ViewUtils.setBackground(view, inBottomBar && (!this.initialized || !AppImpl.settings.bottomActionBar()) ? ColorResolver.toolButtonBackground()
                    : this.initialized ? ColorResolver.actionButtonBackground() : ColorResolver.mainButtonBackground());
        }
        if (view instanceof MiImageView) {
            if (view.getId() == ResourceIds2.button_view) {
                this.viewButton = (MiImageView) view;
                // Without an adapter or view layout the mode passed is 4, which updateViewIcon
                // shows with its default icon.
                this.updateViewIcon(adapter != null && adapter.viewLayout != null ? adapter.getViewMode().mode : 4);
            } else if (view.getId() == ResourceIds2.button_sort) {
                this.sortButton = (MiImageView) view;
                // Without an adapter the default ListConfig decides the sort icon.
                this.updateSortIcon(adapter != null ? adapter.getSortConfig() : ListConfig.defaults());
            } else {
                ((MiImageView) view).setImageDrawable(drawable);
            }
            ((MiImageView) view).setScaleType(ImageView.ScaleType.CENTER);
        }
        // Every button shares clickListener, which sends its id on to onMenuClick.
        view.setOnClickListener(this.clickListener);
        // The tag set by the caller (usually the menu title) becomes the accessibility
        // description.
        if (view.getTag() != null && view.getTag() instanceof String) {
            view.setContentDescription(String.valueOf(view.getTag()));
        }
        int id = view.getId();
        // The nine file-action ids get a ButtonLongClickListener of their own; every other button
        // uses the activity's shared long-click listener.
        if (id != ResourceIds2.menu_delete && id != ResourceIds2.menu_extract && id != ResourceIds2.menu_archive && id != ResourceIds2.menu_convert
                && id != ResourceIds2.menu_sign && id != ResourceIds2.menu_encrypt && id != ResourceIds2.menu_decrypt && id != ResourceIds2.menu_copy
                && id != ResourceIds2.menu_move) {
            view.setOnLongClickListener(this.bookmarksDrawer.activity.longClickListener);
            return;
        }
        view.setOnLongClickListener(new ButtonLongClickListener(this, (byte) 3));
    }

    /**
     * Inflates the search bar into group and sets up its search, cancel and match buttons, the
     * clear icon and the filter box. The buttons are styled for the bottom bar unless in split
     * view, and their layout params are then replaced so that each is as tall as rootContainer.
     * The stored filter text is restored before the watcher is added, and the entry animation runs
     * last.
     */
    public final void buildSearchBar(ViewGroup group) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        drawer.activity.getLayoutInflater().inflate(LayoutIds.bar_search, group);
        View searchButton = (MiImageView) group.findViewById(ResourceIds2.search_recursively);
        searchButton.setTag(ResHelper.getString(StringResourceIds.search_recursively));
        Drawable drawable = ColorResolver.getButtonDrawable(DrawableIds.button_search_recursively, null, false);
        BrowseActivity activity = drawer.activity;
        this.setupButton(null, searchButton, drawable, !activity.isSplitView());
        // The height comes from rootContainer's current layout; before the first layout pass it is
        // 0.
        searchButton.setLayoutParams(new LinearLayout.LayoutParams(Dimens.barButtonWidth, activity.rootContainer.getHeight()));
        searchButton.setOnLongClickListener(new ButtonLongClickListener(this, (byte) 0));
        View cancelButton = (MiImageView) group.findViewById(ResourceIds2.find_cancel);
        cancelButton.setTag(ResHelper.getString(StringResourceIds.cancel));
        this.setupButton(null, cancelButton, ColorResolver.getButtonDrawable(DrawableIds.button_back_bottom_bar, null, false), !activity.isSplitView());
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(Dimens.barButtonWidth, activity.rootContainer.getHeight()));
        View matchButton = (MiImageView) group.findViewById(ResourceIds2.find_match);
        matchButton.setTag(ResHelper.getString(StringResourceIds.options));
        this.setupButton(null, matchButton, ColorResolver.getButtonDrawable(DrawableIds.icon_find_match, null, false), !activity.isSplitView());
        matchButton.setLayoutParams(new LinearLayout.LayoutParams(-2, activity.rootContainer.getHeight()));
        this.clearButton = (ImageView) group.findViewById(ResourceIds2.find_clear);
        this.clearButton.setImageDrawable(ColorResolver.getDrawable(DrawableIds.icon_find_clear, false, false));
        // The clear icon gets its own ClickListener instance, not the shared clickListener.
        this.clearButton.setOnClickListener(new ClickListener(this, (byte) 0));
        this.filterEdit = (MiEditText) group.findViewById(ResourceIds2.find_box);
        ViewUtils.setBackground(this.filterEdit, null);
        View edit = this.filterEdit;
        edit.setPadding(edit.getPaddingLeft(), this.filterEdit.getPaddingTop(), Dimens.padding * 3, this.filterEdit.getPaddingBottom());
        // In split view the box sits in the title bar, so it takes the main-bar text colours;
        // otherwise it uses the filter-box colours.
        if (activity.isSplitView()) {
            this.filterEdit.setTextColor(ColorResolver.getColor("TEXT_BAR_MAIN_PRIMARY", "#000000"));
            this.filterEdit.setHintColor(ColorResolver.getColor("TEXT_BAR_MAIN_SECONDARY", "#000000"));
        } else {
            this.filterEdit.setTextColor(ColorResolver.getColor("TEXT_FILTER_BOX", "#000000"));
            this.filterEdit.setHintColor(ColorResolver.getColor("TEXT_FILTER_BOX_HINT", "#000000"));
        }
        if (!FeatureFlags.isScopedStorage()) {
            this.filterEdit.setImeOptions(268435459);
        }
        // The keyboard's editor action is handled by EditorActionClicker, which is given the
        // search button.
        this.filterEdit.setOnEditorActionListener(new EditorActionClicker(searchButton, (byte) 0));
        this.updateFilterHint();
        FileGridView fileGridView = activity.getCurrentGrid();
        if (fileGridView.getIAdapter() != null) {
            // The filter text already stored in the adapter is put back, so reopening the search
            // shows the current filter.
            this.filterEdit.setText(fileGridView.getIAdapter().getFilterText());
        }
        this.updateClearVisibility(this.clearButton, this.filterEdit.getText().toString());
        this.filterEdit.addTextChangedListener(this.textWatcher);
        // Focus is requested after the watcher is in place.
        this.filterEdit.requestFocus();
        this.applyEntryAnimation(searchButton);
        this.applyEntryAnimation(cancelButton);
        this.applyEntryAnimation(matchButton);
        this.applyEntryAnimation(this.filterEdit);
        if (this.getAnimation() != null) {
            this.getAnimation().start();
        }
    }

    /**
     * Rebuilds the title bar from scratch: the old children are removed, the activity lays out the
     * title bar again, then the navigation spinner, path and count views, the tasks button, the
     * optional tab-menu button and the overflow button are set up. The back toggle ends as a check
     * mark while picking and as a burger icon otherwise.
     */
    public final void buildMainBar() {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        BrowseActivity activity = drawer.activity;
        FileGridView fileGridView = activity.getCurrentGrid();
        // Clears animations first; removing views that still carry the shared animation would
        // leave it attached to them.
        this.animateChildren(activity.rootContainer, false);
        if (activity.rootContainer.getChildAt(0) != null) {
            activity.rootContainer.removeAllViews();
        }
        int launchMode = activity.pickMode;
        // Modes 9, 7 and 3 pick files for another app
        boolean picking = launchMode == 9 || launchMode == 7 || launchMode == 3;
        int title = picking ? StringResourceIds.pick : StringResourceIds.bookmarks;
        ClickListener listener = this.clickListener;
        activity.setupTitleBar(true, listener, title);
        ViewUtils.setBackground(activity.rootContainer, ColorResolver.mainBarBackground());
        // Looked up after setupTitleBar, because the container's old children were removed just
        // above.
        this.toolbarContainer = (ViewGroup) activity.rootContainer.findViewById(ResourceIds2.buttons);
        this.clearButtons();
        MiSpinner spinner = (MiSpinner) activity.rootContainer.findViewById(ResourceIds2.navigation);
        spinner.setRippleColor(ColorResolver.getColor("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
        ViewUtils.setBackground(spinner, ColorResolver.mainButtonBackground());
        spinner.setArrowDrawable(ColorResolver.getDrawable(DrawableIds.sign_arrow_main_bar, false, false), false);
        spinner.setOnClickListener(listener);
        spinner.setOnLongClickListener(new ButtonLongClickListener(this, (byte) 1));
        // pathView and countView must be assigned before refreshLater and updateCountLater, which
        // read them.
        this.setupPathView(spinner);
        if (fileGridView.getIAdapter() != null) {
            this.refreshLater(fileGridView, false);
        }
        this.setupCountView(spinner);
        this.countView.setCompoundDrawablePadding(Dimens.drawablePadding);
        // Replays the last counts so the rebuilt bar is not blank.
        this.updateCountLater(fileGridView, this.lastPoint, false);
        this.tasksButton = (MiImageView) activity.rootContainer.findViewById(ResourceIds2.tasks_list);
        this.tasksButton.setVisibility(this.tasksVisibility);
        this.tasksButton.setTag(ResHelper.getString(StringResourceIds.task_list));
        // The tasks button is styled as a main-bar button, never as a bottom-bar one.
        this.setupButton(fileGridView, this.tasksButton, ColorResolver.getButtonDrawable(DrawableIds.button_tasks, null, false), false);
        this.tasksButton.setOnLongClickListener(new ButtonLongClickListener(this, (byte) 2));
        MiImageView tabButton = this.createTabMenuButton(fileGridView);
        if (tabButton != null) {
            activity.rootContainer.addView(tabButton);
        }
        // The overflow button is in the title bar in the main-bar state, for left-handed layouts,
        // and whenever the bottom action bar is off; otherwise buildActionBar puts it in the
        // bottom bar.
        if (!this.initialized || AppImpl.settings.leftHanded() || !AppImpl.settings.bottomActionBar()) {
            this.createOverflowButton(DrawableIds.button_overflow_main, fileGridView, false);
            activity.rootContainer.addView(this.overflowButton);
        }
        spinner.clearAnimation();
        // The spinner fades in only when animations are on in settings.
        if (AppImpl.settings.useAnimations()) {
            spinner.startAnimation(this.fadeIn);
        }
        ViewUtils.setBackground(activity.backToggle, ColorResolver.mainButtonBackground());
        activity.backToggle.setRippleColor(ColorResolver.getColor("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
        // With the animated toggle the drawable morphs to its target state; otherwise a fixed
        // check or burger image is set.
        if (ColorResolver.burgerCheckAnimation) {
            activity.backToggle.animateTo(3, picking ? 3 : 0);
            return;
        }
        activity.backToggle.setImageDrawable(picking ? ColorResolver.getDrawable(DrawableIds.button_check, false, false)
                : ColorResolver.getDrawable(DrawableIds.button_burger, false, false));
    }

    /**
     * Makes a new overflow button each time and stores it in overflowButton. It does not remove
     * the old one; callers empty the containers first.
     */
    public final void createOverflowButton(int icon, FileGridView fileGridView, boolean inBottomBar) {
        this.overflowButton = new MiImageView(this.bookmarksDrawer.activity);
        this.overflowButton.setId(ResourceIds2.overflow);
        this.overflowButton.setTag(ResHelper.getString(StringResourceIds.menu));
        this.setupButton(fileGridView, this.overflowButton, ColorResolver.getButtonDrawable(icon, null, false), inBottomBar);
    }

    /**
     * Returns null when the tab menu is hidden or the path is compact, or when initialized is true
     * with neither split view nor the bottom action bar. The button is always styled as a
     * title-bar button.
     */
    public final MiImageView createTabMenuButton(FileGridView fileGridView) {
        if (!AppImpl.settings.tabMenuHidden() && !AppImpl.settings.compactPath()) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            if (!this.initialized || drawer.activity.isSplitView() || AppImpl.settings.bottomActionBar()) {
                MiImageView view = new MiImageView(drawer.activity);
                view.setId(ResourceIds2.btn_tab_menu);
                view.setTag(ResHelper.getString(StringResourceIds.tab_menu));
                this.setupButton(fileGridView, view, ColorResolver.getButtonDrawable(DrawableIds.button_tab_menu, null, false), false);
                return view;
            }
        }
        return null;
    }

    /**
     * Rebuilds the tool bar, or the search bar while contentShown is true. Outside split view,
     * with the tool bar shown and the bottom action bar off, an existing tool bar is kept unless
     * force is true. Any open popup is dismissed first, because its items may point at buttons
     * about to be removed.
     */
    public final void rebuildBars(boolean force) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        drawer.activity.popup.dismiss();
        BrowseActivity activity = drawer.activity;
        ViewGroup bar = this.bottomBar;
        if (!activity.isSplitView() && AppImpl.settings.showToolBar()) {
            // Without force, a tool bar that already has buttons is left alone, so plain refresh
            // calls do not rebuild it.
            if (!AppImpl.settings.bottomActionBar() && !force && bar.getChildCount() > 0) {
                return;
            }
            if (AppImpl.settings.bottomActionBar()) {
                this.clearButtons();
            }
        } else {
            this.clearButtons();
        }
        // Reached by every path that does not return early, so the bottom bar is always rebuilt
        // from empty.
        this.clearBottomBar();
        activity.resetTitleBar();
        ViewUtils.setBackground(activity.rootContainer, ColorResolver.mainBarBackground());
        if (activity.isSplitView()) {
            int visibility = drawer.isDrawerMode() ? View.GONE : View.VISIBLE;
            if (this.toolbarContainer.getVisibility() != visibility) {
                this.toolbarContainer.setVisibility(visibility);
            }
            if (bar.getVisibility() != View.GONE) {
                bar.setVisibility(View.GONE);
            }
        } else {
            // With the bottom action bar, the title container is hidden outside split view because
            // the buttons live in the bottom bar.
            if (AppImpl.settings.bottomActionBar() && this.toolbarContainer.getVisibility() != View.GONE) {
                this.toolbarContainer.setVisibility(View.GONE);
            }
            // The bottom bar is hidden only when neither the search bar nor the tool bar needs it.
            if (!this.contentShown && !AppImpl.settings.showToolBar()) {
                if (bar.getVisibility() != View.GONE) {
                    bar.setVisibility(View.GONE);
                }
            } else {
                if (bar.getVisibility() != View.VISIBLE) {
                    bar.setVisibility(View.VISIBLE);
                }
                Drawable drawable;
                // While initialized is true with the bottom action bar on, the bar takes the
                // cached bottom-actions background; otherwise it takes the tool-bar background.
                if (this.initialized && AppImpl.settings.bottomActionBar()) {
                    drawable = ColorResolver.bottomActionsBar;
                    if (drawable == null) {
                        drawable = ColorResolver.getDrawable(DrawableIds.bar_bottom_actions, true, false);
                        ColorResolver.bottomActionsBar = drawable;
                    }
                } else {
                    drawable = ColorResolver.toolBarBackground();
                }
                ViewUtils.setBackground(bar, drawable);
            }
        }
        if (this.contentShown) {
            // In split view the search bar goes into the title container; otherwise into the
            // bottom bar.
            if (activity.isSplitView()) {
                this.buildSearchBar(this.toolbarContainer);
                return;
            }
            this.buildSearchBar(bar);
            return;
        }
        // In split view the tool bar is always built in the title container, whatever the
        // showToolBar setting.
        if (activity.isSplitView()) {
            this.buildToolBar(this.toolbarContainer);
            return;
        }
        if (AppImpl.settings.showToolBar()) {
            this.buildToolBar(bar);
        }
    }

    /**
     * Unlike buildActionBar, every entry of the tool_bar menu becomes a button, with no width
     * limit. Buttons get bottom-bar styling only when group is bottomBar.
     */
    public final void buildToolBar(ViewGroup group) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        FileGridView fileGridView = drawer.activity.getCurrentGrid();
        BrowseActivity activity = drawer.activity;
        ArrayList list = Bytes.inflateMenu(activity, MenuListIds.tool_bar);
        for (Object value : list) {
            MenuItem2 item = (MenuItem2) value;
            View view = new MiImageView(activity);
            view.setId(item.id);
            view.setTag(item.getTitle());
            this.setupButton(fileGridView, view, item.getIcon(), group == this.bottomBar);
            group.addView(view);
        }
        this.animateChildren(group, true);
    }

    /**
     * Handles one menu or button id. Most branches return -1; the file-action branch returns
     * 1111111 when the work continues on a HolderTask. Branches that return early skip the
     * popup.dismiss() at the end; most of them show their own popup or dialog.
     */
    public final int onMenuClick(int menuId, View anchorView, boolean isToolbar) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        BrowseActivity activity = drawer.activity;
        FileGridView fileGridView = activity.getCurrentGrid();
        GridBase adapter = fileGridView.getIAdapter();
        String folderPath = adapter.currentPath;
        ArchiveOptions fileSystem = adapter.getFileSystem();
        MountPoint fileSystemRef = adapter.mountPoint;
        // One callback shared by the selection branches below; it runs after each selection pass.
        AdapterRefresh onChange = new AdapterRefresh(this, adapter, (byte) 0);
        // The toggle means several things: in the selection state it hands the selection to
        // pickFiles when picking, or leaves selection; otherwise, in the three pick modes, it
        // picks the current folder; in every other case it opens or closes the drawer.
        if (menuId == ResourceIds2.toggle) {
            if (this.initialized) {
                if (activity.pickMode != 0) {
                    drawer.pickFiles(drawer.getSelection());
                } else {
                    drawer.exitSelectionMode(true);
                }
            } else if (activity.pickMode == 9 || activity.pickMode == 7 || activity.pickMode == 3) {
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                linkedHashSet.add(adapter.getCurrentFolder());
                drawer.pickFiles(linkedHashSet);
            } else {
                drawer.toggleDrawer();
            }
            return -1;
        }
        // In drawer mode, or outside the selection state, the navigation button shows the
        // bookmarks menu; in the selection state it shows a select menu trimmed to the items that
        // can do something.
        if (menuId == ResourceIds2.navigation) {
            if (drawer.isDrawerMode()) {
                this.showBookmarksMenu(anchorView);
                return -1;
            }
            if (this.initialized) {
                ArrayList menuItems = Bytes.inflateMenu(activity, MenuListIds.select_menu);
                // A left-handed layout shows the select items in reverse order.
                if (AppImpl.settings.leftHanded()) {
                    Collections.reverse(menuItems);
                }
                int total = adapter.getItemCount();
                int checked = adapter.getCheckedCount();
                // allChecked needs at least one item. Example: 10 of 10 checked removes select
                // all, previous, next, inverse and between, while same type, same category,
                // alternate and none stay.
                boolean allChecked = total > 0 && total == checked;
                Iterator iterator = menuItems.iterator();
                while (iterator.hasNext()) {
                    int id = ((MenuItem2) iterator.next()).id;
                    if (id == ResourceIds2.select_all) {
                        if (allChecked) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_prev || id == ResourceIds2.select_next) {
                        // With nothing checked, previous, next, inverse, same category, same type,
                        // between and none are all removed; alternate stays whenever there are at
                        // least two items.
                        if (allChecked || checked == 0 || total <= 1) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_inverse) {
                        if (allChecked || checked == 0) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_same_cat || id == ResourceIds2.select_same_type) {
                        if (checked == 0 || total <= 1) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_alternate) {
                        if (total <= 1) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_between) {
                        // Between needs two or more checked items and at least one unchecked one.
                        // Example: 2 of 5 checked keeps it; 1 of 5 removes it.
                        if (allChecked || checked < 2 || total <= checked) {
                            iterator.remove();
                        }
                    } else if (id == ResourceIds2.select_none && checked == 0) {
                        iterator.remove();
                    }
                }
                activity.popup.show(new MenuItemAdapter(activity, menuItems, DimenIds.popup_item_height, 0), 0);
                activity.popup.setOnItemClickListener(new PopupClickListener(this, menuItems, (byte) 1));
                // The select menu is anchored on the container of the path view.
                drawer.showPopup((ViewGroup) this.pathView.getParent());
                return -1;
            }
            this.showBookmarksMenu(anchorView);
            return -1;
        }
        if (menuId == ResourceIds2.button_refresh) {
            drawer.refresh(fileGridView, null);
            return -1;
        }
        if (menuId == ResourceIds2.button_servers) {
            drawer.showServers(fileGridView, anchorView, true);
            return -1;
        }
        if (menuId == ResourceIds2.button_select_all) {
            drawer.selectAll(fileGridView);
            return -1;
        }
        if (menuId == ResourceIds2.button_view) {
            drawer.showViewModes(fileGridView, anchorView, true);
            return -1;
        }
        if (menuId == ResourceIds2.button_add) {
            drawer.showAddMenu(fileGridView, anchorView, true);
            return -1;
        }
        if (menuId == ResourceIds2.button_sort) {
            drawer.showSortMenu(fileGridView, anchorView, true);
            return -1;
        }
        if (menuId == ResourceIds2.button_search) {
            this.toggleSearch(fileGridView);
            return -1;
        }
        if (menuId == ResourceIds2.find_cancel) {
            this.closeSearch(fileGridView);
            return -1;
        }
        // Lists the five filter modes 0 to 4 as radio items, with the current mode shown as on.
        // Each item's id is the mode number itself, and mode 4 is titled glob on virtual paths.
        if (menuId == ResourceIds2.find_match) {
            ArrayList modeList = new ArrayList();
            boolean isVirtual = FileCleaner.isVirtualPath(activity.getCurrentGrid().getIAdapter().currentPath);
            int selectedMode = FilterModeSetting.getFilterMode();
            String[] filterModeTitles = PathResolver2.filterModeTitles();
            int[] modes = {0, 1, 2, 3, 4};
            for (int i = 0; i < 5; i++) {
                int mode = modes[i];
                modeList.add(new MenuItem2(mode, ColorResolver.getDrawable(selectedMode == mode ? DrawableIds.btn_radio_on : DrawableIds.btn_radio_off, false, false),
                        isVirtual && mode == 4 ? ResHelper.getString(StringResourceIds.glob) : filterModeTitles[mode], "", null, 0, 0));
            }
            activity.popup.show(new MenuItemAdapter(activity, modeList, DimenIds.popup_item_height, 0), 0);
            activity.popup.setOnItemClickListener(new FilterModeListener(this, (byte) 0));
            drawer.showPopup(anchorView);
            return -1;
        }
        // Starts a recursive search on a new thread with the current box text, or an empty text
        // when the box is missing or empty.
        if (menuId == ResourceIds2.search_recursively) {
            String searchText = "";
            EditText edit = this.filterEdit;
            if (edit != null && !StringUtils.isEmpty(edit.getText())) {
                searchText = this.filterEdit.getText().toString();
            }
            boolean searchEmpty = StringUtils.isEmpty(searchText);
            new InterruptibleThread(new SearchRunnable(drawer, searchText, searchEmpty, (byte) 0)).start();
            return -1;
        }
        if (menuId == ResourceIds2.tasks_list) {
            // With quick tasks on, the button opens the first queued task at once and no task list
            // is shown.
            if (AppImpl.settings.quickTasks()) {
                this.runNextTask();
                return -1;
            }
            this.showTaskMenu(anchorView);
            return -1;
        }
        if (menuId == ResourceIds2.overflow) {
            // In drawer mode, or outside the selection state, the overflow shows the main menu; in
            // the selection state it shows the action menu.
            if (drawer.isDrawerMode()) {
                this.showMainMenu(anchorView);
            } else if (this.initialized) {
                this.showActionMenu();
            } else {
                this.showMainMenu(anchorView);
            }
            return -1;
        }
        if (menuId == ResourceIds2.btn_tab_menu) {
            drawer.showTabMenu(activity.pager.getFocusedPage(), anchorView, true);
            return -1;
        }
        if (menuId == ResourceIds2.menu_send_log) {
            InterruptibleThread logThread = drawer.logThread;
            // A new log thread starts only when there is none or the previous one reports itself
            // interrupted, so repeated taps do not start several sends.
            if (logThread == null || logThread.isInterrupted()) {
                drawer.logThread = new InterruptibleThread(new DrawerActionTask(drawer, (byte) 4));
                drawer.logThread.start();
            }
        } else if (menuId == ResourceIds2.menu_open_in_terminal) {
            new InterruptibleThread(new TerminalTask(activity, folderPath, (byte) 1)).start();
        } else if (menuId == ResourceIds2.menu_sync) {
            // Without a file system on the adapter, the descriptor is resolved from the folder
            // path.
            ArchiveOptions pathDescriptor = fileSystem == null ? PathResolver2.resolve(folderPath, null, true, true) : fileSystem;
            activity.showProgress(fileGridView);
            DialogHolder.run(activity, true, true, new ResultCallback2(drawer, pathDescriptor, fileGridView, (byte) 6));
        } else if (menuId == ResourceIds2.menu_show_hidden_globally) {
            // Flips the global show-hidden setting, then reloads the grid so the change shows.
            AppSettings settings = AppImpl.settings;
            settings.setShowHidden(!settings.isShowHidden());
            drawer.reload(fileGridView);
        } else if (menuId == ResourceIds2.menu_magic_packet) {
            String address = fileGridView.getIAdapter().currentPath;
            new InterruptibleThread(new MagicPacketTask((byte) 2, address)).start();
        } else if (menuId == ResourceIds2.menu_execute) {
            drawer.finishSelection(false);
            BrowseActivity browseActivity = drawer.activity;
            // A command still running from an earlier dialog is interrupted before a new dialog
            // opens.
            InterruptibleThread execThread = Log2.execThread;
            if (execThread != null && !execThread.isInterrupted()) {
                Log2.execThread.interrupt();
            }
            MessageDialog messageDialog = new MessageDialog(browseActivity, ResHelper.getString(StringResourceIds.execute), null, Dimens.screenSize().x - Dimens.padding * 3);
            messageDialog.setPositiveButton(StringResourceIds.execute);
            // The dialog stays open after execute so that the STDOUT and STDERR views can show the
            // result.
            messageDialog.dismissOnOk = false;
            // The command box is pre-filled with the command saved under EXEC_CMD.
            String lastCommand = AppImpl.settings.getString("EXEC_CMD", "");
            int enterCommand = StringResourceIds.enter_command;
            MiEditText editText = messageDialog.addEditText(enterCommand, ResHelper.getString(enterCommand), true, 393217, lastCommand, null, null, -1, -1,
                    true, -1, null, true, false);
            editText.setLines(6);
            editText.setLayoutDirection(0);
            MiTextView stdOut = messageDialog.addTextView(0, "STDOUT:\n", true, -1);
            stdOut.setLayoutDirection(0);
            MiTextView stdErr = messageDialog.addTextView(1, "STDERR:\n", true, -1);
            stdErr.setLayoutDirection(0);
            // Both output views are made selectable, focusable and long-clickable, so their text
            // can be copied.
            ViewUtils.setTextSelectable(stdOut, true);
            stdOut.setFocusable(true);
            stdOut.setFocusableInTouchMode(true);
            stdOut.setLongClickable(true);
            ViewUtils.setTextSelectable(stdErr, true);
            stdErr.setFocusable(true);
            stdErr.setFocusableInTouchMode(true);
            stdErr.setLongClickable(true);
            FileInfo selectedFileInfo = fileGridView.getIAdapter().getCurrentFolder();
            messageDialog.okListener = new DialogClickListener2(browseActivity, editText, fileGridView, selectedFileInfo, stdOut, stdErr, (byte) 1);
            messageDialog.setOnDismissListener(new DismissListener((byte) 6));
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.setExpandable(true);
            messageDialog.show();
        } else if (menuId == ResourceIds2.menu_busybox) {
            // Busybox has no action of its own here
        } else if (menuId == ResourceIds2.menu_remount_as) {
            // Passes the opposite of the mount's current writable flag, so each use flips the
            // mount mode; the grid is reloaded only on success.
            boolean remountReadOnly = fileSystemRef.writable;
            if (RootFileOperations.get().setMounted(fileSystemRef, !remountReadOnly, false)) {
                drawer.reloadMount(fileGridView);
                Toaster.showRes(activity, StringResourceIds.done, 0, false);
            } else {
                Toaster.showRes(activity, StringResourceIds.failed, 0, false);
            }
        } else if (menuId == ResourceIds2.menu_settings) {
            // Settings open in the panel unless external settings are forced or the panel option
            // is off; the PreferenceActivity intent is tied to this app's package and started with
            // request code 111.
            if (!AppImpl.externalSettings && AppImpl.settings.settingsInPanel()) {
                activity.showSettings(fileGridView, null, true);
            } else {
                Intent intent = new Intent(activity, PreferenceActivity.class);
                intent.setPackage(AppContext.packageName());
                if (ViewUtils.shouldPrepare(intent)) {
                    ViewUtils.prepareIntent(intent);
                }
                ViewUtils.startActivityForResult(activity, intent, 111);
            }
        } else if (menuId == ResourceIds2.menu_exit) {
            activity.exitApp();
        } else if (menuId == ResourceIds2.menu_folder_delete) {
            FileInfo currentFileInfo = adapter.getCurrentFolder();
            MountInfo mountInfo = adapter.mountInfo;
            // Only a folder below its mount point can be deleted this way; the mount root itself,
            // or a folder with no mount info, gets a not-supported toast.
            if (mountInfo != null && !currentFileInfo.path.equals(mountInfo.path)) {
                HashSet itemSet = new HashSet();
                itemSet.add(currentFileInfo);
                drawer.delete(itemSet, itemSet, 1, false);
            } else {
                Toaster.showRes(activity, StringResourceIds.not_supported, 0, false);
            }
        } else if (menuId == ResourceIds2.menu_folder_properties) {
            FileInfo currentFileInfo = adapter.getCurrentFolder();
            // Local folders show their properties directly; others go through DialogHolder.
            if (currentFileInfo.urlLike) {
                drawer.showProperties(adapter, currentFileInfo);
            } else {
                DialogHolder.run(activity, true, true, new ResultCallback2(drawer, adapter, currentFileInfo, (byte) 7));
            }
        } else if (menuId == ResourceIds2.menu_charset) {
            AppSettings settings = AppImpl.settings;
            // The archive charset is read from archive_encoding once and then cached in settings.
            Charset charset = settings.archiveEncoding;
            if (charset == null) {
                charset = CharsetHolder.forName(settings.prefs.getString("archive_encoding", null), null);
                settings.archiveEncoding = charset;
            }
            ArrayList charsetList = CharsetEntry.buildCharsetItems(charset, true);
            ListAlertDialog listAlertDialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.charset), null);
            listAlertDialog.setItems(charsetList, new ToolbarListListener(drawer, charsetList, folderPath, (byte) 4), false);
            listAlertDialog.setShowButtons(false);
            listAlertDialog.show();
        } else if (menuId == ResourceIds2.menu_add_to_top) {
            HashSet itemSet = new HashSet();
            FileInfo currentFileInfo = adapter.getCurrentFolder();
            itemSet.add(currentFileInfo);
            Log2.showAddTo(activity, itemSet, currentFileInfo.getParentPath(), drawer);
        } else if (menuId == ResourceIds2.show_full_path) {
            AppSettings settings = AppImpl.settings;
            // Flips only_folder_name, commits it, and updates the cached AtomicBoolean if one
            // exists, so the next path refresh uses the new value at once.
            boolean onlyFolderName = !settings.onlyFolderName();
            SharedPreferences.Editor editor = settings.editor;
            editor.putBoolean("only_folder_name", onlyFolderName);
            editor.commit();
            AtomicBoolean cached = settings.onlyFolderName;
            if (cached != null) {
                cached.set(onlyFolderName);
            }
            this.refreshLater(fileGridView, false);
        } else if (menuId == ResourceIds2.menu_copy_path) {
            ViewUtils.copyToClipboard(folderPath, null);
            Toaster.showRes(activity, StringResourceIds.done, 0, false);
        } else if (menuId == ResourceIds2.menu_copy_name) {
            String copiedName = StringUtils.getName(folderPath, false, false);
            ViewUtils.copyToClipboard(copiedName, null);
            Toaster.showRes(activity, StringResourceIds.done, 0, false);
        } else if (menuId == ResourceIds2.menu_thumb_extensions) {
            AppSettings settings = AppImpl.settings;
            // The thumbnail extension list is read from thumb_ext once, normalised and cached.
            String extensions = settings.thumbExtensions;
            if (extensions == null) {
                extensions = AppSettings.normalizeExtensions(settings.prefs.getString("thumb_ext", ""));
                settings.thumbExtensions = extensions;
            }
            String trimmed = extensions.trim();
            // A trailing " #" marks the list as excluded extensions
            boolean exclude = trimmed.endsWith(" #");
            // The edit box shows the list without the marker; the radio group carries include or
            // exclude instead.
            String defaultText = exclude ? StringHelper.trimEnd(2, 0, trimmed) : trimmed;
            MessageDialog messageDialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.filter_thumb_ext), null, 0);
            activity.registerDialog(messageDialog);
            messageDialog.setPositiveButton(StringResourceIds.ok);
            messageDialog.dismissOnOk = false;
            MiEditText editText = messageDialog.addEditText(StringResourceIds.filter_thumb_ext, "jpg jpeg png gif \u2026", true, -1, defaultText, null,
                    null, 0, defaultText.length(), true, -1, null, false, false);
            editText.setLayoutDirection(0);
            int[] options = {StringResourceIds.include, StringResourceIds.exclude};
            SafeRadioGroup radioGroup = messageDialog.addRadioGroup(null, null, true, options);
            radioGroup.check(exclude ? StringResourceIds.exclude : StringResourceIds.include);
            messageDialog.okListener = new ThumbFilterListener(drawer, editText, radioGroup, fileGridView, messageDialog, (byte) 8);
            messageDialog.show();
        } else if (menuId == ResourceIds2.menu_clear_cache) {
            drawer.clearCache(fileGridView);
        } else if (menuId == ResourceIds2.menu_refresh_media_store) {
            FileInfo folder = fileGridView.getIAdapter().getCurrentFolder();
            if (folder.urlLike) {
                FileCleaner.scanMedia(!StorageRegistry.isStorageFile(folder) ? PathResolver2.localFs.getFile(StorageRegistry.primaryStorage()) : folder, true, true, true);
            } else if (FileCleaner.isVirtualPath(folder.path)) {
                for (MountInfo mountInfo : (List<MountInfo>) AppImpl.storage.getMounts(true)) {
                    int type = mountInfo.kind;
                    if (type != 2 && type != 3) {
                        continue;
                    }
                    SdStorage localFs = PathResolver2.localFs;
                    FileCleaner.scanMedia(FileInfo.create(mountInfo.path, "", localFs, true), true, true, true);
                }
            } else {
                SdStorage localFs = PathResolver2.localFs;
                FileCleaner.scanMedia(FileInfo.create(folder.getParentPath(), "", localFs, true), true, true, true);
            }
        } else if (menuId == ResourceIds2.menu_enter_path) {
            String absoluteFilePath = fileGridView.getIAdapter().currentPath;
            BaseDialog pathDialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.path), null, 0);
            activity.registerDialog(pathDialog);
            pathDialog.setPositiveButton(StringResourceIds.ok);
            pathDialog.dismissOnOk = false;
            int enterPath = StringResourceIds.enter_path;
            // The path box is pre-filled with the current folder path; the dialog also offers to
            // add the entered path to the bookmarks.
            View pathEdit = pathDialog.addEditText(enterPath, ResHelper.getString(enterPath), true, -1, absoluteFilePath, null, null, 0,
                    absoluteFilePath.length(), true, -1, null, false, false);
            pathEdit.setLayoutDirection(0);
            int addTo = StringResourceIds.add_to;
            StringBuilder builder = new StringBuilder();
            BuilderUtil.appendString(StringResourceIds.add_to, " ", builder);
            pathDialog.addOption(addTo, builder.append(ResHelper.getString(StringResourceIds.bookmarks)).toString(), false, null, 0);
            pathDialog.okListener = new ClickHandler2(drawer, pathEdit, pathDialog, (byte) 9);
            pathDialog.show();
        } else if (menuId == ResourceIds2.menu_add_tab) {
            this.bookmarksDrawer.openTab(folderPath, false, null, true, false);
        } else if (menuId == ResourceIds2.menu_close_tab) {
            // Tab menu entries act on the tab index stored on the anchor view, or on the focused
            // page when there is none. Closing a tab saves the tab list afterwards.
            activity.closeTab(this.tabIndexOf(anchorView));
            drawer.saveTabs();
        } else if (menuId == ResourceIds2.menu_close_other_tabs) {
            // closeTabs chooses what to close by its second argument: null for all other tabs,
            // true for those to the left, false for those to the right.
            drawer.closeTabs(this.tabIndexOf(anchorView), null);
        } else if (menuId == ResourceIds2.menu_close_tabs_left) {
            drawer.closeTabs(this.tabIndexOf(anchorView), new AtomicBoolean(true));
        } else if (menuId == ResourceIds2.menu_close_tabs_right) {
            drawer.closeTabs(this.tabIndexOf(anchorView), new AtomicBoolean(false));
        } else if (menuId == ResourceIds2.menu_move_tab_to_left) {
            int selectedTab = this.tabIndexOf(anchorView);
            // The neighbour index is the tab's index minus or plus one.
            activity.moveTab(selectedTab, selectedTab - 1, true);
        } else if (menuId == ResourceIds2.menu_move_tab_to_right) {
            int selectedTab = this.tabIndexOf(anchorView);
            activity.moveTab(selectedTab, selectedTab + 1, true);
        } else if (menuId == ResourceIds2.menu_clone_tab) {
            int selectedTab = this.tabIndexOf(anchorView);
            FileGridView tab = activity.pager.getGrid(selectedTab);
            if (tab != null) {
                // The clone opens at the same path and is given the path of the first visible
                // item.
                FileInfo firstVisible = tab.getIAdapter().getItem(tab.getFirstVisiblePosition());
                String item = firstVisible != null ? firstVisible.path : null;
                String path = tab.getIAdapter().currentPath;
                this.bookmarksDrawer.openTab(path, false, item, false, false);
            }
        } else if (menuId == ResourceIds2.menu_tab_properties) {
            int selectedTab = this.tabIndexOf(anchorView);
            FileGridView tab = activity.pager.getGrid(selectedTab);
            if (tab != null) {
                ArchiveOptions tabFileSystem = tab.getIAdapter().getFileSystem();
                FileInfo tabFolder = FileInfo.create(tab.getIAdapter().currentPath, "", tabFileSystem, true);
                if (tabFolder.urlLike) {
                    drawer.showProperties(adapter, tabFolder);
                } else {
                    DialogHolder.run(activity, true, true, new ResultCallback2(drawer, adapter, tabFolder, (byte) 7));
                }
            }
        } else if (menuId == ResourceIds2.menu_reset_defaults) {
            int selectedTab = this.tabIndexOf(anchorView);
            FileGridView tab = activity.pager.getGrid(selectedTab);
            if (tab != null) {
                DialogHolder.run(activity, true, true, new VoidTask(drawer, tab, (byte) 2));
            }
        } else if (menuId == ResourceIds2.menu_set_as_default) {
            // Stores the tab's path as default_folder in prefs and in the settings cache, then
            // confirms with a toast.
            int selectedTab = this.tabIndexOf(anchorView);
            FileGridView tab = activity.pager.getGrid(selectedTab);
            if (tab != null) {
                AppSettings settings = AppImpl.settings;
                String tabPath = tab.getIAdapter().currentPath;
                SharedPreferences.Editor editor = settings.editor;
                editor.putString("default_folder", tabPath);
                editor.commit();
                settings.defaultFolder = tabPath;
                Toaster.showRes(activity, StringResourceIds.done, 0, false);
            }
        } else if (menuId == ResourceIds2.menu_set_as_home) {
            int selectedTab = this.tabIndexOf(anchorView);
            FileGridView tab = activity.pager.getGrid(selectedTab);
            if (tab != null) {
                AppSettings settings = AppImpl.settings;
                String tabPath = tab.getIAdapter().currentPath;
                SharedPreferences.Editor editor = settings.editor;
                editor.putString("home_folder", tabPath);
                editor.commit();
                settings.homeFolder = tabPath;
                drawer.updateHome(null);
            }
        } else if (menuId == ResourceIds2.menu_reset_tabs) {
            // Rebuilds the tabs from the database list, loads them on a thread named T_ILT
            // starting at the returned index, and saves the tab list.
            int index = activity.resetTabs(null, AppImpl.database.getTabs(), 0);
            new InterruptibleThread(new TabsLoadTask(activity, index, null, (byte) 0), "T_ILT").start();
            drawer.saveTabs();
        } else if (menuId == ResourceIds2.menu_save_tabs) {
            ArrayList saveList = new ArrayList();
            ListAlertDialog listAlertDialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.save_tabs), null);
            // The save-tabs dialog offers an on-exit check item with the current setting and a now
            // entry.
            saveList.add(listAlertDialog.createCheckItem(StringResourceIds.on_exit, AppImpl.settings.saveTabsOnExit()));
            int now = StringResourceIds.now;
            saveList.add(new MenuItem2(now, null, ResHelper.getString(now)));
            listAlertDialog.setItems(saveList, new ToolbarListListener(drawer, saveList, listAlertDialog, (byte) 3), false);
            listAlertDialog.dismissOnSelect = true;
            listAlertDialog.setShowButtons(false);
            listAlertDialog.setExpandable(false);
            listAlertDialog.show();
        } else if (menuId == ResourceIds2.menu_jump_to) {
            ArrayList tabList = new ArrayList();
            FileGridView current = activity.getCurrentGrid();
            FileGridView[] grids = activity.pager.getGrids();
            // selectedIndex is the position of the current grid in the pager's grid array, used to
            // mark it in the jump list.
            int selectedIndex = 0;
            int index = 0;
            for (FileGridView next : grids) {
                if (current == next) {
                    selectedIndex = index;
                }
                String displayPath = Log2.displayPath(next.getIAdapter().currentPath, true);
                tabList.add(new MenuItem2(next.getId(), null, StringUtils.getName(displayPath, false, false), displayPath, null, 0, 0));
                index++;
            }
            ListAlertDialog listAlertDialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.jump_to), null);
            listAlertDialog.setItems(tabList, new JumpToListener(drawer, selectedIndex), false);
            listAlertDialog.setShowButtons(false);
            listAlertDialog.show();
        } else if (menuId == ResourceIds2.menu_lock) {
            drawer.toggleLock(fileGridView, true);
        } else if (menuId == ResourceIds2.menu_undo_recycle) {
            RecycleHelper recycleHelper = drawer.recycleHelper;
            // The recycle helper is created on first use and kept on the drawer for later calls.
            if (recycleHelper == null) {
                recycleHelper = new RecycleHelper((byte) 16);
                drawer.recycleHelper = recycleHelper;
            }
            ActionTask callback = new ActionTask(drawer);
            DialogHolder.run(activity, true, false, new ResultCallback2(recycleHelper, activity, callback, (byte) 17));
        } else if (menuId == ResourceIds2.menu_rewrite) {
            ArchiveOptions pathDescriptor = PathResolver2.resolve(fileGridView.getIAdapter().currentPath, null, true, true);
            // An encrypted zip first asks for its key; that branch dismisses the popup itself and
            // returns, and the rewrite then goes through ClickHandler2.
            if (pathDescriptor instanceof ZipProvider) {
                ZipProvider zipProvider = (ZipProvider) pathDescriptor;
                if (pathDescriptor.isEncrypted(zipProvider.archivePath)) {
                    BaseDialog keyDialog = new MessageDialog(activity, ResHelper.getString(StringResourceIds.encrypted), null, 0);
                    activity.registerDialog(keyDialog);
                    keyDialog.dismissOnOk = false;
                    keyDialog.addPasswordField(StringResourceIds.enter_key, 129, 200, true);
                    keyDialog.okListener = new ClickHandler2(drawer, zipProvider, keyDialog, (byte) 10);
                    keyDialog.cancelListener = new ClickActionListener2((byte) 5);
                    keyDialog.show();
                    activity.popup.dismiss();
                    return -1;
                }
            }
            DialogHolder.run(activity, true, true, new RewriteTask(pathDescriptor, (byte) 16));
        } else if (menuId == ResourceIds2.menu_auto_tasks) {
            new InterruptibleThread(new FileTask(activity, true, (byte) 0)).start();
        } else if (menuId == ResourceIds2.menu_tools) {
            ArrayList toolList = new ArrayList();
            ListAlertDialog listAlertDialog = new ListAlertDialog(activity, ResHelper.getString(StringResourceIds.tools), null);
            activity.registerDialog(listAlertDialog);
            GridBase toolsAdapter = fileGridView.getIAdapter();
            String toolsPath = toolsAdapter.currentPath;
            int duplicates = StringResourceIds.duplicates;
            toolList.add(new MenuItem2(duplicates, null, ResHelper.getString(duplicates)));
            // The duplicates tool is always listed; the Android/data entry appears only when
            // FeatureFlags.isScopedStorage() is true.
            if (FeatureFlags.isScopedStorage()) {
                toolList.add(new MenuItem2(StringResourceIds.files, null, "\u2026/Android/data/"));
            }
            listAlertDialog.setItems(toolList, new ToolsListener(drawer, toolList, toolsAdapter, toolsPath, fileGridView, (byte) 1), false);
            listAlertDialog.dismissOnSelect = false;
            listAlertDialog.setShowButtons(false);
            listAlertDialog.setOnDismissListener(new DismissListener((byte) 5));
            listAlertDialog.show();
        } else if (menuId == ResourceIds2.menu_extract_main) {
            new InterruptibleThread(new DispatchTask2(drawer, fileSystem, folderPath, (byte) 12)).start();
        } else if (menuId == ResourceIds2.menu_log_out) {
            activity.showProgress(fileGridView);
            DialogHolder.run(activity, true, false, new VoidTask(drawer, fileGridView, (byte) 1));
        } else if (menuId == ResourceIds2.menu_filter) {
            drawer.showFilter(fileGridView);
        } else if (menuId == ResourceIds2.menu_select_all) {
            drawer.selectAll(fileGridView);
        } else if (menuId == ResourceIds2.menu_servers) {
            drawer.showServers(fileGridView, anchorView, false);
        } else if (menuId == ResourceIds2.menu_sort) {
            drawer.showSortMenu(fileGridView, anchorView, false);
        } else if (menuId == ResourceIds2.menu_add) {
            drawer.showAddMenu(fileGridView, anchorView, false);
        } else if (menuId == ResourceIds2.menu_folder) {
            drawer.showCreateDialog(fileGridView, null, false);
        } else if (menuId == ResourceIds2.menu_file_empty) {
            drawer.showCreateFileDialog(fileGridView);
        } else if (menuId == ResourceIds2.menu_add_storage) {
            drawer.showAddStorage();
        } else if (menuId == ResourceIds2.menu_view_mode) {
            drawer.showViewModes(fileGridView, anchorView, false);
        } else if (menuId == ResourceIds2.menu_search) {
            this.toggleSearch(fileGridView);
        } else if (menuId == ResourceIds2.menu_move_kept) {
            new InterruptibleThread(new KeptMoveTask(drawer, folderPath, (byte) 1)).start();
        } else if (menuId == ResourceIds2.menu_duplicates) {
            drawer.findDuplicates(folderPath, adapter);
        } else if (menuId == ResourceIds2.select_all) {
            // Each selection branch sets selectionBusy before the work. When runSelection returns
            // false, the task and then the refresh run here, on this thread.
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 3);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_none) {
            // Unchecking all is done here directly, with the busy flag set around it and cleared
            // again before the refresh.
            adapter.selectionBusy = true;
            adapter.uncheckAll();
            adapter.selectionBusy = false;
            onChange.execute(new Object[0]);
        } else if (menuId == ResourceIds2.select_inverse) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 2);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_alternate) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 7);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_between) {
            adapter.selectBetween(activity, onChange);
        } else if (menuId == ResourceIds2.select_same_type) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 8);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_same_cat) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 0);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_only_files) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 5);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_prev) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 4);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else if (menuId == ResourceIds2.select_next) {
            adapter.selectionBusy = true;
            SelectionTask task = new SelectionTask(adapter, (byte) 1);
            if (!adapter.runSelection(activity, task, onChange)) {
                task.execute(new Object[0]);
                onChange.execute(new Object[0]);
            }
        } else {
            // From the tool bar, the nine file-action ids run on a HolderTask thread with their
            // label. Every other id, and any click not from the tool bar, goes to handleFileAction
            // with batchOp false.
            if (isToolbar) {
                int actionLabel;
                if (menuId == ResourceIds2.menu_extract) {
                    actionLabel = StringResourceIds.extract;
                } else if (menuId == ResourceIds2.menu_archive) {
                    actionLabel = StringResourceIds.archive;
                } else if (menuId == ResourceIds2.menu_convert) {
                    actionLabel = StringResourceIds.convert;
                } else if (menuId == ResourceIds2.menu_sign) {
                    actionLabel = StringResourceIds.sign;
                } else if (menuId == ResourceIds2.menu_encrypt) {
                    actionLabel = StringResourceIds.encrypt;
                } else if (menuId == ResourceIds2.menu_decrypt) {
                    actionLabel = StringResourceIds.decrypt;
                } else if (menuId == ResourceIds2.menu_copy) {
                    actionLabel = StringResourceIds.copy;
                } else if (menuId == ResourceIds2.menu_move) {
                    actionLabel = StringResourceIds.move;
                } else if (menuId == ResourceIds2.menu_delete) {
                    actionLabel = StringResourceIds.delete;
                } else {
                    actionLabel = 0;
                }
                if (actionLabel > 0) {
                    new InterruptibleThread(new HolderTask(this, actionLabel, menuId, fileGridView)).start();
                    // Tells the caller that the action continues in the background task
                    return 1111111;
                }
            }
            this.handleFileAction(menuId, fileGridView, false);
        }

        activity.popup.dismiss();
        return -1;
    }

    /**
     * Gathers the checked items of every grid into one ordered set; duplicates collapse because it
     * is a LinkedHashSet. gridCount counts grids that have a selection, and the two flags record
     * whether any such grid is under the special system path or is the recycle path. Create-task
     * branches return the new task id; the rest return -1.
     */
    public final int handleFileAction(int menuId, FileGridView fileGridView, boolean batchOp) {
        // recyclePath is compared exactly with each selecting grid's path, but case-insensitively
        // with the current grid's path for inRecycle.
        String recyclePath = FileCleaner.specialPath(4194304L);
        AtomicBoolean selectedInSystem = new AtomicBoolean(false);
        AtomicBoolean selectedInRecycle = new AtomicBoolean(false);
        LinkedHashSet selectedFiles = new LinkedHashSet();
        FileGridView[] grids = this.bookmarksDrawer.activity.pager.getGrids();
        int gridCount = 0;
        for (FileGridView other : grids) {
            GridBase adapter = other.getIAdapter();
            ArrayList checked = new ArrayList(adapter.checkedItems);
            if (checked.size() > 0) {
                gridCount++;
                if (adapter.currentPath.startsWith(FileCleaner.specialPath(2097152L))) {
                    selectedInSystem.getAndSet(true);
                }
                if (adapter.currentPath.equals(recyclePath)) {
                    selectedInRecycle.getAndSet(true);
                }
                selectedFiles.addAll(checked);
            }
        }
        // An empty selection only shows the selected-count message with a zero count.
        if (selectedFiles.size() <= 0) {
            int xSelected = StringResourceIds.x_selected;
            Object[] objects = {ResHelper.formatCount(new Point(), false)};
            Toaster.showMessage(ResHelper.format(xSelected, ResHelper.currentLocale, objects));
            return -1;
        }
        FileInfo firstFile = (FileInfo) selectedFiles.iterator().next();
        String currentPath = fileGridView.getIAdapter().currentPath;
        boolean inRecycle = currentPath.equalsIgnoreCase(recyclePath);
        // advanced is the inverse of batchOp. Backup and restore below always pass true.
        boolean advanced = !batchOp;
        if (menuId == ResourceIds2.menu_extract) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // The task type numbers here match the labels showTaskMenu shows for them.
            int taskId = drawer.createTask(selectedFiles, 5, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_archive) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 6, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_convert) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 11, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_sign) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 13, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_encrypt) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 7, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_decrypt) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 8, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_copy) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int taskId = drawer.createTask(selectedFiles, 1, advanced, false);
            drawer.updateTask(taskId);
            return taskId;
        }
        if (menuId == ResourceIds2.menu_move) {
            // Moving is refused when any selecting grid is in the system path or the recycle path.
            if (!selectedInSystem.get() && !selectedInRecycle.get()) {
                return this.bookmarksDrawer.createMoveTask(selectedFiles, advanced, false);
            }
            Toaster.showRes(this.bookmarksDrawer.activity, StringResourceIds.not_possible, 0, false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_properties) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            BrowseActivity activity = drawer.activity;
            ArrayList list = new ArrayList(selectedFiles);
            ShowDialogTask task = new ShowDialogTask(activity, drawer, list, (byte) 0);
            // Properties are built on a thread named T_DT, with a copy of the selection as a list.
            new InterruptibleThread(task, "T_DT").start();
            return -1;
        }
        if (menuId == ResourceIds2.menu_merge) {
            return -1;
        }
        if (menuId == ResourceIds2.menu_move_up_del) {
            LinkedHashSet selection = this.bookmarksDrawer.getCurrentSelection();
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // This action uses the current grid's selection rather than the union from all grids,
            // together with gridCount.
            DialogHolder.run(drawer.activity, true, true, new LinkedSetTask(drawer, selection, currentPath, fileGridView, gridCount));
            return -1;
        }
        if (menuId == ResourceIds2.menu_copy_to) {
            this.bookmarksDrawer.showCopyTo(StringResourceIds.copy, selectedFiles);
            return -1;
        }
        if (menuId == ResourceIds2.menu_move_to) {
            this.bookmarksDrawer.showCopyTo(StringResourceIds.move, selectedFiles);
            return -1;
        }
        if (menuId == ResourceIds2.menu_cast) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            GridBase adapter = fileGridView.getIAdapter();
            MediaSource.cast(drawer.activity, firstFile, 0L, new ItemAdapterTask(drawer, adapter, firstFile));
            return -1;
        }
        if (menuId == ResourceIds2.menu_backup) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            drawer.updateTask(drawer.createTask(selectedFiles, 9, true, false));
            return -1;
        }
        if (menuId == ResourceIds2.menu_restore) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // Inside the recycle path, restore puts files back directly; elsewhere a restore task
            // (type 10) is created and started.
            if (inRecycle) {
                drawer.restoreFromRecycle(selectedFiles);
                return -1;
            }
            drawer.startRestore(drawer.createTask(selectedFiles, 10, true, false), null, null, null);
            return -1;
        }
        if (menuId == ResourceIds2.menu_delete) {
            if (selectedInSystem.get()) {
                Toaster.showRes(this.bookmarksDrawer.activity, StringResourceIds.not_possible, 0, false);
                return -1;
            }
            LinkedHashSet targets;
            // With selections in several grids, only the current grid's selection is the target;
            // delete still receives the full union as well.
            if (gridCount > 1) {
                targets = this.bookmarksDrawer.getCurrentSelection();
            } else {
                targets = selectedFiles;
            }
            BookmarksDrawer drawer = this.bookmarksDrawer;
            if (targets.size() <= 0) {
                Toaster.showRes(drawer.activity, StringResourceIds.no_item, 0, false);
                return -1;
            }
            drawer.delete(selectedFiles, targets, gridCount, batchOp);
            return -1;
        }
        if (menuId == ResourceIds2.menu_rename) {
            // Rename is refused for items in the system or recycle path. The dialog rows are built
            // in order: an optional current-folder check, the regex row, the name row, the mode
            // radio group, and a hidden advanced panel with case toggles, character removal and
            // numbering.
            if (!selectedInSystem.get() && !selectedInRecycle.get()) {
                LinkedHashSet targets;
                if (gridCount > 1) {
                    targets = this.bookmarksDrawer.getCurrentSelection();
                } else {
                    targets = selectedFiles;
                }
                BookmarksDrawer drawer = this.bookmarksDrawer;
                RenameHelper dialogHelper = new RenameHelper();
                BrowseActivity activity = drawer.activity;
                PanelHolder renamePanelHolder = new PanelHolder(drawer);
                dialogHelper.activity = activity;
                FileInfo firstTarget = (FileInfo) targets.iterator().next();
                String title = ResHelper.getString(StringResourceIds.rename);
                MessageDialog messageDialog = dialogHelper.dialog = new MessageDialog(activity, title, null, 0);
                // The current-folder check box appears only when items are selected in more than
                // one grid.
                CheckBox isCurrentFolder = gridCount > 1 ? messageDialog.addCheckBox(StringResourceIds.current_folder, true, null) : null;
                LinearLayout regexRow = dialogHelper.dialog.addRow(124, -1);
                int regex = StringResourceIds.regex;
                String regexTitle = ResHelper.getString(regex);
                HashSet blockedChars = new HashSet();
                blockedChars.add(13);
                blockedChars.add(10);
                MiEditText regexEdit = dialogHelper.dialog.addEditText(regex, regexTitle, true, 16385, "", new InputFilter[]{new CharacterFilter(blockedChars, false)},
                        null, -1, -1, false, -2, null, true, false);
                dialogHelper.dialog.addImageButton(1241, null, ColorResolver.getDrawable(DrawableIds.icon_arrow_down, false, false), Dimens.padding * 3, -2,
                        new ActionClickListener2(dialogHelper, regexEdit, renamePanelHolder, activity)).setContentDescription(ResHelper.getString(StringResourceIds.menu));
                dialogHelper.dialog.currentRow = null;
                LinearLayout nameRow = dialogHelper.dialog.addRow(123, -1);
                String parentPath = firstTarget.getParentPath();
                int enterName = StringResourceIds.enter_name;
                (dialogHelper.nameEdit = dialogHelper.dialog.addEditText(enterName, ResHelper.getString(enterName), true, -1, "",
                        !StorageRegistry.isSpecialPath(parentPath) && FeatureFlags.supportsSaf() && AppImpl.storage.isRootPath(parentPath, false) ? BaseDialog.rootNameFilters() : BaseDialog.nameFilters(),
                        null, -1, -1, true, -2, null, true, false)).requestFocus();
                dialogHelper.dialog.addImageButton(1231, null, ColorResolver.getDrawable(DrawableIds.icon_arrow_down, false, false), Dimens.padding * 3, -2,
                        new ActionClickListener2(dialogHelper, selectedFiles, firstTarget, renamePanelHolder));
                dialogHelper.dialog.currentRow = null;
                MiEditText nameEdit = dialogHelper.nameEdit;
                RenameCheckedListener renameCheckedListener = new RenameCheckedListener(dialogHelper, firstTarget, nameRow, regexRow, nameEdit, regexEdit);
                int[] modes;
                // Folders get the name and regex modes. A local apk gets auto rename as well,
                // unless its file system is an EncfsFileSystem, a RegexHolderTwo or an archive.
                // All other files get four modes.
                if (firstTarget.directory) {
                    modes = new int[]{StringResourceIds.name, StringResourceIds.regex};
                } else if (firstTarget.urlLike && "apk".equalsIgnoreCase(firstTarget.extension)) {
                    ArchiveOptions targetFileSystem = firstTarget.getFileSystem();
                    if (!(targetFileSystem instanceof EncfsFileSystem)) {
                        ArchiveOptions otherFileSystem = firstTarget.getFileSystem();
                        if (!(otherFileSystem instanceof RegexHolderTwo) && !firstTarget.getFileSystem().isArchive()) {
                            modes = new int[]{StringResourceIds.name, StringResourceIds.full_name, StringResourceIds.extension, StringResourceIds.regex, StringResourceIds.auto_rename};
                        } else {
                            modes = new int[]{StringResourceIds.name, StringResourceIds.full_name, StringResourceIds.extension, StringResourceIds.regex};
                        }
                    } else {
                        modes = new int[]{StringResourceIds.name, StringResourceIds.full_name, StringResourceIds.extension, StringResourceIds.regex};
                    }
                } else {
                    modes = new int[]{StringResourceIds.name, StringResourceIds.full_name, StringResourceIds.extension, StringResourceIds.regex};
                }
                dialogHelper.radioGroup = dialogHelper.dialog.addRadioGroup("RENAME_FILE", renameCheckedListener, false, modes);
                BaseDialog advancedDialog = dialogHelper.dialog;
                int advancedSettings = StringResourceIds.advanced_settings;
                ClickActionListener2 advClickHandler = new ClickActionListener2((byte) 7);
                Drawable iArrow = ColorResolver.getDrawable(ResHelper.isRtl ? DrawableIds.icon_arrow_left : DrawableIds.icon_arrow_right, false, false);
                advancedDialog.addExpander(advancedSettings, advClickHandler, iArrow, true, Dimens.padding, -1, null);
                BaseDialog panelDialog = dialogHelper.dialog;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2, 16.0f);
                BaseActivity dialogActivity = panelDialog.activity;
                // The hidden advanced panel is made the dialog's rootLayout while the case
                // toggles, character removal and numbering rows are added, and rootLayout is set
                // back to null afterwards.
                LinearLayout advancedPanel = new LinearLayout(dialogActivity);
                advancedPanel.setOrientation(1);
                advancedPanel.setLayoutParams(params);
                advancedPanel.setId(125);
                if (advancedPanel.getVisibility() != View.GONE) {
                    advancedPanel.setVisibility(View.GONE);
                }
                panelDialog.addView(advancedPanel, null);
                panelDialog.rootLayout = advancedPanel;
                // The uppercase and lowercase toggles share one AtomicBoolean through their
                // CaseToggleListeners.
                AtomicBoolean upperCase = new AtomicBoolean();
                dialogHelper.dialog.addToggle(StringResourceIds.uppercase, false, new CaseToggleListener(upperCase, (byte) 0));
                dialogHelper.dialog.addToggle(StringResourceIds.lowercase, false, new CaseToggleListener(upperCase, (byte) 1));
                dialogHelper.dialog.addToggle(StringResourceIds.capitalize, false, new AbListener((byte) 2));
                dialogHelper.dialog.addLabeledEdit(StringResourceIds.remove_chars, "");
                dialogHelper.dialog.addRow(129, -1);
                String savedFormat = AppImpl.settings.getString("increment_num_format", null);
                // An empty saved format falls back to " (%01d)"; with the start number 1 the first
                // file gets " (1)".
                String numberFormat = StringUtils.isEmpty(savedFormat) ? " (%01d)" : savedFormat;
                int incrementNumFormat = StringResourceIds.increment_num_format;
                dialogHelper.dialog.addEditText(incrementNumFormat, ResHelper.getString(incrementNumFormat), true, -1, numberFormat, null, null, -1, -1,
                        false, Dimens.padding * 18, null, false, false);
                int startNum = StringResourceIds.start_num;
                dialogHelper.dialog.addEditText(startNum, ResHelper.getString(startNum), true, 2, "1", null, null, -1, -1, false, Dimens.padding * 8, null,
                        false, false);
                dialogHelper.dialog.currentRow = null;
                // Boolean.parseBoolean returns false for null, so the prefix toggle starts off
                // when nothing is saved.
                boolean prefixOn = Boolean.parseBoolean(AppImpl.settings.getString("increment_num_prefix", null));
                dialogHelper.dialog.addToggle(StringResourceIds.prefix, prefixOn, null);
                BaseDialog confirmDialog = dialogHelper.dialog;
                confirmDialog.rootLayout = null;
                confirmDialog.okListener = new RenameConfirm(dialogHelper, gridCount, isCurrentFolder, targets, selectedFiles, activity, renamePanelHolder);
                confirmDialog.dismissOnOk = false;
                confirmDialog.setExpandable(true);
                confirmDialog.setCanceledOnTouchOutside(true);
                confirmDialog.show();
                return -1;
            }
            Toaster.showRes(this.bookmarksDrawer.activity, StringResourceIds.not_possible, 0, false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_toggle_pin) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // Each file is flipped on its own: a cached file is unpinned and its row removed from
            // table 5, any other is pinned and inserted. A mixed selection therefore swaps both
            // groups.
            for (FileInfo fileInfo : (LinkedHashSet<FileInfo>) selectedFiles) {
                String path = fileInfo.path;
                if (fileInfo.isCached()) {
                    fileInfo.setBookmarked(false);
                    AppImpl.database.delete(5, path);
                    continue;
                }
                fileInfo.setBookmarked(true);
                AppImpl.database.insert(5, path, "", "", "", "");
            }
            drawer.reloadGrid(drawer.activity.getCurrentGrid(), true);
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_toggle_hidden) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // The direction comes from the first selected file: if it is hidden, every selected
            // file is unhidden, and the other way round.
            boolean isHidden = ((FileInfo) selectedFiles.iterator().next()).hidden;
            boolean finalSetHidden = !isHidden;
            HashSet localFolders = new HashSet();
            for (FileInfo fileInfo : (LinkedHashSet<FileInfo>) selectedFiles) {
                AppSettings settings = AppImpl.settings;
                int hashId = fileInfo.id;
                // The cached string, the prefs write and the cache update happen under the
                // settings lock, so two updates cannot lose each other's ids.
                synchronized (settings) {
                    String hiddenFiles = settings.hiddenFiles;
                    if (hiddenFiles == null) {
                        hiddenFiles = settings.prefs.getString("hidden_files", "");
                        settings.hiddenFiles = hiddenFiles;
                    }
                    // The list is stored as "id1,id2,...," with a trailing comma
                    if (settings.isHiddenId(hashId)) {
                        if (isHidden) {
                            // The leading comma makes every id match as ",id,". Example: "12,34,"
                            // with id 34 becomes ",12,34,", then ",12,", then "12,".
                            hiddenFiles = ("," + hiddenFiles).replace("," + hashId + ",", ",").substring(1);
                        }
                    } else if (!isHidden) {
                        // Adding appends the id and a comma. Example: "12," with id 56 becomes
                        // "12,56,". An id already listed is never added twice.
                        hiddenFiles = hiddenFiles + hashId + ",";
                    }
                    settings.editor.putString("hidden_files", hiddenFiles);
                    settings.editor.commit();
                    settings.hiddenFiles = hiddenFiles;
                }
                fileInfo.hidden = finalSetHidden;
                drawer.notifyChange(3, fileInfo.path, finalSetHidden);
                // Only local folders are collected for ToggleHiddenTask, which runs on its own
                // thread even when the set is empty.
                if (fileInfo.urlLike && fileInfo.directory) {
                    localFolders.add(fileInfo);
                }
            }
            new InterruptibleThread(new ToggleHiddenTask(localFolders, (byte) 25)).start();
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_install) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            PackageTask packageTask = new PackageTask(fileGridView, true);
            GridResultCallback packageInstallTaskCallback = new GridResultCallback(drawer, fileGridView, (byte) 2);
            PackageInstallTask installTask = new PackageInstallTask((byte) 6, selectedFiles, packageTask, packageInstallTaskCallback, true);
            new InterruptibleThread(installTask).start();
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_uninstall) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            PackageTask packageTask = new PackageTask(fileGridView, false);
            GridResultCallback packageUninstallTaskCallback = new GridResultCallback(drawer, fileGridView, (byte) 2);
            PackageInstallTask uninstallTask = new PackageInstallTask((byte) 6, selectedFiles, packageTask, packageUninstallTaskCallback, false);
            new InterruptibleThread(uninstallTask).start();
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_share) {
            this.bookmarksDrawer.share(selectedFiles, currentPath);
            return -1;
        }
        if (menuId == ResourceIds2.menu_unshare) {
            this.bookmarksDrawer.finishSelection(false);
            BookmarksDrawer drawer = this.bookmarksDrawer;
            int publicLink = StringResourceIds.public_link;
            // A resource id of 1000 or more is replaced by StringUtils.toInt of its raw resource
            // name before the call.
            if (publicLink >= 1000) {
                publicLink = StringUtils.toInt(ResHelper.getRawName(publicLink));
            }
            drawer.unshare(selectedFiles, publicLink, true, null, false, false, false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_send_to) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            BrowseActivity activity = drawer.activity;
            FileJobTask fileJobTask = new FileJobTask(drawer, fileGridView, false, (byte) 17);
            // A free port is stored in the static UrlParams.port before the dialog opens, and the
            // dialog shows it in its info text.
            UrlParams.port = UrlParams.findFreePort();
            StringBuilder titleBuilder = new StringBuilder();
            BuilderUtil.appendString(StringResourceIds.send_to, " ", titleBuilder);
            String title = titleBuilder.append(ResHelper.getString(StringResourceIds.ftp_server)).toString();
            StringBuilder messageBuilder = new StringBuilder();
            String message = BuilderUtil.appendStringTo(StringResourceIds.check_ftp_server, "\n", messageBuilder);
            Class[] scanners = {DnsScanner.class};
            Object[] scannerArgs = new Object[0];
            ScannerDialog scannerDialog = new ScannerDialog(activity, title, message, scanners, true, null, scannerArgs);
            StringBuilder portBuilder = new StringBuilder();
            BuilderUtil.appendString(StringResourceIds.port, ": ", portBuilder);
            scannerDialog.setInfoText(portBuilder.append(UrlParams.port).append("  \n").toString());
            scannerDialog.findViewById(ResourceIds2.items_holder).setVisibility(View.VISIBLE);
            scannerDialog.showItemsHolder();
            int archive = StringResourceIds.archive;
            CheckBox archiveOption = scannerDialog.addOptionBox(archive, ResHelper.getString(archive), false, true, null, Dimens.padding, -2);
            int settingsId = StringResourceIds.settings;
            scannerDialog.addActionButton(settingsId, ResHelper.getString(settingsId), 1001, new ClickActionListener(activity, scannerDialog), null, null, Dimens.padding * 2, 0, 0, 16, -2);
            scannerDialog.currentRow = null;
            scannerDialog.listener = new ClickHandler4(scannerDialog, archiveOption, selectedFiles, activity, fileJobTask);
            scannerDialog.setExpandable(false);
            scannerDialog.setCanceledOnTouchOutside(true);
            scannerDialog.dismissOnOk = false;
            scannerDialog.show();
            return -1;
        }
        if (menuId == ResourceIds2.menu_add_to) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            Log2.showAddTo(drawer.activity, selectedFiles, currentPath, drawer);
            return -1;
        }
        if (menuId == ResourceIds2.menu_edit) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // The first selected file decides how it is edited: two blockSize values start an
            // EditLauncher (variants 0 and 1); other editable extensions open the editor; anything
            // else does nothing.
            long type = firstFile.blockSize;
            if (type == 131072L) {
                Uri uri = UrlParser.toUri(firstFile.path);
                Uri contentUri = FileProvider.getContentUri(firstFile);
                new InterruptibleThread(new EditLauncher(drawer, firstFile, uri, contentUri, (byte) 0)).start();
                return -1;
            }
            if (type == 16384L) {
                Uri uri = UrlParser.toUri(firstFile.path);
                Uri contentUri = FileProvider.getContentUri(firstFile);
                new InterruptibleThread(new EditLauncher(drawer, firstFile, uri, contentUri, (byte) 1)).start();
                return -1;
            }
            if (MimeTypeRegistry.isEditable(firstFile.extension)) {
                EncryptionDialogs.openEditor(drawer.activity, new ActionTask(drawer), firstFile);
                return -1;
            }
            return -1;
        }
        if (menuId == ResourceIds2.menu_edit_tag) {
            BrowseActivity activity = this.bookmarksDrawer.activity;
            EditTagListener listener = new EditTagListener(this, (byte) 0);
            new InterruptibleThread(new ActivityTask(activity, selectedFiles, true, listener, (byte) 0)).start();
            return -1;
        }
        if (menuId == ResourceIds2.menu_mail_to) {
            BrowseActivity activity = this.bookmarksDrawer.activity;
            DialogHolder.run(activity, true, true, new MultiTask(selectedFiles, activity, (byte) 17));
            return -1;
        }
        if (menuId == ResourceIds2.menu_open_terminal) {
            BrowseActivity activity = this.bookmarksDrawer.activity;
            String path = firstFile.path;
            new InterruptibleThread(new TerminalTask(activity, path, (byte) 1)).start();
            return -1;
        }
        if (menuId == ResourceIds2.menu_set_app_icon) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            BrowseActivity activity = drawer.activity;
            drawer.finishSelection(false);
            DialogHolder.run(activity, true, true, new ResultCallback2(activity, drawer, firstFile, (byte) 8));
            return -1;
        }
        if (menuId == ResourceIds2.menu_copy_paths) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            BrowseActivity activity = drawer.activity;
            DialogHolder.run(activity, true, true, new ResultCallback2(selectedFiles, activity, drawer, (byte) 9));
            return -1;
        }
        if (menuId == ResourceIds2.menu_share_local_link) {
            this.bookmarksDrawer.finishSelection(false);
            try {
                Log2.shareLocalLink(selectedFiles, currentPath);
                return -1;
            } catch (Throwable e) {
                AppLog.error("ButtonsManager", "onShareLocalLink", StringUtils.stackTrace(e));
                return -1;
            }
        }
        if (menuId == ResourceIds2.menu_metadata) {
            BrowseActivity activity = this.bookmarksDrawer.activity;
            EditTagListener listener = new EditTagListener(this, (byte) 1);
            new InterruptibleThread(new ActivityTask(activity, selectedFiles, false, listener, (byte) 0)).start();
            return -1;
        }
        if (menuId == ResourceIds2.menu_auto_tag) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            FileJobTask tagTask = new FileJobTask((byte) 3);
            BaseActivity activity = drawer.activity;
            GridResultCallback callback = new GridResultCallback(drawer, fileGridView, (byte) 0);
            AddonInfo tagger = AddonRegistry.tagger;
            // Auto tag first installs the tagger add-on when it is missing and stops there;
            // without a network connection it only shows a toast.
            if (!tagger.isInstalled(null)) {
                tagger.install();
                return -1;
            }
            if (!NetworkUtils.isConnected(AppContext.context)) {
                Toaster.showMessageRes(StringResourceIds.check_connection);
                return -1;
            }
            if (activity == null || activity.isActive()) {
                // An empty saved rename format falls back to "%album %artist %track %title".
                String autoRenameFormat = AppImpl.settings.getString("auto_rename_tag", "%album %artist %track %title");
                if (StringUtils.isEmpty(autoRenameFormat)) {
                    autoRenameFormat = "%album %artist %track %title";
                }
                String title = ResHelper.getString(StringResourceIds.auto_tag);
                MessageDialog messageDialog = new MessageDialog(activity, title, null, 0);
                messageDialog.addFilterEdit(StringResourceIds.filename, "%album %artist %track %title", true, 16385, autoRenameFormat, null, null, 0, autoRenameFormat.length(),
                        true, true, null);
                messageDialog.okListener = new ClickActionListener(tagTask, callback, activity, selectedFiles, (byte) 0);
                messageDialog.setOnCancelListener(new CancelListener());
                messageDialog.setPositiveButton(StringResourceIds.go);
                messageDialog.setNegativeButton(StringResourceIds.cancel);
                messageDialog.setExpandable(true);
                messageDialog.show();
                return -1;
            }
            return -1;
        }
        if (menuId == ResourceIds2.menu_execute_script) {
            Log2.executeScript(false, firstFile.getName(), firstFile.path);
            return -1;
        }
        if (menuId == ResourceIds2.menu_set_as) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            BrowseActivity activity = drawer.activity;
            // Here the type comes from the extension through FileCleaner.typeOf, while
            // showActionMenu filters the same item by the file's blockSize.
            long type = FileCleaner.typeOf(firstFile.extension);
            if (type == 16384L) {
                ImageViewerActivity.setAs(activity, firstFile, new ActionHandler(drawer, (byte) 0));
                return -1;
            }
            if (type == 32768L) {
                String[] options = {ResHelper.getString(StringResourceIds.ringtone), ResHelper.getString(StringResourceIds.notification),
                        ResHelper.getString(StringResourceIds.alarm)};
                String title = ResHelper.getString(StringResourceIds.set_as);
                ListAlertDialog listAlertDialog = new ListAlertDialog(activity, title, null);
                listAlertDialog.setStringItems(options, new ItemClickListener(drawer, firstFile, (byte) 3));
                listAlertDialog.setShowButtons(false);
                listAlertDialog.show();
                return -1;
            }
            return -1;
        }
        if (menuId == ResourceIds2.menu_open) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            // The first argument is always false here, because an empty selection returned
            // earlier.
            drawer.open(selectedFiles.size() <= 0, selectedFiles, firstFile, false, 0);
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_open_with) {
            BookmarksDrawer drawer = this.bookmarksDrawer;
            drawer.open(selectedFiles.size() <= 0, selectedFiles, firstFile, true, 0);
            drawer.finishSelection(false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_open_in_new_tab) {
            this.bookmarksDrawer.finishSelection(false);
            this.bookmarksDrawer.openTab(firstFile.getBrowsePath(), false, null, false, false);
            return -1;
        }
        if (menuId == ResourceIds2.menu_go_to_location) {
            this.bookmarksDrawer.finishSelection(false);
            // Opens the file's parent folder in a new tab and passes the file's own path with it.
            this.bookmarksDrawer.openTab(firstFile.getParentPath(), false, firstFile.path, false, false);
        }
        return -1;
    }

    /**
     * Opens the first queued task, if there is one, and drops its pending message. Returns false
     * when the queue is empty or missing, or when its first entry is null.
     */
    public final boolean runNextTask() {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        FileGridView fileGridView = drawer.activity.getCurrentGrid();
        Call taskManager = AppImpl.taskManager;
        List taskList;
        if (taskManager != null) {
            taskList = ((OperationQueue) taskManager.host).queue;
        } else {
            taskList = new ArrayList();
        }
        if (taskList.size() != 0) {
            ArchiveSource task = (ArchiveSource) taskList.get(0);
            if (task != null) {
                int taskId = task.id;
                this.menuHandler.removeMessages(taskId);
                drawer.showTask(taskId, fileGridView);
                return true;
            }
        }
        return false;
    }

    /**
     * Applies a new name filter to the current grid. A null filter counts as "", and nothing
     * happens when it equals the current filter unless force is true. Example: typing "ab" then
     * "abc" within 100 ms runs the filter once, for "abc".
     */
    public final void requestPathUpdate(int filterMode, String nameFilter, boolean force) {
        FileGridView fileGridView = this.bookmarksDrawer.activity.getCurrentGrid();
        GridBase adapter = fileGridView.getIAdapter();
        String currentFilter = adapter.getFilterText();
        if (currentFilter == null) {
            currentFilter = "";
        }
        String newFilter = nameFilter == null ? "" : nameFilter;
        if (!force && newFilter.equals(currentFilter)) {
            return;
        }
        if (this.workerThread != null && !this.workerThread.isInterrupted()) {
            this.workerThread.interrupt();
        }
        // The old filter is cleared and the grid refreshed before the new text is applied by
        // searchRunnable.
        adapter.clearFilter();
        this.updateClearVisibility(this.clearButton, newFilter);
        fileGridView.refresh(true);
        this.countHandler.removeCallbacks(this.searchRunnable);
        this.searchRunnable.text = newFilter;
        this.searchRunnable.grid = fileGridView;
        this.searchRunnable.mode = filterMode;
        this.countHandler.postDelayed(this.searchRunnable, 100L);
    }

    /**
     * Returns null until the constructor has finished. The animation is loaded once and its
     * listener attached once; after that the same instance is returned.
     */
    public final Animation getAnimation() {
        if (!this.animationsEnabled) {
            return null;
        }
        if (this.buttonAnimation == null) {
            this.buttonAnimation = (Animation) ColorResolver.loadAnimation(AnimationIds.buttons, true);
            this.buttonAnimation.setAnimationListener(new AnimationCallback(this, (byte) 0));
        }
        return this.buttonAnimation;
    }

    /**
     * The selected_tab tag holds a tab index, read back through its string form. Without a tag,
     * the focused page is used.
     */
    public final int tabIndexOf(View view) {
        Object tag = view.getTag(ResourceIds2.selected_tab);
        if (tag != null) {
            return Integer.parseInt("" + tag);
        } else {
            return this.bookmarksDrawer.activity.pager.getFocusedPage();
        }
    }

    /**
     * With the bottom action bar outside split view the count is fixed: 5, or 6 when left-handed,
     * since the overflow button then moves to the title bar. Otherwise it is the room beside the
     * path in button widths, minus two, kept between 2 and 6. Example: width 1080, paddings 0,
     * sideWidth 144, button 144 gives 936 / 144 - 2 = 4.
     */
    public final int visibleButtonCount() {
        if (!this.bookmarksDrawer.activity.isSplitView() && AppImpl.settings.bottomActionBar()) {
            if (AppImpl.settings.leftHanded()) {
                return 6;
            }
            return 5;
        }
        int screenWidth = Dimens.screenSize().x;
        int start = ((View) this.pathView.getParent()).getPaddingLeft() + Dimens.sideWidth;
        return Math.min(6,
                Math.max(2, (screenWidth - (((View) this.pathView.getParent()).getPaddingRight() + start)) / Dimens.barButtonWidth - 2));
    }

    /**
     * Hides the keyboard, clears the filter of every grid, and then runs SearchTask on a new
     * thread with the given grid. It does nothing when the search bar is not shown; contentShown
     * itself is not reset here.
     */
    public final void closeSearch(FileGridView fileGridView) {
        if (!this.contentShown) {
            return;
        }
        BookmarksDrawer drawer = this.bookmarksDrawer;
        ShareUtils.toggleKeyboard(drawer.activity, this.filterEdit, false);
        for (FileGridView other : drawer.activity.pager.getGrids()) {
            other.getIAdapter().clearFilter();
            // A refresh is requested only for grids whose filter text is still not empty after
            // clearFilter.
            if (!StringUtils.isEmpty(other.getIAdapter().getFilterText())) {
                other.refresh(true);
            }
        }
        new InterruptibleThread(new SearchTask(this, fileGridView, (byte) 0)).start();
    }

    public final void setupCountView(MiSpinner nav) {
        this.countView = (TextView) nav.findViewById(ResourceIds2.nav_count);
        this.countView.setTextColor(ColorResolver.getColor("TEXT_BAR_MAIN_SECONDARY", "#ffffff"));
        this.countView.setTypeface(ColorResolver.secondaryFont);
        // Size unit 0 is pixels, so the size is used as given.
        this.countView.setTextSize(0, Dimens.smallTextSize);
    }

    public final void setupPathView(MiSpinner nav) {
        this.pathView = (TextView) nav.findViewById(ResourceIds2.nav_path);
        this.pathView.setTypeface(ColorResolver.primaryFont);
        if (AppImpl.settings.compactPath()) {
            // A compact path is cut at the end with an ellipsis.
            ViewUtils.setEllipsize(this.pathView, TextUtils.TruncateAt.END);
        }
        this.pathView.setTextColor(ColorResolver.getColor("TEXT_BAR_MAIN_PRIMARY", "#ffffff"));
        this.pathView.setTextSize(0, Dimens.textSize);
        this.pathView.setCompoundDrawablePadding(Dimens.drawablePadding);
    }

    /**
     * Shows the overflow menu in the selection state: action_bar entries that do not fit as
     * buttons come first, then the action_menu entries. Each entry is kept, renamed or removed
     * based on the first selected item, the size of the selection and the current folder. With no
     * selection only a zero-count message is shown.
     */
    public final void showActionMenu() {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        FileGridView fileGridView = drawer.activity.getCurrentGrid();
        int count = this.visibleButtonCount();
        BaseActivity activity = drawer.activity;
        ArrayList menuList = Bytes.inflateMenu(activity, MenuListIds.action_menu);
        ArrayList actionList = Bytes.inflateMenu(activity, MenuListIds.action_bar);
        // Buttons that do not fit in the bar go to the top of the menu
        menuList.addAll(0, actionList.subList(count, actionList.size()));
        Set selection = drawer.getSelection();
        if (selection.size() == 0) {
            int xSelected = StringResourceIds.x_selected;
            Object[] objects = {ResHelper.formatCount(new Point(), false)};
            Toaster.showMessage(ResHelper.format(xSelected, ResHelper.currentLocale, objects));
            menuList = null;
        } else {
            boolean singleSelection = selection.size() == 1;
            // Every test looks only at the first item of the selection set; singleSelection marks
            // the cases where that item is the whole selection.
            FileInfo fileInfo = (FileInfo) selection.iterator().next();
            String fullPath = fileInfo.path;
            String fileName = fileInfo.getName();
            boolean isDirectory = fileInfo.directory;
            boolean isLocal = fileInfo.urlLike;
            boolean isApk = fileInfo.blockSize == 524288L;
            boolean apkInstalled;
            if (isApk) {
                // A package lookup that throws is logged, and the apk counts as not installed.
                try {
                    apkInstalled = PackageHelper.isInstalled(PackageHelper.getPackageName(fullPath));
                } catch (Throwable e) {
                    AppLog.warn("ButtonsManager", StringUtils.stackTrace(e));
                    apkInstalled = false;
                }
            } else {
                apkInstalled = false;
            }
            String currentPath = fileGridView.getIAdapter().currentPath;
            ArchiveOptions fileSystem = fileGridView.getIAdapter().getFileSystem();
            boolean inSystem = currentPath.startsWith(FileCleaner.specialPath(2097152L));
            boolean inArchive = fileSystem != null && fileSystem.isArchive();
            String slashName = StringHelper.concat("/", fileName);
            boolean isArchive = PathResolver2.matches(slashName, ArchiveFileSystemEntry.ARCHIVE_PATTERN);
            boolean inZip = fileSystem != null && fileSystem instanceof ZipProvider;
            String mimeType = fileInfo.getMimeType();
            boolean isZip = "application/zip".equalsIgnoreCase(mimeType) || "application/java-archive".equalsIgnoreCase(mimeType)
                    || "application/vnd.android.package-archive".equalsIgnoreCase(mimeType);
            Pattern vpPattern = EncfsFileSystem.ENCFS_PATH_PATTERN;
            boolean inVpFileSystem = PathResolver2.matches(currentPath, vpPattern) || PathResolver2.matchesInside(currentPath, vpPattern);
            Pattern regexPattern = RegexHolderTwo.gocryptfsPathPattern;
            boolean inRegexFileSystem = PathResolver2.matches(currentPath, regexPattern) || PathResolver2.matchesInside(currentPath, regexPattern);
            // Sharing depends on the folder's file system when there is one; otherwise a non-local
            // path uses its cloud scheme's shareable flag, and a local path is never shareable.
            boolean shareable;
            if (fileSystem != null) {
                shareable = fileSystem.isShareable();
            } else if (!StorageRegistry.isLocalPath(currentPath)) {
                CloudScheme scheme = CloudScheme.get(CloudScheme.schemeOf(UriParser.parse(currentPath)));
                shareable = scheme != null && scheme.shareable;
            } else {
                shareable = false;
            }
            boolean isResultFolder = StorageRegistry.isResultFolder(currentPath);
            ListConfig sortConfig = fileGridView.getIAdapter().getSortConfig();
            String extension = fileInfo.extension;
            long fileType = fileInfo.blockSize;
            boolean convertible = MimeTypeRegistry.isConvertible(extension) || isArchive;
            boolean inRecycle = currentPath.equalsIgnoreCase(FileCleaner.specialPath(4194304L));
            boolean taggable = TagHelper.isTaggable(fileInfo);
            Iterator iterator = menuList.iterator();
            while (iterator.hasNext()) {
                MenuItem2 menuItem = (MenuItem2) iterator.next();
                // Clears any action drawable left from an earlier showing of the same item.
                menuItem.actionDrawable = null;
                int rid = menuItem.id;
                // Inside the recycle path only delete, move, copy, properties, open, open with and
                // restore are kept.
                if (inRecycle && rid != ResourceIds2.menu_delete && rid != ResourceIds2.menu_move && rid != ResourceIds2.menu_copy
                        && rid != ResourceIds2.menu_properties && rid != ResourceIds2.menu_open && rid != ResourceIds2.menu_open_with
                        && rid != ResourceIds2.menu_restore) {
                    iterator.remove();
                    continue;
                }
                if (rid == ResourceIds2.menu_set_as) {
                    // Set as is kept only for one local file whose type is one of the two accepted
                    // values; one of them is renamed to set as wallpaper, the other gets a
                    // trailing ellipsis.
                    if (!isDirectory && isLocal && singleSelection && (fileType == 32768L || fileType == 16384L)) {
                        if (fileType == 16384L) {
                            menuItem.title = ResHelper.getString(StringResourceIds.set_as_wallpaper);
                        } else {
                            menuItem.title = BuilderUtil.titleWithSuffix(menuItem, new StringBuilder(), "\u2026");
                        }
                    } else {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_open_with) {
                    if (!isDirectory) {
                        menuItem.title = BuilderUtil.titleWithSuffix(menuItem, new StringBuilder(), "\u2026");
                    } else {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_edit) {
                    if (singleSelection) {
                        Locale locale = Locale.ROOT;
                        String keystoreExtensions = "jks,bks,ks,jce,ppk,jceks,keystore,ubr,uber,pk8,p8,p12,p10,csr,p7b,spc,p7c,p7m,p7r,p7s,p7a,key,cer,crl,crt,der,pem,pfx,apex_pubkey"
                                .toLowerCase(locale) + ",";
                        StringBuilder builder = new StringBuilder();
                        boolean isKeystore = BuilderUtil.containsExtension(fileInfo.extension, locale, builder, ",", keystoreExtensions);
                        if (!StringUtils.isEmpty(fileInfo.extension)) {
                            long type = fileInfo.blockSize;
                            // Edit stays for one file with an extension whose type is one of two
                            // values or whose extension is in the keystore list; any other case
                            // reaches the remove below.
                            if (type == 16384L || type == 131072L || isKeystore) {
                                menuItem.title = BuilderUtil.titleWithSuffix(menuItem, new StringBuilder(), "\u2026");
                                continue;
                            }
                        }
                    }
                    iterator.remove();
                } else if (rid == ResourceIds2.menu_toggle_pin) {
                    // Pin is removed in a result folder whose sort config is not pinnable;
                    // otherwise its title shows pin or unpin.
                    if (isResultFolder && sortConfig != null && !sortConfig.pinnable) {
                        iterator.remove();
                    } else if (fileInfo.isCached()) {
                        menuItem.title = ResHelper.getString(StringResourceIds.unpin);
                    } else {
                        menuItem.title = ResHelper.getString(StringResourceIds.pin);
                    }
                } else if (rid == ResourceIds2.menu_toggle_hidden) {
                    if (fileInfo.isHidden()) {
                        menuItem.title = ResHelper.getString(StringResourceIds.unhide);
                    } else {
                        menuItem.title = ResHelper.getString(StringResourceIds.hide);
                    }
                } else if (rid == ResourceIds2.menu_add_to || rid == ResourceIds2.menu_send_to || rid == ResourceIds2.menu_mail_to) {
                    menuItem.title = BuilderUtil.titleWithSuffix(menuItem, new StringBuilder(), "\u2026");
                } else if (rid == ResourceIds2.menu_archive || rid == ResourceIds2.menu_move) {
                    if (inArchive) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_convert) {
                    if (!convertible) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_sign) {
                    if (!isZip || !isLocal) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_cast) {
                    if (!isDirectory && singleSelection) {
                        long type = fileInfo.blockSize;
                        if (type == 65536L || type == 32768L || type == 16384L || StringUtils.isEmpty(fileInfo.getMimeType())) {
                            continue;
                        }
                    }
                    iterator.remove();
                } else if (rid == ResourceIds2.menu_install) {
                    if (!isApk || inArchive || !isLocal || inSystem) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_uninstall) {
                    if (!apkInstalled || !isApk || inArchive || !isLocal) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_extract) {
                    // Extract needs an archive name and is removed inside an archive unless that
                    // archive is a zip. Example: an archive file in a plain folder or inside a zip
                    // keeps it; inside another archive type it is removed.
                    if (!isArchive || inArchive && !inZip) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_encrypt) {
                    // Encrypt is removed inside archives and for a file that already has the aes
                    // extension.
                    if (inArchive || !isDirectory && "aes".equalsIgnoreCase(extension)) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_decrypt) {
                    // Decrypt stays for folders and for aes or ozip files, outside archives only.
                    if (inArchive || !isDirectory && !"aes".equalsIgnoreCase(extension) && !"ozip".equalsIgnoreCase(extension)) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_metadata) {
                    if (!isDirectory && singleSelection) {
                        if (!MimeTypeRegistry.isDocument(fileInfo.extension)) {
                            long type = fileInfo.blockSize;
                            if (type != 524288L && type != 16384L && type != 65536L && type != 32768L
                                    && type != 262144L && !"torrent".equalsIgnoreCase(fileInfo.extension)
                                    && !"rsa".equalsIgnoreCase(fileInfo.extension) && !"dsa".equalsIgnoreCase(fileInfo.extension)) {
                                iterator.remove();
                            }
                        }
                    } else {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_edit_tag) {
                    if (!taggable) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_auto_tag) {
                    if (FeatureFlags.supportsTagging() && AddonRegistry.tagger.isInstalled(null)) {
                        // Auto tag needs tagging support and the installed add-on. A file outside
                        // archives and both encrypted file systems still needs one particular
                        // blockSize; folders always keep it.
                        if (!isDirectory && (inArchive || inVpFileSystem || inRegexFileSystem || fileInfo.blockSize != 32768L)) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_merge) {
                    iterator.remove();
                } else if (rid == ResourceIds2.menu_move_up_del) {
                    if (isResultFolder || inArchive || !fileInfo.isBrowsable() && fileInfo.blockSize != 262144L) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_backup) {
                    if (!apkInstalled) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_restore) {
                    if (!inRecycle && !"mib".equalsIgnoreCase(extension) && !"mib2".equalsIgnoreCase(extension)) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_open_in_new_tab) {
                    // Open in new tab needs one selected item that is a folder or an archive.
                    if (!singleSelection || !isDirectory && !isArchive) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_execute_script) {
                    if (singleSelection) {
                        String scriptExtension = fileInfo.extension;
                        if (!StringUtils.isEmpty(scriptExtension)) {
                            StringBuilder builder = new StringBuilder(",");
                            // A script is one file whose extension is in the list or that has no
                            // extension; any other case reaches the remove below.
                            if (BuilderUtil.containsExtension(scriptExtension, Locale.ROOT, builder, ",",
                                    ",sh,c,cpp,php,tcl,pl,dsc,s,ebuild,src,py,csh,bat,js,prop,conf,ini,")) {
                                continue;
                            }
                        }
                        if ("".equals(fileInfo.extension)) {
                            continue;
                        }
                    }
                    iterator.remove();
                } else if (rid == ResourceIds2.menu_go_to_location) {
                    if (!singleSelection || !isResultFolder) {
                        iterator.remove();
                    }
                } else if (rid == ResourceIds2.menu_unshare) {
                    // Unshare is kept when the location is shareable and either several items are
                    // selected or the single item's shared flag is missing or set.
                    if (shareable) {
                        if (!singleSelection) {
                            continue;
                        }
                        AtomicBoolean shared = fileInfo.shared;
                        if (shared == null || shared.get()) {
                            continue;
                        }
                    }
                    iterator.remove();
                } else if ((rid == ResourceIds2.menu_open_terminal || rid == ResourceIds2.menu_set_app_icon)
                        && (!isDirectory || !singleSelection)) {
                    iterator.remove();
                }
            }
        }
        // The popup is shown only if at least one entry is left, anchored on the current overflow
        // button.
        if (menuList != null && menuList.size() > 0) {
            activity.popup.show(new MenuItemAdapter(activity, menuList, DimenIds.popup_item_height, 0), 0);
            activity.popup.setOnItemClickListener(new PopupClickListener(this, menuList, (byte) 3));
            Refresher2 popup = activity.popup;
            ActionLongClickListener longClickListener = new ActionLongClickListener(this, menuList);
            Holder holder = (Holder) popup.content;
            holder.longClickListener = longClickListener;
            AdapterView listView = holder.listView;
            if (listView != null) {
                listView.setOnItemLongClickListener(longClickListener);
            }
            drawer.showPopup(this.overflowButton);
        }
    }

    /**
     * Shows the main overflow menu, trimming main_menu for the current folder. Seven general
     * entries are always kept, while the others depend on the path, the file system, the mount and
     * the settings.
     */
    public final void showMainMenu(View overflowView) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        GridBase adapter = drawer.activity.getCurrentGrid().getIAdapter();
        BaseActivity activity = drawer.activity;
        ArrayList menuList = Bytes.inflateMenu(activity, MenuListIds.main_menu);
        String filteredPath = adapter.currentPath;
        ArchiveOptions fileSystem = adapter.getFileSystem();
        MountPoint mount = adapter.mountPoint;
        boolean isUsb = UsbHelper.isUsbPath(filteredPath);
        boolean isLocal = StorageRegistry.isLocal(filteredPath);
        Pattern vpPattern = EncfsFileSystem.ENCFS_PATH_PATTERN;
        boolean inVpFileSystem = PathResolver2.matches(filteredPath, vpPattern) || PathResolver2.matchesInside(filteredPath, vpPattern);
        Pattern regexPattern = RegexHolderTwo.gocryptfsPathPattern;
        boolean inRegexFileSystem = PathResolver2.matches(filteredPath, regexPattern) || PathResolver2.matchesInside(filteredPath, regexPattern);
        boolean inArchive = fileSystem != null && fileSystem.isArchive();
        boolean inZip = fileSystem != null && fileSystem instanceof ZipProvider;
        boolean isVirtual = FileCleaner.isVirtualPath(filteredPath);
        boolean isResultFolder = StorageRegistry.isResultFolder(filteredPath);
        boolean isRootPath = AppImpl.storage.isRootPath(filteredPath, true);
        Drawable drawableOn = ColorResolver.getDrawable(DrawableIds.btn_check_on, false, false);
        Drawable drawableOff = ColorResolver.getDrawable(DrawableIds.btn_check_off, false, false);
        Iterator iterator = menuList.iterator();
        while (iterator.hasNext()) {
            MenuItem2 menuItem = (MenuItem2) iterator.next();
            menuItem.actionDrawable = null;
            int rid = menuItem.id;
            // These general entries skip all folder checks.
            if (rid == ResourceIds2.menu_select_all || rid == ResourceIds2.menu_tools || rid == ResourceIds2.menu_servers || rid == ResourceIds2.menu_sort
                    || rid == ResourceIds2.menu_add || rid == ResourceIds2.menu_view_mode || rid == ResourceIds2.menu_search) {
                continue;
            }
            if (rid == ResourceIds2.menu_filter) {
                if (isVirtual && !FileCleaner.supportsFilter(filteredPath)) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_send_log) {
                if (!AppImpl.settings.logEnabled()) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_open_in_terminal) {
                if (isResultFolder || inArchive || !isLocal) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_sync) {
                if (fileSystem == null || !(fileSystem instanceof SyncableFileSystem)) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_show_hidden_globally) {
                if (isVirtual) {
                    iterator.remove();
                } else {
                    menuItem.actionDrawable = AppImpl.settings.isShowHidden() ? drawableOn : drawableOff;
                }
            } else if (rid == ResourceIds2.menu_magic_packet) {
                if (!filteredPath.startsWith("smb://")) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_busybox) {
                iterator.remove();
            } else if (rid == ResourceIds2.menu_remount_as) {
                // Remount is shown only on a root path with a known mount while root is enabled;
                // its title is formatted with RO when the mount is not writable, RW otherwise.
                if (isRootPath && mount != null && AppImpl.settings.isRootEnabled()) {
                    menuItem.title = String.format(menuItem.getTitle().toString(), !mount.writable ? "RO" : "RW");
                } else {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_execute) {
                // Execute is kept on sftp, ftp, ftps and ftpes paths, and on local folders that
                // are neither result folders nor inside an archive.
                if (!filteredPath.startsWith("sftp://") && !filteredPath.startsWith("ftp://") && !filteredPath.startsWith("ftps://")
                        && !filteredPath.startsWith("ftpes://") && (isResultFolder || inArchive || !isLocal)) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_lock) {
                menuItem.title = AppImpl.database.getLock(filteredPath) != null ? ResHelper.getString(StringResourceIds.unlock) : ResHelper.getString(StringResourceIds.lock);
            } else if (rid == ResourceIds2.menu_undo_recycle) {
                if (!AppImpl.settings.recycleBinEnabled()) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_log_out) {
                // Log out is shown for remote paths, USB paths and the two encrypted file systems;
                // the last three are titled unmount instead.
                if (!isLocal && !isVirtual || inVpFileSystem || inRegexFileSystem || isUsb) {
                    menuItem.title = ResHelper.getString(!isUsb && !inVpFileSystem && !inRegexFileSystem ? StringResourceIds.log_out : StringResourceIds.unmount);
                } else {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_charset) {
                if (!inZip) {
                    iterator.remove();
                } else {
                    menuItem.title = BuilderUtil.titleWithSuffix(menuItem, new StringBuilder(), "\u2026");
                }
            } else if (rid == ResourceIds2.menu_auto_tasks) {
                AppSettings settings = AppImpl.settings;
                String autoTasks = settings.autoTasksCache;
                if (autoTasks == null) {
                    // The auto-task list is read from prefs once and cached; an empty list hides
                    // the entry.
                    autoTasks = settings.prefs.getString("custom_key_AUTO_TASKS", "");
                    settings.autoTasksCache = autoTasks;
                }
                if (StringUtils.isEmpty(autoTasks)) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_extract_main) {
                if (!inArchive) {
                    iterator.remove();
                }
            } else if (rid == ResourceIds2.menu_rewrite && (!inZip || !isLocal)) {
                iterator.remove();
            }
        }
        // Without an anchor view, the overflow button in the title bar is used as the anchor.
        View anchor = overflowView == null ? activity.rootContainer.findViewById(ResourceIds2.overflow) : overflowView;
        activity.popup.show(new MenuItemAdapter(activity, menuList, DimenIds.popup_item_height, 0), 0);
        activity.popup.setOnItemClickListener(new PopupClickListener(this, menuList, (byte) 2));
        drawer.showPopup(anchor);
    }

    /**
     * Lists tab items built by MiTabBar.buildTabItems for the current path, its media category,
     * the adapter's restricted flag and its path set, and sends item clicks to GridPopupListener
     * with the current grid.
     */
    public final void showBookmarksMenu(View anchorView) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        FileGridView fileGridView = drawer.activity.getCurrentGrid();
        GridBase adapter = fileGridView.getIAdapter();
        String path = adapter.currentPath;
        String title = adapter.currentPath;
        boolean restricted = adapter.restricted;
        HashSet pathSet = adapter.pathSet;
        ArrayList list = MiTabBar.buildTabItems(adapter, path, MediaHelper.getCategoryFromPath(path), title, true, restricted, pathSet);
        BaseActivity activity = drawer.activity;
        activity.popup.show(new MenuItemAdapter(activity, list, 0, 0), 0);
        activity.popup.setOnItemClickListener(new GridPopupListener(this, fileGridView, (byte) 1));
        drawer.showPopup(anchorView);
    }

    /**
     * Handles a click in the task popup. An id that matches a task opens that task. The clear id
     * removes every task that is not running. Any other id is a file row from buildQueuedItems,
     * and a one-file task is started from its args.
     */
    public final void onTaskItemClick(FileGridView fileGridView, int itemId, Object[] args) {
        BookmarksDrawer drawer = this.bookmarksDrawer;
        BaseActivity activity = drawer.activity;
        // The task lookup comes first, so a task whose id matches the clear id is opened rather
        // than cleared.
        ArchiveSource task = BookmarksDrawer.findTask(itemId);
        Handler handler = this.menuHandler;
        if (task != null) {
            int taskId = task.id;
            handler.removeMessages(taskId);
            drawer.showTask(taskId, fileGridView);
            activity.popup.dismiss();
            return;
        }
        // The "clear" entry removes every task that is not running
        if (itemId == 13657) {
            Call taskManager = AppImpl.taskManager;
            ArrayList tasks = new ArrayList(taskManager != null ? ((OperationQueue) taskManager.host).queue : new ArrayList());
            for (Object value : tasks) {
                ArchiveSource queued = (ArchiveSource) value;
                boolean running = queued.isRunning();
                int queuedId = queued.id;
                // Running tasks are skipped. Each other task loses its pending message, a move
                // task refreshes its source files, the manager cancels it, and the drawer updates
                // its state.
                if (!running) {
                    handler.removeMessages(queuedId);
                    if (queued.type == 2) {
                        drawer.refreshSources(new LinkedHashSet(queued.files));
                    }
                    Call manager = AppImpl.taskManager;
                    if (manager != null) {
                        manager.cancel(queued);
                    }
                    drawer.updateTask(queuedId);
                }
            }
            // Recomputes the tasks button's visibility after the queue has shrunk.
            this.updateTaskState(-1, false);
            activity.popup.dismiss();
            return;
        }
        // A file entry of a task: start a new task for this file only
        FileInfo fileInfo = (FileInfo) args[0];
        int parentId = (Integer) args[1];
        ArchiveSource parent = BookmarksDrawer.findTask(parentId);
        HashSet set = new HashSet();
        set.add(fileInfo);
        // The new task copies or moves like its parent. Only the copy path calls updateTask here;
        // the move path relies on createMoveTask.
        int type = parent.type;
        int newTaskId;
        if (type != 1) {
            if (type != 2) {
                throw null;
            }
            newTaskId = drawer.createMoveTask(set, false, false);
        } else {
            newTaskId = drawer.createTask(set, 1, false, false);
            drawer.updateTask(newTaskId);
        }
        handler.removeMessages(parent.id);
        ArchiveSource newTask = BookmarksDrawer.findTask(newTaskId);
        // Setting parentId hides the new task from the top level of showTaskMenu, which skips
        // entries with a parent.
        newTask.parentId = parentId;
        drawer.showTask(newTask.id, fileGridView);
        activity.popup.dismiss();
    }
}
