package libs;

public final class LogHolder {

   /**
    * The logger tag is the simple class name, "LogHolder".
    */
   public static final TaggedLogger LOG = new TaggedLogger(LogHolder.class.getSimpleName());
}
