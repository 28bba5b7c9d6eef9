package libs;

import java.lang.String;

public final class TitledEntry extends AnchoredNode {

	public java.util.List items;

	public TitledEntry(EntrySource source, String src, String title) {
		super(source, src, title);
	}
}
