package com.fenbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenbemex.AppImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import libs.FileGridView;
import libs.FileInfo;
import libs.GridBase;
import libs.ListAlertDialog;
import libs.MenuItem2;
import libs.MessageDialog;
import libs.ResHelper;
import libs.ResolvedActivity;
import libs.ResourceIds2;
import libs.StringResourceIds;
import libs.UriDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Opening a file the way the app does: a click in the browser's grid or a file shortcut goes
 * through FileFormatUtils.openFile, which picks the viewer by the file's MIME type.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void agreed() {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        // the consent to query the apps that view files, as the app's own prompt stores it
        AppImpl.preferences.put("PERM_VIEW_REM_KEY", "1");
    }

    /** Runs the main looper until cond holds (bounded wait). */
    private static void idleUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the given one started, after the looper ran (bounded wait). */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The newest dialog once one other than before shows (bounded wait). */
    private static Dialog nextDialog(Dialog before) throws InterruptedException {
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks name in the grid of the browser opened on dir. */
    private BrowseActivity clickInGrid(File dir, String name) throws Exception {
        Intent open = new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir));
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class, open).setup().get();
        FileGridView grid = activity.getCurrentGrid();
        GridBase adapter = grid.getIAdapter();
        idleUntil(() -> !adapter.loading && !adapter.getItems().isEmpty());
        // the start's own requests (the all-files access screen) come before the click
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        List<?> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((FileInfo) items.get(i)).getName().equals(name)) {
                adapter.clickListener.onItemClick(null, i);
                return activity;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The intent the chooser holds for the app's activity cls; taps it when tap is set. */
    private static Intent offered(ListAlertDialog chooser, Class<?> cls, boolean tap) {
        List<?> items = chooser.getItems();
        for (int i = 0; i < items.size(); i++) {
            ResolvedActivity handler = (ResolvedActivity) ((MenuItem2) items.get(i)).getData(0);
            if (cls.getName().equals(handler.resolveInfo.activityInfo.name)) {
                if (tap) {
                    chooser.onItemClick(null, null, i, i);
                }
                return handler.intent;
            }
        }
        throw new AssertionError(cls.getName() + " not offered");
    }

    @Test
    public void clickOnATextFileOffersTheTextEditorWhichStopsAtTheSignatureCheck() throws Exception {
        File dir = tmp.newFolder("docs");
        Files.write(new File(dir, "note.txt").toPath(), "hello".getBytes());
        BrowseActivity activity = clickInGrid(dir, "note.txt");
        ListAlertDialog chooser = (ListAlertDialog) nextDialog(null);
        Intent intent = offered(chooser, TextEditorActivity.class, true);
        assertEquals("text/plain", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        // the launch runs only in the app's own signed builds; this host is unsigned
        assertNull(nextStarted(activity));
    }

    @Test
    public void clickOnAnImageOffersTheImageViewer() throws Exception {
        File dir = tmp.newFolder("pics");
        Files.write(new File(dir, "a.png").toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        clickInGrid(dir, "a.png");
        ListAlertDialog chooser = (ListAlertDialog) nextDialog(null);
        assertEquals("image/png", offered(chooser, ImageViewerActivity.class, false).getType());
    }

    @Test
    public void selectionMenuOpenWithOffersTheAppsWhereOpenTakesTheRememberedOne() throws Exception {
        File dir = tmp.newFolder("sel");
        Files.write(new File(dir, "note.txt").toPath(), "hello".getBytes());
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir))).setup().get();
        FileGridView grid = activity.getCurrentGrid();
        idleUntil(() -> grid.getChildCount() > 0);
        String notSupported = ResHelper.getString(StringResourceIds.not_supported);
        try {
            // a tap lists the apps: the text editor is picked with "Remember" and "Remove from recent" ticked, and its
            // launch stops at the signature check on this unsigned host
            grid.getChildAt(0).performClick();
            ListAlertDialog tapped = (ListAlertDialog) nextDialog(null);
            tapped.findViewById(StringResourceIds.remember).performClick();
            tapped.findViewById(StringResourceIds.remove_from_recent).performClick();
            offered(tapped, TextEditorActivity.class, true);
            idleUntil(() -> ShadowToast.shownToastCount() == 1);
            grid.getChildAt(0).performLongClick();
            activity.bookmarksDrawer.panel.handleFileAction(ResourceIds2.menu_open_with, grid, false);
            ListAlertDialog chooser = (ListAlertDialog) nextDialog(tapped);
            offered(chooser, TextEditorActivity.class, false);
            chooser.dismiss();
            grid.getChildAt(0).performLongClick();
            activity.bookmarksDrawer.panel.handleFileAction(ResourceIds2.menu_open, grid, false);
            // Open launches the remembered editor straight away
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(notSupported, ShadowToast.getTextOfLatestToast());
            assertEquals(chooser, ShadowDialog.getLatestDialog());
        } finally {
            // the app's database outlives the test
            UriDatabase.database.delete("packages", null, null);
        }
    }

    @Test
    public void fileShortcutOffersTheViewerOfItsFile() throws Exception {
        File note = tmp.newFile("note.txt");
        Files.write(note.toPath(), "hello".getBytes());
        Intent intent = new Intent("com.fenbemex.ACTION_OPEN_SHORTCUT");
        intent.setDataAndType(Uri.fromFile(note), "text/plain");
        intent.putExtra("shortcut", true);
        Robolectric.buildActivity(ShortcutActivity.class, intent).setup();
        ListAlertDialog chooser = (ListAlertDialog) nextDialog(null);
        assertEquals("text/plain", offered(chooser, TextEditorActivity.class, false).getType());
    }

    @Test
    public void unknownTypeAsksWhatToOpenItAs() throws Exception {
        File dir = tmp.newFolder("odd");
        Files.write(new File(dir, "data.qqz").toPath(), "x".getBytes());
        BrowseActivity activity = clickInGrid(dir, "data.qqz");
        ListAlertDialog openAs = (ListAlertDialog) nextDialog(null);
        // text, image, audio, video, archive and any type
        assertEquals(6, openAs.getItems().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutConsentThePromptAsksAndDeclineOpensNothing() throws Exception {
        AppImpl.preferences.put("PERM_VIEW_REM_KEY", null);
        File dir = tmp.newFolder("ask");
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
        BrowseActivity activity = clickInGrid(dir, "b.txt");
        MessageDialog prompt = (MessageDialog) nextDialog(null);
        prompt.cancelButton.performClick();
        assertNull(nextStarted(activity));
        assertEquals(prompt, ShadowDialog.getLatestDialog());
        assertEquals("0", AppImpl.preferences.getString("PERM_VIEW_REM_KEY", "0"));
        // a declined prompt ends without a message
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
