package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateArchive7z;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItem7z;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.util.ByteArrayStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing inside archives: BrowseActivity opens an archive file as a folder and reads entries. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveBrowsingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The items the grid lists, after its background load ran (bounded wait). */
    private static List<FileInfo> listed(FileGridView grid) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            GridBase adapter = grid.getIAdapter();
            if (!adapter.loading && !adapter.getItems().isEmpty()) {
                List<FileInfo> items = new ArrayList<>();
                for (Object item : adapter.getItems()) {
                    items.add((FileInfo) item);
                }
                return items;
            }
            Thread.sleep(50);
        }
        return new ArrayList<>();
    }

    private static TreeSet<String> names(List<FileInfo> items) {
        TreeSet<String> names = new TreeSet<>();
        for (FileInfo item : items) {
            names.add(item.getName());
        }
        return names;
    }

    private static FileInfo named(List<FileInfo> items, String name) {
        for (FileInfo item : items) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name + " not listed in " + names(items));
    }

    private BrowseActivity openFolder(File path) {
        AppImpl.preferences.put("AGREE_PRIVACY", "true");
        Intent intent = new Intent("com.fenbemex.ACTION_OPEN_FOLDER", Uri.fromFile(path));
        return Robolectric.buildActivity(BrowseActivity.class, intent).setup().get();
    }

    private File zip(String name, String... namesAndTexts) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(FileInfo entry) throws Exception {
        try (InputStream in = entry.openStream(0L)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void zipOpensAsAFolderAndAnEntryReads() throws Exception {
        File archive = zip("docs.zip", "readme.txt", "hello zip", "sub/inner.txt", "deep");
        BrowseActivity activity = openFolder(archive);
        FileGridView grid = activity.getCurrentGrid();
        List<FileInfo> items = listed(grid);
        assertEquals(new TreeSet<>(List.of("readme.txt", "sub")), names(items));
        assertEquals("hello zip", read(named(items, "readme.txt")));
    }

    /**
     * An entry of a browsed ZIP removed as the file system's delete does it behind its write check
     * (every ZIP opens read-only in this build): the ZIP is rewritten without it, and the last
     * entry it keeps reads back whole.
     */
    @Test
    public void zipEntryRemovedAndLastEntryKeptWhole() throws Exception {
        File archive = new File(tmp.getRoot(), "del.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String name : new String[]{"a.txt", "b.txt"}) {
                // stored, so the last entry's data ends where the central directory begins
                ZipEntry entry = new ZipEntry(name);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(name.length());
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(name.getBytes(StandardCharsets.UTF_8));
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        FileInfo entry = named(listed(openFolder(archive).getCurrentGrid()), "a.txt");
        ApkLoader zip = (ApkLoader) entry.getArchiveOptions();
        ArrayList<FileInfo> toRemove = new ArrayList<>();
        ArchiveWalker.collect(zip, entry, toRemove);
        zip.archive.removeEntries(toRemove, null);
        try (java.util.zip.ZipFile left = new java.util.zip.ZipFile(archive)) {
            assertEquals(null, left.getEntry("a.txt"));
            assertEquals("b.txt", new String(left.getInputStream(left.getEntry("b.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Writes 7z archives; with a key, entries and names are encrypted. */
    private abstract static class SevenZipCallback implements IOutCreateCallback<IOutItem7z>, ICryptoGetTextPassword {
    }

    /** A 7z archive of one entry, written by 7-Zip-JBinding; a key encrypts data and names. */
    private File sevenZip(String name, String entry, String text, String key) throws Exception {
        File archive = new File(tmp.getRoot(), name);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        SevenZip.initSevenZipFromPlatformJAR();
        IOutCreateArchive7z out = SevenZip.openOutArchive7z();
        out.setHeaderEncryption(key != null);
        try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(archive, "rw")) {
            out.createArchive(new RandomAccessFileOutStream(raf), 1,
                    new SevenZipCallback() {
                        public String cryptoGetTextPassword() {
                            return key;
                        }

                        public void setOperationResult(boolean ok) {
                        }

                        public IOutItem7z getItemInformation(int index, OutItemFactory<IOutItem7z> factory) {
                            IOutItem7z item = factory.createOutItem();
                            item.setDataSize((long) data.length);
                            item.setPropertyPath(entry);
                            item.setPropertyLastModificationTime(new java.util.Date());
                            return item;
                        }

                        public ISequentialInStream getStream(int index) {
                            return new ByteArrayStream(data, false);
                        }

                        public void setTotal(long total) {
                        }

                        public void setCompleted(long complete) {
                        }
                    });
        }
        return archive;
    }

    @Test
    public void sevenZipListsAsAFolderThrough7ZipJBinding() throws Exception {
        File archive = sevenZip("packed.7z", "in7z.txt", "seven", null);
        BrowseActivity activity = openFolder(archive);
        List<FileInfo> items = listed(activity.getCurrentGrid());
        assertEquals(new TreeSet<>(List.of("in7z.txt")), names(items));
    }

    @Test
    public void sevenZipEntryReadsFromTheGrid() throws Exception {
        // FileInfo.openStream reads with getType() of its file system as the buffer size
        List<FileInfo> items = listed(openFolder(sevenZip("read.7z", "note.txt", "from 7z", null)).getCurrentGrid());
        assertEquals("from 7z", read(named(items, "note.txt")));
    }

    @Test
    public void sevenZipWithEncryptedNamesAsksForTheKeyAndListsWithIt() throws Exception {
        File archive = sevenZip("names.7z", "inner.txt", "kept", "pw");
        FileGridView grid = openFolder(archive).getCurrentGrid();
        MessageDialog prompt = null;
        for (int i = 0; i < 200 && prompt == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof MessageDialog) {
                prompt = (MessageDialog) ShadowDialog.getLatestDialog();
            }
            Thread.sleep(50);
        }
        assertTrue("no key prompt", prompt != null && prompt.isShowing());
        ((EditText) prompt.findViewById(StringResourceIds.enter_key)).setText("pw");
        prompt.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        List<FileInfo> items = listed(grid);
        assertEquals(new TreeSet<>(List.of("inner.txt")), names(items));
        assertEquals("kept", read(named(items, "inner.txt")));
    }

    /**
     * Another app asks for an entry of an opened ZIP and of an opened 7z by its content URI: the
     * provider finds the entry (its name and size).
     */
    @Test
    public void entryContentUriResolvesInZipAnd7z() throws Exception {
        File[] archives = {zip("shared.zip", "readme.txt", "hello zip"), sevenZip("shared.7z", "readme.txt", "from 7z", null)};
        for (File archive : archives) {
            FileInfo entry = named(listed(openFolder(archive).getCurrentGrid()), "readme.txt");
            Uri uri = com.fenbemex.providers.FileProvider.buildUri(entry);
            try (android.database.Cursor row = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{"_display_name", "_size"}, null, null, null)) {
                assertTrue(archive.getName(), row != null && row.moveToFirst());
                assertEquals("readme.txt", row.getString(0));
                assertEquals(entry.size, row.getLong(1));
            }
        }
    }

    /** An archive cut into name.001 and name.002, as splitting tools leave it: the first part. */
    private File split(File archive) throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(archive.toPath());
        int half = bytes.length / 2;
        File first = new File(archive.getPath() + ".001");
        java.nio.file.Files.write(first.toPath(), java.util.Arrays.copyOfRange(bytes, 0, half));
        java.nio.file.Files.write(new File(archive.getPath() + ".002").toPath(), java.util.Arrays.copyOfRange(bytes, half, bytes.length));
        archive.delete();
        return first;
    }

    /** A ZIP and a 7z cut in two (name.001, name.002) open from their first part, and read. */
    @Test
    public void splitZipAnd7zOpenFromTheirFirstPart() throws Exception {
        File[] firstParts = {split(zip("cut.zip", "readme.txt", "hello zip")), split(sevenZip("cut.7z", "readme.txt", "from 7z", null))};
        String[] texts = {"hello zip", "from 7z"};
        for (int i = 0; i < firstParts.length; i++) {
            assertEquals(texts[i], read(named(listed(openFolder(firstParts[i]).getCurrentGrid()), "readme.txt")));
        }
    }

    @Test
    public void encryptedEntryIsMarkedAndCorruptArchiveIsReported() throws Exception {
        File archive = new File(tmp.getRoot(), "locked.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        params.setFileNameInZip("secret.txt");
        try (ZipFile zip = new ZipFile(archive, "right".toCharArray())) {
            zip.addStream(new java.io.ByteArrayInputStream("hidden".getBytes(StandardCharsets.UTF_8)), params);
        }
        List<FileInfo> items = listed(openFolder(archive).getCurrentGrid());
        assertTrue(named(items, "secret.txt").encrypted);

        File broken = new File(tmp.getRoot(), "broken.zip");
        java.nio.file.Files.write(broken.toPath(), "PK this is no archive".getBytes(StandardCharsets.UTF_8));
        assertTrue(listed(openFolder(broken).getCurrentGrid()).isEmpty());
        assertEquals(ResHelper.getString(StringResourceIds.corrupted_archive_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void encryptedZipEntryReadsWithTheKeyGiven() throws Exception {
        File archive = new File(tmp.getRoot(), "keyed.zip");
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(EncryptionMethod.AES);
        params.setFileNameInZip("secret.txt");
        try (ZipFile zip = new ZipFile(archive, "right".toCharArray())) {
            zip.addStream(new java.io.ByteArrayInputStream("hidden".getBytes(StandardCharsets.UTF_8)), params);
        }
        FileInfo secret = named(listed(openFolder(archive).getCurrentGrid()), "secret.txt");
        // the key as the app's key prompts hand it on; the entry is read through 7-Zip-JBinding
        secret.getArchiveOptions().setPassword("right");
        assertEquals("hidden", read(secret));
    }
}
