package libs;

/**
 * What a TagHelper made with the one-argument constructor works for; the helper keeps it in
 * its checker field. The current callers give none.
 */
public interface TagOwner {
}
