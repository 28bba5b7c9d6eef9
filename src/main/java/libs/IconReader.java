package libs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Reads an ICO container and returns one Bitmap per directory entry, in directory order.
 */
public abstract class IconReader {

    static {
        Logger.getLogger(IconReader.class.getName());
    }

    public static ArrayList readIcons(InputStream stream) throws IOException {
        LittleEndianDataInput reader = new LittleEndianDataInput(new CountingInputStream(stream));

        // The reserved and type fields are read but not checked.
        reader.readLittleShort();
        reader.readLittleShort();
        short count = reader.readLittleShort();
        // A negative count is rejected; zero yields an empty list.
        if (count < 0) {
            throw new IOException("Wrong icon count: " + count);
        }

        TextRange[] entries = new TextRange[count];
        for (int i = 0; i < count; i++) {
            // Each 16-byte directory entry holds width, height, colour count, reserved, planes,
            // bit count, size and offset. Only size and offset are kept.
            TextRange entry = new TextRange((byte) 5);
            reader.readUnsignedByte();
            reader.readUnsignedByte();
            reader.readUnsignedByte();
            reader.readByte();
            reader.readLittleShort();
            reader.readLittleShort();
            entry.size = reader.readLittleInt();
            entry.offset = reader.readLittleInt();
            entries[i] = entry;
            i = (short) i;
        }

        ArrayList icons = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            try {
                long expectedOffset = entries[i].offset;
                // The stream is never rewound, so images must appear contiguously in directory
                // order.
                long actualOffset = reader.getCount();

                if (actualOffset != expectedOffset) {
                    throw new IOException("Cannot read: " + i + ". Wrong offset.");
                }

                Bitmap bitmap;
                int headerSize = reader.readLittleInt();

                // 40 is the size of a BITMAPINFOHEADER.
                if (headerSize == 40) {
                    IconHeader header = Closer.readHeader(reader, headerSize);
                    IconHeader maskHeader = new IconHeader(header);
                    // The stored height covers both image and mask, so it is halved: 32x64 becomes
                    // 32 rows for each.
                    maskHeader.height = header.height / 2;

                    IconHeader imageHeader = new IconHeader(header);
                    imageHeader.height = maskHeader.height;
                    maskHeader.bitCount = 1;
                    maskHeader.flags = 2;
                    bitmap = Closer.readImage(imageHeader, reader);

                    RgbColor[] palette = new RgbColor[2];
                    palette[0] = new RgbColor(255, 255, 255);
                    palette[1] = new RgbColor(0, 0, 0);

                    int bitDepth = header.bitCount;
                    // 32-bit images carry their own alpha, so the mask bytes are skipped. A 32x32
                    // entry of 4264 bytes skips 4264 - 40 - 4096 = 128. Running out early is an
                    // error only before the last image.
                    if (bitDepth == 32) {
                        // Skip the mask that follows 32-bit image data
                        int expectedDataSize = (int) (entries[i].size
                                - header.headerSize
                                - imageHeader.width * imageHeader.height * 4);
                        reader.getCount();

                        int consumed;
                        for (consumed = 0; consumed < expectedDataSize; consumed++) {
                            if (reader.read() == -1) {
                                break;
                            }
                        }

                        if (consumed < expectedDataSize && i < count - 1) {
                            throw new EOFException("Unknown end of stream");
                        }
                    } else if (bitDepth <= 24) {
                        Bitmap maskBitmap = Closer.readMask(maskHeader, reader, palette);
                        for (int y = imageHeader.height - 1; y >= 0; y--) {
                            for (int x = 0; x < imageHeader.width; x++) {
                                if (bitmap.isRecycled() || maskBitmap.isRecycled()) {
                                    break;
                                }
                                int pixelColor = bitmap.getPixel(x, y);
                                bitmap.setPixel(x, y, android.graphics.Color.argb(
                                        maskBitmap.getPixel(x, y),
                                        android.graphics.Color.red(pixelColor),
                                        android.graphics.Color.green(pixelColor),
                                        android.graphics.Color.blue(pixelColor)));
                            }
                        }
                    }

                    TextRange entry = entries[i];
                    IconImage image = new IconImage(bitmap);
                    icons.add(image);
                } else if (headerSize == 1196314761) {
                    int pngMagic = reader.readLittleInt();
                    if (pngMagic != 169478669) {
                        throw new IOException("Unknown icon: " + i);
                    }

                    int entrySize = (int) entries[i].size;
                    if (entrySize < 8) {
                        throw new IOException("Unknown icon: " + i);
                    }
                    // The signature has already been consumed, so it is rewritten in front of the
                    // remaining bytes to give the decoder a complete PNG.
                    int remaining = entrySize - 8;

                    ByteBuffer2 buffer = new ByteBuffer2();
                    DataOutputStream out = new DataOutputStream(buffer);

                    out.writeInt(-1991225785); // PNG magic: 0x89504E47
                    out.writeInt(218765834); // PNG magic: 0x0D0A1A0A
                    // Copies in chunks of at most 8192 bytes. The last chunk is reallocated to its
                    // exact size because readFully fills the whole array.
                    byte[] chunk = new byte[Math.min(remaining, 8192)];
                    while (remaining > 0) {
                        int n = Math.min(remaining, chunk.length);
                        if (n != chunk.length) {
                            chunk = new byte[n];
                        }
                        reader.readFully(chunk);
                        out.write(chunk, 0, n);
                        remaining -= n;
                    }

                    byte[] buf = buffer.toByteArray();
                    ByteSource2 pngStream = new ByteSource2(buf);
                    Bitmap bitmap2 = BitmapFactory.decodeStream(pngStream);
                    pngStream.reset();
                    out.close();

                    TextRange entryPng = entries[i];
                    IconImage icon = new IconImage(bitmap2);
                    icons.add(icon);
                } else {
                    throw new IOException("Unknown icon: " + i);
                }
            } catch (IOException e) {
                // Every IOException is rethrown with the icon index; the cause survives only as
                // text.
                throw new IOException("Couldn't read: " + i + " > " + e);
            }
        }

        ArrayList bitmapList = new ArrayList(icons.size());
        for (int j = 0; j < icons.size(); j++) {
            IconImage icon = (IconImage) icons.get(j);
            bitmapList.add(icon.image);
        }
        return bitmapList;
    }
}
