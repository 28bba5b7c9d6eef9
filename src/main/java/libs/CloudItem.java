package libs;

/** An item of a cloud listing that a service's JSON describes (see AbstractMetadata). */
public abstract class CloudItem extends AbstractMetadata {
}
