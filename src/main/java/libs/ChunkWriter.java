package libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.fenbemex.libs.pdf.Pdfium;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

public class ChunkWriter implements PageEngine {
   public static Field cachedDescriptorField;

   public final byte kind;
   public java.lang.Object hashMap;
   public int length;
   public static final java.lang.Object lock = new java.lang.Object();

   public ChunkWriter(byte type, int length, java.lang.Object value) {
      kind = type;
      this.length = length;
      hashMap = value;
   }

   public ChunkWriter(Context context) {
      this.kind = (byte) 0;
      this.length = context.getResources().getDisplayMetrics().densityDpi;
      this.hashMap = new Pdfium();
   }

   public ChunkWriter(PdfDictionary dictionary) {
      this.kind = (byte) 9;
      this.length = -1;
      this.hashMap = dictionary;
   }

   public ChunkWriter(ByteSource2 source) {
      this.kind = (byte) 3;
      this.length = 0;
      this.hashMap = source;
   }

   public ChunkWriter(ItemSource source, int value) {
      this.kind = (byte) 6;
      this.hashMap = source;
      this.length = value;
   }

   public void insertTrieEntry(java.lang.Object object, byte[]... keys) {
      TrieNode node = (TrieNode)this.hashMap;
      int depth = 0;
      int number = keys.length;
      for (int index = 0; index < number; index++) {
         byte[] part = keys[index];
         for (byte chr : part) {
            depth++;
            TrieNode child = node.children.get(chr);
            if (child == null) {
               child = new TrieNode();
               node.children.put(chr, child);
            }
            node = child;
         }
      }
      if (depth == 0) {
         ErrorLog.illegalArgument("Parts must contain at least one byte.");
      } else if (node.value == null) {
         node.value = object;
         this.length = java.lang.Math.max(this.length, depth);
      } else {
         DocumentPartProcessor.throwRuntime("Value already set for this trie node");
      }
   }

   public ChunkWriter(byte type, boolean flag) {
      this.kind = type;
   }

   // -1 marks a handle that could not be loaded
   public static boolean isValidHandle(Long handle) {
      return handle != null && handle.longValue() != -1L;
   }

   public void scheduleUpdate(ScannerThread scanner) {
      if (this.length < ((ScannerDialog)this.hashMap).scanners.size()) {
         this.length++;
         return;
      }
      this.length = 1;
      ((ScannerDialog)this.hashMap).handler.post(new TaskRunnable5(this, scanner, (byte) 17));
   }

   public ChunkWriter(byte type) {
      this.kind = type;
      switch (type) {
         case 9:
            this.length = -1;
            java.lang.Object object = new PdfDictionary();
            this.hashMap = object;
            ((PdfDictionary)object).put(PdfName.TYPE, PdfName.DEFAULT_TYPE);
            return;
         default:
            this.hashMap = new TrieNode();
            return;
      }
   }

   public ChunkWriter(ScannerDialog dialog) {
      this.kind = (byte) 10;
      this.hashMap = dialog;
      this.length = 1;
   }

   public void schedulePageRender(ScannerThread scanner, MenuItem2 item, int pageIndex) {
      ((ScannerDialog)this.hashMap).handler.post(new BackgroundTask2(this, scanner, pageIndex, item, (byte) 5));
   }

   public ChunkWriter(ByteBuffer source) {
      this.kind = (byte) 1;
      java.lang.Object object = source.slice();
      this.hashMap = object;
      ((ByteBuffer)object).order(source.order());
      this.length = ((ByteBuffer)this.hashMap).remaining() / 4;
   }

   public void writeByte(byte data) throws IOException {
      ((ByteArrayOutputStream)this.hashMap).write((int)data);
      this.length++;
   }

   public void writeInt(int data) throws IOException {
      ((ByteArrayOutputStream)this.hashMap).write(data & 255);
      ((ByteArrayOutputStream)this.hashMap).write((data >>> 8) & 255);
      ((ByteArrayOutputStream)this.hashMap).write((data >>> 16) & 255);
      ((ByteArrayOutputStream)this.hashMap).write((data >>> 24) & 255);
      this.length += 4;
   }

