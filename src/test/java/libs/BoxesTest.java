package libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/** The MP4 box classes: a box tree written and read back, their sizes, and corrupt counts and sizes. */
public class BoxesTest {

    private static final BoxFactory FACTORY;

    static {
        HashRegistry registry = new HashRegistry((byte) 0);
        registry.types.put("elst", OffsetTable.class);
        registry.types.put("stco", LongArrayBox.class);
        registry.types.put("stss", IntArrayRecord.class);
        registry.types.put("stsc", EntryTableBox.class);
        registry.types.put("smhd", PaddedShortBox.class);
        registry.types.put("vmhd", FlaggedBox.class);
        registry.types.put("trex", HeaderRecord.class);
        registry.types.put("tkhd", FileHeaderExt.class);
        registry.types.put("pasp", FixedPointPair.class);
        registry.types.put("mdhd", ExtendedHeaderBox.class);
        registry.types.put("btrt", PacketHeader2.class);
        registry.types.put("stsd", SizedHeaderCodec.class);
        registry.types.put("mp4a", ExtendedCodec.class);
        registry.types.put("stbl", TypedBox.class);
        FACTORY = new BoxFactory(registry);
    }

    private static <T extends Atom> T box(String type) {
        @SuppressWarnings("unchecked")
        T atom = (T) FACTORY.newBox(new AtomContext(0, type));
        return atom;
    }

    private static byte[] bytesOf(Atom atom) {
        ByteBuffer out = ByteBuffer.allocate(4096);
        atom.writeBox(out);
        return Arrays.copyOf(out.array(), out.position());
    }

    private static ByteBuffer body(byte[] box) {
        return ByteBuffer.wrap(box, 8, box.length - 8).slice();
    }

    /** Reads a whole box (header included) as the container does. */
    private static Atom readBack(byte[] bytes) {
        TypedBox holder = new TypedBox(new AtomContext(0, "moov"));
        holder.boxFactory = FACTORY;
        holder.read(ByteBuffer.wrap(bytes));
        assertEquals(1, holder.entries.size());
        return (Atom) holder.entries.get(0);
    }

