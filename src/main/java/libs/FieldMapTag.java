/*
 * Keeps tag fields in an insertion-ordered map from id to a list, so one id can hold several
 * fields. addField appends to an id's list, while setField and writeContext overwrite its first
 * entry. getFirst and Top return the first field's text, or an empty string. Counting and printing
 * both walk the iterator returned by getFields(). Subclasses supply Item, which
 * getFirst(TagFieldKey) delegates to.
 */
package libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class FieldMapTag implements TextWriter {
   // Fields grouped by id; each id maps to the list of fields stored under it.
   public final LinkedHashMap fields = new LinkedHashMap();

   /**
    * getFields hands back an empty list for an unknown id, so this needs no null check and returns
    * an empty string instead.
    */
   public final java.lang.String getFirst(java.lang.String id) {
      List list = this.getFields(id);
      return list.size() != 0 ? ((AudioTagField)list.get(0)).toString() : "";
   }

   /**
    * Appends to the id's list. Only the first field of a new id gets isResolved() called on it.
    */
   public void addField(AudioTagField field) {
      if (field != null) {
         java.lang.String id = field.getId();
         LinkedHashMap map = this.fields;
         List list = (List)map.get(id);
         if (list == null) {
            ArrayList newList = new ArrayList();
            newList.add(field);
            map.put(field.getId(), newList);
            field.isResolved();
         } else {
            list.add(field);
         }

      }
   }

   @Override
   public void setField(AudioTagField field) {
      if (field != null) {
         java.lang.String id = field.getId();
         LinkedHashMap map = this.fields;
         List list = (List)map.get(id);
         // An existing id keeps its list and only index 0 is replaced, so later fields under that
         // id stay in place; use addField to append.
         if (list != null) {
            list.set(0, field);
         } else {
            ArrayList newList = new ArrayList();
            newList.add(field);
            map.put(field.getId(), newList);
            field.isResolved();
         }

      }
   }

   public final List getFields(java.lang.String id) {
      List list = (List)fields.get(id);
      // The empty list for an unknown id is not stored, so adding to it leaves the map unchanged.
      return list==null?new ArrayList():list;
   }

   public final HtmlToken getFirstArtwork() {
      List list = this.listFields();
      return list.size() <= 0?null:(HtmlToken)list.get(0);
   }

   @Override
   public final int getFieldCount() {
      int count = 0;

      Iterator iterator;
      // Counts by walking the whole iterator, so the cost grows with the number of items it
      // yields.
      for(iterator = this.getFields(); ((TypedIterator)iterator).hasNext(); ++count) {
         ((TypedIterator)iterator).next();
      }

      return count;
   }

   public void deleteArtworkField() {
      this.removeItem(TagFieldKey.COVER_ART);
   }

   public final void deleteField(java.lang.String id) {
      this.fields.remove(id);
   }

   /**
    * Gives the same result as getFirst(String).
    */
   public final java.lang.String Top(java.lang.String id) {
      List list = this.getFields(id);
      return list.size() > 0 ? ((AudioTagField)list.get(0)).toString() : "";
   }

   public abstract java.lang.String Item(TagFieldKey key);

   @Override
   public java.lang.String getFirst(TagFieldKey key) {
      return this.Item(key);
   }

   @Override
   public final Iterator getFields() {
      final Iterator entries = this.fields.entrySet().iterator();
      return new TypedIterator(entries, (byte) 0);
   }

   @Override
   public boolean isEmpty() {
      return this.fields.size() == 0;
   }

   @Override
   public java.lang.String toString() {
      StringBuffer buffer;
      (buffer = new StringBuffer()).append("Tag content:\n");

      AudioTagField field;
      for(Iterator iterator = this.getFields(); ((TypedIterator)iterator).hasNext(); buffer.append("\n")) {
         field = (AudioTagField) ((TypedIterator)iterator).next();
         buffer.append("\t");
         buffer.append(field.getId());
         buffer.append(":");
         buffer.append(field);
      }

      // Drop the trailing newline.
      return buffer.toString().substring(0, buffer.length() - 1);
   }

   @Override
   public void writeContext(TagFieldKey key, java.lang.String... values) throws TagFieldException {
      // Goes through setField, so the created field replaces the first one stored under its id.
      AudioTagField field = this.createField(key, values);
      this.setField(field);
   }

}
