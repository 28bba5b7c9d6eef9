package com.fenbemex.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import libs.ArchiveWalker;
import libs.ResourceIds2;
import libs.UiResourceIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The document, file and widget providers, used through the platform as other apps use them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyBridgeShadow.class)
public class ProvidersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The documents provider as the system registers it, its home folder set to home. */
    private static void setUpDocProvider(File home) {
        // as the tool bar's "set as home" stores it
        AppImpl.settings.editor.putString("home_folder", home.getPath()).commit();
        AppImpl.settings.homeFolder = home.getPath();
        startDocProvider();
    }

    private static void startDocProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = DocProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(DocProvider.class).create(info);
    }

    /** A shared file's Uri, as the app builds it, is queried and read back. */
    @Test
    public void fileProviderServesSharedFile() throws Exception {
        File f = folder.newFile("note.txt");
        Files.write(f.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        Robolectric.setupContentProvider(FileProvider.class, FileProvider.AUTHORITY);
        Uri uri = FileProvider.buildUri(ArchiveWalker.find(f.getPath()));
        try (Cursor c = resolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("note.txt", c.getString(c.getColumnIndex("_display_name")));
            assertEquals(5, c.getLong(c.getColumnIndex("_size")));
        }
        assertEquals("hello", read(resolver().openInputStream(uri)));
    }

    /** Roots are the home folder's folders; a root's children list the folder; a document opens. */
    @Test
    public void docProviderListsRootsChildrenAndOpens() throws Exception {
        File home = folder.newFolder("home");
        File docs = new File(home, "docs");
        assertTrue(docs.mkdir());
        Files.write(new File(docs, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(docs, "sub").mkdir());
        setUpDocProvider(home);

        String rootDoc;
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            assertEquals(1, roots.getCount());
            roots.moveToFirst();
            assertEquals("docs", roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_TITLE)));
            rootDoc = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        }
        Set<String> names = new HashSet<>();
        String fileDoc = null;
        try (Cursor c = resolver().query(DocumentsContract.buildChildDocumentsUri(DocProvider.AUTHORITY, rootDoc), null, (Bundle) null, null)) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                names.add(name);
                if (name.equals("a.txt")) {
                    fileDoc = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                }
            }
        }
        assertEquals(Set.of("a.txt", "sub"), names);
        assertEquals("alpha", read(resolver().openInputStream(DocumentsContract.buildDocumentUri(DocProvider.AUTHORITY, fileDoc))));
    }

    /** The folder the browser's "set as home" picks gives the provider its roots. */
    @Test
    public void docProviderRootsFollowSetAsHome() throws Exception {
        File home = folder.newFolder("home");
        assertTrue(new File(home, "music").mkdir());
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(home))).setup().get();
        activity.bookmarksDrawer.panel.onMenuClick(ResourceIds2.menu_set_as_home, activity.getCurrentGrid(), false);
        startDocProvider();
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            assertTrue(roots.moveToFirst());
            assertEquals("music", roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_TITLE)));
        }
    }

    /** A document id that climbs out of its root, or names no file, is refused. */
    @Test
    public void docProviderRefusesOutsideAndMissing() throws Exception {
        File home = folder.newFolder("home");
        File docs = new File(home, "docs");
        assertTrue(docs.mkdir());
        Files.write(new File(home, "secret.txt").toPath(), "no".getBytes(StandardCharsets.UTF_8));
        setUpDocProvider(home);
        String rootDoc;
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            roots.moveToFirst();
            rootDoc = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        }
        for (String id : new String[] {rootDoc + docs.getPath() + "/../secret.txt", rootDoc + home.getPath() + "/secret.txt",
                rootDoc + docs.getPath() + "/missing.txt", "0000:" + docs.getPath()}) {
            try {
                resolver().openInputStream(DocumentsContract.buildDocumentUri(DocProvider.AUTHORITY, id)).close();
                fail("opened " + id);
            } catch (FileNotFoundException expected) {
            }
        }
    }

    /** A file created in a root and in a folder of it is on disk, under an id the provider opens. */
    @Test
    public void docProviderCreatesFilesInRootAndFolder() throws Exception {
        File home = folder.newFolder("home");
        File docs = new File(home, "docs");
        assertTrue(new File(docs, "sub").mkdirs());
        setUpDocProvider(home);
        String rootDoc;
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            roots.moveToFirst();
            rootDoc = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        }
        // the folder's id as the root's listing gives it
        for (String parent : new String[] {rootDoc, rootDoc + docs.getPath().substring(1) + "/sub"}) {
            Uri uri = DocumentsContract.createDocument(resolver(),
                    DocumentsContract.buildDocumentUri(DocProvider.AUTHORITY, parent), "text/plain", "new.txt");
            assertNotNull(parent, uri);
            assertEquals("", read(resolver().openInputStream(uri)));
        }
        assertTrue(new File(docs, "new.txt").isFile());
        assertTrue(new File(docs, "sub/new.txt").isFile());
    }

    /** Each server widget's update lays out its own RemoteViews through AppWidgetManager. */
    @Test
    public void widgetsSetTheirViews() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        Object[][] widgets = {
                {WidgetDLNAProvider.class, UiResourceIds.widget_dlna, ResourceIds2.widget_dlna_switch},
                {WidgetFTPProvider.class, UiResourceIds.widget_ftp, ResourceIds2.widget_ftp_switch},
                {WidgetHTTPProvider.class, UiResourceIds.widget_http, ResourceIds2.widget_http_switch},
                {WidgetSFTPProvider.class, UiResourceIds.widget_sftp, ResourceIds2.widget_sftp_switch},
                {WidgetSMBProvider.class, UiResourceIds.widget_smb, ResourceIds2.widget_smb_switch}};
        for (Object[] w : widgets) {
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> cls = (Class<? extends AppWidgetProvider>) w[0];
            ShadowAppWidgetManager shadow = shadowOf(manager);
            shadow.setAlwaysRecreateViewsDuringUpdate(true);
            int id = shadow.createWidget(cls, (Integer) w[1]);
            ImageView toggle = shadow.getViewFor(id).findViewById((Integer) w[2]);
            assertNotNull(cls.getSimpleName(), toggle.getDrawable());
        }
    }

    /** A rename to a name that holds a path, or a move to a path in another folder, is refused, and the file stays where it is. */
    @Test
    public void fileProviderRefusesPathNames() throws Exception {
        File f = folder.newFile("keep.txt");
        Robolectric.setupContentProvider(FileProvider.class, FileProvider.AUTHORITY);
        Uri uri = FileProvider.buildUri(ArchiveWalker.find(f.getPath()));
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_display_name", "../moved.txt");
        assertEquals(0, resolver().update(uri, values, null, null));
        assertTrue(f.exists());
        File other = folder.newFolder("other");
        values.clear();
        values.put("_data", new File(other, "keep.txt").getPath());
        assertEquals(0, resolver().update(uri, values, null, null));
        assertTrue(f.exists());
    }

    /** The children of a folder come in the order the picker asks for: here by size, largest first. */
    @Test
    public void docProviderSortsChildren() throws Exception {
        File home = folder.newFolder("home");
        File docs = new File(home, "docs");
        assertTrue(docs.mkdir());
        Files.write(new File(docs, "small.txt").toPath(), new byte[3]);
        Files.write(new File(docs, "large.txt").toPath(), new byte[300]);
        Files.write(new File(docs, "middle.txt").toPath(), new byte[30]);
        setUpDocProvider(home);
        String rootDoc;
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            roots.moveToFirst();
            rootDoc = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
        }
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "_size DESC");
        java.util.List<String> names = new java.util.ArrayList<>();
        try (Cursor c = resolver().query(DocumentsContract.buildChildDocumentsUri(DocProvider.AUTHORITY, rootDoc), null, args, null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            }
        }
        assertEquals(java.util.List.of("large.txt", "middle.txt", "small.txt"), names);
    }
    /** A search from the picker lists the files whose names hold the query, and is done loading. */
    @Test
    public void docProviderSearchFindsMatches() throws Exception {
        File home = folder.newFolder("home");
        File docs = new File(home, "docs");
        assertTrue(new File(docs, "sub").mkdirs());
        Files.write(new File(docs, "sub/apple.txt").toPath(), new byte[1]);
        Files.write(new File(docs, "pear.txt").toPath(), new byte[1]);
        setUpDocProvider(home);
        String rootId;
        try (Cursor roots = resolver().query(DocumentsContract.buildRootsUri(DocProvider.AUTHORITY), null, (Bundle) null, null)) {
            roots.moveToFirst();
            rootId = roots.getString(roots.getColumnIndex(DocumentsContract.Root.COLUMN_ROOT_ID));
        }
        Bundle args = new Bundle();
        args.putString(DocumentsContract.QUERY_ARG_DISPLAY_NAME, "apple");
        java.util.List<String> names = new java.util.ArrayList<>();
        try (Cursor c = resolver().query(DocumentsContract.buildSearchDocumentsUri(DocProvider.AUTHORITY, rootId, "apple"), null, args, null)) {
            assertTrue(!c.getExtras().getBoolean(DocumentsContract.EXTRA_LOADING, true));
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            }
        }
        assertEquals(java.util.List.of("apple.txt"), names);
    }
}