    @Test
    public void boxTreeWritesItsSizeAndReadsBackTheSameBytes() {
        OffsetTable elst = box("elst");
        elst.entries = new ArrayList<>();
        EditListEntry edit = new EditListEntry();
        edit.duration = 9000;
        edit.mediaTime = -1;
        edit.rate = 1.0f;
        elst.entries.add(edit);
        LongArrayBox stco = box("stco");
        stco.values = new long[] {0xFFFFFFFFL, 48};
        IntArrayRecord stss = box("stss");
        stss.values = new int[] {1, 31};
        EntryTableBox stsc = box("stsc");
        Selection2 pair = new Selection2((byte) 9);
        pair.start = 3;
        pair.end = 7;
        stsc.entries = new Selection2[] {pair};
        PaddedShortBox smhd = box("smhd");
        smhd.value = -2;
        FlaggedBox vmhd = box("vmhd");
        vmhd.flags = 0x01020304;
        HeaderRecord trex = box("trex");
        trex.count = 1;
        trex.offset = 2;
        trex.flags = 3;
        FileHeaderExt tkhd = box("tkhd");
        tkhd.width = 640;
        tkhd.frames = 25;
        FixedPointPair pasp = box("pasp");
        pasp.posX = 1.5f;
        pasp.posY = -0.25f;
        ExtendedHeaderBox mdhd = box("mdhd");
        mdhd.rate = 44100;
        mdhd.duration = 77;
        PacketHeader2 btrt = box("btrt");
        btrt.dataOne = 1;
        btrt.dataFive = 5;
        ExtendedCodec mp4a = box("mp4a");
        mp4a.version = 1;
        mp4a.entries.add(box("btrt"));
        ((PacketHeader2) mp4a.entries.get(0)).dataThree = 33;
        SizedHeaderCodec stsd = box("stsd");
        stsd.entries.add(mp4a);
        TypedBox stbl = box("stbl");
        Atom[] children = {elst, stco, stss, stsc, smhd, vmhd, trex, tkhd, pasp, mdhd, btrt, stsd};
        stbl.entries.addAll(Arrays.asList(children));

        byte[] bytes = bytesOf(stbl);
        assertEquals(bytes.length, stbl.getSize());
        for (Atom child : children) {
            assertEquals(child.header.type, child.header.size, child.getSize());
        }
        assertEquals(mp4a.getSize(), mp4a.header.size);

        // A container makes its children with its own factory; the nested ones keep raw bytes.
        TypedBox back = new TypedBox(new AtomContext(0, "stbl"));
        back.boxFactory = FACTORY;
        back.read(body(bytes));
        assertEquals(children.length, back.entries.size());
        assertArrayEquals("rewritten tree", bytes, bytesOf(back));

        OffsetTable elst2 = (OffsetTable) back.entries.get(0);
        assertEquals(9000, elst2.entries.get(0).duration);
        assertEquals(-1, elst2.entries.get(0).mediaTime);
        assertEquals(1.0f, elst2.entries.get(0).rate, 0f);
        // elst: header, version/flags, count, duration, media time, then rate 1.0 as 0x00010000.
        assertEquals(0x00010000, ByteBuffer.wrap(bytes, 8 + 8 + 4 + 4 + 4 + 4, 4).getInt());
        assertArrayEquals(new long[] {0xFFFFFFFFL, 48}, ((LongArrayBox) back.entries.get(1)).values);
        assertArrayEquals(new int[] {1, 31}, ((IntArrayRecord) back.entries.get(2)).values);
        Selection2 pair2 = ((EntryTableBox) back.entries.get(3)).entries[0];
        assertEquals(3, pair2.start);
        assertEquals(7, pair2.end);
        assertEquals(-2, ((PaddedShortBox) back.entries.get(4)).value);
        assertEquals(0x01020304, ((FlaggedBox) back.entries.get(5)).flags);
        HeaderRecord trex2 = (HeaderRecord) back.entries.get(6);
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(trex2.count, trex2.offset, trex2.flags));
        assertEquals(25, ((FileHeaderExt) back.entries.get(7)).frames);
        assertEquals(-0.25f, ((FixedPointPair) back.entries.get(8)).posY, 0f);
        assertEquals(44100, ((ExtendedHeaderBox) back.entries.get(9)).rate);
        assertEquals(5, ((PacketHeader2) back.entries.get(10)).dataFive);
        SizedHeaderCodec stsd2 = new SizedHeaderCodec(new AtomContext(0, "stsd"));
        stsd2.boxFactory = FACTORY;
        stsd2.read(body(bytesOf(stsd)));
        ExtendedCodec mp4a2 = (ExtendedCodec) stsd2.entries.get(0);
        assertEquals(1, mp4a2.version);
        // btrt's five shorts, kept raw: the third is 33.
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 33, 0, 0, 0, 0}, ((Atom) mp4a2.entries.get(0)).content);
    }

    @Test
    public void versionByteAndFlagsShareTheFirstInt() {
        FlaggedBox vmhd = box("vmhd");
        vmhd.category = (byte) 0x80;
        vmhd.number = 0x7123456;
        byte[] bytes = bytesOf(vmhd);
        assertEquals(0x80123456, ByteBuffer.wrap(bytes, 8, 4).getInt());
        FlaggedBox back = (FlaggedBox) readBack(bytes);
        assertEquals((byte) 0x80, back.category);
        assertEquals(0x123456, back.number);
    }

    @Test
    public void tagBlockReadsBackStringsOfAnyLength() {
        MediaTagBlock tag = new MediaTagBlock(new AtomContext(0, "tags"));
        tag.title = "Title";
        tag.artist = "Al";
        tag.album = "";
        tag.year = 1999;
        tag.track = 7;
        tag.comment = "ok";
        byte[] bytes = bytesOf(tag);
        assertEquals(bytes.length, tag.getSize());
        MediaTagBlock back = new MediaTagBlock(new AtomContext(0, "tags"));
        back.read(body(bytes));
        assertEquals(Arrays.asList("Title", "Al", "", 1999, 7, "ok"),
                Arrays.asList(back.title, back.artist, back.album, back.year, back.track, back.comment));
    }

    @Test
    public void corruptCountsAndSizesAreRefused() {
        // version/flags, then a count of 3 with room for only one entry of each kind.
        ByteBuffer data = ByteBuffer.allocate(16).putInt(0).putInt(3).putInt(1).putInt(2);
        for (String type : new String[] {"stco", "stss", "stsc"}) {
            Atom atom = box(type);
            assertThrows(type, BufferUnderflowException.class, () -> atom.read(data.duplicate().rewind()));
        }
        OffsetTable elst = box("elst");
        elst.read(ByteBuffer.allocate(8).putInt(0).putInt(-1).rewind());
        assertTrue(elst.entries.isEmpty());

        TypedBox holder = new TypedBox(new AtomContext(0, "moov"));
        ByteBuffer tree = ByteBuffer.allocate(64);
        tree.putInt(1).put("free".getBytes()).putLong(20).putInt(7); // 64-bit size
        tree.putInt(12).put("skip".getBytes()).putInt(9);
        tree.putInt(40).put("trak".getBytes()).putInt(5); // runs past the end
        tree.flip();
        holder.read(tree);
        assertEquals(2, holder.entries.size());
        assertEquals(20, ((Atom) holder.entries.get(0)).header.size);
        assertArrayEquals(new byte[] {0, 0, 0, 7}, ((Atom) holder.entries.get(0)).content);
        assertEquals("skip", ((Atom) holder.entries.get(1)).header.type);

        TypedBox open = new TypedBox(new AtomContext(0, "moov"));
        open.read(ByteBuffer.allocate(14).putInt(0).put("mdat".getBytes()).putShort((short) 1).rewind());
        assertEquals(14, ((Atom) open.entries.get(0)).header.size);
    }
}