   public void writeShort(short data) throws IOException {
      ((ByteArrayOutputStream)this.hashMap).write(data & 255);
      ((ByteArrayOutputStream)this.hashMap).write((data >>> 8) & 255);
      this.length += 2;
   }

   public java.lang.String trimmedString(int start, int end) {
      if (start >= 0) {
         if (end <= this.length) {
            if (start <= end) {
               char[] chars = (char[])this.hashMap;
               while (start < end && HubUtils.isWhitespace(chars[start])) {
                  start++;
               }

               while (end > start && HubUtils.isWhitespace(chars[end - 1])) {
                  end--;
               }

               java.lang.String str = new java.lang.String(chars, start, end - start);
               return str;
            } else {
               TaggedFunction.throwOutOfBounds();
               return null;
            }
         } else {
            TaggedFunction.throwOutOfBounds();
            return null;
         }
      } else {
         TaggedFunction.throwOutOfBounds();
         return null;
      }
   }

   @Override
   public java.lang.String toString() {
      if (kind != 5) {
         return super.toString();
      }
      return new java.lang.String((char[])this.hashMap, 0, this.length);
   }

   public RectF[] getRects(FileDescriptorHolder holder, int i, int startIndex, int endIndex) {
      synchronized (ChunkWriter.lock) {
         try {
            Long hal = this.getPageHandle(holder, i);
            if (isValidHandle(hal)) {
               return ((Pdfium)this.hashMap).getRects(hal, startIndex, endIndex);
            }
         } catch (Exception e) {
            // native failure yields no rectangles
         }
         return new RectF[0];
      }
   }

   public int[] getPageSize(FileDescriptorHolder holder, int pageIndex) {
      synchronized (ChunkWriter.lock) {
         return ((Pdfium)this.hashMap).getPageSize(holder.offset, pageIndex, this.length);
      }
   }

   public RectF getCharBox(FileDescriptorHolder holder, int pageIndex, int charIndex, SizeF size, int length) {
      synchronized (ChunkWriter.lock) {
         try {
            Long hal = this.getPageHandle(holder, pageIndex);
            if (isValidHandle(hal)) {
               RectF charbox = ((Pdfium)this.hashMap).getCharBox(hal, charIndex);
               RectF rect = toDeviceRect(holder, pageIndex, (int)size.width, (int)size.height, 0, charbox);
               if (length > 0) {
                  RectF lastBox = ((Pdfium)this.hashMap).getCharBox(hal, charIndex + length - 1);
                  rect.right = toDeviceRect(holder, pageIndex, (int)size.width, (int)size.height, 0, lastBox).right;
               }
               return rect;
            }
         } catch (Exception e) {
            return null;
         }
      }
      return null;
   }

   public RectF toDeviceRect(FileDescriptorHolder holder, int pageIndex, int sizeX, int sizeY, int rotate, RectF rectF) {
      double d = (double)rectF.left;
      double d2 = (double)rectF.top;
      long page1 = this.loadPage(holder, pageIndex);
      Pdfium pfium = (Pdfium)this.hashMap;
      Point point2 = pfium.pageToDevice(page1, 0, 0, sizeX, sizeY, rotate, d, d2);
      double right = (double)rectF.right;
      double bottom = (double)rectF.bottom;
      long page2 = this.loadPage(holder, pageIndex);
      Point point = pfium.pageToDevice(page2, 0, 0, sizeX, sizeY, rotate, right, bottom);
      RectF rectF2 = new RectF((float)point2.x, (float)point2.y, (float)point.x, (float)point.y);
      float low;
      float high;
      if (rectF2.right < rectF2.left) {
         low = rectF2.right;
         high = rectF2.left;
         rectF2.left = low;
         rectF2.right = high;
      }

      if (rectF2.bottom < rectF2.top) {
         low = rectF2.bottom;
         high = rectF2.top;
         rectF2.top = low;
         rectF2.bottom = high;
      }

      return rectF2;
   }

