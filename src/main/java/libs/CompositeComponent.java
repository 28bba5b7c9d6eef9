/*
 * Tree of components where start, stop and release each recurse through the children vector in
 * insertion order; a component with no children does nothing.
 */
package libs;

import java.util.Vector;

public final class CompositeComponent {
    public final Vector<CompositeComponent> children = new Vector<>();

    public final void start() {
        for (CompositeComponent child : children) {
            child.start();
        }
    }

    public final void stop() {
        for (CompositeComponent child : children) {
            child.stop();
        }
    }

    public final void release() {
        for (CompositeComponent child : children) {
            child.release();
        }
    }
}
