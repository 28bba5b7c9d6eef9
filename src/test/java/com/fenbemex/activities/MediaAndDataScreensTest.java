package com.fenbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import com.fenbemex.AppImpl;
import com.fenbemex.services.PlayerService;

import libs.DialogHolder;
import libs.EPubLoadTask;
import libs.FileGridView;
import libs.Holder;
import libs.Id3v2Tag;
import libs.MenuItem2;
import libs.PlaybackController;
import libs.Player;
import libs.ReaderView;
import libs.ResHelper;
import libs.ResourceIds2;
import libs.SdStorage;
import libs.StringResourceIds;
import libs.TagEditorView;
import libs.TocEntry;
import libs.UsbHelper;
import libs.WebViewContainer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Opens the SQLite editor, the e-book reader and the player with the view intent the app sends
 * for a file, and checks what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndDataScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The view intent FileFormatUtils.buildViewIntent makes for a local file. */
    private static Intent viewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.putExtra("title", file.getName());
        intent.putExtra("real_path", file.getPath());
        intent.putExtra("orig_size", file.length());
        return intent;
    }

    private File makeDatabase() {
        File file = new File(tmp.getRoot(), "people.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        db.execSQL("CREATE TABLE people (id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("INSERT INTO people (name) VALUES ('Ann'), ('Bob')");
        db.execSQL("CREATE VIEW named AS SELECT name FROM people");
        db.close();
        return file;
    }

    @Test
    public void sqliteEditorListsTablesShowsRowsAndEditsACell() throws Exception {
        File file = makeDatabase();
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(file, "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("people", "named (VIEW)"), a.tableNames);
        assertEquals("people", a.queryState.tableName);
        assertEquals(2, a.gridView.getAdapter().getItemCount());

        // A tap on the name cell of the first row opens the row editor; Update writes the field.
        a.gridView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        a.gridView.layout(0, 0, 1000, 1000);
        ViewGroup row = (ViewGroup) a.gridView.getChildAt(0);
        row.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(1)).setText("Cy");
        dialog.findViewById(ResourceIds2.ok).performClick();
        ShadowLooper.idleMainLooper();
        try (Cursor c = a.database.rawQuery("SELECT name FROM people WHERE id = 1", null)) {
            c.moveToFirst();
            assertEquals("Cy", c.getString(0));
        }
    }

    /** The bar's navigation lists the tables; choosing one shows it, and the editor stays open. */
    @Test
    public void sqliteEditorNavigationShowsTheChosenTable() throws Exception {
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(makeDatabase(), "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        a.findViewById(ResourceIds2.navigation).performClick();
        Holder popup = (Holder) a.lifecycleHelper.impl;
        assertEquals(2, popup.listView.getAdapter().getCount());
        popup.listView.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());
        assertEquals("named", a.queryState.tableName);
        assertEquals("named (VIEW)", a.titleView.getText().toString());
    }

    /** A table whose name holds a hyphen shows its rows like any other. */
    @Test
    public void sqliteEditorShowsATableWhoseNameHoldsAHyphen() throws Exception {
        File file = new File(tmp.getRoot(), "orders.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
                SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        db.execSQL("CREATE TABLE \"order-lines\" (id INTEGER PRIMARY KEY, item TEXT)");
        db.execSQL("INSERT INTO \"order-lines\" (item) VALUES ('pen')");
        db.close();
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(file, "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        assertEquals("order-lines", a.queryState.tableName);
        assertNotNull(a.gridView.getAdapter());
        assertEquals(1, a.gridView.getAdapter().getItemCount());
    }

    /**
     * Insert adds a row the grid shows at once. The file is edited in place, so there is nothing
     * to commit and the commit button stays hidden.
     */
    @Test
    public void sqliteEditorShowsAnInsertedRowAtOnce() throws Exception {
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(makeDatabase(), "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        a.findViewById(ResourceIds2.insert).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(0)).setText("NULL");
        ((EditText) dialog.findViewById(1)).setText("Dee");
        dialog.findViewById(ResourceIds2.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, a.gridView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.commitButton.getVisibility());
    }

    /** Saving a custom query keeps the queries saved before it. */
    @Test
    public void sqliteEditorSavedQueriesKeepEarlierOnes() throws Exception {
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(makeDatabase(), "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        a.prefs.edit().putString("queries", "SELECT 1").commit();
        a.findViewById(ResourceIds2.overflow).performClick();
        ((Holder) a.lifecycleHelper.impl).listView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(StringResourceIds.enter_command)).setText("SELECT 2");
        dialog.findViewById(StringResourceIds.save).performClick();
        assertEquals("SELECT 1\n\nSELECT 2", a.prefs.getString("queries", ""));
    }

    /** A CSV row whose key is already taken stops the import and ends its transaction. */
    @Test
    public void sqliteEditorCsvImportStoppedByATakenKeyEndsItsTransaction() throws Exception {
        SQLiteEditorActivity a = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(makeDatabase(), "application/x-sqlite3")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        a.importCsv(new java.io.ByteArrayInputStream("3,Cy\n1,Ann\n".getBytes(StandardCharsets.UTF_8)),
                "people", false, '"', ',', new libs.InterruptibleThread());
        assertFalse(a.database.inTransaction());
        try (Cursor c = a.database.rawQuery("SELECT COUNT(*) FROM people", null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
    }

    /** A one-chapter EPUB: mimetype, container.xml, the package document and the chapter. */
    private File makeEpub() throws Exception {
        return makeEpub(1);
    }

    /** An EPUB of that many chapters, ch1.xhtml to chN.xhtml in reading order. */
    private File makeEpub(int chapters) throws Exception {
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        for (int i = 1; i <= chapters; i++) {
            manifest.append("<item id=\"c").append(i).append("\" href=\"ch").append(i)
                    .append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(i).append("\"/>");
        }
        File file = new File(tmp.getRoot(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip");
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?>"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?>"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Small Book</dc:title>"
                    + "<dc:identifier id=\"id\">b1</dc:identifier></metadata>"
                    + "<manifest>" + manifest + "</manifest>"
                    + "<spine>" + spine + "</spine></package>");
            for (int i = 1; i <= chapters; i++) {
                put(zip, "OEBPS/ch" + i + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                        + "<head><title>" + i + "</title></head><body><p>Once upon a time</p></body></html>");
            }
        }
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void ebookReaderShowsTheChapterText() throws Exception {
        File file = makeEpub();
        EBookReaderActivity a = Robolectric.buildActivity(EBookReaderActivity.class,
                viewIntent(file, "application/epub+zip")).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        // The book's chapters are read on a pool thread; the pager then replaces the loading ring.
        for (int i = 0; i < 100 && a.mainView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ReaderView pager = (ReaderView) a.mainView.getChildAt(0);
        assertEquals(1, pager.getPageCount());
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 470);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // The page's web view loads the chapter's path inside the book, which its client serves.
        WebView web = ((WebViewContainer) pager.getChildAt(0)).webView;
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("book.epub/OEBPS/ch1.xhtml"));
        WebResourceResponse page = Shadows.shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        assertTrue(new String(page.getData().readAllBytes(), StandardCharsets.UTF_8).contains("Once upon a time"));
    }

    /** The right button turns to the next chapter, and the left one back to the chapter before. */
    @Test
    public void ebookReaderLeftButtonTurnsBack() throws Exception {
        EBookReaderActivity a = Robolectric.buildActivity(EBookReaderActivity.class,
                viewIntent(makeEpub(3), "application/epub+zip")).setup().get();
        a.loadThread.join(10000);
        for (int i = 0; i < 100 && a.mainView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ReaderView pager = (ReaderView) a.mainView.getChildAt(0);
        assertEquals(3, pager.getPageCount());
        a.findViewById(ResourceIds2.btn_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        a.findViewById(ResourceIds2.btn_left).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** Every chapter of a nested table of contents is indented under its part, not only the first. */
    @Test
    public void ebookOutlineIndentsEachNestedChapter() {
        ReaderView view = new ReaderView(RuntimeEnvironment.getApplication(), 0);
        TocEntry part = new TocEntry("part.xhtml", "Part");
        part.children = Arrays.asList(new TocEntry("a.xhtml", "A"), new TocEntry("b.xhtml", "B"));
        part.children.forEach(chapter -> chapter.depth = 1);
        new EPubLoadTask(view, 0, null, null).addChapters(0, Arrays.asList(part));
        assertEquals("\t\tB", view.items.get(2).name);
    }

    /** Opens the player on a new file of that name and MIME type, as opening it from the grid does. */
    private PlayerActivity openPlayer(String name, String type) throws Exception {
        return openPlayer(name, type, new byte[4096]);
    }

    /** Opens the player on a new file of that name, MIME type and content. */
    private PlayerActivity openPlayer(String name, String type, byte[] content) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), content);
        PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, viewIntent(file, type)).setup().get();
        a.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** The playback service the player's loader started, created and bound as the system does. */
    private static ServiceController<PlayerService> bindPlayerService(PlaybackController h) {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        h.serviceConnection.onServiceConnected(started.getComponent(), service.get().onBind(started));
        return service;
    }

    /**
     * Destroys the service and tells the player it went away, as the system does: AppImpl.piHelper
     * outlives the test in the JVM, and a later player start must not find it bound.
     */
    private static void stopPlayerService(PlaybackController h, ServiceController<PlayerService> service) {
        service.destroy();
        h.serviceConnection.onServiceDisconnected(new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class));
    }

    /** Whether the player plays, waiting up to 20 s for it. */
    private static boolean playing(PlaybackController h) throws InterruptedException {
        for (int i = 0; i < 400 && !h.isPlaying(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return h.isPlaying();
    }

    /** Gives the video view its texture, as the system does once the view is drawn. */
    private static void giveTexture(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 640, 360);
    }

    @Test
    public void playerQueuesTheAudioFileAndPlaysAndPauses() throws Exception {
        PlayerActivity a = openPlayer("song.mp3", "audio/mpeg");
        PlaybackController h = AppImpl.piHelper;
        assertEquals(1, h.queue.size());
        assertEquals(new File(tmp.getRoot(), "song.mp3").getPath(), h.currentItem.file.path);

        ServiceController<PlayerService> service = bindPlayerService(h);
        assertTrue(playing(h));

        // The notification's play/pause button pauses, and pressed again resumes.
        service.withIntent(new Intent("action_thread_pause_resume")).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        assertFalse(h.isPlaying());
        service.withIntent(new Intent("action_thread_pause_resume")).startCommand(0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(h.isPlaying());

        // Stopped from the media controls, the notification's next button plays again.
        h.sessionCallback.onStop();
        assertFalse(h.isPlaying());
        service.withIntent(new Intent("action_thread_next")).startCommand(0, 4);
        assertTrue(playing(h));
        stopPlayerService(h, service);
    }

    /**
     * A video stopped from the media controls and played again gets a new MediaPlayer, which
     * draws on the view's texture as the first one did.
     */
    @Test
    public void playerGivesTheVideoItsSurfaceAgainAfterAStop() throws Exception {
        PlayerActivity a = openPlayer("clip.mp4", "video/mp4");
        PlaybackController h = AppImpl.piHelper;
        ServiceController<PlayerService> service = bindPlayerService(h);
        assertTrue(playing(h));

        // The system gives the drawn view its texture, and the player draws on it.
        TextureView view = (TextureView) a.videoView;
        giveTexture(view);
        Player player = service.get().getPlayer();
        MediaPlayer first = player.mediaPlayer;
        assertNotNull(player.surface);

        h.sessionCallback.onStop();
        assertEquals(null, player.surface);
        service.withIntent(new Intent("action_thread_next")).startCommand(0, 2);
        assertTrue(playing(h));
        assertTrue(player.mediaPlayer != first);
        assertNotNull(player.surface);
        stopPlayerService(h, service);
    }

    /**
     * With the codecs add-on installed, the decoding button restarts the video on a new view at
     * the same point, and takes clicks again once that view has its texture.
     */
    @Test
    public void playerSwitchesDecoderOnANewVideoView() throws Exception {
        PackageInfo codecs = new PackageInfo();
        codecs.packageName = "com.fenbemex.addon.codecs";
        codecs.setLongVersionCode(2512130);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(codecs);
        PlayerActivity a = openPlayer("film.mp4", "video/mp4");
        PlaybackController h = AppImpl.piHelper;
        ServiceController<PlayerService> service = bindPlayerService(h);
        playing(h);
        assertTrue(PlayerActivity.hwSupported);
        View first = a.videoView;

        a.hwButton.performClick();
        assertFalse(a.hwButton.isEnabled());
        ShadowLooper.idleMainLooper();
        assertTrue(a.videoView != first);
        TextureView view = (TextureView) a.videoView;
        giveTexture(view);
        assertTrue(a.hwButton.isEnabled());
        assertTrue(playing(h));
        stopPlayerService(h, service);
    }

    /**
     * An MP3 without artwork shows the audio placeholder, a picture of more than 16 colours: the
     * cover-colour thread makes its palette and hands it to the screen, which colours the panel
     * behind the cover with a colour of the picture. Robolectric draws no colours on a canvas, so
     * the placeholder is put in the thumbnail cache as a device composes it.
     */
    @Test
    public void playerColoursThePanelFromTheCover() throws Exception {
        int[] pixels = new int[256 * 256];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % 256, i / 256, 0xa9);
        }
        UsbHelper.getInstance().saveThumbnail("bgmusic.large",
                Bitmap.createBitmap(pixels, 256, 256, Bitmap.Config.ARGB_8888), null);
        // Every pixel's blue is 0xa9, so a colour of the picture keeps it (the theme's grey has 0x33).
        assertEquals(0xa9, Color.blue(panelColour("tune.mp3", "audio/mpeg", new byte[4096])), 8);
    }

    /**
     * An MP3 whose ID3v2.3 tag holds a cover: the player shows that picture, and the panel behind
     * it takes a colour of the cover (its red is 0x5e in every pixel) instead of the placeholder's.
     */
    @Test
    public void playerShowsTheMp3sEmbeddedCover() throws Exception {
        int[] pixels = new int[256 * 256];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(0x5e, i % 256, i / 256);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Id3v2Tag tag = new Id3v2Tag(3);
        tag.setAlbumImage(png.toByteArray(), "image/png");
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        mp3.write(tag.toBytes());
        // MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz: 417 bytes each.
        for (int i = 0; i < 10; i++) {
            mp3.write(new byte[]{(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x40});
            mp3.write(new byte[413]);
        }
        assertPanelTakesTheCoversRed("cover.mp3", "audio/mpeg", mp3.toByteArray());
    }

    /**
     * An Ogg Opus file whose OpusTags packet holds a cover as a METADATA_BLOCK_PICTURE comment (a
     * base64 FLAC picture block): the panel behind the player takes the cover's colour too.
     */
    @Test
    public void playerShowsTheOpusFilesEmbeddedCover() throws Exception {
        byte[] comment = coverComment();
        ByteBuffer tags = ByteBuffer.allocate(20 + comment.length).order(ByteOrder.LITTLE_ENDIAN)
                .put("OpusTags".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(1).putInt(comment.length).put(comment);
        ByteArrayOutputStream opus = new ByteArrayOutputStream();
        oggPage(opus, 2, 0, 0, Arrays.copyOf("OpusHead\1\2".getBytes(StandardCharsets.US_ASCII), 19));
        oggPage(opus, 0, 1, 0, tags.array());
        oggPage(opus, 4, 2, 48000, new byte[]{(byte) 0xfc, (byte) 0xff, (byte) 0xfe});
        assertPanelTakesTheCoversRed("cover.opus", "audio/ogg", opus.toByteArray());
    }

    /**
     * An Ogg Vorbis file whose comment header holds a cover as a METADATA_BLOCK_PICTURE comment:
     * the panel behind the player takes the cover's colour, as for an Opus file.
     */
    @Test
    public void playerShowsTheOggVorbisFilesEmbeddedCover() throws Exception {
        byte[] comment = coverComment();
        ByteBuffer tags = ByteBuffer.allocate(20 + comment.length).order(ByteOrder.LITTLE_ENDIAN)
                .put("\3vorbis".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(1).putInt(comment.length).put(comment)
                .put((byte) 1);
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        oggPage(ogg, 2, 0, 0, ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN)
                .put("\1vorbis".getBytes(StandardCharsets.US_ASCII)).putInt(0).put((byte) 2).putInt(44100).array());
        oggPage(ogg, 0, 1, 0, tags.array());
        oggPage(ogg, 0, 2, 0, "\5vorbis".getBytes(StandardCharsets.US_ASCII));
        oggPage(ogg, 4, 3, 44100, new byte[]{0, 0, 0});
        assertPanelTakesTheCoversRed("cover.ogg", "audio/ogg", ogg.toByteArray());
    }

    /** Plays the file and sees the panel behind the player take the cover's red, 0x5e. */
    private void assertPanelTakesTheCoversRed(String name, String type, byte[] content) throws Exception {
        assertEquals(0x5e, Color.red(panelColour(name, type, content)), 8);
    }

    /** Plays the file and gives the colour of the panel behind the cover once its thread has made it. */
    private int panelColour(String name, String type, byte[] content) throws Exception {
        PlayerActivity a = openPlayer(name, type, content);
        PlaybackController h = AppImpl.piHelper;
        ServiceController<PlayerService> service = bindPlayerService(h);
        assertTrue(playing(h));
        for (int i = 0; i < 400 && a.blurThread == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        a.blurThread.join(20000);
        ShadowLooper.idleMainLooper();
        int panel = ((ColorDrawable) a.blurPanel.getBackground()).getColor();
        stopPlayerService(h, service);
        return panel;
    }

    /** A METADATA_BLOCK_PICTURE comment (a base64 FLAC picture block) holding a 64x64 cover whose red is 0x5e. */
    private static byte[] coverComment() {
        Bitmap cover = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.rgb(0x5e, 0x80, 0x40));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBuffer picture = ByteBuffer.allocate(41 + png.size()).putInt(3).putInt(9)
                .put("image/png".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(64).putInt(64)
                .putInt(24).putInt(0).putInt(png.size()).put(png.toByteArray());
        return ("METADATA_BLOCK_PICTURE=" + Base64.getEncoder().encodeToString(picture.array()))
                .getBytes(StandardCharsets.US_ASCII);
    }

    /** Writes one Ogg page holding the whole packet; its CRC is left 0, which the readers take. */
    private static void oggPage(ByteArrayOutputStream out, int type, int sequence, long granule, byte[] packet) {
        ByteBuffer page = ByteBuffer.allocate(28 + packet.length / 255 + packet.length).order(ByteOrder.LITTLE_ENDIAN)
                .put("OggS".getBytes(StandardCharsets.US_ASCII)).put((byte) 0).put((byte) type).putLong(granule)
                .putInt(1).putInt(sequence).putInt(0).put((byte) (packet.length / 255 + 1));
        for (int i = 0; i < packet.length / 255; i++) {
            page.put((byte) 255);
        }
        out.writeBytes(page.put((byte) (packet.length % 255)).put(packet).array());
    }

    /**
     * Browse, select an MP3, Metadata, Edit: the tag editor's Save writes the changed title into
     * the file's ID3 tag.
     */
    @Test
    public void tagEditorSaveWritesTheTitleIntoTheMp3() throws Exception {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        Id3v2Tag tag = new Id3v2Tag(3);
        tag.setText("TIT2", "Old title");
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        mp3.write(tag.toBytes());
        // MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz: 417 bytes each.
        for (int i = 0; i < 10; i++) {
            mp3.write(new byte[]{(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x40});
            mp3.write(new byte[413]);
        }
        File dir = tmp.newFolder("music");
        File song = new File(dir, "song.mp3");
        Files.write(song.toPath(), mp3.toByteArray());
        BrowseActivity browse = Robolectric.buildActivity(BrowseActivity.class,
                new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(dir))).setup().get();
        FileGridView grid = browse.getCurrentGrid();
        for (int i = 0; i < 200 && grid.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        grid.getChildAt(0).performLongClick();
        ShadowLooper.idleMainLooper();
        browse.findViewById(ResourceIds2.overflow).performClick();
        ShadowLooper.idleMainLooper();
        Holder menu = (Holder) browse.popupMenu.content;
        for (int i = 0; i < menu.adapter.getCount(); i++) {
            if (((MenuItem2) menu.adapter.getItem(i)).id == ResourceIds2.menu_metadata) {
                menu.itemClickListener.onItemClick(menu.listView, null, i, i);
            }
        }
        // The tags are read off the main thread; the metadata dialog then offers Edit.
        Dialog metadata = null;
        for (int i = 0; i < 200 && (metadata == null || metadata.findViewById(StringResourceIds.metadata) == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            metadata = ShadowDialog.getLatestDialog();
        }
        // Edit, the dialog's second button, opens the editor of an MP3's one kind of tags at once.
        metadata.findViewById(ResourceIds2.cancel).performClick();
        ShadowLooper.idleMainLooper();
        Dialog editor = ShadowDialog.getLatestDialog();
        assertEquals(ResHelper.getString(StringResourceIds.edit_tag),
                ((TextView) editor.findViewById(ResourceIds2.dialog_title)).getText().toString());
        ((EditText) editor.findViewById(StringResourceIds.meta_title)).setText("New title");
        editor.findViewById(ResourceIds2.ok).performClick();
        // Save writes on the worker of its progress dialog.
        DialogHolder.worker.join(10000);
        assertEquals("New title", TagEditorView.getFields(TagEditorView.readTag(SdStorage.toFileInfo(song), 0))[0]);
    }

    /** A file that is no database, and a book without its container, close their screens. */
    @Test
    public void editorAndReaderCloseOnFilesOfAnotherKind() throws Exception {
        File notDb = new File(tmp.getRoot(), "notes.db");
        Files.write(notDb.toPath(), "just some text, no database".getBytes(StandardCharsets.UTF_8));
        SQLiteEditorActivity editor = Robolectric.buildActivity(SQLiteEditorActivity.class,
                viewIntent(notDb, "application/x-sqlite3")).setup().get();
        editor.loadThread.join(10000);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        assertEquals(null, editor.database);

        File notBook = new File(tmp.getRoot(), "broken.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(notBook))) {
            put(zip, "mimetype", "application/epub+zip");
        }
        EBookReaderActivity reader = Robolectric.buildActivity(EBookReaderActivity.class,
                viewIntent(notBook, "application/epub+zip")).setup().get();
        reader.loadThread.join(10000);
        for (int i = 0; i < 100 && !reader.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(reader.isFinishing());
    }
}
