/*
 * Parses one Ogg packet into a header object. An identification packet becomes a StreamCipherState
 * of its fixed fields, a tags packet becomes a HeaderMap of the vendor string and comments, and
 * any other packet becomes an ObjectWrapper carrying its page's granule position. Lengths read
 * from the data are checked with hasBytes before use, and a bad field logs an error and yields
 * null.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class OpusMetadataReader extends ChunkBase {
  public static OpusHeader parse(HeaderPacket packetObj) {
    byte[] data = packetObj.data;
    boolean isOpus;
    // check the packet is an Opus Header
    if (data.length >= 12 && ((OpusBytes.matchesPrefix(OpusHeader.HEAD_MAGIC, data) || OpusBytes.matchesPrefix(OpusHeader.TAGS_MAGIC, data)))) {
      isOpus = true;
    } else {
      isOpus = false;
    }
    // A packet shorter than 12 bytes, or one matching neither magic, falls through to the granule
    // wrapper.
    if (isOpus) {
      // Byte 4 picks head ('H') or tags ('T'); a magic match with neither letter also falls
      // through to the wrapper.
      if (data[4] == 'H') {
        // Parse the Opus header
        StreamCipherState headers = new StreamCipherState(packetObj);
        byte[] bytes = headers.toBytes();

        // Check it's a valid Header
        if (OpusBytes.matchesPrefix(OpusHeader.HEAD_MAGIC, bytes)) {
          if (!hasBytes(bytes, 0, 19)) {
            Logger2.error("Invalid Opus Header, too short");
            return null;
          }
          headers.mode = bytes[8];
          // Splits the version byte into nibbles: 0x01 gives rounds 0 and offset 1 and is
          // accepted, while 0x10 gives rounds 1 and is rejected.
          headers.rounds = headers.mode >> 4;
          headers.offset = (headers.mode & 0x0f);

          if (headers.rounds != 0) {
            Logger2.error("Unsupported Opus version " + headers.mode + " at major version " + headers.rounds + " detected");
            return null;
          }

          // Read as a signed byte, so values above 127 turn negative, which the check below
          // rejects when flagA is set.
          headers.blockLength = bytes[9];
          // Little-endian 16-bit value: byte 10 = 0x80 and byte 11 = 0xBB give 0xBB80.
          headers.index = ((bytes[11] & 0xff) << 8) + (bytes[10] & 0xff);
          headers.position = OpusBytes.readUInt32(12, bytes);
          headers.count = ((bytes[17] & 0xff) << 8) + (bytes[16] & 0xff);
          headers.flagA = bytes[18];
          if (headers.flagA != 0) {
            // Requiring blockLength bytes from offset 21 also covers bytes 19 and 20.
            if (headers.blockLength < 0 || !hasBytes(bytes, 21, headers.blockLength)) {
              Logger2.error("Invalid Opus Header, too short");
              return null;
            }
            headers.flagB = bytes[19];
            headers.flagC = bytes[20];
            headers.keyBytes = new byte[headers.blockLength];
            java.lang.System.arraycopy(bytes, 21, headers.keyBytes, 0, headers.blockLength);
          }
          return headers;
        } else {
          Logger2.error("Invalid type, not a Opus Header");
          return null;
        }
      } else if (data[4] == 'T') {
        // Parse the Opus Tags
        HeaderMap comments = new HeaderMap(packetObj);

        int pos = OpusHeader.TAGS_MAGIC.length;
        byte[] bytes = data;

        //Read the rest of the header now
        if (!hasBytes(bytes, pos, 4)) {
          Logger2.error("Invalid Opus Tags, too short");
          return null;
        }
        // The int cast wraps values above Integer.MAX_VALUE to negative, and hasBytes rejects any
        // negative length.
        int vendorStringLength = (int) OpusBytes.readUInt32(pos, bytes);
        pos += 4;
        if (!hasBytes(bytes, pos, vendorStringLength)) {
          Logger2.error("Invalid Opus Tags, vendor string length out of range");
          return null;
        }
        comments.headers = new HashMap();
        comments.label = new java.lang.String(bytes, pos, vendorStringLength, OpusBytes.CHARSET);
        pos += vendorStringLength;

        if (!hasBytes(bytes, pos, 4)) {
          Logger2.error("Invalid Opus Tags, too short");
          return null;
        }
        int commentCount = (int) OpusBytes.readUInt32(pos, bytes);
        pos += 4;
        // Each comment needs at least its 4-byte length, so 40 bytes left allow at most 10
        // comments.
        if (commentCount < 0 || commentCount > (bytes.length - pos) / 4) {
          Logger2.error("Invalid Opus Tags, comment count out of range");
          return null;
        }
        for (int c = 0; c < commentCount; c++) {
          if (!hasBytes(bytes, pos, 4)) {
            Logger2.error("Invalid Opus Tags, too short");
            return null;
          }
          int commentLength = (int) OpusBytes.readUInt32(pos, bytes);
          pos += 4;
          if (!hasBytes(bytes, pos, commentLength)) {
            Logger2.error("Invalid Opus Tags, comment length out of range");
            return null;
          }
          int start = pos, mid = -1;
          for (int i = pos; i < pos + commentLength; i++) {
            if (bytes[i] == '=') {
              // mid is the key length, the offset of the first '=' from the comment start.
              mid = i - start;
              break;
            }
          }
          pos += commentLength;
          if (mid == -1) {
            java.lang.System.err.println("Warning - unable to parse comment '" + new java.lang.String(bytes, start, commentLength, OpusBytes.CHARSET) + "'");
          } else {
            java.lang.String key = new java.lang.String(bytes, start, mid, OpusBytes.CHARSET);
            key = HeaderMap.normalizeKey(key);

            java.lang.String val = new java.lang.String(bytes, start + mid + 1, commentLength - mid - 1, OpusBytes.CHARSET);
            java.lang.String normKey = HeaderMap.normalizeKey(key);
            // Values for the same normalized key gather in one list, in the order the comments
            // appear.
            if (!comments.headers.containsKey(normKey)) {
              comments.headers.put(normKey, new ArrayList());
            }
            ((java.util.List) comments.headers.get(normKey)).add(val);
          }
        }

        if (OpusBytes.matchesPrefix(OpusHeader.TAGS_MAGIC, comments.toBytes())) {
          return comments;
        } else {
          Logger2.error("Invalid type, not a Opus Header");
          return null;
        }
      }
    }

    // The flags field is set to -1 here.
    ObjectWrapper retdata = new ObjectWrapper(packetObj);
    retdata.value = ((OggPageReader) packetObj.page).granulePosition;
    retdata.flags = -1;
    return retdata;
    }

  private static boolean hasBytes(byte[] bytes, int pos, long length) {
    // Comparing length with bytes.length - pos avoids overflow in pos + length; 10 bytes allow pos
    // 6 with length 4 but not with length 5.
    return pos >= 0 && length >= 0 && pos <= bytes.length && length <= bytes.length - pos;
  }

}