   public long loadTextPage(FileDescriptorHolder holder, int index) {
      long hal;
      synchronized (ChunkWriter.lock) {
         Long cached = (Long) holder.outputBuffer.get(index);
         if (!isValidHandle(cached)) {
            long result = -1L;
            try {
               long textPage = ((Pdfium)this.hashMap).loadTextPage(holder.offset, index);
               Long boxed = textPage;
               if (isValidHandle(boxed)) {
                  holder.outputBuffer.put(index, boxed);
                  result = textPage;
               }
            } catch (Throwable e) {
               // a failed load is reported as -1
            }
            return result;
         }
         hal = cached;
      }
      return hal;
   }

   public char getCharUnicode(FileDescriptorHolder holder, int pageIndex, int charIndex) {
      char unicode;
      synchronized (ChunkWriter.lock) {
         unicode = '\u0000';
         try {
            Long hal = this.getPageHandle(holder, pageIndex);
            if (isValidHandle(hal)) {
               unicode = (char)((Pdfium)this.hashMap).getUnicode(hal, charIndex);
            }
         } catch (Exception e) {
            return '\u0000';
         }
      }
      return unicode;
   }

   public int getCharIndexAt(FileDescriptorHolder holder, int pageIndex, double x, double y, double width, double height) {
      synchronized (ChunkWriter.lock) {
         int index = -1;
         Long hal;
         boolean valid;
         try {
            hal = this.getPageHandle(holder, pageIndex);
            valid = isValidHandle(hal);
         } catch (Exception e) {
            return -1;
         }

         if (valid) {
            try {
               index = ((Pdfium)this.hashMap).getCharIndex(hal, x, y, width, height);
            } catch (Exception e) {
               return -1;
            }
         }
         return index;
      }
   }

   public int getCharCount(FileDescriptorHolder holder, int pageIndex) {
      synchronized (ChunkWriter.lock) {
         try {
            Long hal = this.getPageHandle(holder, pageIndex);
            if (isValidHandle(hal)) {
               return ((Pdfium)this.hashMap).getCharsCount(hal);
            }
         } catch (Throwable e) {
            return 0;
         }
      }
      return 0;
   }

   public java.lang.String getPageText(FileDescriptorHolder holder, int i, int startIndex, int charCount) {
      java.lang.String str;
      synchronized (ChunkWriter.lock) {
         try {
            Long pageHandle = this.getPageHandle(holder, i);
            if (isValidHandle(pageHandle)) {
               short[] buffer = new short[charCount + 1];
               int charsToReturn = ((Pdfium) this.hashMap).getText(pageHandle, startIndex, charCount, buffer) - 1;
               byte[] byteArray = new byte[charsToReturn * 2];
               ByteBuffer buf = ByteBuffer.wrap(byteArray);
               buf.order(ByteOrder.LITTLE_ENDIAN);
               for (int n = 0; n < charsToReturn; n++) {
                  buf.putShort(buffer[n]);
               }
               str = StringUtils2.decode(byteArray, Charsets.UTF16_LE);
            } else {
               str = null;
            }
         } catch (Throwable e) {
            str = null;
         }
      }
      return str;
   }

