/*
 * Builds a BaseServiceLauncher from a new CodecEngine and the arguments 16, -1 and -1.
 */
package libs;

public class BufferedCodecConfig extends BaseServiceLauncher {
   public BufferedCodecConfig() {
      super(new CodecEngine(), 16, -1, -1);
   }
}
