package libs;

/**
 * Immutable holder for a single FtpClient reference.
 */
public final class ValueHolder5 {
   public final FtpClient value;

   public ValueHolder5(FtpClient value) {
      this.value = value;
   }
}
