/*
 * Adds an items list to an AnchoredNode built from source, src and title.
 */
package libs;

import java.lang.String;

public final class TitledEntry extends AnchoredNode {

	public java.util.List items;

	public TitledEntry(SerialDelegate source, String src, String title) {
		super(source, src, title);
	}
}
