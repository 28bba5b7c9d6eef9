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
      // Adds 21 fixed bytes to the three string lengths; the comment is not counted. Strings of 3,
      // 2 and 1 bytes give 27.
      return titleLength + 12 + artistLength + albumLength + 9;
   }

   @Override
   public final void read(ByteBuffer buffer) {
      super.read(buffer);
      this.title = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
      this.artist = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
      this.album = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, 4)));
      this.year = buffer.getInt();
      this.track = buffer.getInt();
      // The comment takes whatever bytes remain.
      this.comment = ExifWebpUtils.fromLatin1Bytes(ByteUtils2.remainingBytes(ByteUtils2.sliceBuffer(buffer, buffer.remaining())));
   }

   @Override
   public final void write(ByteBuffer buffer) {
      // Field order must match read(). A null comment writes nothing.
      super.write(buffer);
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.title));
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.artist));
      buffer.put(ExifWebpUtils.toLatin1Bytes(this.album));
      buffer.putInt(this.year);
      buffer.putInt(this.track);
      if (this.comment != null) {
         buffer.put(ExifWebpUtils.toLatin1Bytes(this.comment));
      }

   }
}
