package libs;

/** An HTML node ready to be written out as markup. */
public interface WritableNode extends Visitor2 {
}
