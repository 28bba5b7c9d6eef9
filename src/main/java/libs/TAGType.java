package libs;

/** The descriptor tags of an MPEG-4 elementary stream descriptor and their node classes. */
public interface TAGType extends ParseContext {
}
