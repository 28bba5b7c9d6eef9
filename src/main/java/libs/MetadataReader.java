/*
 * Turns an input stream into a metadata container by switching on the ordinal of a format kind.
 * Each case either hands the stream to a reader defined elsewhere or parses a header itself.
 * Parsed integer, text and byte values are stored under numeric keys in directories attached to a
 * fresh ActivityContext. Most cases record read failures as directory errors, error blocks or
 * printed stack traces and still return the partly filled container. Ordinals 0 and 4 can throw,
 * and ordinal 25 can return null, so callers must handle both outcomes.
 */
package libs;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class MetadataReader {
    static {
        new HashSet<>(Arrays.asList(new String[]{"thumbnail", "preview", "picture", "image", "cover", "pict", "thumb", "previewdata", "thumbnailresource", "imagedata"}));
    }

    /**
     * Cases are chosen by kind.ordinal(), so reordering the enum's constants changes which parser
     * runs. Ordinals with no case, such as 9 or 21, yield an empty container. The length argument
     * is used only by the random-access group and the chunk-length check, and options only by the
     * ordinal 17 parser.
     */
    public static ActivityContext readMetadata(InputStream stream, long length, FormatKind kind, Object options) throws IOException, PngFormatException, PngChunkException {
        switch (kind.ordinal()) {
            default:
                return new ActivityContext((byte) 27);
            case 0:
                // Unlike unknown ordinals, which get an empty container, ordinal 0 throws.
                throw new PngFormatException("File format could not be determined", null);
            case 1:
                // Reads from the stream's current position with no look-ahead, unlike ordinal 25,
                // which first skips any leading bytes.
                return JpegReader.read(stream);
            case 2:
            case 20:
            case 22:
            case 23:
            case 24:
            case 26: {
                // The random-access reader gets the caller's length, and the walk starts at offset
                // 0 with a handler that writes into the new container.
                RandomAccessReader reader = new RandomAccessReader(stream, length);
                ActivityContext metadata = new ActivityContext((byte) 27);
                IntArrayOps.walk(reader, false, new BaseOperatorHandler(metadata, null, 0), 0);
                return metadata;
            }
            case 3: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DataReader reader = new DataReader(stream);
                BaseDirectory directory = new PsdHeaderDirectory();
                // The directory is attached before any read, so every early return below still
                // hands back a container that holds it with its error set.
                metadata.attach(directory);

                try {
                    // The first int must equal a fixed signature constant; otherwise only the
                    // error is recorded.
                    if (reader.readInt() != 943870035) {
                        directory.setError("Invalid PSD file signature");
                        return metadata;
                    }

                    int version = reader.readUnsignedShort();
                    if (version != 1 && version != 2) {
                        directory.setError("Invalid PSD file version (must be 1 or 2)");
                        return metadata;
                    }

                    // Six bytes are skipped. Five header values are then stored under keys 1 to 5:
                    // unsigned shorts for keys 1, 4 and 5, and ints for keys 2 and 3.
                    reader.skip(6L);
                    directory.putInt(1, reader.readUnsignedShort());
                    directory.putInt(2, reader.readInt());
                    directory.putInt(3, reader.readInt());
                    directory.putInt(4, reader.readUnsignedShort());
                    directory.putInt(5, reader.readUnsignedShort());
                } catch (IOException e) {
                    directory.setError("Unable to read PSD header");
                    return metadata;
                }

                try {
                    // The first size-prefixed section is skipped whole, and the next size,
                    // narrowed to int, bounds what PsdLayerReader reads. A failure in this part
                    // returns the header values without setting any error.
                    reader.skip(reader.readSize());
                    PsdLayerReader.read(reader, (int) reader.readSize(), metadata);
                    return metadata;
                } catch (IOException e) {
                    return metadata;
                }
            }
            case 4: {
                DataReader reader = new DataReader(stream);
                // Only chunk types in this set keep their bytes; a null set would keep every
                // chunk.
                Set chunkFilter = PngChunks.knownChunks;
                // Chunk lengths and all other multi-byte values in this format are read
                // big-endian.
                reader.bigEndian = true;
                if (!Arrays.equals(ExifWebpUtils.pngSignature, reader.readBytes(8))) {
                    throw new PngChunkException("PNG signature mismatch", null);
                }

                // chunks holds kept chunk bytes in stream order. seenTypes records every type,
                // whether kept or skipped.
                ArrayList chunks = new ArrayList<>();
                HashSet seenTypes = new HashSet<>();

                boolean trailerSeen = false;
                boolean headerSeen = false;
                while (!trailerSeen) {
                    int chunkLength = reader.readInt();
                    // A negative length throws. A length larger than the caller's stream length
                    // also throws when that length is positive; for example, with a length of
                    // 1000, a chunk claiming 2000 bytes is rejected. With a length of 0, only the
                    // sign is checked.
                    if (chunkLength < 0 || (length > 0 && chunkLength > length)) {
                        throw new PngChunkException("PNG chunk length exceeds maximum", null);
                    }

                    PngChunkType type = new PngChunkType(reader.readBytes(4));
                    boolean keep;
                    if (chunkFilter != null && !chunkFilter.contains(type)) {
                        keep = false;
                    } else {
                        keep = true;
                    }

                    byte[] data;
                    // Kept chunks are read into memory, while the others are skipped so their
                    // bytes are never loaded.
                    if (keep) {
                        data = reader.readBytes(chunkLength);
                    } else {
                        data = null;
                        reader.skip(chunkLength);
                    }
                    // skip the chunk CRC
                    reader.skip(4L);
                    // The duplicate check covers only kept chunks, but seenTypes gains every type.
                    // A kept chunk is rejected when any earlier chunk had the same type and that
                    // type disallows repeats.
                    if (keep && seenTypes.contains(type) && !type.multipleAllowed) {
                        throw new PngChunkException("Observed multiple instances of PNG chunk '" + type + "', for which multiples are not allowed", null);
                    }

                    PngChunkType header = PngChunkType.HEADER;
                    // The header type must come first: any other type before it throws. After the
                    // header, chunks may appear in any order.
                    if (type.equals(header)) {
                        headerSeen = true;
                    } else if (!headerSeen) {
                        throw new PngChunkException("First chunk should be '" + header + "', but '" + type + "' was observed", null);
                    }

                    if (type.equals(PngChunkType.TRAILER)) {
                        // The loop ends only once the trailer chunk has been handled.
                        trailerSeen = true;
                    }

                    if (keep) {
                        chunks.add(new TypedBytes(type, data));
                    }
                    seenTypes.add(type);
                }

                ActivityContext metadata = new ActivityContext((byte) 27);
                Iterator iterator = chunks.iterator();

                // Chunks go into the container only after the whole stream has passed validation,
                // so a structural error yields no partial result. A failure in one chunk's handler
                // is printed, and the remaining chunks are still added.
                while (iterator.hasNext()) {
                    TypedBytes chunk = (TypedBytes) iterator.next();

                    try {
                        PngChunks.addChunk(metadata, chunk);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                    }
                }

                return metadata;
            }
            case 5: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DataReader reader = new DataReader(stream);
                // This format is read little-endian, and the whole walk is delegated.
                reader.bigEndian = false;
                ViewUtils.walk(reader, metadata, true);
                return metadata;
            }
            case 6: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DataReader reader = new DataReader(stream);
                reader.bigEndian = false;

                GifHeaderDirectory directory;
                try {
                    // If the header read fails, an error block is attached and the container is
                    // returned without a header directory.
                    directory = ByteUtils3.read(reader);
                    metadata.attach(directory);
                } catch (IOException e) {
                    metadata.attach(new ErrorBlock("IOException processing GIF data"));
                    return metadata;
                }

                // The block walk runs only when the header directory holds no entries; otherwise
                // the header alone is returned.
                if (directory.entries.size() <= 0) {
                    try {
                        Integer colorTableSize = null;
                        try {
                            // The table size comes from a 4-bit read only when the header reports
                            // a color table. A failed bit read attaches an error block, but the
                            // walk continues without skipping a table.
                            if (directory.hasColorTable()) {
                                colorTableSize = directory.readBits(4);
                            }
                        } catch (IoWrapException e) {
                            metadata.attach(new ErrorBlock("GIF did not had hasGlobalColorTable bit."));
                        }

                        if (colorTableSize != null) {
                            // The skip is three bytes per counted entry, so a value of 256 skips
                            // 768 bytes.
                            reader.skip(colorTableSize.intValue() * 3);
                        }

                        while (true) {
                            byte marker;
                            try {
                                // Running out of input while looking for the next marker ends the
                                // walk normally and returns what was gathered.
                                marker = reader.readByte();
                            } catch (IOException e) {
                                return metadata;
                            }

                            // Marker 33 leads to an extension read into the container, 44 to an
                            // image block plus its data, and 59 ends the walk. Any other byte
                            // attaches an error block and stops.
                            if (marker == 33) {
                                ByteUtils3.readExtension(reader, metadata);
                            } else if (marker == 44) {
                                metadata.attach(ByteUtils3.readImageBlock(reader));

                                // skip the image data sub-blocks up to the terminator
                                while (true) {
                                    // Each sub-block starts with an unsigned length byte, and a
                                    // zero length ends the image's data. For example, lengths 255,
                                    // 10 and 0 skip 265 bytes after reading three length bytes.
                                    short blockSize = reader.readUnsignedByte();
                                    if (blockSize == 0) {
                                        break;
                                    }

                                    reader.skip(blockSize);
                                }
                            } else if (marker == 59) {
                                return metadata;
                            } else {
                                metadata.attach(new ErrorBlock("Unknown gif block marker found."));
                                return metadata;
                            }
                        }
                    } catch (IOException e) {
                        // An IOException from an extension, image block or sub-block read attaches
                        // an error block and falls through to return the container.
                        metadata.attach(new ErrorBlock("IOException processing GIF data"));
                    }
                }

                return metadata;
            }
            case 7: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DataReader reader = new DataReader(stream);
                reader.bigEndian = false;

                int type;
                int imageCount;
                try {
                    // The header is checked in order: a first unsigned short of 0, then a type of
                    // 1 or 2, then a nonzero image count. Each failure attaches a fresh directory
                    // that carries only that error.
                    if (reader.readUnsignedShort() != 0) {
                        BaseDirectory directory = new IcoDirectory();
                        directory.setError("Invalid header bytes");
                        metadata.attach(directory);
                        return metadata;
                    }

                    type = reader.readUnsignedShort();
                    if (type != 1 && type != 2) {
                        BaseDirectory directory = new IcoDirectory();
                        directory.setError("Invalid type " + type + " -- expecting 1 or 2");
                        metadata.attach(directory);
                        return metadata;
                    }

                    imageCount = reader.readUnsignedShort();
                    if (imageCount == 0) {
                        BaseDirectory directory = new IcoDirectory();
                        directory.setError("Image count cannot be zero");
                        metadata.attach(directory);
                        return metadata;
                    }
                } catch (IOException e) {
                    BaseDirectory directory = new IcoDirectory();
                    directory.setError("Exception reading ICO file com.fenbemex.libs.metadata: " + e.getMessage());
                    metadata.attach(directory);
                    return metadata;
                }

                // Every loop pass attaches its directory whether or not the entry read succeeded.
                // The container therefore gets one directory per declared image, and failed
                // entries carry an error.
                for (int i = 0; i < imageCount; ++i) {
                    BaseDirectory directory = new IcoDirectory();

                    try {
                        // Each entry stores the file type under key 1, then three unsigned bytes
                        // under keys 2 to 4. The fourth byte is read and dropped.
                        directory.putInt(1, type);
                        directory.putInt(2, reader.readUnsignedByte());
                        directory.putInt(3, reader.readUnsignedByte());
                        directory.putInt(4, reader.readUnsignedByte());
                        reader.readUnsignedByte();
                        // The type decides where the next two shorts go: keys 5 and 7 for type 1,
                        // keys 6 and 8 for type 2. No entry holds both pairs.
                        if (type == 1) {
                            directory.putInt(5, reader.readUnsignedShort());
                            directory.putInt(7, reader.readUnsignedShort());
                        } else {
                            directory.putInt(6, reader.readUnsignedShort());
                            directory.putInt(8, reader.readUnsignedShort());
                        }

                        // Two size values follow and are stored as longs under keys 9 and 10.
                        directory.putLong(9, reader.readSize());
                        directory.putLong(10, reader.readSize());
                    } catch (IOException e) {
                        directory.setError("Exception reading ICO file com.fenbemex.libs.metadata: " + e.getMessage());
                    }

                    metadata.attach(directory);
                }

                return metadata;
            }
            case 8: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DataReader reader = new DataReader(stream);
                reader.bigEndian = false;
                // The directory is attached first, so values stored before a failure remain in the
                // returned container.
                BaseDirectory directory = new PcxDirectory();
                metadata.attach(directory);

                try {
                    // The identifier and encoding bytes are checked against fixed values. A
                    // mismatch throws, and the catch below turns it into an error on the attached
                    // directory.
                    if (reader.readByte() != 10) {
                        throw new PngFormatException("Invalid PCX identifier byte", null);
                    }

                    directory.putInt(1, reader.readByte());
                    if (reader.readByte() != 1) {
                        throw new PngFormatException("Invalid PCX encoding byte", null);
                    }

                    directory.putInt(2, reader.readUnsignedByte());
                    directory.putInt(3, reader.readUnsignedShort());
                    directory.putInt(4, reader.readUnsignedShort());
                    directory.putInt(5, reader.readUnsignedShort());
                    directory.putInt(6, reader.readUnsignedShort());
                    directory.putInt(7, reader.readUnsignedShort());
                    directory.putInt(8, reader.readUnsignedShort());
                    // Key 9 gets 48 raw bytes, and the one byte after them is skipped.
                    directory.putBytes(9, reader.readBytes(48));
                    reader.skip(1L);
                    directory.putInt(10, reader.readUnsignedByte());
                    directory.putInt(11, reader.readUnsignedShort());
                    // The last three shorts are stored only when nonzero, so a zero leaves its key
                    // absent rather than set to 0.
                    int value12 = reader.readUnsignedShort();
                    if (value12 != 0) {
                        directory.putInt(12, value12);
                    }

                    int value13 = reader.readUnsignedShort();
                    if (value13 != 0) {
                        directory.putInt(13, value13);
                    }

                    int value14 = reader.readUnsignedShort();
                    if (value14 != 0) {
                        directory.putInt(14, value14);
                    }
                    return metadata;
                } catch (Exception e) {
                    directory.setError("Exception reading PCX file com.fenbemex.libs.metadata: " + e.getMessage());
                    return metadata;
                }
            }
            case 10: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                // Ordinals 10, 11 and 12 differ only in the handler passed to the same walker, and
                // each handler writes into its new container.
                ArchiveWalker.walk(new DataReader(stream), new FormatContext(metadata));
                return metadata;
            }
            case 11: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                ArchiveWalker.walk(new DataReader(stream), new MultiTypeHolder(metadata));
                return metadata;
            }
            case 12: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                ArchiveWalker.walk(new DataReader(stream), new DocumentHandler(metadata));
                return metadata;
            }
            case 13:
                // Returns whatever the delegate builds, with no container created here.
                return CancelChecks.read(stream);
            case 14: {
                // read the container directories first, then rewind for the second pass
                stream.mark(1048576);
                ArrayList directories;
                try {
                    directories = (ArrayList) CancelChecks.read(stream).directories;
                } finally {
                    stream.reset();
                }

                ActivityContext metadata = new ActivityContext((byte) 27);
                // The handler and its link point at each other before the walk starts.
                ContainerHandler handler = new ContainerHandler(metadata, (byte) 8);
                HandlerLink link = new HandlerLink((byte) 11, false);
                link.handler = handler;
                handler.link = link;
                DataReader reader = new DataReader(stream);
                reader.bigEndian = true;
                BoxWalker.walkAt(reader, -1L, handler);
                // Directories from the first pass are attached after the box walk, so they follow
                // any directories that the walk added.
                int size = directories.size();
                int i = 0;
                while (i < size) {
                    Object directory = directories.get(i);
                    i++;
                    metadata.attach((BaseDirectory) directory);
                }
                return metadata;
            }
            case 15:
            case 16: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                try {
                    // The kind is stored before the walk, so the returned container carries it
                    // even when the walk throws. Any exception is printed, and the partial
                    // container is returned.
                    metadata.format = kind;
                    ExifCollector collector = new ExifCollector(metadata);
                    DataReader reader = new DataReader(stream);
                    reader.bigEndian = true;
                    ArchiveWalker.walkAt(reader, -1L, collector);
                    return metadata;
                } catch (Exception e) {
                    e.printStackTrace();
                    return metadata;
                }
            }
            case 17: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                // The parser writes through a wrapping context built from the container and the
                // caller's options. Any exception is logged under the tag JXL, and the partial
                // container is returned.
                try {
                    (new MultiTypeHolder((byte) 28, false)).parseJxlStream(stream, new ActivityContext(metadata, options, false, (byte) 25));
                    return metadata;
                } catch (Exception e) {
                    Log.e("JXL", e.toString());
                    return metadata;
                }
            }
            case 18: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                DialogHost host = new DialogHost((byte) 6, false);
                RandomAccessReader reader = new RandomAccessReader(stream);
                TiffDirectory directory = new TiffDirectory();
                metadata.attach(directory);
                // The magic int is read before the byte order is set, so it uses the reader's
                // initial order. The reads after it are little-endian.
                int magic = reader.readIntAt(0);
                if (magic == -976170042) {
                    reader.bigEndian = false;
                    // Offsets 4 through 24 hold three offset and length pairs: main data, an extra
                    // block, and a block walked as TIFF.
                    int dataOffset = reader.readIntAt(4);
                    int dataLength = reader.readIntAt(8);
                    int extraOffset = reader.readIntAt(12);
                    int extraLength = reader.readIntAt(16);
                    int tiffOffset = reader.readIntAt(20);
                    int tiffLength = reader.readIntAt(24);
                    // The TIFF block takes precedence: its length and offset go under keys 32 and
                    // 33, and it is walked. Only when its length is 0 are the extra block's length
                    // and offset stored, under keys 34 and 35, without being parsed.
                    if (tiffLength != 0) {
                        directory.putInt(32, tiffLength);
                        directory.putInt(33, tiffOffset);

                        try {
                            IntArrayOps.walk(new OffsetByteArray(0, reader.sliceAt(tiffOffset, tiffLength)), false, new OperatorHandler(metadata, null, 0), 0);
                        } catch (TiffFormatException e) {
                            // Only a TiffFormatException is recorded on the directory; processing
                            // then continues with the main data.
                            directory.setError("Unable to process TIFF data: " + e.getMessage());
                        }
                    } else if (extraLength != 0) {
                        directory.putInt(34, extraLength);
                        directory.putInt(35, extraOffset);
                    }

                    // The main data slice is processed whether or not a TIFF or extra block was
                    // found.
                    host.process(directory, metadata, new ByteReader2(0, reader.sliceAt(dataOffset, dataLength)));
                    return metadata;
                } else if (magic == 622940243) {
                    // The other recognised magic rewinds the stream to its mark and processes the
                    // whole stream through a sequential reader.
                    stream.reset();
                    host.process(directory, metadata, new DataReader(stream));
                    return metadata;
                } else {
                    // An unrecognised magic leaves an error on the directory that is already
                    // attached.
                    directory.setError("File type not supported.");
                    return metadata;
                }
            }
            case 19: {
                ActivityContext metadata = new ActivityContext((byte) 27);
                BaseDirectory tags = new Mp3Tags();
                metadata.attach(tags);

                try {
                    // The header int is read after rewinding the stream to its mark.
                    stream.reset();
                    int header = (new DataReader(stream)).readInt();
                    // Each field below is taken by masking the header and shifting it down, which
                    // leaves a small index.
                    int versionBits = (header & 1572864) >> 19;
                    // Version index 0 stores its name and then throws; the catch below prints the
                    // exception, leaving only key 1 set. Index 1 stores nothing and leaves the
                    // version at 0.
                    if (versionBits == 0) {
                        tags.putText(1, "MPEG-2.5");
                        throw new PngFormatException("MPEG-2.5 not supported.", null);
                    }

                    double version;
                    if (versionBits != 2) {
                        if (versionBits != 3) {
                            version = 0.0D;
                        } else {
                            tags.putText(1, "MPEG-1");
                            version = 1.0D;
                        }
                    } else {
                        tags.putText(1, "MPEG-2");
                        version = 2.0D;
                    }

                    // Layer index 1 maps to Layer III and index 3 to Layer I, so the index runs
                    // opposite to the layer number. Index 0 stores Not defined, and index 2 stores
                    // Layer II.
                    int layer = (header & 393216) >> 17;
                    if (layer != 0) {
                        if (layer != 1) {
                            if (layer != 2) {
                                if (layer == 3) {
                                    tags.putText(2, "Layer I");
                                }
                            } else {
                                tags.putText(2, "Layer II");
                            }
                        } else {
                            tags.putText(2, "Layer III");
                        }
                    } else {
                        tags.putText(2, "Not defined");
                    }

                    // Indexes 0 and 15 store no bitrate. Any other index is turned into a bitrate
                    // by BufferHelper from the index, layer and version.
                    int bitrateIndex = (header & 61440) >> 12;
                    if (bitrateIndex != 0 && bitrateIndex != 15) {
                        tags.putInt(3, BufferHelper.compute(bitrateIndex, layer, version));
                    }

                    int sampleRate = (header & 3072) >> 10;
                    // Index 3 throws. Otherwise row 0 of the table serves version 1 and row 1
                    // serves version 2; for example, version 1 with index 0 gives 44100.
                    // sampleRate then holds that rate for the size below, while for version 0 it
                    // keeps the raw index.
                    if (sampleRate == 3) {
                        throw new PngFormatException("Invalid MP3 sample rate.", null);
                    }
                    int[][] sampleRates = new int[][]{{44100, 48000, 32000}, {22050, 24000, 16000}};
                    if (version == 2.0D) {
                        tags.putInt(4, sampleRates[1][sampleRate]);
                        sampleRate = sampleRates[1][sampleRate];
                    } else if (version == 1.0D) {
                        tags.putInt(4, sampleRates[0][sampleRate]);
                        sampleRate = sampleRates[0][sampleRate];
                    }

                    // Channel index 0 stores Stereo, 1 Joint stereo, 2 Dual channel and 3 Mono.
                    int channelMode = (header & 192) >> 6;
                    if (channelMode != 0) {
                        if (channelMode != 1) {
                            if (channelMode != 2) {
                                if (channelMode == 3) {
                                    tags.putText(5, "Mono");
                                }
                            } else {
                                tags.putText(5, "Dual channel");
                            }
                        } else {
                            tags.putText(5, "Joint stereo");
                        }
                    } else {
                        tags.putText(5, "Stereo");
                    }

                    int copyright = (header & 8) >> 3;
                    if (copyright != 0) {
                        if (copyright == 1) {
                            tags.putText(7, "True");
                        }
                    } else {
                        tags.putText(7, "False");
                    }

                    // Emphasis index 0 stores none, 1 stores 50/15ms and 3 stores CCITT j.17,
                    // while index 2 stores nothing.
                    int emphasis = header & 3;
                    if (emphasis != 0) {
                        if (emphasis != 1) {
                            if (emphasis == 3) {
                                tags.putText(6, "CCITT j.17");
                            }
                        } else {
                            tags.putText(6, "50/15ms");
                        }
                    } else {
                        tags.putText(6, "none");
                    }

                    // The size is bitrate times 144000 divided by sampleRate in integer division,
                    // and it is skipped when sampleRate is 0. For example, a bitrate of 128 at
                    // 44100 gives 18432000 / 44100, or 417 bytes.
                    if (sampleRate != 0) {
                        tags.putText(8, BufferHelper.compute(bitrateIndex, layer, version) * 144000 / sampleRate + " bytes");
                    }
                    return metadata;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PngFormatException e) {
                    e.printStackTrace();
                }

                return metadata;
            }
            case 25:
                // This case needs mark and reset to look ahead. Without them, on an empty stream,
                // or when a skip falls short, it returns null instead of a container.
                if (stream.markSupported()) {
                    stream.mark(512);
                    byte[] jpegData = new byte[512];
                    // A single read fetches up to 512 bytes. bytesRead may be smaller, and the
                    // scan uses only the bytes that arrived.
                    int bytesRead = stream.read(jpegData);
                    if (bytesRead == -1) {
                        ErrorLog.warn("Stream is empty");
                        return null;
                    } else {
                        // After the reset the stream is back at the mark, so skipping i bytes
                        // leaves it at the start of the found pattern.
                        stream.reset();

                        // skip ahead to the first JPEG start-of-image marker
                        for (int i = 0; i < bytesRead - 2; ++i) {
                            // The scan stops three bytes before bytesRead so that i + 2 stays in
                            // range. A pattern found at index 4 skips 4 bytes. If the pattern
                            // never appears, nothing is skipped and JpegReader reads from the
                            // mark.
                            if (jpegData[i] == -1 && jpegData[i + 1] == -40 && jpegData[i + 2] == -1) {
                                long offset = i;
                                if (stream.skip(offset) != offset) {
                                    ErrorLog.warn("Skipping stream bytes failed");
                                    return null;
                                }
                                break;
                            }
                        }

                        return JpegReader.read(stream);
                    }
                } else {
                    ErrorLog.warn("Stream must support mark/reset");
                    return null;
                }
        }
    }
}
