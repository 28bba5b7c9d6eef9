package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class NodeGroup extends Node2 {
	public final ArrayList<Node2> children;

	public NodeGroup(int id, ArrayList<Node2> children) {
		super(id);
		this.children = children;
	}

	/**
	 * Depth-first: the node itself, then children in list order; first match wins.
	 */
	public static java.lang.Object findById(Node2 node, int targetId) {
		if (node.id == targetId) {
			return node;
		} else {
			if (node instanceof NodeGroup) {
				Iterator<Node2> iterator = ((NodeGroup) node).children.iterator();

				while (iterator.hasNext()) {
					Node2 child = iterator.next();
					java.lang.Object result = findById(child, targetId);
					if (result != null) {
						return result;
					}
				}
			}

			return null;
		}
	}

	/**
	 * Reads until readFrom returns null; the group gets id 0.
	 */
	public static NodeGroup parse(ByteBuffer input, ParseContext context) {
		ArrayList<Node2> nodes = new ArrayList<>();
		Node2 node;
		do {
			node = readFrom(input, context);
			if (node != null) {
				nodes.add(node);
			}
		} while (node != null);

		return new NodeGroup(0, nodes);
	}

	@Override
	public void write(ByteBuffer output) {
		Iterator<Node2> iterator = this.children.iterator();

		while (iterator.hasNext()) {
			Node2 child = iterator.next();
			child.writeTo(output);
		}

	}
}
