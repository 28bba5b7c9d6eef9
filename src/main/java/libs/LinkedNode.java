/*
 * Ring node: prev and next start at itself, so a new node forms a one-node cycle.
 */
package libs;

import java.util.ArrayList;

public final class LinkedNode {

	public final java.lang.Object key;
	public LinkedNode prev = this;
	public LinkedNode next = this;
	public ArrayList items;

	public LinkedNode(Action2 task) {
		this.key = task;
	}
}
