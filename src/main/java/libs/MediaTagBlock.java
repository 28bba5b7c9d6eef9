/*
 * Holds a tag record of title, artist, album, year, track and an optional comment, and reads,
 * writes and sizes it as Latin-1 bytes. After the parent's fields come three zero-terminated
 * strings, then two 4-byte integers, then a comment with no terminator. getSize has to agree with
 * write, so both count a null comment as zero bytes.
 */
package libs;

import java.nio.ByteBuffer;

public class MediaTagBlock extends PackedIntField {
   public java.lang.String album;
   public java.lang.String artist;
   public java.lang.String comment;
   public int track;
   public java.lang.String title;
   public int year;

   public MediaTagBlock(AtomContext context) {
      super(context);
   }

   @Override
   public final int getSize() {
      int titleLength = ExifWebpUtils.toLatin1Bytes(this.title).length;
      int artistLength = ExifWebpUtils.toLatin1Bytes(this.artist).length;
      int albumLength = ExifWebpUtils.toLatin1Bytes(this.album).length;
      int commentLength = this.comment != null ? ExifWebpUtils.toLatin1Bytes(this.comment).length : 0;
      // Adds 23 fixed bytes (three of them the strings' terminating zeros) to the three string
      // lengths and the comment length. Strings of 3, 2 and 1 bytes with no comment give 29.
      return titleLength + 12 + artistLength + albumLength + 11 + commentLength;
   }

   @Override
   public final void read(ByteBuffer buffer) {
      super.read(buffer);
      this.title = ByteUtils2.readCString(buffer, Charsets.ISO_8859_1);
      this.artist = ByteUtils2.readCString(buffer, Charsets.ISO_8859_1);
      this.album = ByteUtils2.readCString(buffer, Charsets.ISO_8859_1);
      // The year and track integers use the buffer's current byte order for both reading and
      // writing.
      this.year = buffer.getInt();
      this.track = buffer.getInt();
      // The comment takes every byte left in the buffer, so the buffer must end where this record
      // ends. An empty rest yields whatever fromLatin1Bytes gives for no bytes.
      this.comment = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, buffer.remaining())));
   }

   @Override
   public final void write(ByteBuffer buffer) {
      super.write(buffer);
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.title)).put((byte) 0);
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.artist)).put((byte) 0);
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.album)).put((byte) 0);
      buffer.putInt(this.year);
      buffer.putInt(this.track);
      if (this.comment != null) {
         buffer.put(ExifWebpUtils.toLatin1Bytes(this.comment));
      }

   }
}
