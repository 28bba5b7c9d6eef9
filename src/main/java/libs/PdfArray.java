/*
 * An ordered list of PDF objects that writes itself out as a PDF array through a PdfWriter.
 * getObject unwraps reference wrappers and maps the null object to Java null, while getItem
 * returns the stored entry unchanged. accept writes the brackets and writes each element either
 * inline or as a queued reference. It separates the elements with the separator and starts a new
 * line after every tenth.
 */
package libs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class PdfArray extends PdfObject implements Iterable, Flag {

   public final ArrayList items = new ArrayList();


   public final PdfObject getObject(int index) {
      PdfObject item = (PdfObject)this.items.get(index);
      // Only one level of wrapping is removed.
      if(item instanceof PdfRefWrapper) {
         item = ((PdfRefWrapper)item).target;
      }

      PdfObject result = item;
      if(item instanceof CosNull) {
         result = null;
      }

      return result;
   }

   @Override
   public final java.lang.Object accept(PdfWriter pdfWriter) throws IOException {
      pdfWriter.writer.write(PdfWriter.ARRAY_OPEN);
      Iterator iterator = this.items.iterator();
      int count = 0;

      while(iterator.hasNext()) {
         PdfObject item = (PdfObject)iterator.next();
         if(item instanceof PdfDictionary) {
            // An indirect dictionary is written here in full; a direct one is queued on the
            // writer, and only a reference to it is written.
            if(item.indirect) {
               pdfWriter.writeDictionary((PdfDictionary)item);
            } else {
               pdfWriter.enqueue(item);
               pdfWriter.writeReference(item);
            }
         } else if(item instanceof PdfRefWrapper) {
            PdfObject target = ((PdfRefWrapper)item).target;
            // A wrapped non-dictionary is written inline; a wrapped dictionary or an empty wrapper
            // is queued and written as a reference.
            if(!(target instanceof PdfDictionary) && target != null) {
               target.accept(pdfWriter);
            } else {
               pdfWriter.enqueue(item);
               pdfWriter.writeReference(item);
            }
         } else if(item == null) {
            pdfWriter.writer.write(CosNull.NULL_BYTES);
         } else {
            item.accept(pdfWriter);
         }

         ++count;
         // No separator follows the last element; with 25 items, elements 10 and 20 are followed
         // by a new line and the rest by the separator.
         if(iterator.hasNext()) {
            NewlineOutputStream out = pdfWriter.writer;
            // break the line after every tenth element
            if(count % 10 == 0) {
               out.ensureNewline();
               continue;
            }

            out.write(PdfWriter.SEPARATOR);
         }
      }

      NewlineOutputStream out = pdfWriter.writer;
      byte[] closing = PdfWriter.ARRAY_CLOSE;
      out.write(closing);
      // The writer always ends on a new line after the closing bracket.
      pdfWriter.writer.ensureNewline();
      return null;
   }

   @Override
   public final Iterator iterator() {
      return this.items.iterator();
   }

   public final void addItem(PdfObject item) {
      this.items.add(item);
   }

   /** The same as {@link #getObject(int)}. */
   public final PdfObject get(int index) {
      return getObject(index);
   }

   public final PdfObject getItem(int index) {
      return (PdfObject)this.items.get(index);
   }

   @Override
   public final java.lang.String toString() {
      return "COSArray{" + this.items + "}";
   }
}
