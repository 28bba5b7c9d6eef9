/*
 * Keeps one final reference to the SshServer given at construction.
 */
package libs;

public final class ReferenceHolder2 {
    public final SshServer inner;

    public ReferenceHolder2(SshServer ref) {
        this.inner = ref;
    }
}
