package com.fenbemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import libs.HexLineAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The viewers opened on a file (hex, font, image, HTML), each started with the view intent the
 * browser sends: the file's Uri as data, its name and path as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static Intent viewIntent(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        intent.putExtra("title", file.getName());
        intent.putExtra("real_path", file.getPath());
        return intent;
    }

    /** Runs the main looper (and its delayed posts) until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void hexViewerShowsEachRowsOffsetBytesAndTextAndOnlyTheBytesOfAShortLastRow() throws Exception {
        File file = tmp.newFile("a.bin");
        Files.write(file.toPath(), "0123456789abcdefWXYZ".getBytes(StandardCharsets.US_ASCII));
        HexViewerActivity viewer = Robolectric.buildActivity(HexViewerActivity.class, viewIntent(file, "*/*")).setup().get();
        waitFor(() -> viewer.listView.getAdapter() != null);
        HexLineAdapter rows = (HexLineAdapter) viewer.listView.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("00000000 30313233343536373839616263646566 0123456789abcdef", rows.getItem(0));
        assertEquals("00000010 5758595A                         WXYZ", rows.getItem(1));
    }

    @Test
    public void hexViewerOnAMissingFileShowsTheErrorAndNoRows() throws Exception {
        File missing = new File(tmp.getRoot(), "gone.bin");
        HexViewerActivity viewer = Robolectric.buildActivity(HexViewerActivity.class, viewIntent(missing, "*/*")).setup().get();
        viewer.loadThread.join(10000);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(null, viewer.listView.getAdapter());
    }

    @Test
    public void fontViewerListsTheOpenedFont() throws Exception {
        File font = tmp.newFile("sample.ttf");
        Files.copy(machineFont().toPath(), font.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        FontViewerActivity viewer = Robolectric.buildActivity(FontViewerActivity.class, viewIntent(font, "font/ttf")).setup().get();
        waitFor(() -> viewer.listView.getAdapter() != null);
        assertEquals(1, viewer.listView.getAdapter().getCount());
        assertEquals(1, viewer.fontEntries.size());
        assertTrue(!viewer.isFinishing());
    }

    /** Two fonts opened together, as the browser sends a selection: both are listed. */
    @Test
    public void fontViewerListsEachFontOfTheSelection() throws Exception {
        File first = tmp.newFile("one.ttf");
        File second = tmp.newFile("two.ttf");
        Files.copy(machineFont().toPath(), first.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.copy(machineFont().toPath(), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Intent intent = viewIntent(first, "font/ttf");
        intent.putStringArrayListExtra("mix.intent.uris", new java.util.ArrayList<>(java.util.Arrays.asList(
                Uri.fromFile(first).toString(), Uri.fromFile(second).toString())));
        FontViewerActivity viewer = Robolectric.buildActivity(FontViewerActivity.class, intent).setup().get();
        waitFor(() -> viewer.listView.getAdapter() != null || viewer.isFinishing());
        assertEquals(2, viewer.fontEntries.size());
    }

    /** A TrueType font of this machine, or the one the project ships when it has none. */
    static File machineFont() {
        File[] dirs = {new File("/usr/share/fonts"), new File("/usr/local/share/fonts")};
        for (File dir : dirs) {
            File found = findTtf(dir);
            if (found != null) {
                return found;
            }
        }
        return new File("src/main/assets/fonts/JetBrainsMono-Regular.ttf");
    }

    private static File findTtf(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        java.util.Arrays.sort(children);
        for (File child : children) {
            File found = child.isDirectory() ? findTtf(child) : child.getName().endsWith(".ttf") ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A red 4x3 PNG in the test's folder. */
    File redPng() throws Exception {
        File png = tmp.newFile("red.png");
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    @Test
    public void imageViewerPagesTheImageCountsItInTheBarAndShowsIt() throws Exception {
        File png = redPng();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewIntent(png, "image/png")).setup().get();
        waitFor(() -> viewer.slider.getAdapter() != null && viewer.slider.getAdapter().slides.size() > 0);
        assertEquals(1, viewer.slider.getAdapter().slides.size());
        assertEquals(png.getPath(), viewer.slider.getAdapter().slides.get(0).entry.path);
        assertEquals("1/1", viewer.detailsView.getText().toString());
        libs.ImagePage page = viewer.slider.getAdapter().slides.get(0);
        // The selected page loads twice at start: the second load's recycle may close the stream
        // the first one reads the size from, a passing state in which Robolectric's decoder gives
        // 100x100; the second load then shows the size of the file.
        waitFor(() -> page.decoder != null && page.decoder.image != null && page.decoder.sourceWidth != 100);
        assertSame(page.decodeListener, page.decoder.source);
        // The source size is read from the file after its orientation.
        assertEquals(4, page.decoder.sourceWidth);
        assertEquals(3, page.decoder.sourceHeight);
    }

    /**
     * The page loads again while its first load has opened the file but not read it yet (as at
     * start, where the selected page loads a second time): that load's stream is closed, so the
     * page shows what a load started anew reads, not the first load's failed read.
     */
    @Test
    public void imageViewerShowsTheImageWhenThePageLoadsAgainWhileItsFirstLoadReads() throws Exception {
        File png = redPng();
        // A decode first takes a buffer from this pool: while the test holds it, a load that has
        // opened the file waits there before reading.
        Object pool = ((libs.ImageDecoderEngine) ((libs.TaggedHolder) libs.UsbHelper.getInstance().first).payload).arrayPool;
        libs.ImagePage page;
        synchronized (pool) {
            ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, viewIntent(png, "image/png")).setup().get();
            waitFor(() -> viewer.slider.getAdapter() != null && viewer.slider.getAdapter().slides.size() > 0);
            page = viewer.slider.getAdapter().slides.get(0);
            waitFor(() -> loadsWaitingToRead() > 0 && page.decoder.callback.second != null);
            int waiting = loadsWaitingToRead();
            List<Object> opened = new ArrayList<Object>(page.decodeListener.openStreams);
            Object firstLoad = page.decoder.callback.second;
            Thread firstProbe = page.decoder.decodeThread;
            page.load(false);
            // The second load has closed the first one's stream and kept that load, or started one
            // anew that must be reading too (past the thumbnail cache) before the first goes on.
            waitFor(() -> page.decoder.decodeThread != firstProbe && Collections.disjoint(opened, page.decodeListener.openStreams)
                    && (page.decoder.callback.second == firstLoad || loadsWaitingToRead() > waiting));
        }
        waitFor(() -> page.decoder.image != null);
        assertEquals(4, page.decoder.image.getWidth());
        assertEquals(4, page.decoder.sourceWidth);
    }

    /** The threads that have opened an image to load it and wait before reading it. */
    static int loadsWaitingToRead() {
        int count = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey().getState() == Thread.State.BLOCKED && frame.getClassName().equals("libs.ImageLoader")
                        && frame.getMethodName().equals("loadImage")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A Word document: its paragraph is converted to HTML in index.html, which the viewer loads. */
    @Test
    public void contentViewerShowsADocxAsHtml() throws Exception {
        File docx = tmp.newFile("letter.docx");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(docx))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("_rels/.rels"));
            zip.write(("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\""
                    + " Target=\"word/document.xml\"/></Relationships>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>Dear reader</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class,
                viewIntent(docx, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        File page = new File(viewer.workDir, "index.html");
        assertTrue(shadowOf(viewer.webView).getLastLoadedUrl().endsWith(page.getPath()));
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<p>Dear reader</p>"));
    }

    /** A style map in the document makes its level-1 bullet a list item and leaves a plain paragraph a p. */
    @Test
    public void contentViewerMakesOnlyAListParagraphAListItem() throws Exception {
        File docx = tmp.newFile("list.docx");
        String w = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";
        String[] parts = {"_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\""
                + " Target=\"word/document.xml\"/></Relationships>", "word/document.xml", "<w:document " + w + "><w:body><w:p><w:pPr>"
                + "<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr><w:r><w:t>Item</w:t></w:r></w:p>"
                + "<w:p><w:r><w:t>Plain</w:t></w:r></w:p></w:body></w:document>", "word/numbering.xml", "<w:numbering " + w + ">"
                + "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"bullet\"/></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>",
                "mammoth/style-map", "p:unordered-list(1) => ul > li:fresh"};
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(docx))) {
            for (int i = 0; i < parts.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(parts[i]));
                zip.write(parts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class,
                viewIntent(docx, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        String html = new String(Files.readAllBytes(new File(viewer.workDir, "index.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<ul><li>Item</li></ul><p>Plain</p>"));
    }

    /** An XML file: the page written for it finds vkbeautify.js, the script it calls, beside it. */
    @Test
    public void contentViewerWritesAnXmlPageWithItsScript() throws Exception {
        File xml = tmp.newFile("data.xml");
        Files.write(xml.toPath(), "<a><b>1</b></a>".getBytes(StandardCharsets.UTF_8));
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, viewIntent(xml, "text/xml")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        File page = new File(Uri.parse(shadowOf(viewer.webView).getLastLoadedUrl()).getPath());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<script src=\"./vkbeautify.js\">"));
        String script = new String(Files.readAllBytes(new File(page.getParentFile(), "vkbeautify.js").toPath()), StandardCharsets.UTF_8);
        // The script defines the vkbeautify object with its xml method that the page calls.
        assertTrue(script.contains("vkbeautify.prototype.xml") && script.contains("window.vkbeautify = new vkbeautify();"));
    }

    /** An XML page written after the theme's page colour changed has the new colour, not the first page's. */
    @Test
    public void contentViewerGivesALaterXmlPageTheCurrentPageColour() throws Exception {
        File first = tmp.newFile("first.xml");
        Files.write(first.toPath(), "<a>1</a>".getBytes(StandardCharsets.UTF_8));
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, viewIntent(first, "text/xml")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        String colour = libs.ColorResolver.properties.getProperty("bg_page");
        libs.ColorResolver.properties.setProperty("bg_page", "#123456");
        try {
            File second = tmp.newFile("second.xml");
            Files.write(second.toPath(), "<b>2</b>".getBytes(StandardCharsets.UTF_8));
            ContentViewerActivity later = Robolectric.buildActivity(ContentViewerActivity.class, viewIntent(second, "text/xml")).setup().get();
            waitFor(() -> shadowOf(later.webView).getLastLoadedUrl() != null);
            File page = new File(Uri.parse(shadowOf(later.webView).getLastLoadedUrl()).getPath());
            assertTrue(!later.webView.colors.bgColor.equals(viewer.webView.colors.bgColor));
            assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("bgcolor=\"" + later.webView.colors.bgColor + "\""));
        } finally {
            if (colour == null) {
                libs.ColorResolver.properties.remove("bg_page");
            } else {
                libs.ColorResolver.properties.setProperty("bg_page", colour);
            }
        }
    }

    @Test
    public void contentViewerLoadsTheHtmlFileIntoItsWebView() throws Exception {
        File html = tmp.newFile("page.html");
        Files.write(html.toPath(), "<html><body><p>Hi</p></body></html>".getBytes(StandardCharsets.UTF_8));
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, viewIntent(html, "text/html")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        assertEquals(Uri.fromFile(html).toString(), shadowOf(viewer.webView).getLastLoadedUrl());
        assertEquals("page.html", viewer.getTitle().toString());
    }

    /** A viewed HTML page is served the files of its own folder, but no local file outside it. */
    @Test
    public void contentViewerServesThePageOnlyTheFilesOfItsFolder() throws Exception {
        File site = tmp.newFolder("site");
        File html = new File(site, "page.html");
        Files.write(html.toPath(), "<html><body><img src=\"pic.png\"></body></html>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(site, "pic.png").toPath(), new byte[] {1, 2, 3});
        File outside = tmp.newFile("notes.txt");
        ContentViewerActivity viewer = Robolectric.buildActivity(ContentViewerActivity.class, viewIntent(html, "text/html")).setup().get();
        waitFor(() -> shadowOf(viewer.webView).getLastLoadedUrl() != null);
        assertNotNull(viewer.webView.webViewClient.shouldInterceptRequest(viewer.webView, Uri.fromFile(new File(site, "pic.png")).toString()));
        assertNull(viewer.webView.webViewClient.shouldInterceptRequest(viewer.webView, Uri.fromFile(outside).toString()));
    }
}
