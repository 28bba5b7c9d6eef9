package libs;

/** One of the item contracts {@link CompositeContract} combines; it adds no members of its own. */
public interface ItemProperties {
}
