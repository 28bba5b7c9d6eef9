package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.ExifInterface;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MP3 (ID3v1, ID3v2, MPEG frames), FLAC and MP4 tags, and JPEG EXIF fields, read from, and written to, files laid out as their specs say. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioTagFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A MediaFile over a local file. */
    private static final class LocalFile implements MediaFile {
        final File f;

        LocalFile(File f) {
            this.f = f;
        }

        public String extension() {
            return f.getName().substring(f.getName().lastIndexOf('.') + 1);
        }

        public String name() {
            return f.getName();
        }

        public String path() {
            return f.getPath();
        }

        public String parent() {
            return f.getParent();
        }

        public boolean canWrite() {
            return f.canWrite();
        }

        public long size() {
            return f.length();
        }

        public byte[] bytes(long offset) {
            try (InputStream in = stream(offset)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    out.write(b, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public InputStream stream(long offset) {
            try {
                InputStream in = new FileInputStream(f);
                MediaFile.skip(in, offset);
                return in;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public OutputStream outputStream() {
            try {
                return new FileOutputStream(f);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public MediaFile createTempFile(String pfx, String sfx, String parDir) {
            return new LocalFile(new File(parDir, pfx + System.nanoTime() + sfx));
        }

        public boolean delete() {
            return f.delete();
        }

        public boolean renameTo(String newName) {
            return f.renameTo(new File(f.getParentFile(), newName));
        }
    }

    private LocalFile file(String name, byte[] content) throws IOException {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content);
        return new LocalFile(f);
    }

    private static int indexOf(byte[] h, byte[] n) {
        outer:
        for (int i = 0; i + n.length <= h.length; i++) {
            for (int j = 0; j < n.length; j++) {
                if (h[i + j] != n[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void box(ByteArrayOutputStream o, String type, byte[] body) throws IOException {
        int s = body.length + 8;
        o.write(new byte[]{(byte) (s >>> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s});
        o.write(type.getBytes("ISO-8859-1"));
        o.write(body);
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        box(o, type, body);
        return o.toByteArray();
    }

    @Test
    public void mp3TagsFramesAndCustomTagAreReadAndRewritten() throws Exception {
        Id3v2Tag tag = new Id3v2Tag(3);
        tag.setText("TIT2", "Hello");
        tag.setComment("Com\u00e9");
        tag.setYear("1999");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tag.toBytes());
        // Ten MPEG-1 layer III frames, 128 kbit/s, 44.1 kHz, joint stereo: 144 * 128000 / 44100 = 417 bytes.
        for (int i = 0; i < 10; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xff;
            frame[1] = (byte) 0xfb;
            frame[2] = (byte) 0x90;
            frame[3] = 0x40;
            o.write(frame);
        }
        o.write("JUNK".getBytes("ISO-8859-1"));
        Id3v1Tag v1 = new Id3v1Tag();
        v1.title = "T1";
        v1.track = "7";
        v1.genre = 17;
        o.write(v1.toBytes());
        LocalFile mp3 = file("a.mp3", o.toByteArray());

        Mp3File m = new Mp3File(mp3, 4096, false, 0);
        assertEquals("Hello", m.id3v2Tag.getTitle());
        assertEquals("Com\u00e9", m.id3v2Tag.getComment());
        assertEquals("1999", m.id3v2Tag.getYear());
        assertEquals(128, m.bitrate);
        assertEquals(44100, m.sampleRate);
        assertFalse(m.isVbr());
        assertEquals(10 * 1152 * 1000L / 44100, m.getLengthInMillis());
        assertEquals("MPEG 1 Layer III", m.getFormat());
        assertEquals(1, m.channelMode);
        assertEquals("JUNK", new String(m.customTag, "ISO-8859-1"));
        assertEquals("7", m.id3v1Tag.getTrack());
        assertEquals("Rock", m.id3v1Tag.getGenre());

        String[] tags = new String[40];
        tags[0] = "New title";
        tags[2] = "Artist \u4e2d";
        tags[1] = " ";
        m.write(tags, null, true, false, false);
        m.save();

        Mp3File again = new Mp3File(mp3, 4096, false, 0);
        assertEquals("New title", again.id3v2Tag.getTitle());
        assertEquals("Artist \u4e2d", again.id3v2Tag.getArtist());
        assertNull(again.id3v2Tag.getComment());
        assertEquals(10, again.bitrates.get(128));
        assertEquals("JUNK", new String(again.customTag, "ISO-8859-1"));
        assertEquals("T1", again.id3v1Tag.title);
        assertEquals(m.getLengthInMillis(), new Mp3File(mp3, 4096, true, 0).getLengthInMillis());
    }

    @Test
    public void flacCommentIsReadAndRewrittenInFrontOfTheAudio() throws Exception {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write("fLaC".getBytes("ISO-8859-1"));
        // STREAMINFO: 44100 Hz, 2 channels, 16 bits, 441000 samples.
        byte[] info = new byte[34];
        info[10] = (byte) (44100 >> 12);
        info[11] = (byte) (44100 >> 4);
        info[12] = (byte) (((44100 & 0xf) << 4) | (1 << 1));
        info[13] = (byte) (15 << 4);
        info[15] = (byte) (441000 >> 16);
        info[16] = (byte) (441000 >> 8);
        info[17] = (byte) 441000;
        o.write(new byte[]{0, 0, 0, 34});
        o.write(info);
        byte[] comment = {3, 0, 0, 0, 'v', 'e', 'n', 1, 0, 0, 0, 11, 0, 0, 0, 'T', 'I', 'T', 'L', 'E', '=', 'h', 'e', 'l', 'l', 'o'};
        o.write(new byte[]{(byte) 0x84, 0, 0, (byte) comment.length});
        o.write(comment);
        o.write(new byte[]{(byte) 0xff, (byte) 0xf8, 1, 2, 3});
        LocalFile flac = file("b.flac", o.toByteArray());

        VorbisTag tag = new VorbisTag(flac);
        assertEquals("hello", tag.comment.fields.get("title").get(0));
        Object[] values = tag.getValues();
        assertEquals(10000L, values[4]);
        assertEquals("Stereo", values[1]);
        assertEquals(44100, values[2]);

        String[] tags = new String[40];
        tags[4] = "Album";
        tags[0] = "";
        tag.write(tags, null, true, false, false);
        tag.save();

        VorbisTag again = new VorbisTag(flac);
        assertFalse(again.comment.fields.containsKey("title"));
        assertEquals("Album", again.comment.fields.get("album").get(0));
        byte[] all = flac.bytes(0);
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xf8, 1, 2, 3}, java.util.Arrays.copyOfRange(all, all.length - 5, all.length));
    }

    /** An MP4 file named .mkv, whose first byte is no EBML id, is refused rather than read as an empty Matroska tag. */
    @Test
    public void mkvNamedFileThatIsNoEbmlFileIsRefused() throws Exception {
        LocalFile mkv = file("d.mkv", box("ftyp", "isom\0\0\0\0".getBytes("ISO-8859-1")));
        assertThrows(TagReadException.class, () -> new MatroskaTag(mkv));
    }

    @Test
    public void mp4ItemsAreSavedAndChunkOffsetsFollowTheGrownMovieBox() throws Exception {
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        box(mp4, "ftyp", "M4A \0\0\0\0".getBytes("ISO-8859-1"));
        // mvhd version 0: time scale 1000 and duration 5000.
        byte[] mvhd = new byte[100];
        mvhd[14] = 3;
        mvhd[15] = (byte) 0xe8;
        mvhd[18] = 0x13;
        mvhd[19] = (byte) 0x88;
        byte[] stco = {0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0};
        byte[] trak = box("mdia", box("minf", box("stbl", box("stco", stco))));
        ByteArrayOutputStream moov = new ByteArrayOutputStream();
        box(moov, "mvhd", mvhd);
        box(moov, "trak", trak);
        byte[] moovBody = moov.toByteArray();
        int audioAt = mp4.size() + moovBody.length + 8 + 8;
        int entry = indexOf(moovBody, "stco".getBytes("ISO-8859-1")) + 4 + 8;
        moovBody[entry] = (byte) (audioAt >>> 24);
        moovBody[entry + 1] = (byte) (audioAt >> 16);
        moovBody[entry + 2] = (byte) (audioAt >> 8);
        moovBody[entry + 3] = (byte) audioAt;
        box(mp4, "moov", moovBody);
        box(mp4, "mdat", "AUDIO".getBytes("ISO-8859-1"));
        LocalFile m4a = file("c.m4a", mp4.toByteArray());

        Mp4Tag tag = new Mp4Tag(m4a);
        assertTrue(tag.items.isEmpty());
        assertEquals(5000L, tag.getValues()[4]);
        tag.items.put(0xa96e616d, Mp4Data.text("Mp4 title"));
        tag.items.put(0x74726b6e, new Mp4Data(21, 0, new byte[]{0, 0, 1, 2}));
        tag.save();

        Mp4Tag again = new Mp4Tag(m4a);
        assertEquals("Mp4 title", "" + again.items.get(0xa96e616d));
        assertEquals("258", "" + again.items.get(0x74726b6e));
        byte[] all = m4a.bytes(0);
        int at = indexOf(all, "stco".getBytes("ISO-8859-1")) + 4 + 8;
        int offset = ((all[at] & 0xff) << 24) | ((all[at + 1] & 0xff) << 16) | ((all[at + 2] & 0xff) << 8) | (all[at + 3] & 0xff);
        assertEquals("AUDIO", new String(all, offset, 5, "ISO-8859-1"));
    }

    /** A track-search match sent on in a parcel keeps what the tag editor fills in from it. */
    @Test
    public void trackSearchMatchKeepsItsTrackFieldsThroughAParcel() {
        PackageInfo2 match = new PackageInfo2();
        match.artist = "Band";
        match.genre = "Rock";
        android.os.Parcel parcel = android.os.Parcel.obtain();
        match.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PackageInfo2 read = PackageInfo2.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Band", read.artist);
        assertEquals("Rock", read.genre);
    }

    /** The metadata dialog's Interoperability fields 1 and 2 are no GPS fields, whose numbers they share. */
    @Test
    public void exifGpsFieldsKeepTheirValuesBesideInteroperabilityFields() throws Exception {
        File jpg = folder.newFile("p.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        FileInfo info = new FileInfo();
        info.path = jpg.getPath();
        Map<String, Map<Integer, String>> fields = new LinkedHashMap<>();
        fields.put("GPS", Map.of(1, "N"));
        fields.put("Interoperability", Map.of(1, "R98"));
        assertTrue(ExifWriter.write(info, null, fields, true));
        assertEquals("N", new ExifInterface(jpg.getPath()).getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
    }
}
