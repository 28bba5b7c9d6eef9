package libs;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;

import com.fenbemex.widgets.MiEditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shared stream and byte helpers: copying a stream, closing several resources, and packing
 * words into byte arrays.
 */
public class Closer {
    /** The buffer size used when the caller gives none. */
    private static final int BUFFER_SIZE = 8192;

    /**
     * Copies in to out until in ends; neither is closed. Returns the bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0L;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        out.flush();
        return total;
    }

    /**
     * Copies in to out through a buffer of bufferSize bytes, then closes both, so what was
     * written is complete on return. Returns the bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        try {
            byte[] buffer = new byte[bufferSize > 0 ? bufferSize : BUFFER_SIZE];
            long total = 0L;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
            }
            out.flush();
            return total;
        } finally {
            closeAll(in, out);
        }
    }

    /**
     * Closes each resource that is not null; a failure to close one does not stop the others and
     * is not passed on.
     */
    public static void closeAll(AutoCloseable... resources) {
        for (AutoCloseable resource : resources) {
            if (resource != null) {
                try {
                    resource.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes n into bs from off, most significant byte first.
     */
    public static void writeInt(int n, int off, byte[] bs) {
        bs[off] = (byte) (n >>> 24);
        bs[off + 1] = (byte) (n >>> 16);
        bs[off + 2] = (byte) (n >>> 8);
        bs[off + 3] = (byte) n;
    }

    // Other name of writeInt.
    public static void putInt(int n, int off, byte[] bs) { writeInt(n, off, bs); }

    /**
     * Writes n into bs from off, most significant byte first.
     */
    public static void longToBigEndian(long n, int off, byte[] bs) {
        writeInt((int) (n >>> 32), off, bs);
        writeInt((int) n, off + 4, bs);
    }

    // Other name of longToBigEndian.
    public static void writeLong(long n, int off, byte[] bs) { longToBigEndian(n, off, bs); }

    /**
     * Writes n into bs from off, least significant byte first.
     */
    public static void putLong(long n, int off, byte[] bs) {
        for (int i = 0; i < 8; i++) {
            bs[off + i] = (byte) (n >>> (i * 8));
        }
    }

    /**
     * Writes the words into block, each most significant byte first.
     */
    public static void storeBlock(byte[] block, int[] words) {
        for (int i = 0; i < words.length; i++) {
            writeInt(words[i], i * 4, block);
        }
    }

    /**
     * Completes the array bits of XMP property options: alternative text is an alternative
     * array, an alternative array is ordered, and an ordered array is an array. The value is
     * the property's value, which the options are for. Returns the options given.
     */
    public static OptionFlags readOptions(OptionFlags options, Object value) {
        if (options.getOptionBit(0x1000)) {
            options.setOptionBit(0x800, true);
        }
        if (options.getOptionBit(0x800)) {
            options.setOptionBit(0x400, true);
        }
        if (options.getOptionBit(0x400)) {
            options.setOptionBit(0x200, true);
        }
        return options;
    }

    /** Selects start..end of the editor's text (a caret when equal). */
    public static void select(android.text.Spannable text, int start, int end) {
        android.text.Selection.setSelection(text, start, end);
    }

    /** Moves the selection's end to offset, keeping its start. */
    public static void extendTo(android.text.Spannable text, int offset) {
        android.text.Selection.extendSelection(text, offset);
    }

    /**
     * The offset just past the count-th line from the one holding the selection end, its newline
     * included when it has one. Lines are counted in the text, so a line the editor's layout
     * wraps into several rows counts once.
     */
    public static int findLineEnd(android.text.Spannable text, Object layout, int count) {
        int offset = Math.max(0, android.text.Selection.getSelectionEnd(text));
        for (int line = 0; line < Math.max(1, count); line++) {
            int newline = android.text.TextUtils.indexOf(text, '\n', offset);
            if (newline < 0) {
                return text.length();
            }
            offset = newline + 1;
        }
        return offset;
    }

    /**
     * Asks for a date and a time of day in a dialog titled titleId, starting from time. The date
     * and time fields open the system pickers when tapped. The okLabel button hands the time
     * picked, in milliseconds, to onSet, with whether the "recursive" box is ticked (the box is
     * shown only with recursive; it is false otherwise). The clearLabel button (none when 0) runs
     * onClear, when there is one.
     */
    public static void showDatePicker(Activity activity, int okLabel, long time, final Action3 onSet,
                                      final Action3 onClear, int clearLabel, int titleId, boolean recursive) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM);
        SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);

        final MessageDialog dialog = new MessageDialog(activity, ResHelper.getString(titleId), null, 0);
        MiEditText dateField = dialog.addTextField(StringResourceIds.date, ResHelper.getString(StringResourceIds.date),
                InputType.TYPE_NULL, dateFormat.format(calendar.getTime()), null, false);
        dateField.setFocusable(false);
        dateField.setOnClickListener(new ClickHandler2(activity, new DatePickerListener(calendar, dateFormat, dateField), calendar, (byte) 3));
        MiEditText timeField = dialog.addTextField(StringResourceIds.time, ResHelper.getString(StringResourceIds.time),
                InputType.TYPE_NULL, timeFormat.format(calendar.getTime()), null, false);
        timeField.setFocusable(false);
        timeField.setOnClickListener(new ClickHandler2(activity, new TimePickerListener(calendar, timeFormat, timeField), calendar, (byte) 4));
        final CheckBox recursiveBox = recursive ? dialog.addCheckBoxById(StringResourceIds.recursive, false, null) : null;

        dialog.okListener = v -> onSet.execute(calendar.getTimeInMillis(), recursiveBox != null && recursiveBox.isChecked());
        dialog.setOkLabelById(okLabel);
        if (clearLabel != 0) {
            dialog.cancelListener = v -> {
                if (onClear != null) {
                    onClear.execute();
                }
            };
            dialog.setCancelLabelById(clearLabel);
        }
        dialog.setButtonsVisible(true);
        dialog.show();
    }

    /** Same as {@link #showDatePicker}. */
    public static void pickDate(Activity activity, int okLabel, long time, Action3 onSet, Action3 onClear, int clearLabel,
                                int titleId, boolean recursive) {
        showDatePicker(activity, okLabel, time, onSet, onClear, clearLabel, titleId, recursive);
    }

    /**
     * Reads the rest of an icon image's BITMAPINFOHEADER after its size field (headerSize bytes
     * in all): width, height, planes, bit count, compression, image size, resolution, colours
     * used and important, little-endian. flags becomes the palette's colour count: the colours
     * used, else 2^bitCount, for images of 8 bits or fewer.
     */
    public static IconHeader readHeader(java.io.DataInput in, int headerSize) throws IOException {
        IconHeader header = new IconHeader();
        header.headerSize = headerSize;
        header.width = readLittleInt(in);
        header.height = readLittleInt(in);
        // Planes.
        readLittleShort(in);
        header.bitCount = readLittleShort(in);
        // Compression, image size, horizontal and vertical resolution.
        readLittleInt(in);
        readLittleInt(in);
        readLittleInt(in);
        readLittleInt(in);
        int colorsUsed = readLittleInt(in);
        // Important colours.
        readLittleInt(in);
        // Any fields past the basic 40 bytes.
        if (headerSize > 40) {
            in.readFully(new byte[headerSize - 40]);
        }
        header.flags = header.bitCount > 8 ? 0 : colorsUsed > 0 ? colorsUsed : 1 << header.bitCount;
        return header;
    }

    /**
     * Reads an icon image's palette (header.flags entries of blue, green, red and a reserved
     * byte) when it has 8 bits per pixel or fewer, then its pixels.
     */
    public static android.graphics.Bitmap readImage(IconHeader header, java.io.DataInput in) throws IOException {
        RgbColor[] palette = null;
        if (header.bitCount <= 8) {
            palette = new RgbColor[header.flags];
            for (int i = 0; i < palette.length; i++) {
                int blue = in.readUnsignedByte();
                int green = in.readUnsignedByte();
                int red = in.readUnsignedByte();
                in.readUnsignedByte();
                palette[i] = new RgbColor(red, green, blue);
            }
        }
        return readPixels(header, in, palette);
    }

    /**
     * Reads an icon image's AND mask (1 bit per pixel, no palette of its own) as a bitmap of
     * the two palette colours.
     */
    public static android.graphics.Bitmap readMask(IconHeader header, java.io.DataInput in, RgbColor[] palette)
            throws IOException {
        return readPixels(header, in, palette);
    }

    /**
     * Reads bottom-up rows of header.bitCount bits per pixel, each row padded to 4 bytes: 32 is
     * blue, green, red, alpha; 24 blue, green, red; 1, 4 and 8 are palette indexes, high bits
     * first.
     */
    private static android.graphics.Bitmap readPixels(IconHeader header, java.io.DataInput in, RgbColor[] palette)
            throws IOException {
        int width = header.width;
        int height = header.height;
        int bits = header.bitCount;
        if (bits != 1 && bits != 4 && bits != 8 && bits != 24 && bits != 32) {
            throw new IOException("Unsupported bit count: " + bits);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,
                android.graphics.Bitmap.Config.ARGB_8888);
        byte[] row = new byte[(width * bits + 31) / 32 * 4];
        int[] pixels = new int[width];
        for (int y = height - 1; y >= 0; y--) {
            in.readFully(row);
            for (int x = 0; x < width; x++) {
                if (bits == 32) {
                    int i = x * 4;
                    pixels[x] = android.graphics.Color.argb(row[i + 3] & 0xff, row[i + 2] & 0xff, row[i + 1] & 0xff,
                            row[i] & 0xff);
                } else if (bits == 24) {
                    int i = x * 3;
                    pixels[x] = android.graphics.Color.rgb(row[i + 2] & 0xff, row[i + 1] & 0xff, row[i] & 0xff);
                } else {
                    int bit = x * bits;
                    int index = (row[bit >> 3] & 0xff) >> (8 - bits - (bit & 7)) & ((1 << bits) - 1);
                    RgbColor color = palette[index];
                    pixels[x] = android.graphics.Color.rgb(color.red, color.green, color.blue);
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, y, width, 1);
        }
        return bitmap;
    }

    private static int readLittleInt(java.io.DataInput in) throws IOException {
        return in.readUnsignedByte() | in.readUnsignedByte() << 8 | in.readUnsignedByte() << 16
                | in.readUnsignedByte() << 24;
    }

    private static int readLittleShort(java.io.DataInput in) throws IOException {
        return (short) (in.readUnsignedByte() | in.readUnsignedByte() << 8);
    }
}
