/*
 * Mutable holder pairing a timestamp, an untyped entry list and a target FileInfo.
 */
package libs;

public final class SessionData {
   public long timestamp;
   public java.util.List entries;
   public FileInfo target;
}
