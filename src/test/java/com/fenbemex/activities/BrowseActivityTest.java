package com.fenbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenbemex.AppImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import libs.ActionRunnable4;
import libs.FileGridView;
import libs.FileInfo;
import libs.GridBase;
import libs.Holder;
import libs.ListAlertDialog;
import libs.MenuItem2;
import libs.MessageDialog;
import libs.NetworkDialog;
import libs.ResourceIds2;
import libs.StringResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: BrowseActivity behind the privacy agreement, then listing a folder in its grid. */
@RunWith(RobolectricTestRunner.class)
public class BrowseActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The names the grid lists, after its background load ran (bounded wait). */
    private static List<String> listed(FileGridView grid) throws InterruptedException {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GridBase adapter = grid.getIAdapter();
            if (!adapter.loading && !adapter.getItems().isEmpty()) {
                for (Object item : adapter.getItems()) {
                    names.add(((FileInfo) item).getName());
                }
                return names;
            }
            Thread.sleep(50);
        }
        return names;
    }

    private BrowseActivity openFolder(File dir) {
        Intent intent = new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir));
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (bounded wait); gives its last value. */
    private static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The names the grid shows now. */
    private static TreeSet<String> shown(FileGridView grid) {
        TreeSet<String> names = new TreeSet<>();
        for (Object item : grid.getIAdapter().getItems()) {
            names.add(((FileInfo) item).getName());
        }
        return names;
    }

    /** Taps the screen's button of that id, as a user does. */
    private static void tap(BrowseActivity activity, int id) {
        View button = activity.findViewById(id);
        assertNotNull("no button " + id, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the grid's first item and picks "Add to", then playlist: gives the dialog asking its name. */
    private static MessageDialog addFirstToPlaylist(BrowseActivity activity, FileGridView grid) throws InterruptedException {
        assertTrue(await(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_add_to);
        ListAlertDialog addTo = (ListAlertDialog) ShadowDialog.getLatestDialog();
        // its rows: home screen, bookmarks, playlist
        addTo.onItemClick(addTo.listView, null, 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the row of that id in the screen's open popup menu. */
    private static void pick(BrowseActivity activity, int id) {
        Holder popup = (Holder) activity.popupMenu.content;
        assertTrue(popup.isShowing());
        for (int i = 0; i < popup.adapter.getCount(); i++) {
            if (((MenuItem2) popup.adapter.getItem(i)).id == id) {
                popup.itemClickListener.onItemClick(popup.listView, null, i, id);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void filterBoxNarrowsTheListAsTyped() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("filter");
        for (String name : List.of("alpha.txt", "alpine.txt", "beta.txt")) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        FileGridView grid = openFolder(dir).getCurrentGrid();
        assertEquals(3, listed(grid).size());
        BrowseActivity activity = (BrowseActivity) grid.getContext();
        tap(activity, ResourceIds2.button_search);
        activity.bookmarksDrawer.panel.filterEdit.setText("alp");
        assertTrue(await(() -> shown(grid).equals(new TreeSet<>(List.of("alpha.txt", "alpine.txt")))));
        activity.bookmarksDrawer.panel.filterEdit.setText("zzz");
        assertTrue(await(() -> shown(grid).isEmpty()));
        tap(activity, ResourceIds2.find_cancel);
        assertTrue(await(() -> shown(grid).size() == 3));
    }

    /** A filter that leaves as many items as are selected, but other ones: refresh drops the hidden selection. */
    @Test
    public void refreshDropsSelectedItemsTheFilterHid() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("hidden");
        for (String name : List.of("alpha.txt", "beta.txt")) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        FileGridView grid = openFolder(dir).getCurrentGrid();
        assertEquals(2, listed(grid).size());
        GridBase adapter = grid.getIAdapter();
        for (Object item : adapter.getItems()) {
            if (((FileInfo) item).getName().equals("beta.txt")) {
                adapter.toggleSelection((FileInfo) item, false);
            }
        }
        adapter.getSectionSize(0, "alpha");
        assertEquals(new TreeSet<>(List.of("alpha.txt")), shown(grid));
        adapter.refresh();
        assertTrue(adapter.getSelectedItems().isEmpty());
    }

    @Test
    public void longPressShowsTheSelectionBarWhoseRenameOpensTheDialog() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("select");
        Files.write(new File(dir, "pick.txt").toPath(), "p".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("pick.txt"), listed(grid));
        assertNull(activity.findViewById(ResourceIds2.menu_copy));
        assertTrue(await(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the action bar's overflow lists the commands that found no room as buttons
        assertNotNull(activity.findViewById(ResourceIds2.menu_copy));
        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_rename);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(StringResourceIds.regex));
        ShadowDialog.getLatestDialog().dismiss();
        // Back ends the selection and the browsing bar comes back
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(ResourceIds2.menu_copy));
        assertNotNull(activity.findViewById(ResourceIds2.button_add));
    }

    /** "Add to" a playlist, named as a list the download folder holds: the new list replaces it. */
    @Test
    public void addToPlaylistUnderAnExistingNameReplacesTheList() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = new File(libs.StorageRegistry.getDownloadPath());
        dir.mkdirs();
        File list = new File(dir, "list.txt");
        Files.write(list.toPath(), "old list\n".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertTrue(listed(grid).contains("list.txt"));
        MessageDialog name = addFirstToPlaylist(activity, grid);
        ((EditText) name.findViewById(StringResourceIds.enter_name)).setText("list.txt");
        name.okButton.performClick();
        assertTrue(await(() -> {
            try {
                return new String(Files.readAllBytes(list.toPath())).startsWith("\"filename\"");
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        assertFalse(new String(Files.readAllBytes(list.toPath())).contains("old list"));
    }

    /** "Add to" a playlist from a folder whose name holds a percent sign offers that name. */
    @Test
    public void addToPlaylistInAFolderNamedWithAPercentSignOffersAName() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("100% mix");
        Files.write(new File(dir, "song.mp3").toPath(), "x".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        MessageDialog name = addFirstToPlaylist(activity, grid);
        assertTrue(((EditText) name.findViewById(StringResourceIds.enter_name)).getText().toString().startsWith("100% mix-"));
    }

    @Test
    public void addMenuMakesAFolderAndAnEmptyFile() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("add");
        Files.write(new File(dir, "x.txt").toPath(), "x".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("x.txt"), listed(grid));

        tap(activity, ResourceIds2.button_add);
        pick(activity, ResourceIds2.menu_folder);
        MessageDialog folder = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) folder.findViewById(StringResourceIds.enter_name)).setText("box");
        folder.okButton.performClick();
        assertTrue(await(() -> new File(dir, "box").isDirectory()));

        tap(activity, ResourceIds2.button_add);
        pick(activity, ResourceIds2.menu_file_empty);
        MessageDialog file = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) file.findViewById(StringResourceIds.enter_name)).setText("empty.txt");
        file.okButton.performClick();
        assertTrue(await(() -> new File(dir, "empty.txt").isFile()));
        assertEquals(0, new File(dir, "empty.txt").length());
        assertTrue(await(() -> shown(grid).equals(new TreeSet<>(List.of("box", "empty.txt", "x.txt")))));
    }

    @Test
    public void tappingAZipOpensItAsAFolder() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("zips");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            out.putNextEntry(new ZipEntry("inner.txt"));
            out.write("in".getBytes());
            out.closeEntry();
        }
        FileGridView grid = openFolder(dir).getCurrentGrid();
        assertEquals(List.of("pack.zip"), listed(grid));
        grid.getIAdapter().clickListener.onItemClick(null, 0);
        assertEquals(new File(dir, "pack.zip").getAbsolutePath(), grid.getIAdapter().currentPath);
        assertTrue(await(() -> shown(grid).equals(new TreeSet<>(List.of("inner.txt")))));
    }

    @Test
    public void selectedZipOffersExtractWhichQueuesItsTask() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("extract");
        File zip = new File(dir, "plain.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("inner.txt"));
        }
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("plain.zip"), listed(grid));
        assertTrue(await(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_extract);
        assertTrue(await(() -> ((libs.OperationQueue) AppImpl.taskManager.host).queue.stream().anyMatch(task ->
                ((libs.ArchiveSource) task).type == 5 && ((libs.ArchiveSource) task).items.iterator().next().path.equals(zip.getPath()))));
    }

    @Test
    public void copiedSelectionWaitsInTheTasksMenuPast15sAndPastesInAnotherFolder() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("copyfrom");
        File target = tmp.newFolder("copyto");
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(2, listed(grid).size());
        assertTrue(await(() -> grid.getChildCount() > 1));
        grid.getChildAt(0).performLongClick();
        grid.getChildAt(1).performLongClick();
        tap(activity, ResourceIds2.menu_copy);
        libs.ArchiveSource[] copy = new libs.ArchiveSource[1];
        assertTrue(await(() -> (copy[0] = (libs.ArchiveSource) ((libs.OperationQueue) AppImpl.taskManager.host).queue.stream().filter(task ->
                ((libs.ArchiveSource) task).type == 1 && ((libs.ArchiveSource) task).items.iterator().next().path.startsWith(dir.getPath())).findFirst().orElse(null)) != null));
        assertEquals(2, copy[0].items.size());

        // the user takes more than 15 s to reach the target folder
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(16));
        activity.bookmarksDrawer.openFolder(grid, target.getPath(), null, true, null);
        assertTrue(await(() -> target.getPath().equals(grid.getIAdapter().currentPath) && !grid.getIAdapter().loading));
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds2.tasks_list).getVisibility());
        tap(activity, ResourceIds2.tasks_list);
        Holder popup = (Holder) activity.popup.content;
        int row = 0;
        while (row < popup.adapter.getCount() && ((MenuItem2) popup.adapter.getItem(row)).id != copy[0].id) {
            row++;
        }
        assertTrue("the copy is no longer listed", row < popup.adapter.getCount());
        popup.itemClickListener.onItemClick(popup.listView, null, row, copy[0].id);
        // Paste: the copy runs into the folder shown
        assertEquals(target.getPath(), copy[0].path);
    }

    @Test
    public void addStorageOffersTheNetworkKindsAndPickingFtpOpensItsDialog() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity activity = openFolder(tmp.newFolder("net"));
        // the drawer's menu offers the picker as well as the add button
        activity.bookmarksDrawer.showBookmarkMenu(null);
        pick(activity, ResourceIds2.menu_add_storage);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof ListAlertDialog));
        ShadowDialog.getLatestDialog().dismiss();
        tap(activity, ResourceIds2.button_add);
        pick(activity, ResourceIds2.menu_add_storage);
        ListAlertDialog picker = (ListAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ListAdapter rows = picker.listView.getAdapter();
        int ftp = 0;
        while (((MenuItem2) rows.getItem(ftp)).id != ResourceIds2.menu_net_ftp) {
            ftp++;
        }
        picker.onItemClick(picker.listView, null, ftp, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void firstStartLoadsNothingUntilTheAgreementIsAccepted() throws Exception {
        // no agreement stored yet (the application's statics outlive one test)
        AppImpl.preferences.put("AGREE_PRIVACY", null);
        File dir = tmp.newFolder("first");
        Files.write(new File(dir, "a.txt").toPath(), "a".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(grid.getIAdapter().getItems().isEmpty());
        // setup stopped before the media observer was registered
        assertNull(activity.contentObserver);

        // The agreement (shown for the app's own signed builds); agreeing stores it and loads.
        new ActionRunnable4(activity, (byte) 3).run();
        MessageDialog agreement = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.okButton.performClick();
        assertEquals("true", AppImpl.preferences.getString("AGREE_PRIVACY", "false"));
        assertEquals(List.of("a.txt"), listed(grid));
    }

    @Test
    public void acceptedAgreementListsTheIntentFolder() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("docs");
        Files.write(new File(dir, "one.txt").toPath(), "1".getBytes());
        Files.write(new File(dir, "two.txt").toPath(), "22".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(dir.getAbsolutePath(), grid.getIAdapter().currentPath);
        assertEquals(new TreeSet<>(List.of("one.txt", "two.txt")), new TreeSet<>(listed(grid)));
        assertNotNull(activity.contentObserver);
    }

    @Test
    public void clickOpensASubfolderAndBackGoesUp() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("root");
        File sub = new File(dir, "sub");
        sub.mkdir();
        Files.write(new File(sub, "inner.txt").toPath(), "i".getBytes());
        Files.write(new File(dir, "top.txt").toPath(), "t".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        List<String> names = listed(grid);
        assertEquals(new TreeSet<>(List.of("sub", "top.txt")), new TreeSet<>(names));

        GridBase adapter = grid.getIAdapter();
        adapter.clickListener.onItemClick(null, names.indexOf("sub"));
        assertEquals(sub.getAbsolutePath(), grid.getIAdapter().currentPath);
        assertEquals(List.of("inner.txt"), listed(grid));

        activity.onBackPressed();
        assertEquals(dir.getAbsolutePath(), grid.getIAdapter().currentPath);
        assertEquals(new TreeSet<>(List.of("sub", "top.txt")), new TreeSet<>(listed(grid)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newFolderCommandCreatesAndListsTheFolder() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("make");
        Files.write(new File(dir, "x.txt").toPath(), "x".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("x.txt"), listed(grid));

        // Ctrl+N, the keyboard's new-folder command
        activity.onKeyDown(KeyEvent.KEYCODE_N, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_N, 0, KeyEvent.META_CTRL_ON));
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(StringResourceIds.enter_name)).setText("made");
        dialog.okButton.performClick();
        for (int i = 0; i < 200 && !new File(dir, "made").isDirectory(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(new File(dir, "made").isDirectory());
        List<String> names = listed(grid);
        for (int i = 0; i < 100 && names.size() < 2; i++) {
            Thread.sleep(50);
            names = listed(grid);
        }
        assertEquals(new TreeSet<>(List.of("made", "x.txt")), new TreeSet<>(names));
    }
    @Test
    public void openingASubfolderSetsPathBarTabNameAndBreadcrumb() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("bar");
        File sub = new File(dir, "inside");
        sub.mkdir();
        Files.write(new File(sub, "f.txt").toPath(), "f".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        List<String> names = listed(grid);
        grid.getIAdapter().clickListener.onItemClick(null, names.indexOf("inside"));
        assertEquals(List.of("f.txt"), listed(grid));
        assertEquals(sub.getAbsolutePath(), activity.bookmarksDrawer.panel.pathView.getText().toString());
        assertEquals("inside", activity.tabBar.getCurrentTab().getText().toString());
        // the breadcrumb's last crumb is the new folder
        android.view.ViewGroup crumbs = activity.tabBar.breadcrumbContainer;
        String crumb = ((android.widget.TextView) crumbs.getChildAt(crumbs.getChildCount() - 1)).getText().toString();
        assertTrue(crumb, crumb.toLowerCase(java.util.Locale.ROOT).endsWith("inside"));
    }
    @Test
    public void enterPathAddsABookmarkThatTheDrawerListsAndOpens() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("marks");
        File fav = new File(dir, "fav");
        fav.mkdir();
        Files.write(new File(fav, "kept.txt").toPath(), "k".getBytes());
        Files.write(new File(dir, "other.txt").toPath(), "o".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        listed(grid);
        libs.BookmarksDrawer drawer = activity.bookmarksDrawer;

        // Enter path, with its "Add to bookmarks" box ticked
        drawer.panel.onMenuClick(libs.ResourceIds2.menu_enter_path, null, false);
        MessageDialog enter = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(StringResourceIds.enter_path)).setText(fav.getAbsolutePath());
        ((android.widget.CheckBox) enter.findViewById(StringResourceIds.add_to)).setChecked(true);
        enter.okButton.performClick();
        for (int i = 0; i < 100 && !fav.getAbsolutePath().equals(grid.getIAdapter().currentPath); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("kept.txt"), listed(grid));
        activity.onBackPressed();
        assertEquals(new TreeSet<>(List.of("fav", "other.txt")), new TreeSet<>(listed(grid)));

        // the menu button opens the drawer; its list holds the bookmark, not the folders visited
        drawer.panel.onMenuClick(libs.ResourceIds2.toggle, null, true);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < 100 && rows.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            android.widget.ListAdapter list = drawer.drawerList.getAdapter();
            for (int r = 0; list != null && r < list.getCount(); r++) {
                Object path = ((libs.MenuItem2) list.getItem(r)).getArg(0);
                if (String.valueOf(path).contains(tmp.getRoot().getName())) {
                    rows.add(r);
                }
            }
        }
        assertEquals(1, rows.size());
        drawer.drawerList.performItemClick(null, rows.get(0), 0);
        for (int i = 0; i < 100 && !fav.getAbsolutePath().equals(grid.getIAdapter().currentPath); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(List.of("kept.txt"), listed(grid));
    }
    /** The platform's media store, which the host lacks: its files table with the platform's columns. */
    public static class MediaStoreFiles extends android.content.ContentProvider {
        final android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
        @Override public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, date_modified INTEGER, mime_type TEXT, title TEXT, format INTEGER)");
            return true;
        }
        @Override public android.database.Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("files", columns, where, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, android.content.ContentValues row) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, row));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues row, String where, String[] args) { return 0; }
    }

    @Test
    public void drawersDocumentsListTheMediaStoresDocuments() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("papers");
        File doc = new File(dir, "report.pdf");
        Files.write(doc.toPath(), "%PDF".getBytes());
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_data", doc.getPath());
        row.put("title", "report");
        row.put("mime_type", "application/pdf");
        row.put("_size", 4);
        row.put("format", 12288);
        Robolectric.buildContentProvider(MediaStoreFiles.class).create("media").get()
                .insert(android.provider.MediaStore.Files.getContentUri("external"), row);
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        listed(grid);

        // the menu button opens the drawer; a tap on its Documents row
        String documents = libs.MediaHelper.getContentUriString(libs.MediaHelper.DOC);
        libs.BookmarksDrawer drawer = activity.bookmarksDrawer;
        drawer.panel.onMenuClick(libs.ResourceIds2.toggle, null, true);
        int[] at = {-1};
        assertTrue(await(() -> {
            for (int r = 0; r < drawer.drawerList.getCount(); r++) {
                at[0] = documents.equals(((MenuItem2) drawer.drawerList.getItemAtPosition(r)).getArg(0)) ? r : at[0];
            }
            return at[0] >= 0;
        }));
        drawer.drawerList.performItemClick(null, at[0], 0);
        assertTrue(await(() -> grid.getIAdapter().currentPath.startsWith(documents)
                && shown(grid).equals(new TreeSet<>(List.of("report.pdf")))));
    }
    @Test
    public void listingIsSortedByNameAndByThePickedOrderAfterItsReload() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("sorted");
        Files.write(new File(dir, "b.txt").toPath(), new byte[300]);
        Files.write(new File(dir, "c.txt").toPath(), new byte[100]);
        Files.write(new File(dir, "a.txt").toPath(), new byte[10]);
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("a.txt", "b.txt", "c.txt"), listed(grid));

        // the sort button's menu: "Size, largest" (its fourth row)
        libs.ToolbarController bar = activity.bookmarksDrawer.panel;
        bar.onMenuClick(libs.ResourceIds2.button_sort, bar.sortButton, true);
        ((libs.Holder) activity.popupMenu.content).listView.performItemClick(null, 3, 3);
        List<String> names = listed(grid);
        for (int i = 0; i < 100 && !names.get(0).equals("b.txt"); i++) {
            Thread.sleep(50);
            names = listed(grid);
        }
        assertEquals(List.of("b.txt", "c.txt", "a.txt"), names);
    }
    @Test
    public void tabMenuResetDefaultsDropsTheFoldersPickedSort() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("reset");
        Files.write(new File(dir, "one15.txt").toPath(), new byte[1]);
        Files.write(new File(dir, "two15.log").toPath(), new byte[50]);
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("one15.txt", "two15.log"), listed(grid));
        java.util.function.Supplier<String> first = () -> grid.getIAdapter().getItems().isEmpty() ? ""
                : ((FileInfo) grid.getIAdapter().getItems().get(0)).getName();

        // the sort button's menu: "Size, largest"; then the tab menu's Reset defaults
        libs.ToolbarController bar = activity.bookmarksDrawer.panel;
        bar.onMenuClick(ResourceIds2.button_sort, bar.sortButton, true);
        ((Holder) activity.popupMenu.content).listView.performItemClick(null, 3, 3);
        assertTrue(await(() -> first.get().equals("two15.log")));
        tap(activity, ResourceIds2.btn_tab_menu);
        pick(activity, ResourceIds2.menu_reset_defaults);
        // the reset runs behind a waiting dialog, which then loads the folder again
        libs.DialogHolder.worker.join(5000);
        assertEquals(List.of("one15.txt", "two15.log"), listed(grid));
    }
    @Test
    public void mainMenuClearThumbnailsCacheEmptiesTheThumbnails() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = pictures("thumbs");
        BrowseActivity activity = openFolder(dir);
        android.util.LruCache<String, android.graphics.Bitmap> cache = AppImpl.thumbnails.cache;
        String a = new File(dir, "a.png").getPath(), b = new File(dir, "b.png").getPath();
        assertTrue(await(() -> cache.get(a) != null && cache.get(b) != null && AppImpl.thumbnails.idle.get()));
        // Clear thumbnails cache drops the two (the folder it reloads makes them anew)
        int dropped = cache.evictionCount();
        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_clear_cache);
        assertTrue(await(() -> cache.evictionCount() >= dropped + 2));
    }
    @Test
    public void openingAFolderMakesThumbnailsOfItsPictures() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = pictures("pictures");
        File more = tmp.newFolder("pictures", "more");
        for (String name : List.of("c.png", "d.png", "e.png")) {
            Files.write(new File(more, name).toPath(), new byte[1]);
        }
        tmp.newFolder("pictures", "none");
        // the thumbnail workers end only after the filter box has bound the grid's views to other items
        AppImpl.thumbnails.stopped.set(true);
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        boolean shownAll = await(() -> grid.getChildCount() == 4);
        tap(activity, ResourceIds2.button_search);
        activity.bookmarksDrawer.panel.filterEdit.setText("n");
        boolean narrowed = await(() -> grid.getChildCount() == 3);
        AppImpl.thumbnails.stopped.set(false);
        AppImpl.thumbnails.drainQueue();
        assertTrue(shownAll && narrowed);
        // each item's view shows its own thumbnail (its picture's colour) or count
        java.util.Map<String, Object> own = java.util.Map.of("none", "(0)", "a.png", 0xFFFF0000, "b.png", 0xFF0000FF);
        java.util.Map<String, Object> views = new java.util.HashMap<>();
        assertTrue(await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                libs.GridItemView view = (libs.GridItemView) grid.getChildAt(i);
                FileInfo item = grid.getIAdapter().getItemAt(view.itemId);
                views.put(item.getName(), item.directory ? view.sizeText
                        : view.thumbBitmap == null ? null : view.thumbBitmap.getPixel(0, 0));
            }
            return views.equals(own);
        }));
    }

    /** A file's row shows its modification date beside its size. */
    @Test
    public void aFilesRowShowsItsDate() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("dated");
        File file = new File(dir, "note.txt");
        Files.write(file.toPath(), "12345".getBytes());
        assertTrue(file.setLastModified(978307200000L));
        FileGridView grid = openFolder(dir).getCurrentGrid();
        assertTrue(await(() -> grid.getChildCount() == 1 && ((libs.GridItemView) grid.getChildAt(0)).getViewInfo().length() > 0));
        String info = ((libs.GridItemView) grid.getChildAt(0)).getViewInfo();
        assertTrue(info, info.equals(libs.ResHelper.formatDate(978307200000L, true, false))
                || info.equals(libs.ResHelper.formatDate(978307200000L, false, true)));
    }

    /** A new folder holding two small pictures, a.png (red) and b.png (blue). */
    private File pictures(String folder) throws Exception {
        File dir = tmp.newFolder(folder);
        for (String name : List.of("a.png", "b.png")) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
                picture.eraseColor(name.equals("a.png") ? 0xFFFF0000 : 0xFF0000FF);
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return dir;
    }
    @Test
    public void mainMenuRefreshMediaStoreAddsTheFoldersMedia() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("camera");
        File photo = new File(dir, "shot.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF});
        MediaStoreFiles media = Robolectric.buildContentProvider(MediaStoreFiles.class).create("media").get();
        BrowseActivity activity = openFolder(dir);
        listed(activity.getCurrentGrid());

        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_refresh_media_store);
        assertTrue(await(() -> {
            try (android.database.Cursor rows = media.query(null, null, "_data=?", new String[]{photo.getPath()}, null)) {
                return rows.getCount() == 1;
            }
        }));
    }
    @Test
    public void tabPropertiesShowTheFolderInfoDialog() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("props");
        Files.write(new File(dir, "p.txt").toPath(), "p".getBytes());
        BrowseActivity activity = openFolder(dir);
        listed(activity.getCurrentGrid());

        activity.bookmarksDrawer.panel.onMenuClick(libs.ResourceIds2.menu_tab_properties, activity.tabBar.getCurrentTab(), false);
        shadowOf(Looper.getMainLooper()).idle();
        libs.FileInfoDialog info = (libs.FileInfoDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertNotNull(info.okButton);
        android.widget.TextView title = (android.widget.TextView) info.findViewById(libs.ResourceIds2.dialog_title);
        assertEquals(dir.getAbsolutePath(), title.getText().toString());
    }
    @Test
    public void recursiveFindListsTheMatchesBelowTheFolder() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("home");
        File deep = new File(dir, "deep");
        deep.mkdir();
        Files.write(new File(dir, "alpha.txt").toPath(), "a".getBytes());
        Files.write(new File(deep, "alpine.txt").toPath(), "b".getBytes());
        Files.write(new File(dir, "beta.txt").toPath(), "c".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        listed(grid);

        // the search bar: "alp", searched recursively
        libs.ToolbarController bar = activity.bookmarksDrawer.panel;
        bar.onMenuClick(libs.ResourceIds2.button_search, null, true);
        bar.filterEdit.setText("alp");
        bar.onMenuClick(libs.ResourceIds2.search_recursively, null, true);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && names.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            names = grid.getIAdapter().currentPath.contains("?text=alp") ? listed(grid) : names;
        }
        assertEquals(new TreeSet<>(List.of("alpha.txt", "alpine.txt")), new TreeSet<>(names));
        // as in the size search below: the worker's last step runs here, not in the next test's set-up
        activity.bookmarksDrawer.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }
    @Test
    public void mainMenuRowsAllHaveTitles() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("menu");
        Files.write(new File(dir, "m.txt").toPath(), "m".getBytes());
        BrowseActivity activity = openFolder(dir);
        listed(activity.getCurrentGrid());

        libs.ToolbarController bar = activity.bookmarksDrawer.panel;
        bar.showMainMenu(bar.overflowButton);
        android.widget.ListAdapter rows = ((libs.Holder) activity.popup.content).adapter;
        assertTrue(rows.getCount() > 0);
        for (int i = 0; i < rows.getCount(); i++) {
            assertNotNull(((libs.MenuItem2) rows.getItem(i)).getTitle());
        }
    }

    @Test
    public void findButtonWithAnEmptyBarOpensTheSearchDialogWhoseSizeBoundsFilter() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("sizes");
        Files.write(new File(dir, "small.txt").toPath(), new byte[10]);
        Files.write(new File(dir, "middle.txt").toPath(), new byte[50]);
        Files.write(new File(dir, "large.txt").toPath(), new byte[300]);
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        listed(grid);
        tap(activity, ResourceIds2.button_search);
        tap(activity, ResourceIds2.search_recursively);
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof libs.SearchDialog));
        libs.SearchDialog find = (libs.SearchDialog) ShadowDialog.getLatestDialog();
        find.biggerSizeInput.setText("20");
        find.smallerSizeInput.setText("100");
        find.okButton.performClick();
        assertTrue(await(() -> grid.getIAdapter().currentPath.contains("bigger=20") && !grid.getIAdapter().loading
                && shown(grid).equals(new TreeSet<>(List.of("middle.txt")))));
        // the search's worker shows its hits before it ends: its last step runs here, not in the next test's set-up
        activity.bookmarksDrawer.worker.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerBarsButtonsOpenTheBookmarkMenuAndAskToRemoveAll() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity activity = openFolder(tmp.newFolder("drawer"));
        android.view.ViewGroup bar = activity.bookmarksDrawer.drawer.barContainer;
        assertEquals(2, bar.getChildCount());
        bar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Holder menu = (Holder) activity.popupMenu.content;
        assertTrue(menu.isShowing());
        assertEquals(ResourceIds2.menu_add_storage, ((MenuItem2) menu.adapter.getItem(0)).id);
        menu.dismiss();
        bar.getChildAt(1).performClick();
        MessageDialog ask = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("Remove all", ((android.widget.TextView) ask.findViewById(ResourceIds2.dialog_title)).getText().toString());
    }

    /** The drawer's options dialog stays open, so an option turned off there turns on again. */
    @Test
    public void drawerOptionsTurnAnOptionOffAndOnAgain() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity activity = openFolder(tmp.newFolder("options"));
        activity.bookmarksDrawer.drawer.barContainer.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(activity, ResourceIds2.menu_options);
        ListAlertDialog options = (ListAlertDialog) ShadowDialog.getLatestDialog();
        boolean detailed = AppImpl.preferences.getDrawerOptions()[0];
        options.onItemClick(options.listView, null, 0, 0);
        assertEquals(!detailed, AppImpl.preferences.getDrawerOptions()[0]);
        options.onItemClick(options.listView, null, 0, 0);
        assertEquals(detailed, AppImpl.preferences.getDrawerOptions()[0]);
        assertEquals(detailed, ((MenuItem2) options.getItems().get(0)).isChecked());
    }

    @Test
    public void drawersClearButtonsYesEmptiesTheListWhichRefillsLater() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("clear");
        BrowseActivity activity = openFolder(dir);
        libs.BookmarksDrawer drawer = activity.bookmarksDrawer;
        assertTrue(await(() -> drawer.drawerList.getCount() > 0));
        drawer.drawer.barContainer.getChildAt(1).performClick();
        ((MessageDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        assertTrue(await(() -> drawer.drawerList.getCount() == 0));

        // a bookmark added by Enter path fills the list again
        drawer.panel.onMenuClick(ResourceIds2.menu_enter_path, null, false);
        MessageDialog enter = (MessageDialog) ShadowDialog.getLatestDialog();
        ((EditText) enter.findViewById(StringResourceIds.enter_path)).setText(dir.getAbsolutePath());
        ((android.widget.CheckBox) enter.findViewById(StringResourceIds.add_to)).setChecked(true);
        enter.okButton.performClick();
        assertTrue(await(() -> drawer.drawerList.getCount() > 0));
    }

    @Test
    public void tabMenuDeleteRemovesTheFolderShown() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("doomed");
        Files.write(new File(dir, "d.txt").toPath(), "d".getBytes());
        BrowseActivity activity = openFolder(dir);
        assertEquals(List.of("d.txt"), listed(activity.getCurrentGrid()));
        tap(activity, ResourceIds2.btn_tab_menu);
        pick(activity, ResourceIds2.menu_folder_delete);
        ((MessageDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        List<?> queue = ((libs.OperationQueue) AppImpl.taskManager.host).queue;
        assertTrue(await(() -> queue.stream().anyMatch(t -> ((libs.ArchiveSource) t).type == 3 && ((libs.ArchiveSource) t).path != null)));
        libs.ArchiveSource task = (libs.ArchiveSource) queue.stream().filter(t -> ((libs.ArchiveSource) t).type == 3).findFirst().get();

        // behind the signature check: on a worker, the steps FileJob.run takes next for each item
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            task.reset();
            for (Object item : task.items) {
                libs.FileOperation.applyPath((FileInfo) item, task.path);
                task.host.resolveEntry((FileInfo) item, task, 0);
            }
            return null;
        }).get(10, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(dir.exists());
    }

    @Test
    public void tabMainAndSelectionMenusOfferTheActionsTheirCodeHandles() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        File dir = tmp.newFolder("menus");
        Files.write(new File(dir, "m.txt").toPath(), "m".getBytes());
        BrowseActivity activity = openFolder(dir);
        FileGridView grid = activity.getCurrentGrid();
        assertEquals(List.of("m.txt"), listed(grid));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        java.util.function.Supplier<String> clip = () -> String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());

        // the tab menu copies the folder's path, the main menu asks for the thumbnails' extensions
        tap(activity, ResourceIds2.btn_tab_menu);
        pick(activity, ResourceIds2.menu_copy_path);
        assertEquals(dir.getAbsolutePath(), clip.get());
        tap(activity, ResourceIds2.overflow);
        pick(activity, ResourceIds2.menu_thumb_extensions);
        android.app.Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals("Filter thumbnail extension", ((android.widget.TextView) filter.findViewById(ResourceIds2.dialog_title)).getText().toString());
        filter.dismiss();

        // the selection's overflow lists Properties once and copies the selected paths
        assertTrue(await(() -> grid.getChildCount() > 0));
        grid.getChildAt(0).performLongClick();
        tap(activity, ResourceIds2.overflow);
        Holder menu = (Holder) activity.popupMenu.content;
        int properties = 0;
        for (int i = 0; i < menu.adapter.getCount(); i++) {
            properties += ((MenuItem2) menu.adapter.getItem(i)).id == ResourceIds2.menu_properties ? 1 : 0;
        }
        assertEquals(1, properties);
        pick(activity, ResourceIds2.menu_copy_paths);
        assertTrue(await(() -> clip.get().contains(new File(dir, "m.txt").getAbsolutePath())));
    }
}
