/*
 * Reads an ID3 tag held in a RIFF chunk. It checks the three header bytes and picks the tag class
 * from the major version byte. It then records where the tag lies, publishes the tag to the shared
 * Id3Holder and parses the whole buffer from its start.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

public final class Id3Chunk extends RiffChunk {
    public static final Logger logger = Logger.getLogger("wav.chunk");
    public final Id3Holder tagHolder;

    public Id3Chunk(final ByteBuffer chunkData, final FrameHeader chunkHeader, final Id3Holder id3Holder) {
        super(chunkData, chunkHeader);
        this.tagHolder = id3Holder;
    }

    @Override
    public final boolean readFlag() {
        final FrameHeader chunkHeader = (FrameHeader) this.first;
        final ByteBuffer chunkData = (ByteBuffer) this.second;

        for (int i = 0; i < 3; ++i) {
            final byte b = chunkData.get();
            if (b != Id3Tag.HEADER[i]) {
                Id3Chunk.logger.severe("Invalid ID3 header for ID3 chunk");
                return false;
            }
        }

        final byte majorVersion = chunkData.get();
        final Id3Tag id3Tag;

        switch (majorVersion) {
            case 2: {
                id3Tag = new Id3v22Tag();
                Id3Log.logger.finest("Reading ID3V2.2 tag");
                break;
            }
            case 3: {
                id3Tag = new Id3v23Tag();
                Id3Log.logger.finest("Reading ID3V2.3 tag");
                break;
            }
            case 4: {
                id3Tag = new Id3v24Tag();
                Id3Log.logger.finest("Reading ID3V2.4 tag");
                break;
            }
            default: {
                // An unsupported version returns before the holder is touched.
                return false;
            }
        }

        // With startLocation 100 and size 50, the tag spans 108 to 158.
        id3Tag.startOffset = chunkHeader.startLocation + 8L;
        id3Tag.endOffset = chunkHeader.startLocation + 8L + chunkHeader.size;
        // The holder is filled before parsing. After an Id3Exception it still reports present,
        // holding the partly read tag, while false is returned.
        tagHolder.present = true;
        tagHolder.tag = id3Tag;

        ((Buffer) chunkData).position(0);
        // The buffer was rewound to 0 just before this, so read sees the header bytes again.
        try {
            id3Tag.read(chunkData);
            return true;
        } catch (final Id3Exception e) {
            Id3Log.logger.info("Exception reading ID3 tag: " + e.getClass().getName() + ": " + e.getMessage());
        }
        return false;
    }
}
