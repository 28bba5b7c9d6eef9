/*
 * Holds an ordered list of Mp4Descriptor children under one id. parse fills the list by reading
 * descriptors from a buffer until none is returned, and write emits them back in list order.
 * findById searches a descriptor tree depth first.
 */
package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class NodeGroup extends Mp4Descriptor {
	public final ArrayList<Mp4Descriptor> children;

	public NodeGroup(int id, ArrayList<Mp4Descriptor> children) {
		super(id);
		this.children = children;
	}

	/**
	 * Pre-order search: a matching node wins over its children, and the first match in child order
	 * is returned; null means nothing matched.
	 */
	public static java.lang.Object findById(Mp4Descriptor node, int targetId) {
		if (node.id == targetId) {
			return node;
		} else {
			if (node instanceof NodeGroup) {
				Iterator<Mp4Descriptor> iterator = ((NodeGroup) node).children.iterator();

				while (iterator.hasNext()) {
					Mp4Descriptor child = iterator.next();
					java.lang.Object result = findById(child, targetId);
					if (result != null) {
						return result;
					}
				}
			}

			return null;
		}
	}

	public static NodeGroup parse(ByteBuffer input, ParseContext context) {
		ArrayList<Mp4Descriptor> nodes = new ArrayList<>();
		Mp4Descriptor node;
		do {
			// Reading stops at the first null from readFrom, so the list holds only the
			// descriptors before it.
			node = readFrom(input, context);
			if (node != null) {
				nodes.add(node);
			}
		} while (node != null);

		// A parsed group always gets id 0.
		return new NodeGroup(0, nodes);
	}

	/**
	 * Writes only the children, in list order; the group writes no bytes of its own here.
	 */
	@Override
	public void write(ByteBuffer output) {
		Iterator<Mp4Descriptor> iterator = this.children.iterator();

		while (iterator.hasNext()) {
			Mp4Descriptor child = iterator.next();
			child.writeTo(output);
		}

	}
}
