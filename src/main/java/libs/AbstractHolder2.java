/*
 * Abstract tree node that adds a public AspectRatio, null until set.
 */
package libs;

public abstract class AbstractHolder2 extends NamedTreeNode {
	public AspectRatio delegate = null;
}
