package libs;

/**
 * The context a {@link Processor} builds a message in (the connection or session whose state
 * the message depends on); processors that need more cast it to their own context type.
 */
public interface ProcessorContext {
}
