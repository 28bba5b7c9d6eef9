package com.fenbemex.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;

import com.fenbemex.AppImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import libs.ListAlertDialog;
import libs.MenuItem2;
import libs.ResourceIds2;
import libs.StringResourceIds;

/** Runs the settings screen, the localizer and the server settings screens as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndToolsTest {

    /** The settings screen opens from its intent and lists its rows. */
    @Test
    public void preferencesOpenAndListSettings() {
        Intent intent = new Intent("android.intent.action.APPLICATION_PREFERENCES");
        ActivityController<PreferenceActivity> c = Robolectric.buildActivity(PreferenceActivity.class, intent).setup();
        PreferenceActivity a = c.get();
        ViewGroup list = (ViewGroup) a.findViewById(ResourceIds2.settings_list);
        assertNotNull(list);
        assertTrue(list.getChildCount() > 3);
    }

    /** The "more" row's dialog: a switch row flips its setting in AppImpl.preferences, each tap. */
    @Test
    public void preferenceSwitchRowStoresSetting() {
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        boolean before = AppImpl.preferences.getSwipeLoop();
        a.findViewById(ResourceIds2.settings_more).performClick();
        ListAlertDialog dialog = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        int pos = rowOf(dialog, StringResourceIds.settings_swipe_loop);
        dialog.listView.performItemClick(null, pos, pos);
        assertEquals(!before, AppImpl.preferences.getSwipeLoop());
        assertEquals(!before, AppImpl.preferences.prefs.getBoolean("swipe_loop", before));
        dialog.listView.performItemClick(null, pos, pos);
        assertEquals(before, AppImpl.preferences.getSwipeLoop());
        dialog.listView.performItemClick(null, pos, pos);
        assertEquals(!before, AppImpl.preferences.getSwipeLoop());
    }

    /** The FTP widget's config screen opens for a widget id; a changed port is stored under the FTP prefix. */
    @Test
    public void ftpWidgetConfigStoresPort() {
        Intent intent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
        intent.putExtra("appWidgetId", 7);
        ConfigFtpWidget a = Robolectric.buildActivity(ConfigFtpWidget.class, intent).setup().get();
        assertFalse(a.isFinishing());
        assertEquals(0, a.serverType);
        a.portEdit.setText("2626");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("2626", ConfigServerActivity.getSetting(0, "port"));
        assertEquals(2626, ConfigServerActivity.getPort(0));
    }

    /** Each server widget's config screen opens for its widget id and stores a port under its own server's prefix. */
    @Test
    public void serverWidgetConfigsStoreUnderTheirServer() {
        Class[] screens = {ConfigHttpWidget.class, ConfigSFtpWidget.class, ConfigSmbWidget.class, ConfigDlnaWidget.class};
        String[] prefixes = {"httpserver_", "sftpserver_", "smbserver_", "dlnaserver_"};
        int[] types = {1, 2, 3, 4};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = new Intent("android.appwidget.action.APPWIDGET_CONFIGURE");
            intent.putExtra("appWidgetId", 20 + i);
            ConfigServerActivity a = (ConfigServerActivity) Robolectric.buildActivity(screens[i], intent).setup().get();
            assertFalse(screens[i].getName(), a.isFinishing());
            assertEquals(types[i], a.serverType);
            a.portEdit.setText(String.valueOf(3000 + i));
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(String.valueOf(3000 + i), libs.AppSettings.getPreferences("ServersConfig").getString(prefixes[i] + "port", null));
        }
    }

    /** Opened with neither a widget id nor a tile, the server config screen closes; from a tile it takes the tile's server. */
    @Test
    public void serverConfigNeedsWidgetOrTile() {
        ConfigServerActivity bare = Robolectric.buildActivity(ConfigServerActivity.class,
                new Intent().putExtra("appWidgetId", 0)).setup().get();
        assertTrue(bare.isFinishing());
        Intent tile = new Intent();
        tile.putExtra("android.intent.extra.COMPONENT_NAME",
                new android.content.ComponentName("com.fenbemex.silver", com.fenbemex.services.TileServiceHTTP.class.getName()));
        ConfigServerActivity fromTile = Robolectric.buildActivity(ConfigServerActivity.class, tile).setup().get();
        assertFalse(fromTile.isFinishing());
        assertEquals(1, fromTile.serverType);
        assertEquals(132466, fromTile.getIntent().getIntExtra("appWidgetId", 0));
    }

    /** The localizer opens as the settings screen starts it for a language. */
    @Test
    public void localizerOpensForLocale() throws Exception {
        PreferenceActivity pref = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        java.io.File dir = libs.ResHelper.getLocaleDir("fa");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "strings.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                        + "    <string name=\"ok\">\u0628\u0644\u0647</string>\n</resources>\n").getBytes("UTF-8"));
        PreferenceActivity.openLocalizer(pref, "fa");
        Intent next = org.robolectric.Shadows.shadowOf(pref).getNextStartedActivity();
        assertNotNull(next);
        LocalizeActivity a = Robolectric.buildActivity(LocalizeActivity.class, next).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertFalse(a.isFinishing());
        assertEquals("fa", a.localeCode);
        assertEquals(1, a.resources.size());
    }

    /** A locale folder holding a file that is no resource besides its strings still loads the strings. */
    @Test
    public void localizerSkipsFilesThatAreNoResource() throws Exception {
        PreferenceActivity pref = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        java.io.File dir = libs.ResHelper.getLocaleDir("de");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "a_notes.txt").toPath(), "notes".getBytes());
        java.nio.file.Files.write(new java.io.File(dir, "strings.xml").toPath(),
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                        + "    <string name=\"ok\">Gut</string>\n</resources>\n").getBytes("UTF-8"));
        // the other file is newer, so the folder's listing gives it first
        new java.io.File(dir, "strings.xml").setLastModified(System.currentTimeMillis() - 600000L);
        PreferenceActivity.openLocalizer(pref, "de");
        LocalizeActivity a = Robolectric.buildActivity(LocalizeActivity.class,
                org.robolectric.Shadows.shadowOf(pref).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertFalse(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), a.isFinishing());
        assertEquals(1, a.resources.size());
    }

    /**
     * Settings, languages: a saved language's row shows its edit button, whose Edit opens the
     * localizer; a tapped row there edits its value, and the bar's commit writes the language.
     */
    @Test
    public void localizerEditsARowAndCommitsFromTheLanguagesList() throws Exception {
        java.io.File dir = libs.ResHelper.getLocaleDir("it");
        dir.mkdirs();
        java.io.File strings = new java.io.File(dir, "strings.xml");
        java.nio.file.Files.write(strings.toPath(), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "    <string name=\"ok\">Va</string>\n</resources>\n").getBytes("UTF-8"));
        PreferenceActivity pref = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        pref.findViewById(ResourceIds2.settings_langs).performClick();
        ListAlertDialog langs = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View row = langs.listView.getAdapter().getView(1, null, langs.listView);
        android.view.View edit = row.findViewById(ResourceIds2.file_edit);
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());
        edit.performClick();
        ListAlertDialog menu = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        menu.listView.performItemClick(null, 0, 0);
        Intent next = org.robolectric.Shadows.shadowOf(pref).getNextStartedActivity();
        while (!LocalizeActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = org.robolectric.Shadows.shadowOf(pref).getNextStartedActivity();
        }
        LocalizeActivity a = Robolectric.buildActivity(LocalizeActivity.class, next).setup().get();
        for (int i = 0; i < 100 && (a.listView.getAdapter() == null || a.listView.getChildCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            a.listView.measure(1000 | 0x40000000, 1000 | 0x40000000);
            a.listView.layout(0, 0, 1000, 1000);
        }
        a.listView.getChildAt(0).performClick();
        libs.MessageDialog value = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) value.findViewById(1)).setText("Vai");
        value.okButton.performClick();
        assertTrue(a.hasChanges);
        a.findViewById(ResourceIds2.commit_changes).performClick();
        libs.MessageDialog confirm = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.okButton.performClick();
        a.saveThread.join(10000);
        assertFalse(a.hasChanges);
        assertTrue(new String(java.nio.file.Files.readAllBytes(strings.toPath()), "UTF-8").contains(">Vai</string>"));
    }

    /**
     * Settings, skins: the built-in skin's edit button opens the skin editor with its labels;
     * moving the dim bar sets the skin's value and the label that shows it.
     */
    @Test
    public void skinEditorOpensFromTheSkinsListAndEditsTheDim() {
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        a.findViewById(ResourceIds2.settings_skins).performClick();
        ListAlertDialog skins = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        skins.listView.getAdapter().getView(0, null, skins.listView).findViewById(ResourceIds2.file_edit).performClick();
        libs.MessageDialog editor = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(editor.isShowing());
        // With light navigation bars (API 26 on) the dim label is row 16 and its bar 1016.
        android.widget.TextView dim = (android.widget.TextView) editor.findViewById(16);
        assertEquals("BACKGROUND_DIM 100%", dim.getText().toString());
        ((android.widget.SeekBar) editor.findViewById(1016)).setProgress(60);
        assertEquals("BACKGROUND_DIM 60%", dim.getText().toString());
        assertEquals("60", a.skinValues.get(libs.SkinManager.keyList.indexOf("BACKGROUND_DIM")));
    }

    /** Settings, about, free libraries: the licences page shows the libraries the app ships. */
    @Test
    public void licencesPageShowsTheLibraries() throws Exception {
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        a.findViewById(ResourceIds2.settings_about).performClick();
        ListAlertDialog about = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Row 3 is free libraries.
        about.listView.performItemClick(null, rowOf(about, 3), 0);
        for (int i = 0; i < 100 && org.robolectric.shadows.ShadowDialog.getLatestDialog() == about; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        libs.MessageDialog page = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String text = ((android.widget.TextView) page.findViewById(StringResourceIds.data)).getText().toString();
        assertTrue(text, text.contains("Conscrypt") && text.contains("7-Zip-JBinding"));
    }

    /** The row with the given id in a list dialog. */
    private static int rowOf(ListAlertDialog dialog, int id) {
        java.util.List items = dialog.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((MenuItem2) items.get(i)).id == id) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Reset, servers: the server settings are cleared, the app's own settings stay; reset, all: those go too. */
    @Test
    public void preferenceResetClearsTheChosenGroup() {
        ConfigServerActivity.saveSetting("port", 0, "2525");
        AppImpl.preferences.prefsEditor.putBoolean("swipe_loop", true).commit();
        AppImpl.preferences.clearCache();
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        a.findViewById(ResourceIds2.settings_more).performClick();
        ListAlertDialog more = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        more.listView.performItemClick(null, rowOf(more, StringResourceIds.reset), 0);
        ListAlertDialog reset = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotSame(more, reset);
        reset.listView.performItemClick(null, rowOf(reset, StringResourceIds.servers), 0);
        assertEquals("", ConfigServerActivity.getSetting(0, "port"));
        assertTrue(AppImpl.preferences.getSwipeLoop());

        more.listView.performItemClick(null, rowOf(more, StringResourceIds.reset), 0);
        reset = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        reset.listView.performItemClick(null, rowOf(reset, StringResourceIds.all), 0);
        assertFalse(AppImpl.preferences.getSwipeLoop());
    }

    /** A settings file's main section replaces the listed settings and keeps the others, the folder key's hash too. */
    @Test
    public void settingsImportKeepsTheKeyHash() throws Exception {
        AppImpl.preferences.setKeyHash("abc");
        AppImpl.preferences.prefsEditor.putBoolean("animations", false).commit();
        AppImpl.preferences.importSections(new org.json.JSONObject("{\"main\":{\"swipe_loop\":true}}"));
        assertEquals("abc", AppImpl.preferences.getKeyHash());
        assertFalse(AppImpl.preferences.prefs.contains("animations"));
        assertTrue(AppImpl.preferences.getSwipeLoop());
    }

    /** Tasks: a saved task picked from the list and saved again without a change keeps its title. */
    @Test
    public void taskEditedAndSavedUnchangedKeepsItsTitle() throws Exception {
        String dir = java.nio.file.Files.createTempDirectory("task").toString();
        libs.TaskInfo task = new libs.TaskInfo(System.currentTimeMillis() + 600000L, 0L, 0L, "COPY", dir + "/a.txt",
                new java.util.ArrayList(java.util.Collections.singletonList(dir + "/a.txt")), dir + "/out", "OVERWRITE",
                false, false, false, "zip", "", "", "Backup", 0);
        libs.TaskScheduler.persist(task, false);
        libs.TaskScheduler.saveTasks(new java.util.ArrayList(java.util.Collections.singletonList(task)));
        PreferenceActivity a = Robolectric.buildActivity(PreferenceActivity.class,
                new Intent("android.intent.action.APPLICATION_PREFERENCES")).setup().get();
        a.findViewById(ResourceIds2.settings_tasks).performClick();
        for (int i = 0; i < 100 && !(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof ListAlertDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListAlertDialog list = (ListAlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        list.listView.performItemClick(null, 0, 0);
        libs.MessageDialog edit = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        edit.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(libs.TaskScheduler.findByTitle("Backup"));
        assertNull(libs.TaskScheduler.findByTitle("Backup2"));
    }

    /**
     * FTP server screen: an added account keeps the MD5 of its typed password (what the FTP
     * server compares); picking it from the accounts list opens its dialog again, and saving
     * without touching the password leaves the stored hash as it was.
     */
    @Test
    public void ftpAccountSavedWithPasswordOpensAgainFromTheList() throws Exception {
        Intent tile = new Intent();
        tile.putExtra("android.intent.extra.COMPONENT_NAME",
                new android.content.ComponentName("com.fenbemex.silver", com.fenbemex.services.TileServiceFTP.class.getName()));
        ConfigServerActivity a = Robolectric.buildActivity(ConfigServerActivity.class, tile).setup().get();
        assertEquals(0, a.serverType);
        a.findViewById(libs.ViewIds.add_account).performClick();
        libs.MessageDialog add = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) add.findViewById(StringResourceIds.username)).setText("alice");
        ((android.widget.EditText) add.findViewById(StringResourceIds.password)).setText("s3cret");
        add.okButton.performClick();
        ShadowLooper.idleMainLooper();
        String md5 = String.format("%032x", new java.math.BigInteger(1,
                java.security.MessageDigest.getInstance("MD5").digest("s3cret".getBytes("UTF-8"))));
        assertEquals(md5, storedPassword("alice"));

        a.accountsCombo.performClick();
        libs.Holder popup = (libs.Holder) a.accountsCombo.popup.impl;
        int pos = -1;
        for (int i = 0; i < popup.listView.getAdapter().getCount(); i++) {
            if ("alice".equals(((MenuItem2) popup.listView.getAdapter().getItem(i)).data[0])) {
                pos = i;
            }
        }
        popup.listView.performItemClick(null, pos, pos);
        libs.MessageDialog edit = (libs.MessageDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotSame(add, edit);
        assertTrue(edit.isShowing());
        assertEquals("alice", ((android.widget.EditText) edit.findViewById(StringResourceIds.username)).getText().toString());
        edit.okButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(md5, storedPassword("alice"));
    }

    /** The stored password of the FTP server's account with the given user. */
    private static String storedPassword(String user) {
        for (Object o : ConfigServerActivity.loadAccounts(0)) {
            if (user.equals(((libs.HashKey) o).text)) {
                return ((libs.HashKey) o).alias;
            }
        }
        throw new AssertionError("no account " + user);
    }
}