   public byte[] getPageTextBytes(FileDescriptorHolder holder, int pageIndex, RectF range) {
      byte[] buf;
      synchronized (ChunkWriter.lock) {
         try {
            Long hal = this.getPageHandle(holder, pageIndex);
            if (isValidHandle(hal)) {
               int charsToReturn = ((Pdfium) this.hashMap).getPageTextLength(hal, range.left, range.top, range.right, range.bottom);
               if (charsToReturn <= 0) {
                  buf = null;
               } else {
                  short[] buffer = new short[charsToReturn + 1];
                  int charsToReturn2 = ((Pdfium) this.hashMap).getPageText(hal, range.left, range.top, range.right, range.bottom, buffer) - 1;
                  byte[] byteArray = new byte[charsToReturn2 * 2];
                  ByteBuffer buf2 = ByteBuffer.wrap(byteArray);
                  buf2.order(ByteOrder.LITTLE_ENDIAN);
                  for (int n = 0; n < charsToReturn2; n++) {
                     buf2.putShort(buffer[n]);
                  }
                  buf = byteArray;
               }
            } else {
               buf = null;
            }
         } catch (Throwable e) {
            buf = null;
         }
      }
      return buf;
   }

   @Override
   public PdfObject getPdfObject() {
      return (PdfDictionary) this.hashMap;
   }

   // returns the pending byte, reading a new one when none is buffered
   public int peekByte() {
      int current = this.length;
      if (current == 0) {
         current = ((ByteSource2) this.hashMap).read();
         this.length = current;
      }
      return current;
   }

   public int readByte() {
      int ch = ((ByteSource2) this.hashMap).read();
      if (ch != -1) {
         return ch;
      } else {
         Errors.endOfStream();
         return 0;
      }
   }

