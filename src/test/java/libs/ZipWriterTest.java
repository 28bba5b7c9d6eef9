package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The stored-entry ZIP writer that signed archives are written with, read back by java.util.zip. */
public class ZipWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ZipEntryData entry(String name, String text, long time) throws Exception {
        ZipEntryData e = new ZipEntryData(name);
        e.setTime(time);
        e.output = new ChecksumOutputStream(e.checksum, new ByteArrayOutputStream());
        e.output.write(text.getBytes("UTF-8"));
        return e;
    }

    @Test
    public void entriesReadBackOnceWithTheirDosTimeAndAnEndRecordOf22Bytes() throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2021, Calendar.MARCH, 4, 5, 6, 9);
        ZipEntryData manifest = entry("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n", c.getTimeInMillis());
        assertEquals(41 << 25 | 3 << 21 | 4 << 16 | 5 << 11 | 6 << 5 | 4, manifest.dosTime);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipWriter writer = new ZipWriter();
        writer.out = out;
        writer.entries = new ArrayList<>();
        writer.names = new HashSet<>();
        writer.putEntry(manifest);
        writer.putEntry(entry("META-INF/CERT.SF", "second", 0));
        writer.putEntry(entry("META-INF/MANIFEST.MF", "a repeat is left out", 0));
        writer.putEntry(entry("d\u00e9j\u00e0.txt", "", 0));
        writer.close();
        byte[] zip = out.toByteArray();
        assertEquals(zip.length, writer.written);
        assertArrayEquals(new byte[] {'P', 'K', 5, 6}, Arrays.copyOfRange(zip, zip.length - 22, zip.length - 18));

        try (ZipInputStream local = new ZipInputStream(new ByteArrayInputStream(zip))) {
            while (local.getNextEntry() != null) local.readAllBytes();   // checks each local header's sizes and CRC
        }
        File file = tmp.newFile("signed.zip");
        Files.write(file.toPath(), zip);
        try (ZipFile read = new ZipFile(file)) {
            assertEquals(Arrays.asList("META-INF/MANIFEST.MF", "META-INF/CERT.SF", "d\u00e9j\u00e0.txt"),
                    Collections.list(read.entries()).stream().map(ZipEntry::getName).collect(java.util.stream.Collectors.toList()));
            ZipEntry first = read.getEntry("META-INF/MANIFEST.MF");
            assertEquals(ZipEntry.STORED, first.getMethod());
            assertEquals(LocalDateTime.of(2021, 3, 4, 5, 6, 8), first.getTimeLocal());
            assertArrayEquals("Manifest-Version: 1.0\r\n".getBytes("UTF-8"), read.getInputStream(first).readAllBytes());
            assertArrayEquals("second".getBytes("UTF-8"), read.getInputStream(read.getEntry("META-INF/CERT.SF")).readAllBytes());
        }
    }
}
