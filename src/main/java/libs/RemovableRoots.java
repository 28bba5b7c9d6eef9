package libs;

/**
 * Marks a source of storage roots whose roots are removable (SD cards, USB drives).
 */
public interface RemovableRoots extends RootSource {
}
