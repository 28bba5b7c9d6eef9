/*
 * Pairs a charset name with a display name and resolves the Charset lazily. buildCharsetItems
 * turns the shared CharsetHolder.entries list into radio-style menu items and checks the one whose
 * name matches the given charset. When nothing matches, it checks the first item, and it records
 * its choice in the static selectedIndex. Equality, ordering and hashing all go through
 * StringUtils2.hashString of the name, so the display name plays no part in them.
 */
package libs;

import android.graphics.drawable.Drawable;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

public final class CharsetEntry implements Comparable, Cloneable {
   /**
    * Index of the item checked by the last buildCharsetItems call; it is shared by all callers and
    * replaced on every build.
    */
   public static int selectedIndex;
   public Charset charset;
   public final java.lang.String displayName;
   public final java.lang.String name;


   public CharsetEntry(java.lang.String name, java.lang.String displayName) {
      this.name = name;
      this.displayName = displayName;
   }

   public static ArrayList buildCharsetItems(Charset charset, boolean withIcons) {
      ArrayList items = new ArrayList();
      Drawable offIcon = null;
      Drawable onIcon;
      if(withIcons) {
         onIcon = SkinManager.getDrawable(DrawableIds.btn_radio_on, false, false);
      } else {
         onIcon = null;
      }

      if(withIcons) {
         offIcon = SkinManager.getDrawable(DrawableIds.btn_radio_off, false, false);
      }

      // without a charset the first entry is selected; otherwise it is searched for by name
      int initialIndex;
      if(charset == null) {
         initialIndex = 0;
      } else {
         initialIndex = -1;
      }

      selectedIndex = initialIndex;
      ArrayList entries = CharsetHolder.entries;
      Iterator iterator = entries.iterator();
      int index = 0;

      while(iterator.hasNext()) {
         CharsetEntry entry = (CharsetEntry)iterator.next();
         // Only the first case-insensitive name match is taken, because after it selectedIndex is
         // no longer negative.
         if(selectedIndex < 0 && charset != null && charset.name().equalsIgnoreCase(entry.name)) {
            selectedIndex = index;
         }

         MenuItem2 item;
         // With no charset, selectedIndex is 0 from the start, so the first item gets the on icon.
         if(selectedIndex == index) {
            item = new MenuItem2(index, onIcon, entry.displayName, new java.lang.Object[]{entry});
         } else {
            item = new MenuItem2(index, offIcon, entry.displayName, new java.lang.Object[]{entry});
         }

         items.add(item);
         ++index;
      }

      // No entry matched the charset's name, so the first item is switched on afterwards; an empty
      // entries list makes items.get(0) throw.
      if(selectedIndex < 0) {
         selectedIndex = 0;
         ((MenuItem2)items.get(0)).icon = onIcon;
         ((MenuItem2)items.get(0)).setChecked(true);
      }

      return items;
   }

   public final Charset getCharset() {
      if(this.charset == null) {
         java.lang.String name = this.name;
         // An empty name returns null and leaves charset unset.
         if(StringUtils2.isEmpty(name)) {
            return null;
         }

         // A null lookup result is stored too, and because the null check repeats, the next call
         // looks the name up again.
         Charset found = CharsetHolder.lookup(name, null);
         this.charset = found;
      }

      return this.charset;
   }

   @Override
   public final java.lang.Object clone() {
      java.lang.String name = this.name;
      java.lang.String displayName = this.displayName;
      // The copy drops the cached Charset, and its first getCharset call resolves it again.
      return new CharsetEntry(name, displayName);
   }

   @Override
   public final int compareTo(java.lang.Object other) {
      // Orders by name hash rather than alphabetically, so two names with equal hashes compare as
      // equal.
      int own = StringUtils2.hashString(this.name);
      int others = StringUtils2.hashString(((CharsetEntry)other).name);
      return own < others ? -1 : (own == others ? 0 : 1);
   }

   @Override
   public final boolean equals(java.lang.Object other) {
      boolean result;
      if(other instanceof CharsetEntry) {
         int others = StringUtils2.hashString(((CharsetEntry)other).name);
         int own = StringUtils2.hashString(this.name);
         if(others == own) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   @Override
   public final int hashCode() {
      return StringUtils2.hashString(this.name);
   }

   @Override
   public final java.lang.String toString() {
      return this.displayName;
   }
}
