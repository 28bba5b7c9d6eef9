package libs;

public final class LogHolder {

   /**
    * The logger tag is the simple class name, "LogHolder".
    */
   public static final TaggedLogger LOG = new TaggedLogger(LogHolder.class.getSimpleName());

   /** Same as {@link #LOG}. */
   public static final TaggedLogger log = LOG;

   /** The logger of the MP4 box readers. */
   public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger("audio.mp4");
}
