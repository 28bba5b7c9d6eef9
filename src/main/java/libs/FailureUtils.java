/*
 * Helpers that throw runtime, malformed-data or decode failures built from a value and message,
 * plus a mapper from archive entries to their names and a predicate for non-empty strings.
 */
package libs;

public final class FailureUtils implements ValueMapper, CollectionPredicate {
   public static void throwUnchecked(Object value) {
      throw new RuntimeException(value.toString());
   }

   /**
    * The failure message embeds the value's string form after "malformed data: ", keeping the
    * caller's exception as cause.
    */
   public static void throwMalformed(Object value, RuntimeException cause) throws IoFailure {
      IoFailure failure = new IoFailure("malformed data: " + value, cause, (byte)0);
      throw failure;
   }

   public static void throwWithMessage(Object value, String message) {
      throw new RuntimeException(message + value);
   }

   public static void throwFailure(String message) {
      throw new DecodeFailure(message);
   }

   @Override
   public Object apply(Object value) {
      // Values that are not ArchiveEntry instances throw ClassCastException.
      return ((ArchiveEntry)value).getName();
   }

   @Override
   public boolean test(Object value) {
      // Non-string values fail the cast.
      return !StringUtils.isEmpty((String)value);
   }
}
