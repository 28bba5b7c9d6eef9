package com.fenbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenbemex.AppImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import libs.ActionRunnable4;
import libs.FileGridView;
import libs.FileInfo;
import libs.GridBase;
import libs.MessageDialog;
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
}
