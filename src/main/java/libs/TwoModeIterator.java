/*
 * The constructor that runs fixes the kind, and the fields change role with it. In kind 0, source
 * is the entry iterator, current is a second entry iterator advanced in step, and pending walks
 * the current group's fields, which are loaded lazily inside next(). In kind 1, source is the
 * NodeTree, pending is the child iterator and current holds the next Dispatcher. Kind 1 reads one
 * node ahead, so hasNext only checks current for null.
 */
package libs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

// Iterator with two modes: kind 0 flattens the field lists of a map entry iterator,
// kind 1 walks the child nodes of a Dispatcher and wraps each one in a new Dispatcher.
public final class TwoModeIterator implements Iterator {
   public Iterator pending;
   public final byte kind;
   public final java.lang.Object source;
   public java.lang.Object current;

   /**
    * pending starts null, so the first next() loads a group. pairedEntries must yield at least as
    * many entries as entries, since both advance together.
    */
   public TwoModeIterator(Iterator entries, Iterator pairedEntries) {
      this.kind = 0;
      this.source = entries;
      this.current = pairedEntries;
   }

   public TwoModeIterator(NodeTree tree, Dispatcher parent) {
      this.kind = 1;
      this.source = tree;
      this.pending = new ChildIterator(parent);
      this.loadNext();
   }

   /**
    * Moves to the next entry that has fields. A List value counts only if it is non-empty; any
    * other value is cast to AudioTagField and wrapped in a one-element list. If the entries run
    * out, pending keeps its old value.
    */
   public void advanceGroup() {
      Iterator source = (Iterator) this.source;
      Iterator remaining = source;

      while(remaining.hasNext()) {
         Entry entry = (Entry)source.next();
         // The paired entry is read only so that both iterators stay in step.
         Entry paired = (Entry)((Iterator) this.current).next();

         if (entry.getValue() instanceof List) {
            List values = (List)entry.getValue();
            if (values.size() != 0) {
               this.pending = values.iterator();
               return;
            }
         } else {
            List values = new ArrayList();
            values.add((AudioTagField)entry.getValue());
            this.pending = values.iterator();
            return;
         }

         remaining = source;
      }

   }

   public void loadNext() {
      ChildIterator children = (ChildIterator) this.pending;

      // Skips nodes whose value 81 is 2.
      while(true){
         // Running out of children leaves current null, which hasNext reports as the end.
         if (!children.hasNext()) {
            this.current = null;
            return;
         }

         PropertyNode node = (PropertyNode)children.next();

         if (node.getInt(81) != 2) {
            this.current = new Dispatcher((NodeTree) this.source, node);
            break;
         }
      }
   }

   @Override
   public final boolean hasNext() {
      switch(kind){
         case 0:
            Iterator entries = (Iterator)current;
            boolean more;
            more=false;

            if (this.pending != null && this.pending.hasNext()) {
               more=true;
            } else if (entries.hasNext()) {
               more=entries.hasNext();
            }
            return more;

         default:
            return ((Dispatcher)current)!=null;
      }
   }

   @Override
   public final java.lang.Object next() {
      switch(kind) {
         case 0:
            if (this.pending == null) {
               this.advanceGroup();
            }

            if (this.pending != null && !this.pending.hasNext()) {
               this.advanceGroup();
            }

            if (this.pending != null && this.pending.hasNext()) {
               return (AudioTagField) this.pending.next();
            }
            // When no group has fields left, this reports through ErrorLog.onError and returns
            // null rather than throwing.
            ErrorLog.onError();
            return null;

         default:
            // Returns the Dispatcher loaded earlier and loads the next one, so a call past the end
            // returns null.
            Dispatcher dispatcher = (Dispatcher) this.current;
            this.loadNext();
            return dispatcher;
      }

   }

   @Override
   public final void remove() {
      switch(kind) {
         case 0:
            // For a non-list entry, pending walks a new wrapper list, so removing there leaves the
            // map unchanged.
            this.pending.remove();
            break;
         default:
            throw new UnsupportedOperationException();
      }


   }
}
