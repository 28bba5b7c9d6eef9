package libs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

public final class ExifReader {
   public static final byte[] EXIF_HEADER;
   // byte size of each TIFF field format, indexed by format code
   public static final int[] TYPE_SIZES;
   public final MultiTypeHolder source;


   static {
      int[] sizes = new int[]{0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};
      TYPE_SIZES = sizes;
      EXIF_HEADER = StringUtils2.toBytesSafely("Exif\u0000\u0000", CharsetHolder.defaultCharset);
   }

   public ExifReader(InputStream stream, BufferPool pool) {
      Objects.requireNonNull(stream);
      MultiTypeHolder holder = new MultiTypeHolder(stream, (byte)25);
      this.source = holder;
   }

   public final int detectImageType() {
      try {
         MultiTypeHolder source = this.source;
         InputStream stream = (InputStream)source.payload;
         int firstShort = source.readUnsignedShort();
         // JPEG start-of-image marker
         if(firstShort == '\uffd8') {
            return 1;
         }

         int header = firstShort << 16 & -65536 | source.readUnsignedShort() & '\uffff';
         // PNG signature
         if(header == -1991225785) {
            source.skip(21L);
            if(stream.read() >= 3) {
               return 2;
            }

            return 3;
         }

         // "GIF"
         if(header >> 8 == 4671814) {
            return 0;
         }

         // "RIFF"
         if(header == 1380533830) {
            source.skip(4L);
            int formType = source.readUnsignedShort() << 16 & -65536 | source.readUnsignedShort() & '\uffff';
            // "WEBP"
            if(formType == 1464156752) {
               int chunkType = source.readUnsignedShort() << 16 & -65536 | source.readUnsignedShort() & '\uffff';
               // "VP8" followed by the variant letter
               if((chunkType & -256) == 1448097792) {
                  switch(chunkType & 255) {
                  case 76:
                     source.skip(4L);
                     if((stream.read() & 8) == 0) {
                        return 5;
                     }
                     break;
                  case 88:
                     source.skip(4L);
                     if((stream.read() & 16) == 0) {
                        return 5;
                     }
                     break;
                  default:
                     return 5;
                  }

                  return 4;
               }
            }
         }

         return 6;
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public final int readOrientation(int length, byte[] data) throws IOException {
      int remaining;
      boolean isExif;
      int read;
      for(remaining = length; remaining > 0; remaining -= read) {
         InputStream stream = (InputStream)this.source.payload;
         int offset = length - remaining;
         read = stream.read(data, offset, remaining);
         if(read == -1) {
            break;
         }
      }

      if(length - remaining == length && data != null && length > EXIF_HEADER.length) {
         isExif = true;
      } else {
         isExif = false;
      }

      if(isExif) {
         for(int index = 0; index < EXIF_HEADER.length; ++index) {
            if(data[index] != EXIF_HEADER[index]) {
               isExif = false;
               break;
            }
         }
      }

      if(isExif) {
         ByteBuffer buffer = ByteBuffer.wrap(data);
         ByteOrder order = ByteOrder.BIG_ENDIAN;
         ((Buffer)buffer.order(order)).limit(length);
         // "MM" marks big-endian, "II" little-endian data
         if(buffer.getShort(6) == 19789) {
            order = ByteOrder.BIG_ENDIAN;
         } else if(buffer.getShort(6) == 18761) {
            order = ByteOrder.LITTLE_ENDIAN;
         }

         buffer.order(order);
         int ifdOffset = buffer.getInt(10);
         short entryCount = buffer.getShort(ifdOffset + 6);

         for(int entry = 0; entry < entryCount; ++entry) {
            int entryOffset = 12 * entry + (ifdOffset + 8);
            // orientation tag
            if(buffer.getShort(entryOffset) == 274) {
               short format = buffer.getShort(entryOffset + 2);
               if(format >= 1 && format <= 12) {
                  int componentCount = buffer.getInt(entryOffset + 4);
                  if(componentCount >= 0) {
                     int byteCount = componentCount + TYPE_SIZES[format];
                     if(byteCount <= 4) {
                        int valueOffset = entryOffset + 8;
                        if(valueOffset >= 0 && valueOffset <= buffer.remaining() && byteCount >= 0 && byteCount + valueOffset <= buffer.remaining()) {
                           return buffer.getShort(valueOffset);
                        }
                     }
                  }
               }
            }
         }
      }

      return -1;
   }

   // rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
