package libs;

/**
 * Immutable holder for a single FtpClient reference.
 */
public final class FtpClientHolder {
   public final FtpClient value;

   public FtpClientHolder(FtpClient value) {
      this.value = value;
   }
}
