package libs;

public final class EntryKey {
   public TaskKey entry;

   public EntryKey(TaskKey entry) {
      this.entry = entry;
   }

   @Override
   public final boolean equals(java.lang.Object other) {
      boolean same;
      if (other == this) {
         same = true;
      } else {
         same = false;
      }

      if (other instanceof EntryKey && !same) {
         TaskKey otherEntry = ((EntryKey) other).entry;
         boolean keysEqual = this.entry.key.equals(otherEntry.key);
         TaskKey entry = this.entry;
         // Equal only when key, primary and secondary all match; hashCode uses the same three.
         return keysEqual & entry.primary == otherEntry.primary & entry.secondary == otherEntry.secondary;
      }

      return same;
   }

   @Override
   public final int hashCode() {
      return ((this.entry.key.hashCode() * 31 + this.entry.primary) * 31 + this.entry.secondary);
   }
}
