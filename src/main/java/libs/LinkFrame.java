package libs;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Link frame body with description, URL and ID fields.
 */
public class LinkFrame extends FrameBodyBase implements Copyable, FrameBody {

	/**
	Creates a new LinkFrame datatype.
	*/
	public LinkFrame() {}

	/**
	Creates a new LinkFrame datatype.
	From the description, the url, and the id.
	*/
	public LinkFrame(java.lang.String description, java.lang.String url, java.lang.String id) {
		setText(description, "Description");
		setText(url, "URL");
		setText(id, "ID");
	}

	/**
	Reads a new LinkFrame datatype from the ByteBuffer.
	*/
	public LinkFrame(ByteBuffer buffer, int changedOnRemove2) throws TypedException, StringWrapperException {
		super(buffer, changedOnRemove2);
	}

	public LinkFrame(LinkFrame object) {
		super(object);
	}

	/**
	Creates the description, URL and ID fields.
	*/
	@Override
	public final void setupObjectList() {
		// The names given here are the keys the three-argument constructor passes to setText, so
		// they must stay in step with it.
		TextField description = new TextField("Description", this, 4);
		ArrayList fields = this.fields;
		fields.add(description);
		fields.add(new Utf8StringValue("URL", this));
		fields.add(new UniformCharsetKey("ID", this));
	}

	/**
	Gets the identifier.
	@return	"LINK"
	*/
	@Override
	public final java.lang.String getIdentifier() {
		return "LINK";
	}
}