   // decodes one bencoded value: byte string, integer, list or dictionary
   public BencodeValue parseValue() {
      try {
         if (this.peekByte() == -1) {
            return null;
         }
         int indicator = this.length;
         if (indicator >= '0' && indicator <= '9') {
            int first = this.peekByte();
            int size = first - '0';
            if (size >= 0 && size <= 9) {
               this.length = 0;
               int ch = this.readByte();
               while (true) {
                  int digit = ch - '0';
                  if (digit < 0 || digit > 9) {
                     break;
                  }
                  if (size > (Integer.MAX_VALUE - digit) / 10) {
                     throw new BencodeException("String length out of range");
                  }
                  size = size * 10 + digit;
                  ch = this.readByte();
               }
               if (ch == ':') {
                  // the data is read in chunks so that memory grows only with the bytes actually present
                  int chunkSize = java.lang.Math.min(size, 8192);
                  ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
                  byte[] chunk = new byte[chunkSize];
                  int remaining = size;
                  int read;
                  for (; remaining > 0; remaining -= read) {
                     read = ((ByteSource2) this.hashMap).read(chunk, 0, java.lang.Math.min(chunk.length, remaining));
                     if (read == -1) {
                        Errors.endOfStream();
                        return null;
                     }
                     collected.write(chunk, 0, read);
                  }
                  return new BencodeValue(collected.toByteArray());
               }
               Errors.unexpectedChar((char) ch, "Colon expected, not '");
               return null;
            }
            Errors.unexpectedChar((char) first, "Number expected, not '");
            return null;
         }
         if (indicator == 'i') {
            int marker = this.peekByte();
            if (marker == 'i') {
               this.length = 0;
               int ch = this.readByte();
               if (ch == '0') {
                  int next = this.readByte();
                  if (next == 'e') {
                     BigInteger number = BigInteger.ZERO;
                     return new BencodeValue(number);
                  }
                  Errors.unexpectedChar((char) next, "'e' expected after zero, not '");
                  return null;
               }
               char[] chars = new char[256];
               int count;
               if (ch == '-') {
                  ch = this.readByte();
                  if (ch == '0') {
                     throw new BencodeException("Negative zero not allowed");
                  }
                  chars[0] = '-';
                  count = 1;
               } else {
                  count = 0;
               }
               if (ch >= '1' && ch <= '9') {
                  chars[count] = (char) ch;
                  count++;
                  int next = this.readByte();
                  while (true) {
                     int digit = next - '0';
                     if (digit < 0 || digit > 9) {
                        break;
                     }
                     chars[count] = (char) next;
                     count++;
                     next = this.readByte();
                  }
                  if (next != 'e') {
                     throw new BencodeException("Integer should end with 'e'");
                  }
                  java.lang.String text = new java.lang.String(chars, 0, count);
                  BigInteger number = new BigInteger(text);
                  return new BencodeValue(number);
               }
               Errors.unexpectedChar((char) ch, "Invalid Integer start '");
               return null;
            }
            Errors.unexpectedChar((char) marker, "Expected 'i', not '");
            return null;
         }
         if (indicator == 'l') {
            int marker = this.peekByte();
            if (marker == 'l') {
               this.length = 0;
               ArrayList list = new ArrayList();
               for (int next = this.peekByte(); next != 'e'; next = this.peekByte()) {
                  if (next == -1) {
                     throw new BencodeException("List should end with 'e'");
                  }
                  list.add(this.parseValue());
               }
               this.length = 0;
               return new BencodeValue(list);
            }
            Errors.unexpectedChar((char) marker, "Expected 'l', not '");
            return null;
         }
         if (indicator != 'd') {
            StringBuilder builder = new StringBuilder("Unknown indicator '");
            java.lang.String message = IntFormatter.format(this.length, "'", builder);
            throw new BencodeException(message);
         }
         int marker = this.peekByte();
         if (marker == 'd') {
            this.length = 0;
            HashMap entries = new HashMap();
            for (int next = this.peekByte(); next != 'e'; next = this.peekByte()) {
               entries.put(this.parseValue().getString(), this.parseValue());
            }
            this.length = 0;
            return new BencodeValue(entries);
         }
         Errors.unexpectedChar((char) marker, "Expected 'd', not '");
         return null;
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public void renderPage(FileDescriptorHolder holder, Bitmap buffer, int pageIndex, int startX, int startY, int width, int height, boolean flag) {
      synchronized (ChunkWriter.lock) {
         try {
            ((Pdfium) this.hashMap).renderPage(holder.offset, this.loadPage(holder, pageIndex), buffer, this.length, startX, startY, width, height, flag);
         } catch (NullPointerException e) {
            Log.e("Pdfium", "mContext may be null");
         } catch (Exception e) {
            Log.e("Pdfium", "Exception throw from native");
         }
      }
   }

   public java.lang.String getTitle() {
      PdfObject object = ((PdfDictionary) this.hashMap).get(PdfName.NAME_KEY);
      if (object instanceof PdfName) {
         return ((PdfName) object).value;
      }
      return null;
   }

   // sets or clears the given bits of the flags entry, reading it once on first use
   public void updateFlags(int flags, boolean set) {
      if (this.length == -1) {
         this.length = ((PdfDictionary) this.hashMap).getInt(PdfName.FLAGS, null, 0);
      }
      if (set) {
         this.length |= flags;
      } else {
         this.length &= ~flags;
      }
      ((PdfDictionary) this.hashMap).setInt(PdfName.FLAGS, this.length);
   }

   public ByteBlock2 getXrefTable() {
      PdfDictionary dictionary = (PdfDictionary)((PdfDictionary)this.hashMap).get(PdfName.XREF);
      if (dictionary != null) {
         byte[] bytes = ((PdfString)dictionary.get(PdfName.XREF_BYTES)).bytes;
         if (bytes.length >= 12)
            return new ByteBlock2(bytes);
      }
      return null;
   }

   public DocumentMeta getMetaData(FileDescriptorHolder holder) {
      synchronized (ChunkWriter.lock) {
         java.lang.String title = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Title");
         java.lang.String author = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Author");
         java.lang.String subject = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Subject");
         java.lang.String keywords = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Keywords");
         java.lang.String creator = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Creator");
         java.lang.String producer = ((Pdfium) this.hashMap).getMetaText(holder.offset, "Producer");
         java.lang.String creationDate = ((Pdfium) this.hashMap).getMetaText(holder.offset, "CreationDate");
         java.lang.String modificationDate = ((Pdfium) this.hashMap).getMetaText(holder.offset, "ModDate");
         DocumentMeta meta = new DocumentMeta();
         meta.title = title;
         meta.author = author;
         meta.subject = subject;
         meta.keywords = keywords;
         meta.creator = creator;
         meta.producer = producer;
         meta.creationDate = creationDate;
         meta.modDate = modificationDate;
         return meta;
      }
   }

   public Long loadPage(FileDescriptorHolder holder, int pageIndex) {
      Long mupdfPage = (Long) holder.inputBuffer.get(pageIndex);
      if (mupdfPage == null) {
         long pageHal;
         synchronized (ChunkWriter.lock) {
            pageHal = ((Pdfium)this.hashMap).loadPage(holder.offset, pageIndex);
            holder.inputBuffer.put(pageIndex, pageHal);
            loadTextPage(holder, pageIndex);
         }
         return pageHal;
      }
      return mupdfPage;
   }

   public void closeDocument(FileDescriptorHolder holder) {
      synchronized (ChunkWriter.lock) {
         for (Long page : (Iterable<Long>) holder.inputBuffer.values()) {
            ((Pdfium) this.hashMap).closePage(page);
         }
         holder.inputBuffer.clear();
         for (Long textPage : (Iterable<Long>) holder.outputBuffer.values()) {
            ((Pdfium) this.hashMap).closeTextPage(textPage.longValue());
         }
         holder.outputBuffer.clear();
         ((Pdfium) this.hashMap).closeDoc(holder.offset);
         ByteUtils2.closeDescriptor(holder.descriptor);
         holder.descriptor = null;
      }
   }

   public synchronized FileDescriptorHolder openDocument(Context context, Uri uri, java.lang.String password, boolean isAES) throws Exception {
      FileDescriptorHolder holder = new FileDescriptorHolder();
      ParcelFileDescriptor fileDescr = null;
      try {
         fileDescr = context.getContentResolver().openFileDescriptor(uri, "r");
         synchronized (ChunkWriter.lock) {
            Pdfium pdfium = (Pdfium) this.hashMap;
            int fd = -1;
            try {
               // the raw descriptor number is only reachable through reflection
               if (cachedDescriptorField == null) {
                  cachedDescriptorField = FileDescriptor.class.getDeclaredField("descriptor");
                  cachedDescriptorField.setAccessible(true);
               }
               fd = cachedDescriptorField.getInt(fileDescr.getFileDescriptor());
            } catch (Exception e) {
               // falls back to the platform accessor when the field cannot be read
               fd = fileDescr.getFd();
            }
            holder.offset = pdfium.openDoc(fd, password, isAES);
         }
         holder.descriptor = fileDescr;
         return holder;
      } catch (Throwable th) {
         ByteUtils2.closeDescriptor(fileDescr);
         throw ClipUtil.propagate(th);
      }
   }

   public Long getPageHandle(FileDescriptorHolder holder, int pageIndex) {
      Long textHal;
      synchronized (ChunkWriter.lock) {
         Long hal = (Long) holder.outputBuffer.get(pageIndex);
         if (isValidHandle(hal)) {
            return hal;
         }
         textHal = loadTextPage(holder, pageIndex);
      }
      return textHal;
   }

   public void buildBookmarks(FileDescriptorHolder holder, ArrayList<FileNode> list, long bookmark) {
      FileNode fileNode = new FileNode();
      fileNode.children = new ArrayList<>();
      fileNode.path = ((Pdfium) this.hashMap).getBookmarkTitle(bookmark);
      fileNode.size = ((Pdfium) this.hashMap).getBookmarkIndex(holder.offset, bookmark);
      list.add(fileNode);
      Long firstChild = ((Pdfium) this.hashMap).getFirstBookmarkChild(holder.offset, bookmark);
      if (firstChild != null) {
         buildBookmarks(holder, fileNode.children, firstChild.longValue());
      }
      Long bookmarkSibling = ((Pdfium) this.hashMap).getBookmarkSibling(holder.offset, bookmark);
      if (bookmarkSibling != null) {
         buildBookmarks(holder, list, bookmarkSibling.longValue());
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
