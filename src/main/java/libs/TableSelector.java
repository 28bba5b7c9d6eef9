/*
 * Chooses how a table is converted: the first style-map entry whose matcher accepts this table
 * supplies the transform, otherwise a plain "table" selector is used.
 */
package libs;

import java.util.Iterator;

public final class TableSelector implements ItemListSource, ChildListSource {
   public final DocxValue optionalParent;
   public final java.util.List items;

   public TableSelector(DocxValue optionalParent, java.util.List items) {
      this.optionalParent = optionalParent;
      this.items = items;
   }

   @Override
   public final java.util.List getItems() {
      return this.items;
   }

   @Override
   public final java.util.List listItems(MultiTypeHolder holder, java.lang.Object argument) {
      RowFlag request = (RowFlag) argument;
      Iterator iterator = ((ConversionState) holder.payload).styleMap.entries.iterator();
      DocxValue found = DocxValue.EMPTY;

      while (iterator.hasNext()) {
         java.lang.Object entry = iterator.next();
         // Only the first accepting entry counts; later matches are ignored.
         if (((StyleEntry) entry).matcher.accepts(this)) {
            found = new DocxValue(entry);
            break;
         }
      }

      // A matching entry whose value is null is treated like no match.
      DocxValue selected = found.isPresent() ? DocxValue.ofNullable(((StyleEntry) found.value).value) : DocxValue.EMPTY;
      // fall back to the plain "table" selector when no style matches
      java.lang.Object fallback = SelectorCompiler.compileSimple("table");
      java.lang.Object transform = selected.value;
      // The transform gets the holder, this table and the request, and only the second component
      // of its result is returned as the list.
      return (java.util.List) ((ValueTransform) (transform != null ? transform : fallback)).apply(new SelectorArgs(holder, this, request)).get_2();
   }
}
